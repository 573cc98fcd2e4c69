// Stand-in for the video-editing library EpMedia's EpEditor (not served): runs an ffmpeg-like command
// ("-r <fps> ... -i <dir>/%04d.jpg ... <out.mp4>") with jcodec, one numbered image per frame.
package VideoHandle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;

public class EpEditor {

    /** duration is not needed here: the frame count and -r fix the length. */
    public static void execCmd(String command, long duration, OnEditorListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok;
            try {
                run(command);
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
            boolean done = ok;
            main.post(() -> {
                if (done) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            });
        }).start();
    }

    private static void run(String command) throws IOException {
        String[] t = command.trim().split("\\s+");
        int fps = 25;
        String input = null;
        // Only -r, -i and the last token (taken as the output file) are read; every other option
        // in the command is ignored, so filters, codecs or sizes that ffmpeg would apply have no
        // effect here.
        for (int i = 0; i < t.length - 1; i++) {
            if (t[i].equals("-r")) {
                fps = Integer.parseInt(t[i + 1]);
            } else if (t[i].equals("-i")) {
                input = t[i + 1];
            }
        }
        SequenceEncoder encoder = null;
        int w = 0, h = 0;
        // Frames 0000, 0001, ... until one is missing
        for (int n = 0; new File(String.format(input, n)).exists(); n++) {
            Bitmap frame = BitmapFactory.decodeFile(String.format(input, n));
            if (encoder == null) {
                // The encoder wants even sizes; every frame takes the first one's size
                w = frame.getWidth() & ~1;
                h = frame.getHeight() & ~1;
                encoder = SequenceEncoder.createSequenceEncoder(new File(t[t.length - 1]), fps);
            }
            encoder.encodeNativeFrame(toPicture(Bitmap.createScaledBitmap(frame, w, h, true)));
        }
        if (encoder == null) {
            throw new IOException("no frames: " + input);
        }
        encoder.finish();
    }

    /** jcodec's RGB picture: one plane of r, g, b bytes, each value - 128. */
    private static Picture toPicture(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        Picture picture = Picture.create(w, h, ColorSpace.RGB);
        byte[] data = picture.getPlaneData(0);
        for (int i = 0; i < px.length; i++) {
            data[3 * i] = (byte) (((px[i] >> 16) & 0xff) - 128);
            data[3 * i + 1] = (byte) (((px[i] >> 8) & 0xff) - 128);
            data[3 * i + 2] = (byte) ((px[i] & 0xff) - 128);
        }
        return picture;
    }
}
