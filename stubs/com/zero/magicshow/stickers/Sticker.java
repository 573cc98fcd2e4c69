// Stand-in for the photo-editing library com.zero.magicshow (not served): base of a movable sticker.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;

public abstract class Sticker {
    // Top-left corner in the sticker view's coordinates.
    float x, y;
    // Size, set by the subclass.
    float width, height;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    // Draws the sticker with its top-left corner at (0, 0).
    public abstract void draw(Canvas canvas);

    boolean contains(float px, float py) {
        return px >= x && px <= x + getWidth() && py >= y && py <= y + getHeight();
    }
}
