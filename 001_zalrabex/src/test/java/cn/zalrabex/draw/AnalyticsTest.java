/*
 * Drives the main screen, taps a category and checks the tracked events and their parameters. It
 * then checks that each event reached ReplacementServer in a statistics upload exactly once.
 */
package cn.zalrabex.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zalrabex.googleanalytics.GoogleAnalyticsTracker;
import cn.zalrabex.stubserver.ReplacementServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.b.a.b;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class AnalyticsTest extends AppTestBase {

    // Events tracked on the main screen reach the analytics stand-ins and, uploaded as statistics, the server,
    // each once
    @Test
    public void mainScreenEventsReachStandInsAndServer() {
        // Events stamped earlier are left out by uploadedIds, so records from before the test
        // can't count.
        long start = System.currentTimeMillis();
        b.ids.clear();
        b.maps.clear();
        GoogleAnalyticsTracker ga = GoogleAnalyticsTracker.getInstance();
        ga.events.clear();
        MainActivity main = startMain();
        tap(main, R.id.main_category_rv, 2);

        assertTrue(b.ids.containsAll(Arrays.asList("01_03", "01_04")));
        // The entry of b.maps at the index where b.ids holds 01_04 must map categoryIndex to the
        // tapped position 2, as text.
        assertEquals(Collections.singletonMap("categoryIndex", "2"), b.maps.get(b.ids.indexOf("01_04")));
        assertEquals(Integer.valueOf(1), ga.configId);
        assertEquals("主页 选择分类2", String.join(" ", ga.events.get(ga.events.size() - 1)));
        // Sorted so it can be compared with uploadedIds regardless of order. Duplicates stay, so
        // an id that is missed or uploaded twice breaks the equality.
        List<String> tracked = b.ids.stream().sorted().toList();
        idleUntil(() -> uploadedIds(start).size() >= tracked.size());
        // Waits out further uploads, so a batch that arrives after the count was reached still
        // shows up as an extra id.
        settle();
        assertEquals(tracked, uploadedIds(start));
    }

    // the ids of the events tracked since start, over every upload the server received, sorted
    private static List<String> uploadedIds(long start) {
        List<String> ids = new ArrayList<>();
        for (String upload : ReplacementServer.getStatistics()) {
            JSONObject data = JSON.parseObject(upload);
            assertEquals("draw", data.getString("appKey"));
            for (Object o : data.getJSONArray("events")) {
                JSONObject e = (JSONObject) o;
                // Page-visit records have no id and are skipped, as are events older than start.
                if (e.getString("id") != null && e.getLongValue("time") >= start) {
                    ids.add(e.getString("id"));
                }
            }
        }
        ids.sort(null);
        return ids;
    }
}
