/*
 * Plain constants, read directly; the environment switch needs twice the taps of the log switch
 * within twice the window.
 */
package cn.zalrabex.baseframe.frame;

/**
 * Tap counts and windows of the debug switches on the version label (MoreActivity → RateLimiter).
 */
public class FrameConfig {
    // taps within logToggleWindowMs that toggle the log
    public static final int logToggleTaps = 5;
    public static final long logToggleWindowMs = 2000L;
    // taps within envToggleWindowMs that toggle the server environment
    public static final int envToggleTaps = 10;
    public static final long envToggleWindowMs = 4000L;
}
