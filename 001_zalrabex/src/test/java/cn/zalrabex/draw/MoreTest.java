/*
 * Robolectric tests of the more-apps screen: opening it from main, the app list and its pictures,
 * the detail screen's download with stop, resume and install request, the privacy dialog with and
 * without a network, the version-label tap gestures, and the tap-history rule in ClickUtils. Every
 * test starts from the more helper, so each one begins with a loaded list. Several tests change
 * global static state, LogUtils.enabled and ApiClient.baseUrl. Tap timing comes from advancing the
 * shadow system clock, not from real time.
 */
package cn.zalrabex.draw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalrabex.baseframe.server.ApiClient;
import cn.zalrabex.baseframe.util.ClickUtils;
import cn.zalrabex.baseframe.util.LogUtils;
import cn.zalrabex.draw.data.AppItem;
import cn.zalrabex.draw.ui.activity.MoreActivity;
import cn.zalrabex.draw.ui.activity.MoreDetailActivity;

import java.io.File;
import java.time.Duration;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AppTestBase {

    /**
     * Builds the activity for any intent, including null, and runs setup() to create, start and
     * resume it. It then polls until the adapter holds exactly three apps and position 0 has a
     * view holder. The holder check matters because findViewHolderForAdapterPosition returns null
     * before layout, and every caller reads row 0 straight away.
     */
    private static MoreActivity more(Intent intent) {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        RecyclerView list = more.findViewById(R.id.more_rv);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(0) != null));
        return more;
    }

    /**
     * The cast throws if the id names a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Native graphics mode gives bitmaps real pixels, which the drawable checks below rely on.
     */
    @Test // The main screen's more-apps frame opens More, which lists the server's apps with their pictures
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainOpensMoreWithServerApps() {
        MainActivity main = startMain();
        main.findViewById(R.id.main_more_app_frame_view).performClick();
        // The click only records the start request on the shadow and launches nothing, so the test
        // takes the intent and builds the activity from it itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
        MoreActivity more = more(intent);
        RecyclerView list = more.findViewById(R.id.more_rv);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Color Garden", text(row, R.id.item_more_name_tv));
        // The row's big image, the row's icon and the screen's top background load after the list
        // appears. Each one is polled until its drawable is a BitmapDrawable, and any other
        // drawable type keeps the wait going until idleUntil gives up.
        for (ImageView image : new ImageView[]{row.findViewById(R.id.item_more_big_image_iv),
                row.findViewById(R.id.item_more_icon_iv), more.findViewById(R.id.more_top_bg_iv)}) {
            assertTrue(idleUntil(() -> image.getDrawable() instanceof BitmapDrawable));
        }
    }

    @Test // Details view → details screen; download with progress, bar tap stops, resume finishes, install request; onResume refreshes
    public void detailsDownloadStopResumeInstall() throws Exception {
        MoreActivity more = more(null);
        RecyclerView list = more.findViewById(R.id.more_rv);
        // The details link passes the row's AppItem as the Serializable extra named data.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_more_details_tv).performClick();
        Intent intent = shadowOf(more).getNextStartedActivity();
        assertEquals("Color Garden", ((AppItem) intent.getSerializableExtra("data")).getAppName());
        // The controller is kept so the same activity can be paused and resumed at the end.
        ActivityController<MoreDetailActivity> controller = Robolectric.buildActivity(MoreDetailActivity.class, intent).setup();
        MoreDetailActivity detail = controller.get();
        TextView download = detail.findViewById(R.id.more_detail_download_tv);
        ProgressBar bar = detail.findViewById(R.id.more_detail_download_pb);
        // The first tap shows the progress bar. Tapping the bar stops the download: after settle
        // the bar is gone, the label reads download again and no install request was made.
        download.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        settle();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(detail.getString(R.string.more_app_download), download.getText().toString());
        assertNull(shadowOf(detail).getNextStartedActivity());

        download.performClick();
        // A one-slot array lets the lambda store the intent it finds, because lambdas may only
        // capture effectively final locals.
        Intent[] install = {null};
        // The second tap resumes the download. The install request arrives asynchronously, so it
        // is polled for.
        assertTrue(idleUntil(() -> (install[0] = shadowOf(detail).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // Opening the file as a zip needs its central directory at the end, so finding README.txt
        // shows the whole archive was written.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("README.txt"));
        }
        // When the download finishes, the bar hides at progress 100 and the label switches to
        // open.
        assertTrue(idleUntil(() -> bar.getVisibility() == View.GONE));
        assertEquals(100, bar.getProgress());
        assertEquals(detail.getString(R.string.more_app_open), download.getText().toString());
        // With the APK deleted, a pause and resume cycle must bring back the download label.
        assertTrue(apk.delete());
        controller.pause().resume();
        assertEquals(detail.getString(R.string.more_app_download), download.getText().toString());
    }

    @Test // The privacy page shows the server's page with a network, the no-network toast without
    public void privacyPageWithAndWithoutNetwork() {
        MoreActivity more = more(null);
        // With the default network the tap shows a dialog holding a page view and a close control.
        more.findViewById(R.id.more_privacy_policy_tv).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // The test depends on this layout order: child 0 of the content's first view is the
        // WebView, and child 1 closes the dialog.
        ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Only the prefix is compared, because the query after it is not fixed here.
        assertTrue(shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl()
                .startsWith(server + "/Monster/Privacy/privacy?"));
        layout.getChildAt(1).performClick();
        assertFalse(page.isShowing());

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network becomes a disconnected Wi-Fi connection. The next tap must toast
        // no_net and open no dialog, so the latest dialog is still the closed one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        more.findViewById(R.id.more_privacy_policy_tv).performClick();
        assertEquals(more.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertSame(page, ShadowDialog.getLatestDialog());
    }

    @Test // 5 quick taps on the version label toggle the log, 10 the server; slow taps toggle nothing
    public void versionLabelGestures() {
        // Taps are 100 ms apart. Tap 5 turns logging on and it stays on through tap 9. Tap 10
        // turns logging off again and switches the base URL, which is the only point where it
        // differs from the starting one.
        View label = more(null).findViewById(R.id.more_version_tv);
        String server = ApiClient.baseUrl;
        for (int i = 1; i <= 10; i++) {
            label.performClick();
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            assertEquals("tap " + i, i >= 5 && i < 10, LogUtils.enabled);
            assertEquals("tap " + i, i < 10, ApiClient.baseUrl.equals(server));
        }
        assertEquals("http://api.release.example", ApiClient.baseUrl);
        // Taps 600 ms apart never form a quick enough run, so neither the flag nor the base URL
        // changes.
        for (int i = 1; i <= 10; i++) {
            label.performClick();
            ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        }
        assertFalse(LogUtils.enabled);
        assertEquals("http://api.release.example", ApiClient.baseUrl);
    }

    @Test // ClickUtils.isContinuousClick needs a full history whose span is at most intervalMs
    public void continuousClickBoundaries() {
        long[] history = new long[3];
        // The three-slot history starts at zero. The first two calls record taps at the same clock
        // time but leave it short of full, so both return false.
        assertFalse(ClickUtils.isContinuousClick(history, 100));
        assertFalse(ClickUtils.isContinuousClick(history, 100));
        // The third tap, 100 ms later, fills the history with a span of exactly 100, which equals
        // intervalMs, so the result is true. One more millisecond makes the last three taps span
        // 101 ms, which is too long.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        assertTrue(ClickUtils.isContinuousClick(history, 100));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(ClickUtils.isContinuousClick(history, 100));
    }
}
