/*
 * Tests the update path and the networking helpers beneath it. A newer version offered through
 * ReplacementServer leads to the update dialog, a download with progress notifications and an
 * install request; an equal version shows nothing. Other tests cover which ApiClient callback
 * fires for each kind of reply from a local HttpServer, DownloadManager's task lookup, reload
 * after newProcess and cleanup, and UrlUtils.normalize. ApiClient.baseUrl is a static shared by
 * all tests, so the callback test points it at its own server and restores it to server in
 * finally.
 */
package cn.zalrabex.draw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.zalrabex.baseframe.frame.TaskExecutors;
import cn.zalrabex.baseframe.server.ApiClient;
import cn.zalrabex.baseframe.server.download.DownloadManager;
import cn.zalrabex.baseframe.server.download.DownloadTask;
import cn.zalrabex.baseframe.server.entity.IServerDataBean;
import cn.zalrabex.baseframe.server.entity.ServerResultBean;
import cn.zalrabex.baseframe.util.UrlUtils;
import cn.zalrabex.draw.bs.App;
import cn.zalrabex.exframe.server.ServerDataBean;
import cn.zalrabex.exframe.view.dialog.PromptDialog;
import cn.zalrabex.stubserver.ReplacementServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.common.task.PriorityExecutor;

public class UpdateTest extends AppTestBase {

    @Test // A newer version → update dialog with the intro → confirm → App.downloadApk, its notification
          // showing the posted progress → install request
    public void newerVersionDownloadsAndAsksToInstall() throws Exception {
        // The intro holds a literal backslash-n, and the dialog must show a real line break in its
        // place.
        ReplacementServer.offerVersion(2, "New pictures.\\nFaster drawing.", false);
        MainActivity main = startMain();
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof PromptDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New pictures.\nFaster drawing.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        Intent[] install = {null};
        int posted = 0;
        // A hand-driven loop of at most 1000 rounds. Each round runs one queued main-looper task,
        // or sleeps 10 ms if the queue is empty, until the application's shadow records an
        // activity start. The start is looked for on the application, not on main. In every round,
        // each posted notification's text must be its progress followed by a percent sign, for
        // example 42 gives 42%.
        for (int i = 0; i < 1000 && (install[0] = shadowOf(main.getApplication()).getNextStartedActivity()) == null; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                assertEquals(n.extras.getInt(Notification.EXTRA_PROGRESS) + "%", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
                posted++;
            }
        }
        // posted counts every notification seen in every round, so a count above zero shows the
        // text check actually ran.
        assertTrue(posted > 0);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The saved file is named after the offered version: update-2.apk.
        assertTrue(install[0].getData().getPath().endsWith("update-2.apk"));
        assertTrue(new File(install[0].getData().getPath()).isFile());
    }

    @Test // A version not newer than the app's shows no dialog
    public void sameVersionShowsNoDialog() {
        startMain();
        // App.debugMode is waited on first, so the missing dialog is not checked before start-up
        // work has had time to run.
        assertTrue(idleUntil(() -> App.debugMode));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Sends request 4 with the extra "!" and returns which callback ran, with its flag or is_buy
     * value and the extra appended. For example, a data reply with is_buy 1 gives data 1!.
     */
    private static String call() {
        String[] got = {null};
        new ApiClient(new ApiClient.ApiCallback() {
            public void onSuccess(String api, ServerResultBean result, Object... extra) {
                got[0] = "success " + result.getFlag() + extra[0];
            }

            public void onDataSuccess(String api, ServerResultBean result, IServerDataBean data, Object... extra) {
                got[0] = "data " + ((ServerDataBean) data).getIs_buy() + extra[0];
            }

            public void onFail(String api, ServerResultBean result, Object... extra) {
                got[0] = "fail " + (result == null ? null : result.getFlag()) + extra[0];
            }
        }).request(4, null, "!");
        assertTrue(idleUntil(() -> got[0] != null));
        return got[0];
    }

    @Test // ApiClient answers onDataSuccess with data, onSuccess without, onFail on a failure flag, and null when no answer
    public void apiClientCallbackChoice() throws Exception {
        String[] body = {null};
        // A loopback server on a free port answers every path with whatever body[0] holds, so each
        // case only swaps the body.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        ApiClient.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            body[0] = "{\"flag\":1,\"msg\":\"ok\",\"data\":{\"is_buy\":1}}";
            assertEquals("data 1!", call());
            body[0] = "{\"flag\":1,\"msg\":\"ok\"}";
            assertEquals("success 1!", call());
            body[0] = "{\"flag\":101001,\"msg\":\"not logged in\"}";
            assertEquals("fail 101001!", call());
            // A non-JSON body and a stopped server both reach onFail with a null result.
            body[0] = "<html>busy</html>";
            assertEquals("fail null!", call());
            http.stop(0);
            assertEquals("fail null!", call());
        } finally {
            // Restored even when an assertion fails, because later tests read the shared base URL.
            ApiClient.baseUrl = server;
        }
    }

    @Test // DownloadManager finds running tasks, reloads one cut off by a process end (not unknown or renamed ones), forgets it when done
    public void downloadManagerFindLoadForget() throws Exception {
        String url = server + "/apps/cn.zalrabex.sample.rule.apk";
        // Two tasks for the same URL, the second with a file name given. Both are started, and
        // findTask returns the running unnamed one by its id.
        DownloadTask task = new DownloadTask(url, null, null), named = new DownloadTask(url, null, "named.apk", null);
        DownloadManager.getInstance().resume(task);
        DownloadManager.getInstance().resume(named);
        assertSame(task, DownloadManager.getInstance().findTask(task.getTaskId()));
        // Both tasks are reset while their downloads are running.
        task.reset();
        named.reset();
        // the cut-off requests end before the new process starts, as a process end would free their files
        idleUntil(() -> ((PriorityExecutor) TaskExecutors.DOWNLOAD_EXECUTOR).getThreadPoolExecutor().getActiveCount() == 0);
        newProcess();
        DownloadManager manager = DownloadManager.getInstance();
        // After the new process, no task is running. loadTask gives null for an unknown id and for
        // the named task, but reloads the unnamed one. That task stays findable until it completes
        // and is dropped, and loading it again then gives null.
        assertNull(manager.findTask(task.getTaskId()));
        assertNull(manager.loadTask("unknown"));
        assertNull(manager.loadTask(named.getTaskId()));
        DownloadTask loaded = manager.loadTask(task.getTaskId());
        assertSame(loaded, manager.findTask(task.getTaskId()));
        assertTrue(idleUntil(() -> manager.findTask(task.getTaskId()) == null));
        assertTrue(loaded.isComplete());
        assertNull(manager.loadTask(task.getTaskId()));
    }

    @Test // UrlUtils.normalize trims and escapes spaces and non-ASCII, keeping delimiters and escapes
    public void urlNormalize() {
        // The outer space and trailing newline are trimmed, the inner space becomes %20, and ü
        // becomes its UTF-8 bytes %C3%BC. The delimiters ://, :, /, ?, =, &, # and the existing
        // %20 are kept as they are.
        assertEquals("http://h:8/a%20b/%C3%BC.apk?x=1&y=%20#t", UrlUtils.normalize(" http://h:8/a b/ü.apk?x=1&y=%20#t \n"));
    }
}
