// Stand-in for the photo-editing library com.zero.magicshow (not served): a picture sticker.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable, float width, float height) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
        drawable.setBounds(0, 0, Math.round(width), Math.round(height));
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }
}
