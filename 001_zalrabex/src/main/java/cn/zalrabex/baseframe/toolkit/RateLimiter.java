/*
 * Reports whether calls come too fast by passing a reused array of maxCount timestamps and the
 * interval to ClickUtils.isContinuousClick.
 */
package cn.zalrabex.baseframe.toolkit;

import cn.zalrabex.baseframe.util.ClickUtils;

public class RateLimiter {

	private int maxCount;
	private long intervalMs;

	private long[] timestamps;

	public RateLimiter(int maxCount, long intervalMs) {
		// Non-positive arguments fall back to 2 calls and 500 ms.
		this.maxCount = maxCount > 0 ? maxCount : 2;
		this.intervalMs = intervalMs > 0 ? intervalMs : 500L;
	}

	public boolean isRateExceeded() {
		if (timestamps == null) {
			timestamps = new long[this.maxCount];
		}

		boolean exceeded = ClickUtils.isContinuousClick(timestamps, this.intervalMs);

		if (exceeded) {
			// After a positive result the array is dropped, so the next call starts over with a
			// fresh zeroed array.
			timestamps = null;
		}

		return exceeded;
	}

}
