// Stand-in for the photo-editing library com.zero.magicshow (not served): a doodle layer drawn by touch.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GraffitiView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap layer;
    private Canvas layerCanvas;
    private int color = Color.BLACK;
    private float graffitiWidth = 10f;
    private float eraserWidth = 30f;
    private boolean eraser;
    private float lastX, lastY;

    public GraffitiView(Context context) {
        this(context, null);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setGraffitiWidth(float width) {
        graffitiWidth = width;
    }

    public float getGraffitiWidth() {
        return graffitiWidth;
    }

    public void setEraserWidth(float width) {
        eraserWidth = width;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public boolean isEraser() {
        return eraser;
    }

    // The layer is recreated empty; a size of 0 (view not laid out yet) leaves no layer.
    public void setCanvasSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            layer = null;
            layerCanvas = null;
        } else {
            layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
        }
        invalidate();
    }

    // True while any stroke pixel is left on the layer.
    public boolean hasGraffiti() {
        if (layer == null) {
            return false;
        }
        int w = layer.getWidth();
        int[] row = new int[w];
        for (int y = 0; y < layer.getHeight(); y++) {
            layer.getPixels(row, 0, w, 0, y, w, 1);
            for (int p : row) {
                if (Color.alpha(p) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clear() {
        if (layer != null) {
            layer.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    // The strokes alone, on a transparent bitmap of the canvas size.
    public Bitmap getPaintBit() {
        return layer == null ? null : layer.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layer == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                stroke(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                stroke(x, y);
                return true;
            default:
                return true;
        }
    }

    // Draws the segment from the last point to (x, y); the eraser clears it instead.
    private void stroke(float x, float y) {
        if (eraser) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(eraserWidth);
        } else {
            paint.setXfermode(null);
            paint.setColor(color);
            paint.setStrokeWidth(graffitiWidth);
        }
        if (x == lastX && y == lastY) {
            paint.setStyle(Paint.Style.FILL);
            layerCanvas.drawCircle(x, y, paint.getStrokeWidth() / 2, paint);
            paint.setStyle(Paint.Style.STROKE);
        } else {
            layerCanvas.drawLine(lastX, lastY, x, y, paint);
        }
        lastX = x;
        lastY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }
}
