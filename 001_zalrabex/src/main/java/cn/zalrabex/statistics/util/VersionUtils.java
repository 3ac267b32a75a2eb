/*
 * Asks the package manager for the app's own package info and returns its versionCode, which
 * Statistics adds to every batch.
 */
package cn.zalrabex.statistics.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    // versionCode of the app, 0 if it can't be read
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
