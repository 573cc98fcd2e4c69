/*
 * Rotates and mirrors one picture, then saves it. `loadPicture` fetches the "Picture" path with
 * Glide and stores the result both as the original in `BitmapHolder.pictureBitmap` and as the
 * working `mBitmap`. Each button replaces `mBitmap` with a transformed copy and shows it in the
 * `PhotoView`, so edits build on each other. Reset goes back to the stored original. ✓ starts a
 * video ad, and `onAdClosed` saves `mBitmap` and closes.
 */
package tai.bizhi.laids.activty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaUtils;
import com.quexin.pickmedialib.Utils;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import tai.bizhi.laids.App;
import tai.bizhi.laids.R;
import tai.bizhi.laids.ViewIds;
import tai.bizhi.laids.ad.AdActivity;
import tai.bizhi.laids.helper.BitmapHolder;

/**
 * Rotate and flip editor. Each edit builds a new bitmap from mBitmap, so edits stack until reset.
 * The current mBitmap, if a picture has loaded, is what gets stored and saved once the ad after ✓ has closed.
 */
public final class PsRotateActivity extends AdActivity {
    /**
     * Shared starter; `Launcher` has a private constructor, so this is its only instance.
     */
    public static final Launcher launcher = new Launcher();
    /**
     * Working bitmap with all edits so far; it stays null while no picture has loaded, and then
     * `onAdClosed` skips the save.
     */
    private Bitmap mBitmap;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ps_rotate;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(ViewIds.top_bar);
        topBar.setTitle("旋转");
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(v -> finish());
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(v -> showVideoAd());
        // `loadPicture` hides this indicator on success, on failure and when there is no path.
        showLoading();
        loadPicture();

        findViewById(ViewIds.btn_reset).setOnClickListener(v -> {
            // Discards all edits by returning to the bitmap stored when the load finished.
            mBitmap = BitmapHolder.pictureBitmap;
            ((PhotoView) findViewById(ViewIds.img_picture)).setImageBitmap(mBitmap);
        });
        findViewById(ViewIds.btn_rotate).setOnClickListener(v -> {
            // Turns 90° the other way each press, so four presses restore the starting
            // orientation.
            mBitmap = Utils.rotateBitmap(mBitmap, -90);
            ((PhotoView) findViewById(ViewIds.img_picture)).setImageBitmap(mBitmap);
        });
        findViewById(ViewIds.btn_flip_horizontal).setOnClickListener(v -> {
            // Two horizontal flips cancel out; a horizontal plus a vertical flip equals a 180°
            // turn.
            mBitmap = flipHorizontal(mBitmap);
            ((PhotoView) findViewById(ViewIds.img_picture)).setImageBitmap(mBitmap);
        });
        findViewById(ViewIds.btn_flip_vertical).setOnClickListener(v -> {
            mBitmap = flipVertical(mBitmap);
            ((PhotoView) findViewById(ViewIds.img_picture)).setImageBitmap(mBitmap);
        });
        showBannerAd((FrameLayout) findViewById(ViewIds.bannerView));
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        findViewById(ViewIds.top_bar).post(() -> {
            // The result holder and the saved PNG get the same bitmap; with no picture loaded nothing is saved.
            if (mBitmap != null) {
                BitmapHolder.resultBitmap = mBitmap;
                // The returned path is passed to `refreshMedia` so the new PNG shows up in the
                // media store.
                String path = Utils.saveBmpPng(this, mBitmap, App.getContext().getImNicePath());
                MediaUtils.refreshMedia(mContext, path);
            }
            finish();
        });
    }

    private void loadPicture() {
        String picturePath = getIntent().getStringExtra("Picture");
        if (picturePath != null && picturePath.length() != 0) {
            showLoadingTip("");
            Glide.with(this)
                    .asBitmap()
                    .load(picturePath)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            hideLoading();
                            showErrorTip(findViewById(ViewIds.top_bar), "图片错误");
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {}

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            hideLoading();
                            // The original and the working copy start as the same bitmap; edits
                            // replace `mBitmap` with new bitmaps, leaving the original for reset.
                            BitmapHolder.pictureBitmap = resource;
                            mBitmap = resource;
                            ((PhotoView) findViewById(ViewIds.img_picture)).setImageBitmap(mBitmap);
                        }
                    });
        } else {
            // No path: nothing will load, so the indicator is hidden here and `mBitmap` stays
            // null.
            hideLoading();
        }
    }

    /**
     * Scaling x by -1 mirrors left to right; `createBitmap` with the matrix returns a new bitmap
     * of the same size, filtered because of `true`.
     */
    private Bitmap flipHorizontal(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(-1.0F, 1.0F); //镜像水平翻转
        return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
    }

    /**
     * Same as `flipHorizontal` but scales y by -1, mirroring top to bottom.
     */
    private Bitmap flipVertical(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(1.0F, -1.0F); //镜像垂直翻转
        return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
    }

    /**
     * Starts this screen with the picture path under the "Picture" key that `loadPicture` reads; a
     * null context starts nothing.
     */
    public static final class Launcher {
        private Launcher() {}

        public final void start(Context context, String picture) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PsRotateActivity.class,
                        new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }
    }
}
