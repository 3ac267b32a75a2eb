package cn.zalrabex.baseframe.frame;

/**
 * Tap counts and windows of the debug switches on the version label (MoreActivity → RateLimiter).
 */
public class FrameConfig {
    // taps within timeoutLongMs that toggle the log
    public static final int timeoutShortSec = 5;
    public static final long timeoutLongMs = 2000L;
    // taps within retryLongMs that toggle the server environment
    public static final int retryShortSec = 10;
    public static final long retryLongMs = 4000L;
}
