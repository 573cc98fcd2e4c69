// Stand-in for the photo-editing library com.zero.magicshow (not served): builds stickers and adds
// them to a StickerView.
package com.zero.magicshow.stickers;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class StickerHelper {

    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface, int alpha) {
        TextSticker sticker = new TextSticker(text);
        sticker.setTypeface(typeface);
        sticker.setTextColor(color);
        sticker.setTextAlpha(alpha);
        sticker.resizeText();
        view.addSticker(sticker);
    }

    // The picture is scaled so its longer side is a third of the view's shorter side.
    public static void addDrawableSticker(StickerView view, Drawable drawable) {
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        float scale = Math.min(view.getWidth(), view.getHeight()) / 3f / Math.max(w, h);
        view.addSticker(new DrawableSticker(drawable.mutate(), w * scale, h * scale));
    }
}
