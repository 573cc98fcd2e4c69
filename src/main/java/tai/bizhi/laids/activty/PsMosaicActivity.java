/*
 * Lets the user pixelate parts of one picture and save the result. `loadPicture` reads the path
 * from the "Picture" extra and loads it with Glide into the shared `BitmapHolder.pictureBitmap`.
 * `postLayoutMosaic` then sizes the `MosaicView` to fit its container and hands it that bitmap.
 * With no path, the layout step runs at once on whatever `BitmapHolder.pictureBitmap` already
 * holds. The seek bar sets the brush size, undo and redo are forwarded to the view, and ✓ shows a
 * video ad, with saving done in `onAdClosed`.
 */
package tai.bizhi.laids.activty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaUtils;
import com.quexin.pickmedialib.Utils;
import com.zero.magicshow.widget.MosaicView;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import tai.bizhi.laids.App;
import tai.bizhi.laids.R;
import tai.bizhi.laids.ViewIds;
import tai.bizhi.laids.ad.AdActivity;
import tai.bizhi.laids.helper.BitmapHolder;

/**
 * Mosaic editor for one picture whose path comes in the "Picture" extra. Once the ad after ✓ has
 * closed, a posted task saves the view's bitmap, but only if the view has one, and then always finishes.
 */
public final class PsMosaicActivity extends AdActivity {
    /**
     * Shared starter; `Launcher` has a private constructor, so this is its only instance.
     */
    public static final Launcher launcher = new Launcher();
    /**
     * Set by `loadPicture` and read right after it in `initViews`, so `loadPicture` must run
     * before that check.
     */
    private boolean hasPicture;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ps_mosaic;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(ViewIds.top_bar);
        topBar.setTitle("马赛克");
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(v -> finish());
        // ✓ does not save directly; it starts the video ad, and the save runs in `onAdClosed` once
        // the ad is dismissed.
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(v -> showVideoAd());

        // Without a path, no Glide load will call `postLayoutMosaic`, so it is called here on the
        // bitmap already in `BitmapHolder`, with the loading indicator shown until that posted
        // task hides it.
        loadPicture();
        if (!hasPicture) {
            showLoading();
            postLayoutMosaic();
        }

        ((SeekBar) findViewById(ViewIds.sb_view)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only the label updates while dragging; the size is applied to the view just once,
            // when the touch ends.
            @Override
            @SuppressLint("SetTextI18n")
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((TextView) findViewById(ViewIds.tv_size)).setText(String.valueOf(progress + 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The mosaic size starts at 10 when the seek bar is at 0
                ((MosaicView) findViewById(ViewIds.mosaic_view))
                        .setMosaicSize(((SeekBar) findViewById(ViewIds.sb_view)).getProgress() + 10.0F);
            }
        });
        findViewById(ViewIds.btn_undo).setOnClickListener(v -> ((MosaicView) findViewById(ViewIds.mosaic_view)).undo());
        findViewById(ViewIds.btn_redo).setOnClickListener(v -> ((MosaicView) findViewById(ViewIds.mosaic_view)).redo());
        showBannerAd((FrameLayout) findViewById(ViewIds.bannerView));
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        // Posted to the main thread's queue, so the save and `finish` run after `onAdClosed` and
        // its super call have returned.
        findViewById(ViewIds.top_bar).post(() -> {
            MosaicView mosaicView = findViewById(ViewIds.mosaic_view);
            if (mosaicView.isHasBitmap()) {
                // The same bitmap becomes `BitmapHolder.resultBitmap` and is written as a PNG
                // under `getImNicePath`. The returned path lets `refreshMedia` make the file
                // visible in the media store.
                String path = Utils.saveBmpPng(this, BitmapHolder.resultBitmap = mosaicView.getImageBitmap(),
                        App.getContext().getImNicePath());
                MediaUtils.refreshMedia(mContext, path);
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            }
            // Runs whether or not anything was saved, so the screen always closes after the ad.
            finish();
        });
    }

    private void loadPicture() {
        String picturePath = getIntent().getStringExtra("Picture");
        // Both null and "" count as no picture.
        hasPicture = picturePath != null && picturePath.length() != 0;
        if (hasPicture) {
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    finish();
                }
            });
            showLoadingTip("");
            Glide.with(this)
                    .asBitmap()
                    .load(picturePath)
                    .into(new CustomTarget<Bitmap>() {
                        // On failure no bitmap reaches the mosaic view, so a later ✓ skips the
                        // save and only closes the screen.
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
                            // Kept in the static holder because `postLayoutMosaic` reads the
                            // picture from there, not from this callback.
                            BitmapHolder.pictureBitmap = resource;
                            postLayoutMosaic();
                        }
                    });
        }
    }

    private void postLayoutMosaic() {
        // Posted on the container so its width and height are measured; before layout `getWidth`
        // and `getHeight` return 0 and the ratios below would be useless.
        findViewById(ViewIds.mosaic_layout).post(() -> {
            MosaicView mosaicView = findViewById(ViewIds.mosaic_view);
            FrameLayout mosaicLayout = findViewById(ViewIds.mosaic_layout);
            ViewGroup.LayoutParams layoutParams = mosaicView.getLayoutParams();
            float ration = (float) BitmapHolder.pictureBitmap.getWidth() / BitmapHolder.pictureBitmap.getHeight();
            // Fit the picture inside the container while keeping its aspect ratio
            if (ration > (float) mosaicLayout.getWidth() / mosaicLayout.getHeight()) {
                layoutParams.width = mosaicLayout.getWidth();
                layoutParams.height = (int) (mosaicLayout.getWidth() / ration);
            } else {
                layoutParams.width = (int) (ration * mosaicLayout.getHeight());
                layoutParams.height = mosaicLayout.getHeight();
            }
            mosaicView.setLayoutParams(layoutParams);
            mosaicView.setImageBitmap(BitmapHolder.pictureBitmap);
            hideLoading();
        });
    }

    /**
     * Starts this screen with the picture path under the "Picture" key that `loadPicture` reads; a
     * null context starts nothing.
     */
    public static final class Launcher {
        private Launcher() {}

        public final void start(Context context, String picture) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PsMosaicActivity.class,
                        new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }
    }
}
