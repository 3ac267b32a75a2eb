/*
 * Grid layout manager with one switch that turns off scrolling in both directions; when it is on,
 * the usual orientation rules apply.
 */
package cn.zalrabex.baseframe.ui.model;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager whose scrolling can be switched off, e.g. for a grid inside a scrolling parent.
 */
public class ScrollEnabledGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public ScrollEnabledGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Read on each scroll query, so the change applies from the next gesture.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Even when enabled, this stays false for the axis the grid does not scroll along, e.g.
        // horizontal for a vertical grid.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
