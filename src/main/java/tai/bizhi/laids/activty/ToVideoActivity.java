/*
 * Turns the selected images into an MP4 video. The paths arrive as the "imagePaths" extra from
 * `Launcher`. After the permission check, the inherited `convertVideo` flow reaches
 * `startConversion`. That method copies the images on a background thread as numbered JPEG frames
 * in the temp image folder. It then runs an ffmpeg command through `EpEditor` on the UI thread,
 * writing to the video folder, with progress and completion handled by `createEditorListener`.
 */
package tai.bizhi.laids.activty;

import android.content.Context;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.FileUtils;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;

import VideoHandle.EpEditor;

import tai.bizhi.laids.App;
import tai.bizhi.laids.R;
import tai.bizhi.laids.ViewIds;

public final class ToVideoActivity extends ProgressBaseActivity {
    public static final Launcher launcher = new Launcher();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fun_to_video;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewById(ViewIds.top_bar)).setTitle("图片转视频");
        init((QMUITopBarLayout) findViewById(ViewIds.top_bar), "图片转视频");
        // Conversion starts only when `giveMePermission` returns true.
        if (giveMePermission()) {
            convertVideo();
        }
    }

    @Override
    protected void startConversion() {
        showLoading("转换中");
        new Thread(() -> {
            // Copy the images as numbered frames so ffmpeg can read them as an image sequence
            int size = images.size();
            for (int i = 0; i < size; i++) {
                // Names frames 0000, 0001, …, in list order, matching the `%04d.jpg` input pattern
                // in the command below; image 12 becomes 0012.jpg.
                String name = String.format("%04d", i);
                String path = App.getContext().getImgTempPath() + "/" + name + ".jpg";
                System.out.println(path);
                FileUtils.copyFile(images.get(i), path);
            }
            // A time-based name gives each run its own output file.
            String savePath = App.getContext().getVideoPath() + "/video_" + FileUtils.getTimeName() + ".mp4";
            // `-r 1` reads one image per second, so 5 images give a video of about 5 seconds;
            // frames are encoded with libx264.
            runOnUiThread(() -> EpEditor.execCmd(
                    "-r 1 -f image2 -i " + App.getContext().getImgTempPath() + "/%04d.jpg -vcodec libx264 " + savePath,
                    0L, createEditorListener(savePath)));
        }).start();
    }

    @Override
    protected void doOnBackPressed() {
        super.doOnBackPressed();
    }

    public static final class Launcher {
        private Launcher() {}

        /**
         * Puts the path list under "imagePaths"; unlike the other launchers, this one does not
         * check for a null context.
         */
        public final void start(Context context, ArrayList<String> paths) {
            AnkoInternals.internalStartActivity(context, ToVideoActivity.class,
                    new Pair[]{TuplesKt.to("imagePaths", paths)});
        }
    }
}
