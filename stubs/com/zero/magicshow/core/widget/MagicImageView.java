// Stand-in for the photo-editing library com.zero.magicshow (not served). The original renders on
// the GPU in a GLSurfaceView; this one is an ImageView that recomputes the adjusted picture on the
// CPU from the source: one colour matrix (brightness, contrast, exposure, saturation, hue), then a
// 3x3 sharpening convolution.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.EnumMap;
import java.util.Map;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicImageView extends ImageView {
    private final Map<MagicFilterType, Float> values = new EnumMap<>(MagicFilterType.class);
    private Bitmap source;
    private Bitmap result;

    public MagicImageView(Context context) {
        this(context, null);
    }

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Kept for the callers: this view is not a surface, so there is nothing to order.
    public void setZOrderOnTop(boolean onTop) {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        render();
    }

    // Starts the filter from neutral values.
    public void setFilter(MagicFilterType filter) {
        values.clear();
        render();
    }

    // Sets one adjustment and redraws from the source.
    public void adjustFilter(float value, MagicFilterType type) {
        values.put(type, value);
        render();
    }

    // Rendering is synchronous here, so there is nothing left to finish.
    public void commit() {
    }

    // The adjusted picture at full size.
    public Bitmap getBitmap() {
        return result;
    }

    private float value(MagicFilterType type, float neutral) {
        Float v = values.get(type);
        return v == null ? neutral : v;
    }

    private void render() {
        if (source == null) {
            return;
        }
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        float[] m = colorMatrix().getArray();
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[14]);
            px[i] = (c & 0xff000000) | (nr << 16) | (ng << 8) | nb;
        }
        float sharpen = value(MagicFilterType.SHARPEN, 0f);
        if (sharpen != 0f) {
            px = sharpen(px, w, h, sharpen);
        }
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        super.setImageBitmap(result);
    }

    private ColorMatrix colorMatrix() {
        ColorMatrix cm = new ColorMatrix();
        // Brightness -0.5..0.5 is added to every channel.
        float br = value(MagicFilterType.BRIGHTNESS, 0f) * 255;
        cm.postConcat(new ColorMatrix(new float[]{
                1, 0, 0, 0, br, 0, 1, 0, 0, br, 0, 0, 1, 0, br, 0, 0, 0, 1, 0}));
        // Contrast 0..4 scales around mid-grey.
        float ct = value(MagicFilterType.CONTRAST, 1f);
        float t = 128 * (1 - ct);
        cm.postConcat(new ColorMatrix(new float[]{
                ct, 0, 0, 0, t, 0, ct, 0, 0, t, 0, 0, ct, 0, t, 0, 0, 0, 1, 0}));
        // Exposure in stops multiplies by 2^value.
        float ex = (float) Math.pow(2, value(MagicFilterType.EXPOSURE, 0f));
        cm.postConcat(new ColorMatrix(new float[]{
                ex, 0, 0, 0, 0, 0, ex, 0, 0, 0, 0, 0, ex, 0, 0, 0, 0, 0, 1, 0}));
        ColorMatrix sat = new ColorMatrix();
        sat.setSaturation(value(MagicFilterType.SATURATION, 1f));
        cm.postConcat(sat);
        cm.postConcat(hueMatrix(value(MagicFilterType.HUE, 0f)));
        return cm;
    }

    // Rotates the hue by the given degrees, keeping luminance.
    private static ColorMatrix hueMatrix(float degrees) {
        double rad = Math.toRadians(degrees);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new ColorMatrix(new float[]{
                lr + cos * (1 - lr) - sin * lr, lg - cos * lg - sin * lg, lb - cos * lb + sin * (1 - lb), 0, 0,
                lr - cos * lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb - cos * lb - sin * 0.283f, 0, 0,
                lr - cos * lr - sin * (1 - lr), lg - cos * lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Kernel: centre 1 + 4k, the four neighbours -k (edges repeat the border pixel).
    private static int[] sharpen(int[] px, int w, int h, float k) {
        int[] out = new int[px.length];
        float centre = 1 + 4 * k;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                int l = px[y * w + Math.max(x - 1, 0)], r = px[y * w + Math.min(x + 1, w - 1)];
                int u = px[Math.max(y - 1, 0) * w + x], d = px[Math.min(y + 1, h - 1) * w + x];
                int v = c & 0xff000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    float sum = centre * ((c >> shift) & 0xff) - k * (((l >> shift) & 0xff)
                            + ((r >> shift) & 0xff) + ((u >> shift) & 0xff) + ((d >> shift) & 0xff));
                    v |= clamp(sum) << shift;
                }
                out[y * w + x] = v;
            }
        }
        return out;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
