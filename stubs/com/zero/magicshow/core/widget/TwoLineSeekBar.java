// Stand-in for the photo-editing library com.zero.magicshow (not served): a seek bar over a float
// range, drawn as a track plus a highlighted line from the default value to the thumb.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwoLineSeekBar extends View {
    public interface OnSeekChangeListener {
        /** The value set when the finger lifts. */
        void onSeekStopped(float value, float step);

        /** The value while dragging. */
        void onSeekChanged(float value, float step);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0, max = 100, def = 0, step = 1, value = 0;
    private OnSeekChangeListener listener;

    public TwoLineSeekBar(Context context) {
        this(context, null);
    }

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    // Back to 0..100 at 0.
    public void reset() {
        setSeekLength(0, 100, 0, 1f);
    }

    public void setSeekLength(int min, int max, int def, float step) {
        this.min = min;
        this.max = max;
        this.def = def;
        this.step = step;
        value = def;
        invalidate();
    }

    public void setValue(float value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    private float radius() {
        return getHeight() / 4f;
    }

    private float toX(float v) {
        float r = radius();
        return r + (v - min) / (max - min) * (getWidth() - 2 * r);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float r = radius();
        paint.setStrokeWidth(r / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(r, cy, getWidth() - r, cy, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(toX(def), cy, toX(value), cy, paint);
        canvas.drawCircle(toX(value), cy, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        float raw = min + (event.getX() - r) / (getWidth() - 2 * r) * (max - min);
        value = Math.max(min, Math.min(max, min + Math.round((raw - min) / step) * step));
        invalidate();
        int action = event.getActionMasked();
        if (listener != null) {
            if (action == MotionEvent.ACTION_UP) {
                listener.onSeekStopped(value, step);
            } else if (action != MotionEvent.ACTION_CANCEL) {
                listener.onSeekChanged(value, step);
            }
        }
        return true;
    }
}
