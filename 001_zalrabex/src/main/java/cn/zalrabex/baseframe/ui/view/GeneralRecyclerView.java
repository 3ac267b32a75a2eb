/*
 * Turns taps into position-based callbacks. Every item view gets this view as its click and
 * long-click listener when it is attached, and so does one child view per item, the one whose id
 * was given to setOnItemViewClickListener. dispatchTouchEvent records the touch-down point before
 * the children see the event, so each callback gets the coordinates of the press that started it.
 * Clicks find their item through findContainingItemView and report the current adapter position,
 * so the position stays right after items move.
 */
package cn.zalrabex.baseframe.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView that reports taps and long presses on its items, and taps on one child view of
 * each item, with the adapter position and the last touch-down point in its own coordinates.
 */
public class GeneralRecyclerView extends RecyclerView implements RecyclerView.OnChildAttachStateChangeListener,
        View.OnClickListener, View.OnLongClickListener {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, RecyclerView.ViewHolder vh, int position, float x, float y);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView parent, RecyclerView.ViewHolder vh, int position, float x, float y);
    }

    public interface OnItemViewClickListener {
        void onItemClick(RecyclerView parent, RecyclerView.ViewHolder vh, View view, int position, float x, float y);
    }

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnItemViewClickListener itemViewClickListener;
    /**
     * NO_ID means that no child view is wired.
     */
    private int itemViewId = View.NO_ID;
    /**
     * Set on each ACTION_DOWN, in this view's coordinates, and reused by the next click or long
     * press.
     */
    private float downX, downY;

    public GeneralRecyclerView(Context context) {
        this(context, null);
    }

    public GeneralRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnChildAttachStateChangeListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    // null switches long presses off; they then end as a tap.
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Items already attached were wired before the id was known, so they go through the attach
     * handler again; later items are wired as they attach.
     */
    public void setOnItemViewClickListener(OnItemViewClickListener listener, int childViewId) {
        itemViewClickListener = listener;
        itemViewId = childViewId;
        for (int i = 0; i < getChildCount(); i++) {
            onChildViewAttachedToWindow(getChildAt(i));
        }
    }

    /**
     * Dropping the adapter detaches its items, and clearing the listeners stops callbacks from any
     * tap that is still on its way.
     */
    public void release() {
        itemClickListener = null;
        itemLongClickListener = null;
        itemViewClickListener = null;
        setAdapter(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        View child = itemViewId == View.NO_ID ? null : view.findViewById(itemViewId);
        // An item whose own id matches is skipped, so its taps stay item clicks.
        if (child != null && child != view) {
            child.setOnClickListener(this);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public void onClick(View v) {
        // For the item view itself this returns the same view; for the wired child it returns the
        // item that holds it.
        View item = findContainingItemView(v);
        ViewHolder vh = item == null ? null : getChildViewHolder(item);
        // The position is NO_POSITION while the item is being removed or just after the adapter
        // changed; such taps are ignored.
        if (vh == null || vh.getAdapterPosition() == NO_POSITION) {
            return;
        }
        // A tap on the wired child reaches only the child listener, never the item listener.
        if (item != v) {
            if (itemViewClickListener != null) {
                itemViewClickListener.onItemClick(this, vh, v, vh.getAdapterPosition(), downX, downY);
            }
        } else if (itemClickListener != null) {
            itemClickListener.onItemClick(this, vh, vh.getAdapterPosition(), downX, downY);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only item views get this listener, so v is always an item view.
        ViewHolder vh = getChildViewHolder(v);
        if (itemLongClickListener == null || vh == null || vh.getAdapterPosition() == NO_POSITION) {
            return false;
        }
        itemLongClickListener.onItemLongClick(this, vh, vh.getAdapterPosition(), downX, downY);
        return true;
    }
}
