package cn.zalrabex.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zalrabex.baseframe.server.ApiClient;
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

    // Job: events tracked on the main screen reach the analytics stand-ins and, uploaded as statistics, the server;
    // events tracked while the server can't be reached arrive with the next upload that succeeds
    @Test
    public void mainScreenEventsReachStandInsAndServer() {
        b.ids.clear();
        b.maps.clear();
        GoogleAnalyticsTracker ga = GoogleAnalyticsTracker.getInstance();
        ga.events.clear();
        MainActivity main = startMain();
        tap(main, R.id.main_category_rv, 2);

        assertTrue(b.ids.containsAll(Arrays.asList("01_03", "01_04")));
        assertEquals(Collections.singletonMap("categoryIndex", "2"), b.maps.get(b.ids.indexOf("01_04")));
        assertEquals(Integer.valueOf(1), ga.configId);
        assertEquals("主页 选择分类2", String.join(" ", ga.events.get(ga.events.size() - 1)));
        assertTrue(idleUntil(() -> uploaded().stream().map(e -> e.getString("id")).toList().containsAll(b.ids)));

        ApiClient.baseUrl = "http://127.0.0.1:1";
        tap(main, R.id.main_category_rv, 3);
        settle();
        ApiClient.baseUrl = server;
        tap(main, R.id.main_category_rv, 1);
        assertTrue(idleUntil(() -> uploaded().stream().anyMatch(e -> "01_04".equals(e.getString("id"))
                && "3".equals(e.getJSONObject("params").getString("categoryIndex")))));
    }

    // the events of every upload the server received
    private static List<JSONObject> uploaded() {
        List<JSONObject> events = new ArrayList<>();
        for (String upload : ReplacementServer.getStatistics()) {
            JSONObject data = JSON.parseObject(upload);
            assertEquals("draw", data.getString("appKey"));
            data.getJSONArray("events").forEach(e -> events.add((JSONObject) e));
        }
        return events;
    }
}
