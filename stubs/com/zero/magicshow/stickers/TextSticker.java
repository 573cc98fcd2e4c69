// Stand-in for the photo-editing library com.zero.magicshow (not served): a one-line text sticker.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextSticker extends Sticker {
    private static final float PADDING = 12f;
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;

    public TextSticker(String text) {
        this.text = text;
        paint.setTextSize(64f);
        paint.setColor(Color.BLACK);
        resizeText();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    public void setTextAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    public int getTextAlpha() {
        return alpha;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    // Re-measures the box around the text (after a typeface change).
    public void resizeText() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        width = paint.measureText(text) + 2 * PADDING;
        height = fm.descent - fm.ascent + 2 * PADDING;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawText(text, PADDING, PADDING - paint.getFontMetrics().ascent, paint);
    }
}
