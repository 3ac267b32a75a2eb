/*
 * Detects quick tap sequences from a fixed-size history of uptime timestamps that the caller owns
 * and keeps.
 */
package cn.zalrabex.baseframe.util;

import android.os.SystemClock;

public class ClickUtils {

    /**
     * Records a tap in history (oldest first: shifted left, the new tap appended) and tells whether
     * the history is full of taps that all fall within intervalMs. An unset slot (0) is no tap.
     */
    public static boolean isContinuousClick(long[] history, long intervalMs) {
        System.arraycopy(history, 1, history, 0, history.length - 1);
        long now = SystemClock.uptimeMillis();
        history[history.length - 1] = now;
        // E.g. with length 5, intervalMs 2000 and taps at 1000, 1500, 2000, 2500 and 2900: 2900 -
        // 1000 = 1900, so true. The history is not cleared, so a sixth quick tap can return true
        // again.
        return history[0] > 0 && now - history[0] <= intervalMs;
    }
}
