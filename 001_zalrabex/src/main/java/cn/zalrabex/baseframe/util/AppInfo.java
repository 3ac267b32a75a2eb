/*
 * Reads app-level facts from the package manager and the manifest meta-data, shares images, and
 * builds or restarts screens in the current language. Every lookup goes through the FrameApp
 * instance, so these methods need the application to be created first.
 */
package cn.zalrabex.baseframe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import cn.zalrabex.baseframe.frame.FrameApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppInfo {

    private static final String TAG = AppInfo.class.getName();

    /**
     * A meta-data value of the application in the manifest as text; "" when absent.
     */
    public static String getMetaData(String name) {
        try {
            FrameApp app = FrameApp.getInstance();
            Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Bundle.get keeps any type, and String.valueOf turns it into text, e.g. a boolean
            // true into "true".
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(TAG, e);
            return "";
        }
    }

    public static String getPackName() {
        return FrameApp.getInstance().getPackageName();
    }

    public static String getChannelId() {
        // Empty when the manifest has no such meta-data.
        return getMetaData("sino_channel_id");
    }

    public static String getChannelNum() {
        return getMetaData("sino_channel_num");
    }

    // The app's folder on external storage.
    public static String getAppDirName() {
        return getPackName();
    }

    public static void shareImages(Activity activity, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // Saved pictures give their paths as file:// URLs.
            uris.add(Uri.fromFile(new File(path.startsWith("file://") ? path.substring("file://".length()) : path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // A null title lets the system chooser use its default.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * A context whose configuration has the current default locale.
     */
    public static Context applyLanguage(Context context) {
        // The configuration is copied so the context's own configuration is left unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.getDefault());
        return context.createConfigurationContext(config);
    }

    /**
     * Rebuilds the activity in the current language. The language cached in its intent is dropped
     * first, so the new instance caches the current one instead of comparing again.
     */
    public static void updateLanguage(Activity activity) {
        // recreate reuses the same intent, so the extra has to be removed before it.
        activity.getIntent().removeExtra("history_language_cache");
        activity.recreate();
    }
}
