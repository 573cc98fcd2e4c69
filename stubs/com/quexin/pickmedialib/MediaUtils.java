// Stand-in for the media-picker library com.quexin.pickmedialib (not served): making saved files known to the media store.
package com.quexin.pickmedialib;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaUtils {

    public static void refreshMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void refreshGallery(Context context, String path) {
        refreshMedia(context, path);
    }

    // A saved video; the scanner files it by its type.
    public static void insertVideo(Context context, String path) {
        refreshMedia(context, path);
    }
}
