// Stand-in for the Google Analytics tracker: records what it is given and sends nothing.
package cn.zalrabex.googleanalytics;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

    private static GoogleAnalyticsTracker instance;

    public Integer configId;
    // {category, action} of each tracked event
    public final List<String[]> events = new ArrayList<String[]>();

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    public void setConfigId(Integer id) {
        configId = id;
    }

    public void trackEvent(String category, String action) {
        events.add(new String[]{category, action});
    }
}
