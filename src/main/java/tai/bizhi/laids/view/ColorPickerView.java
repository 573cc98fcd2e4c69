package tai.bizhi.laids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * Horizontal gradient bar with a draggable thumb; the picked colour is the gradient colour under
 * the thumb.
 */
public class ColorPickerView extends View {

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView view, int color);

        void onStartTrackingTouch(ColorPickerView view);

        void onStopTrackingTouch(ColorPickerView view);
    }

    private int[] colors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    /** Thumb position along the bar, 0..1. */
    private float position = 0.5f;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorPickerChangeListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int... colors) {
        this.colors = colors;
        barPaint.setShader(null);
        invalidate();
    }

    public int getColor() {
        float p = position * (colors.length - 1);
        int i = Math.min((int) p, colors.length - 2);
        return ColorUtils.blendARGB(colors[i], colors[i + 1], p - i);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (24 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        barPaint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float left = radius;
        float right = getWidth() - radius;
        if (barPaint.getShader() == null) {
            barPaint.setShader(new LinearGradient(left, 0, right, 0, colors, null, Shader.TileMode.CLAMP));
        }
        float barHalf = getHeight() / 6f;
        canvas.drawRoundRect(left, radius - barHalf, right, radius + barHalf, barHalf, barHalf, barPaint);
        float x = left + position * (right - left);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, radius, radius * 0.8f, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(radius * 0.2f);
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, radius, radius * 0.8f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                moveThumb(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void moveThumb(float x) {
        float radius = getHeight() / 2f;
        position = Math.max(0f, Math.min(1f, (x - radius) / (getWidth() - 2 * radius)));
        invalidate();
        if (listener != null) {
            listener.onColorChanged(this, getColor());
        }
    }
}
