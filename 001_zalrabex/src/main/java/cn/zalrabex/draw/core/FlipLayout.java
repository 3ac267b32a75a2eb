/*
 * Shows a number as a split-flap counter that animates each change as a half-card flip. addFlip
 * and addFlips queue flip states and start a Scroller that runs from 0 to the view height.
 * dispatchDraw maps the scroll position to 0–180 degrees, draws the two static halves clipped to
 * their rects, then draws the moving flap through a Camera rotation with a shading overlay,
 * posting invalidates until the scroll ends. When it ends, the head of the queue is removed, its
 * index is written to bottomText, and another flip starts if more remain. The player listener is
 * told at every flip start.
 */
package cn.zalrabex.draw.core;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.concurrent.CopyOnWriteArrayList;

public class FlipLayout extends FrameLayout {
    /**
     * Length of one flip, in milliseconds.
     */
    private final int flipDuration = 300;
    /**
     * Only its y value is used; it runs from 0 to measuredHeight, and getDeg turns that into an
     * angle.
     */
    private Scroller scroller;
    /**
     * During a flip topText shows the incoming index; bottomText keeps the last completed one.
     */
    private TextView topText, bottomText;
    private Camera camera;
    private Matrix matrix;
    /**
     * Both halves are recomputed in onLayout by splitting the height at its midpoint.
     */
    private Rect topRect;
    private Rect bottomRect;
    /**
     * Shade paints; drawShade sets their alpha on every frame.
     */
    private Paint whitePaint;
    private Paint blackPaint;
    /**
     * Taken from the measure specs and used both as the child size and as the scroll distance.
     */
    private int measuredWidth;
    private int measuredHeight;
    // list for action flip to be performed
    private CopyOnWriteArrayList<CanvasState> pendingFlips;

    private PlayerListener playerListener;

