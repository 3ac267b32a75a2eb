package cn.zalrabex.draw.core;

/**
 * A flip of the page counter: the number it turns to and whether it turns backwards; both are fixed
 * at construction.
 */
public class CanvasState {
    private int index;
    private boolean backward;

    public CanvasState(int index, boolean backward) {
        this.index = index;
        this.backward = backward;
    }

    public int getIndex() {
        return index;
    }

    public boolean isBackward() {
        return backward;
    }
}
