// Stand-in for the photo-editing library com.zero.magicshow (not served): an image with a crop frame
// the user moves (drag inside) or resizes (drag a corner), free or at a fixed aspect ratio.
package com.zero.magicshow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private static final int NONE = 0, MOVE = 1, CORNER = 2;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private Bitmap bitmap;
    // The frame, in bitmap pixels.
    private final RectF crop = new RectF();
    private boolean fixed;
    private int aspectX = 1, aspectY = 1;
    private int mode = NONE;
    // For a corner drag: the opposite corner stays put; dirX/dirY tell which side the dragged one is on.
    private float anchorX, anchorY, dirX, dirY;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        framePaint.setColor(Color.WHITE);
        dimPaint.setColor(0x99000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
        resetFrame();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        resetFrame();
    }

    // The framed part of the bitmap, in bitmap pixels.
    public Bitmap getCroppedImage() {
        int left = Math.round(crop.left);
        int top = Math.round(crop.top);
        int w = Math.min(Math.round(crop.width()), bitmap.getWidth() - left);
        int h = Math.min(Math.round(crop.height()), bitmap.getHeight() - top);
        return Bitmap.createBitmap(bitmap, left, top, w, h);
    }

    // Whole image, or the largest centred frame of the fixed ratio.
    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float w = bw, h = bh;
        if (fixed) {
            float ratio = (float) aspectX / aspectY;
            if (bw / bh > ratio) {
                w = bh * ratio;
            } else {
                h = bw / ratio;
            }
        }
        crop.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        invalidate();
    }

    // Scale and offset of the bitmap as FIT_CENTER shows it.
    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private float offsetX() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float s = scale();
        float l = offsetX() + crop.left * s, t = offsetY() + crop.top * s;
        float r = offsetX() + crop.right * s, b = offsetY() + crop.bottom * s;
        canvas.drawRect(0, 0, getWidth(), t, dimPaint);
        canvas.drawRect(0, b, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, t, l, b, dimPaint);
        canvas.drawRect(r, t, getWidth(), b, dimPaint);
        canvas.drawRect(l, t, r, b, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float s = scale();
        // Touch point in bitmap pixels.
        float x = (event.getX() - offsetX()) / s;
        float y = (event.getY() - offsetY()) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = 24 * getResources().getDisplayMetrics().density / s;
                boolean nearLeft = Math.abs(x - crop.left) < slop, nearRight = Math.abs(x - crop.right) < slop;
                boolean nearTop = Math.abs(y - crop.top) < slop, nearBottom = Math.abs(y - crop.bottom) < slop;
                if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
                    mode = CORNER;
                    dirX = nearLeft ? -1 : 1;
                    dirY = nearTop ? -1 : 1;
                    anchorX = nearLeft ? crop.right : crop.left;
                    anchorY = nearTop ? crop.bottom : crop.top;
                } else if (crop.contains(x, y)) {
                    mode = MOVE;
                } else {
                    mode = NONE;
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    float dx = Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right));
                    float dy = Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom));
                    crop.offset(dx, dy);
                } else if (mode == CORNER) {
                    resizeTo(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                mode = NONE;
                return true;
        }
    }

    // Moves the dragged corner to (x, y), kept inside the bitmap and, if fixed, at the ratio.
    private void resizeTo(float x, float y) {
        float maxW = dirX < 0 ? anchorX : bitmap.getWidth() - anchorX;
        float maxH = dirY < 0 ? anchorY : bitmap.getHeight() - anchorY;
        float w = Math.max(1, Math.min((x - anchorX) * dirX, maxW));
        float h = Math.max(1, Math.min((y - anchorY) * dirY, maxH));
        if (fixed) {
            float ratio = (float) aspectX / aspectY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float left = dirX < 0 ? anchorX - w : anchorX;
        float top = dirY < 0 ? anchorY - h : anchorY;
        crop.set(left, top, left + w, top + h);
    }
}
