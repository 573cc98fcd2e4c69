/*
 * Lets the user pick a grid model and asks the picker for exactly as many pictures as the grid has
 * cells. The pictures are composited on a worker thread into one 1080-pixel-wide picture, which is
 * saved to the app's save folder and added to the gallery. The model index travels as the picker's
 * request code, so the result callback knows which grid to draw. Loading shows from the start of
 * the join until the UI thread gets the result.
 */
package tai.bizhi.laids.activty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.BitmapUtils;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.MediaUtils;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;

import java.util.ArrayList;
import java.util.List;

import tai.bizhi.laids.App;
import tai.bizhi.laids.R;
import tai.bizhi.laids.ad.AdActivity;
import tai.bizhi.laids.entity.ParamsModel;

/**
 * Jigsaw models: a pick asks for that many pictures and joins them, each centre-cropped into its
 * cell, into one picture in a ParamsModel frame.
 */
public class JigsawModelActivity extends AdActivity {
    /**
     * The only instance; with its private constructor, screens open this activity through
     * launcher.start.
     */
    public static final Launcher launcher = new Launcher();

    /**
     * NAMES and GRIDS share indexes: button i shows NAMES[i] and draws with GRIDS[i].
     */
    private static final String[] NAMES = {"两图左右", "两图上下", "三图横排", "四宫格"};
    /** Columns and rows of each model; it takes columns x rows pictures. */
    private static final int[][] GRIDS = {{2, 1}, {1, 2}, {3, 1}, {2, 2}};

    private QMUITopBarLayout topBar;
    private ActivityResultLauncher<PickerMediaParameter> picker;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_jigsaw;
    }

    @Override
    protected void initViews() {
        topBar = findViewById(R.id.top_bar);
        topBar.setTitle("拼图");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // The request code carries the model index
        picker = registerForActivityResult(new PickerMediaContract(), result -> {
            if (result.isPicker()) {
                List<String> paths = new ArrayList<>();
                for (MediaModel media : result.getResultData()) {
                    paths.add(media.getPath());
                }
                join(result.getRequestCode(), paths);
            }
        });
        LinearLayout models = findViewById(R.id.jigsaw_models);
        for (int i = 0; i < NAMES.length; i++) {
            int index = i;
            Button button = new Button(this);
            button.setText(NAMES[i]);
            button.setOnClickListener(v -> pick(index));
            models.addView(button);
        }
    }

    private void pick(int index) {
        // For example the four-grid model {2, 2} gives 4, set as both minimum and maximum, so the
        // picker is asked for exactly 4.
        int count = GRIDS[index][0] * GRIDS[index][1];
        PickerMediaParameter parameter = new PickerMediaParameter();
        parameter.picture();
        parameter.min(count);
        parameter.max(count);
        parameter.requestCode(index);
        picker.launch(parameter);
    }

    private void join(int index, List<String> paths) {
        showLoading("拼图中");
        // Decoding, drawing and saving run off the UI thread; only the loading and tip calls
        // return to it through runOnUiThread.
        new Thread(() -> {
            Bitmap bitmap = draw(GRIDS[index][0], GRIDS[index][1], paths, new ParamsModel());
            String path = BitmapUtils.saveBitmap(this, bitmap, App.getContext().getSavePath());
            MediaUtils.refreshGallery(this, path);
            runOnUiThread(() -> {
                hideLoading();
                showSuccessTip(topBar, "保存成功");
            });
        }).start();
    }

    /** Pictures fill the grid left to right, top to bottom; paddings sit around and between cells. */
    private static Bitmap draw(int cols, int rows, List<String> paths, ParamsModel params) {
        String[] ratio = params.getRatio().split(":");
        int width = 1080;
        // Height follows the ratio string read as width:height. For "3:4" it is 1080 * 4 / 3 =
        // 1440, multiplying before dividing to keep integer precision.
        int height = width * Integer.parseInt(ratio[1]) / Integer.parseInt(ratio[0]);
        int padH = params.getPaddingH(), padV = params.getPaddingV();
        // With padH 20 and 2 columns, cellW = (1080 - 20 * 3) / 2 = 510; three padding gaps sit
        // left of, between and right of the cells.
        int cellW = (width - padH * (cols + 1)) / cols;
        int cellH = (height - padV * (rows + 1)) / rows;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(params.getBg() == null ? Color.WHITE : Color.parseColor(params.getBg()));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < paths.size(); i++) {
            Bitmap picture = BitmapFactory.decodeFile(paths.get(i));
            // Centre crop: the largest middle part of the picture with the cell's shape
            float scale = Math.max((float) cellW / picture.getWidth(), (float) cellH / picture.getHeight());
            // For a 1000 x 500 picture going into a 510 x 510 cell, scale = max(0.51, 1.02) =
            // 1.02. The source part is then 500 x 500, starting at x = 250, y = 0.
            int srcW = (int) (cellW / scale), srcH = (int) (cellH / scale);
            int srcX = (picture.getWidth() - srcW) / 2, srcY = (picture.getHeight() - srcH) / 2;
            // Position i lands in column i % cols and row i / cols; in a 2 x 2 grid with padH 20,
            // i = 3 starts at x = 20 + 1 * 530 = 550.
            int x = padH + (i % cols) * (cellW + padH);
            int y = padV + (i / cols) * (cellH + padV);
            canvas.drawBitmap(picture, new Rect(srcX, srcY, srcX + srcW, srcY + srcH),
                    new Rect(x, y, x + cellW, y + cellH), paint);
        }
        return result;
    }

    public static final class Launcher {
        private Launcher() {
        }

        public void start(Context context) {
            context.startActivity(new Intent(context, JigsawModelActivity.class));
        }
    }
}
