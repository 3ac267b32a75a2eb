// Stand-in for the cn.hzw.graffiti drawing library: finger drawing on a layer over a canvas background.
package cn.hzw.graffiti.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.hzw.graffiti.listener.GraffitiListener;

public class GraffitiView extends View {

    public enum Pen {
        HAND, ERASER
    }

    // Prompt scale range of the pinch, as the activity's slider maps it
    private static final float MIN_SCALE = 1f, MAX_SCALE = 2.5f;

    private final GraffitiListener listener;
    private final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    // Strokes drawn over the reopened drawing; undone ones wait for redo until the next stroke
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private Stroke current;
    private Pen pen = Pen.HAND;
    private Bitmap layer;
    private Canvas layerCanvas;
    private Bitmap background;
    private Bitmap drawing;
    private Bitmap penIcon;
    private Bitmap prompt;
    private float promptBaseScale = 1;
    private float promptScale = 1;
    private float lastX, lastY, pinchDistance;
    private boolean ready;
    private boolean modified;

    public GraffitiView(Context context, GraffitiListener listener) {
        super(context);
        this.listener = listener;
        float density = getResources().getDisplayMetrics().density;
        handPaint.setStyle(Paint.Style.STROKE);
        handPaint.setStrokeCap(Paint.Cap.ROUND);
        handPaint.setStrokeJoin(Paint.Join.ROUND);
        handPaint.setColor(Color.BLACK);
        handPaint.setStrokeWidth(4 * density);
        eraserPaint.set(handPaint);
        eraserPaint.setStrokeWidth(24 * density);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        redrawLayer();
        if (!ready) {
            ready = true;
            listener.onReady();
        }
    }

    // Rebuilds the layer from the reopened drawing and the kept strokes
    private void redrawLayer() {
        if (layer == null) {
            return;
        }
        layer.eraseColor(Color.TRANSPARENT);
        if (drawing != null) {
            layerCanvas.drawBitmap(drawing, null, new Rect(0, 0, layer.getWidth(), layer.getHeight()), bitmapPaint);
        }
        for (Stroke stroke : strokes) {
            layerCanvas.drawPath(stroke.path, stroke.paint);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), bitmapPaint);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        if (prompt != null) {
            float scale = promptBaseScale * promptScale;
            canvas.save();
            canvas.translate((getWidth() - prompt.getWidth() * scale) / 2, (getHeight() - prompt.getHeight() * scale) / 2);
            canvas.scale(scale, scale);
            canvas.drawBitmap(prompt, 0, 0, bitmapPaint);
            canvas.restore();
        }
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
        if (current != null && penIcon != null) {
            canvas.drawBitmap(penIcon, lastX - penIcon.getWidth() / 2f, lastY - penIcon.getHeight() / 2f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layer == null) {
            return false;
        }
        // Two fingers drop the stroke in progress and pinch the prompt
        if (event.getPointerCount() > 1) {
            if (current != null) {
                current = null;
                redrawLayer();
            }
            float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            if (prompt != null && event.getActionMasked() == MotionEvent.ACTION_MOVE && pinchDistance > 0) {
                setPromptScale(Math.max(MIN_SCALE, Math.min(MAX_SCALE, promptScale * distance / pinchDistance)));
                listener.onPromptScaleChanged(promptScale, 0);
            }
            pinchDistance = distance;
            return true;
        }
        pinchDistance = 0;
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            current = new Stroke(pen == Pen.HAND ? handPaint : eraserPaint);
            current.path.moveTo(x, y);
            lastX = x;
            lastY = y;
        } else if (current == null) {
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            current = null;
            redrawLayer();
            return true;
        }
        current.path.lineTo(x, y);
        layerCanvas.drawLine(lastX, lastY, x, y, current.paint);
        lastX = x;
        lastY = y;
        if (action == MotionEvent.ACTION_UP) {
            strokes.add(current);
            undone.clear();
            modified = true;
            current = null;
        }
        invalidate();
        return true;
    }

    public void setPen(Pen pen) {
        this.pen = pen;
    }

    public boolean isPenHand() {
        return pen == Pen.HAND;
    }

    // Shown under the finger while drawing; null shows none
    public void setPenIcon(Bitmap icon) {
        penIcon = icon;
    }

    // Shows the prompt picture at scale times the prompt scale; a null picture hides it
    public void setPrompt(float scale, Bitmap bitmap) {
        promptBaseScale = scale;
        prompt = bitmap;
        invalidate();
    }

    public void setPromptScale(float scale) {
        promptScale = scale;
        invalidate();
    }

    public boolean isPromptShown() {
        return prompt != null;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            modified = true;
            redrawLayer();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            modified = true;
            redrawLayer();
        }
    }

    // Empties the layer, the reopened drawing included
    public void clear() {
        strokes.clear();
        undone.clear();
        drawing = null;
        modified = true;
        redrawLayer();
    }

    public boolean isModified() {
        return modified;
    }

    public void setCanvasBackground(Bitmap bitmap) {
        background = bitmap;
        invalidate();
    }

    // The drawing reopened for editing, under the new strokes
    public void setDrawingBitmap(Bitmap bitmap) {
        drawing = bitmap;
        redrawLayer();
    }

    // Hands the canvas background as shown, at the drawing's size (white when none), and a copy of the layer to onSaved
    public boolean save() {
        if (layer == null) {
            listener.onError();
            return false;
        }
        Bitmap canvas = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.eraseColor(Color.WHITE);
        if (background != null) {
            new Canvas(canvas).drawBitmap(background, null, new Rect(0, 0, layer.getWidth(), layer.getHeight()), bitmapPaint);
        }
        listener.onSaved(canvas, layer.copy(Bitmap.Config.ARGB_8888, false));
        return true;
    }
}
