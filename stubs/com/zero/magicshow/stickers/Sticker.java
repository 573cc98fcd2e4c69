// Stand-in for the photo-editing library com.zero.magicshow (not served): base of a movable sticker.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;

public abstract class Sticker {
    // Top-left corner in the sticker view's coordinates.
    float x, y;

    public abstract float getWidth();

    public abstract float getHeight();

    // Draws the sticker with its top-left corner at (0, 0).
    public abstract void draw(Canvas canvas);

    boolean contains(float px, float py) {
        return px >= x && px <= x + getWidth() && py >= y && py <= y + getHeight();
    }
}
