// Stand-in for the photo-editing library com.zero.magicshow (not served): a layer of stickers
// that are picked and dragged by touch; the last added or touched one is current.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    public interface OnCheckStickerListener {
        void onCheck(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker current;
    private OnCheckStickerListener listener;
    private boolean locked;
    private float lastX, lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
    }

    public void setOnCheckStickerListener(OnCheckStickerListener listener) {
        this.listener = listener;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public boolean isStickerEmpty() {
        return stickers.isEmpty();
    }

    // A locked view ignores touches and hides the frame.
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    // Adds the sticker centred in the view and makes it current.
    public void addSticker(Sticker sticker) {
        sticker.x = (getWidth() - sticker.getWidth()) / 2;
        sticker.y = (getHeight() - sticker.getHeight()) / 2;
        stickers.add(sticker);
        check(sticker);
    }

    private void check(Sticker sticker) {
        current = sticker;
        if (listener != null) {
            listener.onCheck(sticker);
        }
        invalidate();
    }

    // The stickers alone on a transparent bitmap of this view's size.
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(bitmap));
        return bitmap;
    }

    private void drawStickers(Canvas canvas) {
        for (Sticker s : stickers) {
            canvas.save();
            canvas.translate(s.x, s.y);
            s.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas);
        if (!locked && current != null) {
            canvas.drawRect(current.x, current.y, current.x + current.getWidth(), current.y + current.getHeight(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The topmost sticker under the finger becomes current and is brought to the front.
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    Sticker s = stickers.get(i);
                    if (s.contains(x, y)) {
                        stickers.remove(i);
                        stickers.add(s);
                        check(s);
                        lastX = x;
                        lastY = y;
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                current.x += x - lastX;
                current.y += y - lastY;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
