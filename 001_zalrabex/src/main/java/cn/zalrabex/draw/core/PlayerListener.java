/*
 * One-method callback that GraffitiActivity implements to play its sound clip on request.
 */
package cn.zalrabex.draw.core;

public interface PlayerListener {
    void startPlayback();
}
