// Stand-in for the media-picker library com.quexin.pickmedialib (not served): saving and merging bitmaps.
package com.quexin.pickmedialib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class BitmapUtils {

    // Writes bitmap as <time>.png into dir and returns its path.
    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        return Utils.saveBmpPng(context, bitmap, dir);
    }

    // A new bitmap of base's size: base with overlay drawn over it, scaled to base's size.
    public static Bitmap mergeBitmap(Bitmap base, Bitmap overlay) {
        int w = base.getWidth();
        int h = base.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(overlay, null, new Rect(0, 0, w, h), null);
        return out;
    }

    public static Bitmap mergeBitmaps(Bitmap base, Bitmap overlay) {
        return mergeBitmap(base, overlay);
    }
}
