/*
 * Runs app-wide startup and owns a single in-app APK update download. At startup it swaps the
 * default font, sets up analytics and preloads the tool resource list. downloadApk keeps at most
 * one DownloadTask alive: its listener builds a progress notification on the first progress
 * callback, installs the saved file on success, and clears the task and notification state in
 * onFinished. A file that is already fully downloaded is installed at once, without starting a
 * download.
 */
package cn.zalrabex.draw.bs;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.zalrabex.analytics.AnalyticsManager;
import cn.zalrabex.analytics.AnalyticsProvider;
import cn.zalrabex.baseframe.frame.FrameApp;
import cn.zalrabex.baseframe.server.download.DownloadTask;
import cn.zalrabex.baseframe.toolkit.FontUtils;
import cn.zalrabex.baseframe.util.AppUtils;
import cn.zalrabex.draw.R;
import cn.zalrabex.draw.core.ActivityClassProvider;
import cn.zalrabex.draw.data.SessionManager;
import cn.zalrabex.draw.data.ToolsResourceManager;

import java.io.File;

import org.xutils.common.Callback;

public abstract class App extends FrameApp {
    //------------------------------define params------------------------------
    private static final String CLASS_NAME = App.class.getName();
    /**
     * Fetched on the first progress callback and nulled in onFinished, so each download posts its
     * notification again from scratch.
     */
    private NotificationManager notificationManager;
    /**
     * Non-null while a download runs; downloadApk does nothing while it is set, which limits the
     * app to one download at a time.
     */
    private DownloadTask downloadTask;
    /**
     * Built on the first onLoading and dropped in onFinished, so the next download starts with a
     * fresh builder.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * The same id is used for every notify and for the final cancel, so progress updates replace
     * one notification instead of stacking.
     */
    private int notificationId = 666;
    /**
     * is debug model.<br/><br/>
     * <b>Caution:</b> this param should be set to <b>false</b> after debug.
     */
    public static boolean debugMode = false;
    //------------------------------define methods------------------------------

    @Override
    public void onCreate() {
        super.onCreate();
        FontUtils.replaceDefaultFont();
        // init stats lib
        initStats();
        // preload
        ToolsResourceManager.getInstance(getApplicationContext()).loadResourceList();
    }

    @Override
    public String getSessionKey() {
        // Yields null when SessionManager holds no session, otherwise that session's key.
        return SessionManager.getInstance().getSession() != null ? SessionManager.getInstance().getSession().getKey() : null;
    }

    protected void initStats() {
        // The stat id file is set and the provider registered before initAllProviders runs.
        AnalyticsManager.setStatIdFile("stat_id_draw.json");
        AnalyticsManager.registerProvider(AnalyticsProvider.UMENG);
        AnalyticsManager.initAllProviders();
    }

    public static App getInstance() {
        // Casts the instance held by FrameApp; this throws ClassCastException if the running
        // application is not an App.
        return (App) instance;
    }

    /**
     * Subclasses supply the provider of activity classes.
     */
    public abstract ActivityClassProvider getCore();

    public void downloadApk(String url) {
        // TextUtils.isEmpty covers both null and "", so a blank url or an active download makes
        // the call a no-op.
        if (downloadTask == null && !TextUtils.isEmpty(url)) {
            DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {

                @Override
                public void onStarted(DownloadTask task) {
                }

                @Override
                public void onLoading(DownloadTask task, long total, long current, int progress, boolean isDownloading) {
                    // The progress bar's maximum is 100, so the callback's percentage maps
                    // straight onto it.
                    if (notificationBuilder == null) {
                        notificationBuilder = new NotificationCompat.Builder(App.this);
                        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                        notificationBuilder.setContentTitle(getString(R.string.app_name));
                        notificationBuilder.setProgress(100, 0, false);
                    }
                    notificationBuilder.setContentText(progress + "%");
                    // On the first callback the manager is fetched and the notification posted
                    // once before the bar moves.
                    if (notificationManager == null) {
                        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                    // For example, progress 42 shows "42%" as text and fills the bar to 42 of 100.
                    notificationBuilder.setProgress(100, progress, false);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }

                @Override
                public void onSuccess(DownloadTask task, File result) {
                    // Installs only if the save file is actually on disk.
                    if (task.getSaveFile().exists()) {
                        AppUtils.installApk(App.getInstance(), task.getSaveFile());
                    }
                }

                @Override
                public void onError(DownloadTask task, Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(DownloadTask task, Callback.CancelledException cex) {
                }

                @Override
                public void onWaiting(DownloadTask task) {
                }

                @Override
                public void onFinished(DownloadTask task) {
                    // No reset() here: DownloadTask is still iterating its listeners.
                    downloadTask = null;
                    // Cancelling removes the progress notification; nulling the manager makes the
                    // next download post a new one.
                    if (notificationManager != null) {
                        notificationManager.cancel(notificationId);
                        notificationManager = null;
                    }
                    notificationBuilder = null;
                }

            };
            downloadTask = new DownloadTask(url, null, downloadListener);
            // When the file is already complete, no listener callback fires, so this path installs
            // it directly and clears the task itself so a later call can start over.
            if (downloadTask.isComplete()) {
                AppUtils.installApk(App.getInstance(), downloadTask.getSaveFile());
                downloadTask.reset();
                downloadTask = null;
            } else {
                // From here the listener callbacks drive the notification, the install and the
                // reset of state.
                downloadTask.start();
            }
        }
    }
}
