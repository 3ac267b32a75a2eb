/*
 * Base of the Robolectric tests: it starts ReplacementServer once per class, resets it and points
 * ApiClient at it before each test, and after each test clears the static state a process restart
 * would clear. The helpers drive the app from the main looper. idleUntil alternates idling with
 * short sleeps so background threads can post results, settle repeats this in fixed rounds, and
 * tap and click run what a view posts.
 */
package cn.zalrabex.draw;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zalrabex.baseframe.server.ApiClient;
import cn.zalrabex.baseframe.server.download.DownloadManager;
import cn.zalrabex.baseframe.util.LogUtils;
import cn.zalrabex.draw.bs.App;
import cn.zalrabex.draw.data.ChildInfoManager;
import cn.zalrabex.draw.data.PictureSourceManager;
import cn.zalrabex.draw.data.SessionManager;
import cn.zalrabex.draw.data.ToolsResourceManager;
import cn.zalrabex.stubserver.ReplacementServer;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.pay.PayActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the replacement server, which the "zalrabex.server" setting names. Each
 * Robolectric sandbox loads its own server, so a test points the app at its sandbox's one.
 * The app's singletons and statics and what a test gave the stand-ins outlive a test's Application, so after each
 * test they are dropped: the next test's Application starts them anew, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static String server;

    @BeforeClass
    public static void startServer() {
        // Returns the base address that resetServer hands to ApiClient before each test.
        server = ReplacementServer.start(new File("target/assets"));
    }

    @Before
    public void resetServer() {
        ReplacementServer.reset();
        // Set before the test starts the app, so the app's first requests already go to this
        // server.
        ApiClient.baseUrl = server;
    }

    @After
    public void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{HuaweiPayManager.class, ChildInfoManager.class, SessionManager.class,
                PictureSourceManager.class, ToolsResourceManager.class, DownloadManager.class}) {
            // Each listed class must declare a static field named instance; otherwise
            // getDeclaredField throws and the test fails after its body has run.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        HMSAgent.Hwid.setAccount(null);
        PayActivity.setPaid(false);
        App.debugMode = false;
        LogUtils.enabled = false;
    }

    /** Runs the main looper, and lets background work post to it, until the condition holds (or ~10 s). */
    protected static boolean idleUntil(BooleanSupplier condition) {
        // 200 rounds with 50 ms sleeps give the roughly 10 s bound. The condition is checked right
        // after each idle, so a condition that is already true costs one idle and no sleep.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // false on timeout. The helpers here ignore it, so a condition that never holds shows up
        // later as a failing assert or an exception.
        return false;
    }

    /**
     * The app as started by the launcher: DrawApp from the manifest, then MainActivity, with the packs installed
     * and storage allowed, as after the first start.
     */
    protected static MainActivity startMain() {
        // Granted before the activity is built, so the permission check during startup already
        // sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup runs create, start and resume, so the app's startup requests are under way when
        // settle runs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Brings the item of the list into view and returns its row. */
    protected static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        // If the row never appears within idleUntil's bound, this line throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the item of the activity's list and runs what it posts. */
    protected static void tap(Activity a, int listId, int position) {
        item(a.findViewById(listId), position).performClick();
        // One idle runs what the click posted on the main thread; work on other threads is not
        // waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the activity's view and runs what it posts. */
    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the answers of requests in flight arrive. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            // A condition that is already true makes each round one idle, so the loop is ten idles
            // with 50 ms sleeps between them, about half a second.
            idleUntil(() -> true);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
