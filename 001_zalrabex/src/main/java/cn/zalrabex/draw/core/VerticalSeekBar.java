/*
 * Turns the stock horizontal SeekBar upright: measuring, sizing and drawing all swap width and
 * height, and the canvas is rotated so the bar starts at the bottom. Touches map their Y position
 * to progress, bottom 0 and top the maximum. Inside a scrolling container a drag starts only after
 * the finger moves past the touch slop, and once dragging, the parent is asked not to intercept.
 * After progress changes the size handler runs again so the base class lays out the thumb for the
 * swapped size.
 */
package cn.zalrabex.draw.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class VerticalSeekBar extends SeekBar {
  /**
   * When true, a touch-down only records its Y and the drag waits for movement past touchSlop.
   */
  private boolean inScrollingContainer = false;
  private int touchSlop;
  private float downY;
  private boolean dragging;
  /**
   * Added to the computed progress only for touches inside the padded track; 0 unless set.
   */
  float progressOffset;

  public boolean isInScrollingContainer() {
    return inScrollingContainer;
  }

  public void setInScrollingContainer(boolean isInScrollingContainer) {
    this.inScrollingContainer = isInScrollingContainer;
  }

  public VerticalSeekBar(Context context) {
    super(context);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public VerticalSeekBar(Context context, AttributeSet ats) {
    super(context, ats);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public VerticalSeekBar(Context context, AttributeSet attrs,
                         int defaultStyle) {
    super(context, attrs, defaultStyle);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    // Passes the sizes swapped, so the base class lays out its track along the view's height.
    super.onSizeChanged(height, width, oldHeight, oldWidth);
  }

  @Override
  protected synchronized void onMeasure(int widthMeasureSpec,
                                        int heightMeasureSpec) {
    // Super measures with the specs swapped, and the result is swapped back so the view reserves a
    // tall, narrow area.
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
  }

  @Override
  protected synchronized void onDraw(Canvas c) {
    // rotate(-90) then translate(-height, 0) sends base x = 0 to the bottom edge and x = height to
    // the top, so progress grows upward.
    c.rotate(-90);
    c.translate(-getHeight(), 0);

    super.onDraw(c);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = false;
    if (isEnabled()) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          if (isInScrollingContainer()) {
            downY = event.getY();
          } else {
            setPressed(true);
            invalidate();
            beginDrag();
            setProgressFromTouch(event);
            requestParentNoIntercept();
            onSizeChanged(getWidth(), getHeight(), 0, 0);
          }
          handled = true;
          break;

        case MotionEvent.ACTION_MOVE:
          if (dragging) {
            setProgressFromTouch(event);
          } else {
            final float y = event.getY();
            // A move past the slop starts the drag as a plain touch-down would; smaller moves
            // leave the parent free to scroll.
            if (Math.abs(y - downY) > touchSlop) {
              setPressed(true);
              invalidate();
              beginDrag();
              setProgressFromTouch(event);
              requestParentNoIntercept();
            }
          }
          handled = true;
          onSizeChanged(getWidth(), getHeight(), 0, 0);
          break;

        case MotionEvent.ACTION_UP:
          if (dragging) {
            setProgressFromTouch(event);
            endDrag();
            setPressed(false);
          } else {
            // A tap with no drag still sets progress at the lift point.
            beginDrag();
            setProgressFromTouch(event);
            endDrag();
          }
          handled = true;
          onSizeChanged(getWidth(), getHeight(), 0, 0);
          invalidate();
          break;

        case MotionEvent.ACTION_CANCEL:
          // Cancel ends the drag without changing progress.
          if (dragging) {
            endDrag();
            setPressed(false);
          }
          handled = true;
          invalidate();
          break;

        default:
          handled = true;
          break;
      }
    }
    return handled;
  }


  /**
   * With height 200, padding 10 and 10 and max 100, a touch at y = 100 gives (180 - 100 + 10) /
   * 180 = 0.5, so progress 50 plus progressOffset. Touches below the bottom padding give 0 and
   * above the top padding give max, both without the offset.
   */
  private void setProgressFromTouch(MotionEvent event) {
    final int height = getHeight();
    final int paddingTop = getPaddingTop();
    final int paddingBottom = getPaddingBottom();
    final int availableHeight = height - paddingTop - paddingBottom;
    final int touchY = (int) event.getY();

    float scale;

    float progress = 0;
    if (touchY > height - paddingBottom) {
      scale = 0.0f;
    } else if (touchY < paddingTop) {
      scale = 1.0f;
    } else {
      scale = (float) (availableHeight - touchY + paddingTop) / availableHeight;
      progress = progressOffset;
    }

    final int max = getMax();
    progress += scale * max;

    setProgress((int) progress);
  }

  void beginDrag() {
    dragging = true;
  }

  void endDrag() {
    dragging = false;
  }

  private void requestParentNoIntercept() {
    ViewParent parent = getParent();
    if (parent != null) {
      // Keeps a scrolling parent from taking over the gesture once the drag has begun.
      parent.requestDisallowInterceptTouchEvent(true);
    }
  }

  @Override
  public synchronized void setProgress(int progress) {
    super.setProgress(progress);
    // Re-running the size handler after each change makes the base class place the thumb again
    // with the swapped dimensions.
    onSizeChanged(getWidth(), getHeight(), 0, 0);
  }
}
