/*
 * Small package-manager and intent helpers: check for or launch an installed app, open a store
 * link with a market fallback, and hand an APK to the installer. Each one starts its activity with
 * FLAG_ACTIVITY_NEW_TASK, so any context can call it, not only an activity.
 */
package cn.zalrabex.baseframe.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class AppUtils {

    public static boolean isAppInstalled(Context context, String packName) {
        try {
            // Flag 0 asks only whether the package exists; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo(packName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packName);
        // Null when the package is missing or has no launcher activity, and then nothing happens.
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Opens a non-http app link (a store page); when nothing handles it, the market page of packName.
     */
    public static void openAppLink(Context context, String packName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            // The flags set above are kept when the data is replaced.
            intent.setData(Uri.parse("market://details?id=" + packName));
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures, for example when nothing handles the market page either, are logged and
            // swallowed.
            LogUtils.logException(AppUtils.class.getName(), e);
        }
    }

    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // There is no catch here, so when nothing handles the APK the error reaches the caller.
        context.startActivity(intent);
    }
}
