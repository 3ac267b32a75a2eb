package cn.zalrabex.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zalrabex.baseframe.ui.view.GeneralRecyclerView;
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

    // Job: events tracked on the main screen reach the analytics stand-ins and, uploaded as statistics, the server
    @Test
    public void mainScreenEventsReachStandInsAndServer() {
        b.ids.clear();
        b.maps.clear();
        GoogleAnalyticsTracker ga = GoogleAnalyticsTracker.getInstance();
        ga.events.clear();
        MainActivity main = startMain();
        ((GeneralRecyclerView) main.findViewById(R.id.main_category_rv)).findViewHolderForAdapterPosition(2).itemView.performClick();

        assertTrue(b.ids.containsAll(Arrays.asList("01_03", "01_04")));
        assertEquals(Collections.singletonMap("categoryIndex", "2"), b.maps.get(b.ids.indexOf("01_04")));
        assertEquals(Integer.valueOf(1), ga.configId);
        assertEquals("主页 选择分类2", String.join(" ", ga.events.get(ga.events.size() - 1)));
        List<String> ids = new ArrayList<>();
        assertTrue(idleUntil(() -> {
            ids.clear();
            for (String upload : ReplacementServer.getStatistics()) {
                JSONObject data = JSON.parseObject(upload);
                assertEquals("draw", data.getString("appKey"));
                data.getJSONArray("events").forEach(e -> ids.add(((JSONObject) e).getString("id")));
            }
            return ids.containsAll(b.ids);
        }));
    }
}
