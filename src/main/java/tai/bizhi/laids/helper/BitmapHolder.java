package tai.bizhi.laids.helper;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tai.bizhi.laids.util.SpUtil;

/**
 * Bitmaps handed between pages, and the chosen call show.
 */
public class BitmapHolder {

    public static Bitmap tab2Bitmap;
    public static Bitmap sourceBitmap;
    public static Bitmap resultBitmap;
    public static Bitmap pictureBitmap;

    private static final String ASSET = "file:///android_asset/";

    /**
     * Makes the path the call show read by CallShowActivity, then runs onDone. Call it on the main
     * thread; onDone runs there before this returns.
     */
    public static void setWallpaper(Context context, String path, Runnable onDone) {
        new SpUtil(context, "myShow").setValue("showPath", localPath(context, path));
        onDone.run();
    }

    /**
     * A file path for an asset uri (the asset copied once under the files dir); other paths as
     * they are. On a failed copy the path is returned unchanged.
     */
    public static String localPath(Context context, String path) {
        if (!path.startsWith(ASSET)) return path;
        String name = path.substring(ASSET.length());
        File file = new File(context.getFilesDir(), name);
        if (file.exists()) return file.getPath();
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            file.delete();
            return path;
        }
        return file.getPath();
    }
}
