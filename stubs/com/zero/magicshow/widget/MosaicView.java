// Stand-in for the photo-editing library com.zero.magicshow (not served): a picture on which touch
// strokes pixelate the blocks under the finger, with undo and redo.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MosaicView extends View {
    // One stroke: points in bitmap pixels and the block size in bitmap pixels.
    private static class Stroke {
        final List<float[]> points = new ArrayList<>();
        final float block;

        Stroke(float block) {
            this.block = block;
        }
    }

    private final Paint paint = new Paint();
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private Bitmap source;
    private Bitmap result;
    private Canvas resultCanvas;
    private Stroke current;
    // Block size in view pixels.
    private float mosaicSize = 30f;

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        strokes.clear();
        undone.clear();
        rebuild();
    }

    public void setMosaicSize(float size) {
        mosaicSize = size;
    }

    public boolean isHasBitmap() {
        return source != null;
    }

    // The picture with its mosaic, at the bitmap's size.
    public Bitmap getImageBitmap() {
        return result;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            rebuild();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            Stroke stroke = undone.remove(undone.size() - 1);
            strokes.add(stroke);
            for (float[] p : stroke.points) {
                pixelate(p[0], p[1], stroke.block);
            }
            invalidate();
        }
    }

    private void rebuild() {
        result = source.copy(Bitmap.Config.ARGB_8888, true);
        resultCanvas = new Canvas(result);
        for (Stroke stroke : strokes) {
            for (float[] p : stroke.points) {
                pixelate(p[0], p[1], stroke.block);
            }
        }
        invalidate();
    }

    // Fills each block whose centre lies within two blocks of (x, y) with the source colour at that centre.
    private void pixelate(float x, float y, float block) {
        float r = block * 2;
        int bw = source.getWidth(), bh = source.getHeight();
        for (float bx = (float) Math.floor((x - r) / block) * block; bx < x + r; bx += block) {
            for (float by = (float) Math.floor((y - r) / block) * block; by < y + r; by += block) {
                float cx = bx + block / 2, cy = by + block / 2;
                if (cx < 0 || cy < 0 || cx >= bw || cy >= bh || Math.hypot(cx - x, cy - y) > r) {
                    continue;
                }
                paint.setColor(source.getPixel((int) cx, (int) cy));
                resultCanvas.drawRect(bx, by, bx + block, by + block, paint);
            }
        }
    }

    // Scale and offset of the bitmap fitted in the view.
    private float scale() {
        return Math.min((float) getWidth() / source.getWidth(), (float) getHeight() / source.getHeight());
    }

    private float offsetX() {
        return (getWidth() - source.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - source.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (result == null) {
            return;
        }
        canvas.save();
        canvas.translate(offsetX(), offsetY());
        canvas.scale(scale(), scale());
        canvas.drawBitmap(result, 0, 0, null);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) {
            return false;
        }
        float s = scale();
        float x = (event.getX() - offsetX()) / s;
        float y = (event.getY() - offsetY()) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(Math.max(1, mosaicSize / s));
                strokes.add(current);
                undone.clear();
                addPoint(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Points closer than a block apart so the stroke has no gaps.
                float[] last = current.points.get(current.points.size() - 1);
                float dist = (float) Math.hypot(x - last[0], y - last[1]);
                int steps = (int) Math.ceil(dist / current.block);
                for (int i = 1; i <= steps; i++) {
                    addPoint(last[0] + (x - last[0]) * i / steps, last[1] + (y - last[1]) * i / steps);
                }
                return true;
            default:
                return true;
        }
    }

    private void addPoint(float x, float y) {
        current.points.add(new float[]{x, y});
        pixelate(x, y, current.block);
        invalidate();
    }
}
