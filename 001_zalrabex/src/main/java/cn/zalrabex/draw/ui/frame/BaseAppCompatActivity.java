package cn.zalrabex.draw.ui.frame;

import cn.zalrabex.analytics.AnalyticsManager;
import cn.zalrabex.baseframe.ui.frame.FrameAppCompatActivity;

/**
 * Base of the app's screens over FrameAppCompatActivity; reports each screen's resume and pause to
 * the analytics, as DrawActivity does for the drawing screen.
 */
public abstract class BaseAppCompatActivity extends FrameAppCompatActivity {

    @Override
    protected void onResumeCompat() {
        super.onResumeCompat();
        AnalyticsManager.onResume(this);
    }

    @Override
    protected void onPauseCompat() {
        super.onPauseCompat();
        AnalyticsManager.onPause(this);
    }
}
