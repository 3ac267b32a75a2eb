package cn.zalrabex.draw.core;

/**
 * Canvas index with an enabled flag; both are fixed at construction.
 */
public class CanvasState {
    private int index;
    private boolean enabled;

    public CanvasState(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
