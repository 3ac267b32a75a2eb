package cn.zalrabex.draw.ui.frame;

import cn.zalrabex.baseframe.ui.frame.FrameAppCompatActivity;

/**
 * Base of the app's screens over FrameAppCompatActivity.
 */
public abstract class BaseAppCompatActivity extends FrameAppCompatActivity {
}
