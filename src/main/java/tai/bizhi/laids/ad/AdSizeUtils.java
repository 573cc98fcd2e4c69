/*
 * Queries the default display afresh on every call, so width and height follow the current
 * rotation.
 */
package tai.bizhi.laids.ad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Full screen sizes (including system bars) for ad requests.
 */
public class AdSizeUtils {
    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        // Combines the real pixel width with the resources' density, so the result covers the full
        // screen width in dp.
        return pxToDp(context, getScreenWidth(context));
    }

    /**
     * Divides by the resource density: 1080 px at density 3.0 gives 360 dp.
     */
    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
