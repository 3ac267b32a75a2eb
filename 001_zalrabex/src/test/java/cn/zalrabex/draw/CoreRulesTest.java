/*
 * Checks base-framework rules that the drawing app depends on, each test standing alone:
 * preference persistence across a fresh store, statistics batching and requeue through a capturing
 * uploader, server JSON parsing, file hashing and naming, wifi broadcast mapping and local image
 * loading. Most tests drive the library directly, using real files under the Robolectric
 * application's cache and files directories. The statistics test swaps in its own uploader through
 * Statistics.init. It restores the app's StatisticsReporter in a finally block, so later tests in
 * the same process get the usual uploader back.
 */
package cn.zalrabex.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import cn.zalrabex.analytics.stats.StatisticsReporter;
import cn.zalrabex.baseframe.server.ServerJson;
import cn.zalrabex.baseframe.server.entity.ServerResultBean;
import cn.zalrabex.baseframe.storage.PreferenceStore;
import cn.zalrabex.baseframe.toolkit.NetworkStateReceiver;
import cn.zalrabex.baseframe.util.FileMd5Utils;
import cn.zalrabex.baseframe.util.FileUtils;
import cn.zalrabex.baseframe.util.ImageUtils;
import cn.zalrabex.statistics.core.Statistics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CoreRulesTest extends AppTestBase {

    /**
     * Robolectric's application context; it serves as the Context for Statistics.init, the cache
     * and files directories, the image view and the broadcast below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    // A stored value is read back after a restart (a new store over the same preferences); unknown keys read 0; remove
    @Test
    public void storeKeepsValuesAcrossRestart() {
        // Both stores use the name "t", so the second reads what the first wrote; close() runs
        // before the second store is built, so the reads go through a new instance.
        PreferenceStore store = new PreferenceStore("t");
        store.putInt("n", 7);
        store.putString("s", "v");
        store.putInt("gone", 3);
        store.remove("gone");
        store.close();
        PreferenceStore again = new PreferenceStore("t");
        assertEquals(7, again.getInt("n"));
        assertEquals("v", again.getString("s"));
        // A key never written and a key written then removed both read 0, so a 0 result can't tell
        // a stored zero from an absent key.
        assertEquals(0, again.getInt("never"));
        assertEquals(0, again.getInt("gone"));
    }

    // Statistics uploads each record at once, keeps a failed batch ahead of new records until an upload succeeds, keeps at most 30
    @Test
    public void statisticsUploadRequeueAndCap() {
        List<String> sent = new ArrayList<>();
        // A one-element array lets the lambda see the switch flipped later; the assertions read
        // sent right after each trackEvent, so they rely on the uploader being called before
        // trackEvent returns.
        boolean[] fail = {false};
        Statistics.init(app, "k", (data, callback) -> {
            sent.add(data);
            if (fail[0]) callback.onFailure(); else callback.onSuccess();
        });
        try {
            // The first upload also carries anything an earlier test left queued; clearing sent
            // afterwards makes index 0 the upload of "a" alone.
            Statistics.trackEvent("flush");
            sent.clear();
            Statistics.trackEvent("a", Collections.singletonMap("p", "v"));
            JSONObject first = JSON.parseObject(sent.get(0));
            assertEquals("k", first.getString("appKey"));
            assertEquals("[a]", ids(sent.get(0)).toString());
            assertEquals("v", first.getJSONArray("events").getJSONObject(0).getJSONObject("params").getString("p"));
            // From here uploads fail: sent[1] is [b], kept after failing, and sent[2] retries b
            // ahead of c.
            fail[0] = true;
            Statistics.trackEvent("b");
            Statistics.trackEvent("c");
            assertEquals("[b, c]", ids(sent.get(2)).toString());
            // While failing, the queue would grow to b, c, e0..e39 plus "last", 43 entries; the
            // cap of 30 drops the 13 oldest (b, c, e0..e10), so the final batch runs e11..e39 and
            // then "last".
            for (int i = 0; i < 40; i++) Statistics.trackEvent("e" + i);
            fail[0] = false;
            Statistics.trackEvent("last");
            List<String> ids = ids(sent.get(sent.size() - 1));
            assertEquals(30, ids.size());
            assertEquals("e11", ids.get(0));
            assertEquals("last", ids.get(29));
            // The successful upload emptied the queue, so the next event goes alone.
            Statistics.trackEvent("next");
            assertEquals("[next]", ids(sent.get(sent.size() - 1)).toString());
        } finally {
            Statistics.init(app, "draw", new StatisticsReporter());
        }
    }

    /**
     * Collects each events entry's id in upload order, so a batch compares as a list string such
     * as "[b, c]".
     */
    private static List<String> ids(String upload) {
        List<String> ids = new ArrayList<>();
        JSON.parseObject(upload).getJSONArray("events").forEach(e -> ids.add(((JSONObject) e).getString("id")));
        return ids;
    }

    // ServerJson.parse gives null for empty or unreadable text (ApiClient then reports a failure)
    @Test
    public void serverJsonParse() {
        // A blank body and an HTML error page both yield null rather than an exception, so callers
        // must null-check before reading the flag.
        assertNull(ServerJson.parse("", ServerResultBean.class));
        assertNull(ServerJson.parse("<html>502</html>", ServerResultBean.class));
        assertEquals(ServerResultBean.FLAG_SUCCESS, ServerJson.parse("{\"flag\":" + ServerResultBean.FLAG_SUCCESS + "}", ServerResultBean.class).getFlag());
    }

    // Pack refresh compares FileMd5Utils' lower-case hex MD5 ("" for no file); downloads name files by FileUtils
    @Test
    public void fileRules() throws Exception {
        File dir = new File(app.getCacheDir(), "d");
        File file = new File(dir, "a.txt");
        dir.mkdirs();
        Files.write(file.toPath(), "abc".getBytes());
        // The expected lower-case hex digest of the three bytes written above; a missing file
        // gives the empty string, not null or an exception.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileMd5Utils.fileMd5(file));
        assertEquals("", FileMd5Utils.fileMd5(new File(dir, "missing")));
        assertEquals("b.apk", FileUtils.getFileName("http://h/a/b.apk?x=1"));
        // With false the directory itself stays and only its contents are deleted, as the next
        // assertion checks.
        FileUtils.deleteFile(dir.getPath(), false);
        assertTrue(dir.isDirectory() && dir.list().length == 0);
    }

    // The network receiver posts the wifi state that a broadcast gives
    @Test
    public void networkReceiverPostsWifiState() {
        List<Object> posted = new ArrayList<>();
        // postEvent is overridden to capture the event, and onReceive is called directly with a
        // wifi-state intent, so no receiver registration is involved.
        new NetworkStateReceiver() {
            @Override
            public void postEvent(Object event) {
                posted.add(event);
            }
        }.onReceive(app, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        assertEquals(Collections.singletonList(NetworkStateReceiver.NetworkEvent.WIFI_STATE_ENABLED), posted);
    }

    // ImageUtils.loadImage shows a local picture through com.a.a.t (xUtils' image loading)
    @Test
    public void loadImageShowsFile() throws Exception {
        File file = new File(app.getFilesDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x6 PNG; its width of 8 is what identifies this picture in the check below.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        ImageUtils.loadImage(app, view, file.getAbsolutePath());
        // Loading finishes later, so the test idles until a drawable of width 8 is set.
        assertTrue(idleUntil(() -> view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() == 8));
    }
}