    @SuppressWarnings("unused")
    public FlipLayout(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unused")
    public FlipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("unused")
    public FlipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // Both texts are added in code, topText first, so bottomText is drawn above it in the
        // normal child pass.
        super(context, attrs, defStyleAttr);
        camera = new Camera();
        matrix = new Matrix();
        topRect = new Rect();
        bottomRect = new Rect();
        whitePaint = new Paint();
        blackPaint = new Paint();
        pendingFlips = new CopyOnWriteArrayList<>();
        scroller = new Scroller(context, new DecelerateInterpolator());
        topText = new TextView(context);
        // The size is in raw pixels, not scaled units.
        topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        topText.setText("0");
        topText.setGravity(Gravity.CENTER);
        topText.setIncludeFontPadding(false);
        topText.setTextColor(Color.WHITE);
        topText.setBackgroundColor(Color.parseColor("#632E11"));
        addView(topText);
        bottomText = new TextView(context);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        bottomText.setText("0");
        bottomText.setGravity(Gravity.CENTER);
        bottomText.setIncludeFontPadding(false);
        bottomText.setTextColor(Color.WHITE);
        bottomText.setBackgroundColor(Color.parseColor("#632E11"));
        addView(bottomText);
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStyle(Style.FILL);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Style.FILL);
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used as-is, whatever the measure mode.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,  int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both children cover the full area; the halves divide it with integer math, e.g. height
        // 101 gives top 0–50 and bottom 50–101.
        for (int i = 0, count = getChildCount(); i < count; i++)
            getChildAt(i).layout(0, 0, measuredWidth, measuredHeight);
        topRect.top = 0;
        topRect.left = 0;
        topRect.right = getWidth();
        topRect.bottom = getHeight() / 2;
        bottomRect.top = getHeight() / 2;
        bottomRect.left = 0;
        bottomRect.right = getWidth();
        bottomRect.bottom = getHeight();
    }

    /**
     * Empty on purpose, because the scroller is advanced inside dispatchDraw instead.
     */
    public void computeScroll() {
    }

    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn full-size first; the flip halves below then overdraw them.
        super.dispatchDraw(canvas);
        // computeScrollOffset advances the scroller to the current time, which is what moves the
        // flip between frames.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) { // currently flipping
            CanvasState flip = pendingFlips.isEmpty() ? null : pendingFlips.get(0);
            boolean backward = flip != null && flip.isBackward();
            // topText takes the index of the flip now running, or 0 if the queue is empty.
            topText.setText(String.valueOf(flip != null ? flip.getIndex() : 0));
            drawTopHalf(canvas, backward);
            drawBottomHalf(canvas, backward);
            drawFlipFrame(canvas, backward);
            postInvalidate(); // continue flipping after one frame
        }
        else if (!pendingFlips.isEmpty()) { // there are flips to be performed
            // For example, addFlips(3) queues [1,2,3]: flip 1 animates, is removed and shown, then
            // [2,3] remain so flip 2 starts, and so on until 3 is shown and nothing is left.
            CanvasState flip = pendingFlips.remove(0); // remove & get flip
            if (flip != null) {
                bottomText.setText(String.valueOf(flip.getIndex()));
                drawChild(canvas, bottomText, 0);
            }
            if (!pendingFlips.isEmpty()) { // there are flips remaining
                scroller.startScroll(0, 0, 0, measuredHeight, flipDuration); // start new flip
                if (playerListener != null)
                    playerListener.startPlayback();
                postInvalidate(); // perform flip
            }
        }
    }

    private void drawBottomHalf(Canvas canvas, boolean backward) {
        canvas.save();
        canvas.clipRect(bottomRect);
        // A backward flip swaps which text feeds each half.
        drawChild(canvas, backward ? topText : bottomText, 0);
        canvas.restore();
    }

    private void drawTopHalf(Canvas canvas, boolean backward) {
        canvas.save();
        canvas.clipRect(topRect);
        drawChild(canvas, backward ? bottomText : topText, 0);
        canvas.restore();
    }

    private void drawFlipFrame(Canvas canvas, boolean backward) {
        canvas.save(); // save canvas state
        camera.save(); // save camera state
        float deg = getDeg();
        View flipView;
        // Past 90° the flap shows its other face, so the clip moves to the other half and the
        // angle is measured from 180; e.g. a forward flip at 135° rotates by 45° over the bottom
        // half.
        if (deg > 90F) { // reverse the horizon
            canvas.clipRect(backward ? topRect : bottomRect);
            camera.rotateX(backward ? deg - 180F : -(deg - 180F));
            flipView = topText;
        }
        else { // normal horizon
            canvas.clipRect(backward ? bottomRect : topRect);
            camera.rotateX(backward ? deg : -deg);
            flipView = bottomText;
        }
        camera.getMatrix(matrix);
        // The camera matrix rotates about the origin, so the translates move the pivot to the view
        // center. The quarter scale applied before and undone after weakens the perspective by
        // acting on coordinates four times smaller.
        setupMatrix();
        canvas.concat(matrix); // add matrix according to camera
        if (flipView != null)
            drawChild(canvas, flipView, 0);
        drawShade(canvas, backward);
        camera.restore();
        canvas.restore();
    }

    private float getDeg() {
        // For example, measuredHeight 200 and currY 50 give 45°; the full range is 0 to 180.
        return 1F * scroller.getCurrY() / measuredHeight * 180F;
    }

    private void drawShade(Canvas canvas, boolean backward) {
        float deg = getDeg();
        // The shade grows as the flap rises toward 90° and fades as it settles toward 180°. For
        // example, 45° and 135° both give alpha 50.
        if (deg < 90F) {
            int alpha = degToAlpha(deg);
            whitePaint.setAlpha(alpha);
            blackPaint.setAlpha(alpha);
            // A forward flip darkens the top half with black; a backward one lightens the bottom
            // half with white.
            canvas.drawRect(backward ? bottomRect : topRect, backward ? whitePaint : blackPaint);
        }
        else {
            int alpha = degToAlpha(Math.abs(deg - 180F));
            blackPaint.setAlpha(alpha);
            whitePaint.setAlpha(alpha);
            canvas.drawRect(backward ? topRect : bottomRect, backward ? blackPaint : whitePaint);
        }
    }

    // 0F -> 0, 90F -> 100
    private int degToAlpha(float deg) {
        // The highest value is 100 of 255, at 90°, so the shade never becomes opaque.
        return (int) (100 * (deg / 90F));
    }

    private void setupMatrix() {
        matrix.preScale(1F / 4F, 1F / 4F); // make scale consistent with canvas
        matrix.postScale(4F, 4F); // revert scale for canvas
        matrix.preTranslate(-getWidth() / 2, -getHeight() / 2); // making scale still consistent with canvas
        matrix.postTranslate(getWidth() / 2, getHeight() / 2); // revert translate for canvas
    }

    public void addFlip(int index, boolean backward) {
        // Each call restarts the scroller from zero, even while a flip is still running.
        pendingFlips.add(new CanvasState(index, backward));
        scroller.startScroll(0, 0, 0, measuredHeight, flipDuration);
        if (playerListener != null)
            playerListener.startPlayback();
        postInvalidate();
    }

    public void addFlips(int count) {
        // computeScrollOffset also advances the scroller; while a scroll is active the call
        // returns without queueing anything. Indexes run from 1 to count, and a count of 0 or less
        // queues nothing but still starts a scroll.
        if (!scroller.computeScrollOffset()) {
            for (int i = 0; i < count; i++)
                pendingFlips.add(new CanvasState(i + 1, false));
        } else {
            return;
        }
        scroller.startScroll(0, 0, 0, measuredHeight, flipDuration);
        if (playerListener != null)
            playerListener.startPlayback();
        postInvalidate();
    }

    public void setBottomText(int text) {
        // Sets the shown number directly, with no animation.
        this.bottomText.setText(String.valueOf(text));
    }

    public void setFlipTextBackground(int resId) {
        // Applies the background to both texts, so the two halves stay matching.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child != null)
                child.setBackgroundResource(resId);
        }
    }

}
