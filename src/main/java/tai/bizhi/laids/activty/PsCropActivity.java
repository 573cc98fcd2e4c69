/*
 * Crops a picture and saves the cropped result. With a non-empty "Picture" path, loadPicture loads
 * it through Glide into BitmapHolder.sourceBitmap; with none, initViews shows an interstitial and
 * uses whatever BitmapHolder.sourceBitmap already holds. In both cases fitCropViewToFrame
 * aspect-fits the CropImageView once the frame is laid out. The radio group switches between a
 * free crop and fixed ratios. Confirm shows a video ad, and onAdClosed crops, saves, refreshes the
 * media store and finishes, all on the UI thread.
 */
package tai.bizhi.laids.activty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.BitmapUtils;
import com.quexin.pickmedialib.MediaUtils;
import com.zero.magicshow.crop.CropImageView;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import tai.bizhi.laids.App;
import tai.bizhi.laids.R;
import tai.bizhi.laids.ViewIds;
import tai.bizhi.laids.ad.AdActivity;
import tai.bizhi.laids.helper.BitmapHolder;

public final class PsCropActivity extends AdActivity {
    /**
     * start passes the picture path as the "Picture" extra; a null context starts nothing.
     */
    public static final Starter Companion = new Starter();

    /**
     * True when the "Picture" extra is non-empty; initViews then skips the interstitial and the
     * direct fit, because Glide's callback does the fit.
     */
    private boolean hasPicture;

    /**
     * Runs on the UI thread through the post in onAdClosed; the crop is also kept in
     * BitmapHolder.resultBitmap.
     */
    private static final void saveCroppedImage(PsCropActivity psCropActivity) {
        BitmapHolder.resultBitmap = ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).getCroppedImage();
        String path = BitmapUtils.saveBitmap(psCropActivity, BitmapHolder.resultBitmap, App.getContext().getSavePath());
        MediaUtils.refreshMedia(psCropActivity.mActivity, path);
        psCropActivity.finish();
    }

    private static final void onCancelClick(PsCropActivity psCropActivity, View view) {
        psCropActivity.finish();
    }

    private static final void onConfirmClick(PsCropActivity psCropActivity, View view) {
        psCropActivity.showVideoAd();
    }

    /**
     * rb_crop1 frees the crop box; the other buttons lock it to 1:1 (given as 10:10), 4:3, 4:5,
     * 3:2 and 2:1.
     */
    private static final void onAspectRatioChecked(PsCropActivity psCropActivity, RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_crop1:
                ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).setFixedAspectRatio(false);
                return;
            case R.id.rb_crop2:
                ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).setFixedAspectRatio(true);
                ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).setAspectRatio(10, 10);
                return;
            case R.id.rb_crop3:
                ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).setFixedAspectRatio(true);
                ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).setAspectRatio(4, 3);
                return;
            case R.id.rb_crop4:
                ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).setFixedAspectRatio(true);
                ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).setAspectRatio(4, 5);
                return;
            case R.id.rb_crop5:
                ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).setFixedAspectRatio(true);
                ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).setAspectRatio(3, 2);
                return;
            case R.id.rb_crop6:
                ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).setFixedAspectRatio(true);
                ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).setAspectRatio(2, 1);
                return;
            default:
                return;
        }
    }

    private final void loadPicture() {
        String stringExtra = getIntent().getStringExtra("Picture");
        // A null path and an empty path both count as no picture.
        this.hasPicture = stringExtra != null && stringExtra.length() != 0;
        if (hasPicture) {
            // onCropResult finishes this screen for a RESULT_OK delivered through this
            // registration.
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onCropResult(this, result));
            showLoading("");
            // Glide decodes the path off the UI thread and calls back on it, so hideLoading and
            // the fit can touch views directly.
            Glide.with(this).asBitmap().load(stringExtra).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    hideLoading();
                    showErrorTip(findViewById(ViewIds.topBar), "图片错误");
                }

                // Nothing is released here, and BitmapHolder.sourceBitmap keeps the loaded bitmap.
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    hideLoading();
                    // Stored in BitmapHolder before the fit, because fitCropViewLayout reads the
                    // bitmap from there.
                    BitmapHolder.sourceBitmap = resource;
                    fitCropViewToFrame();
                }
            });
        }
    }

    /**
     * Registered only from loadPicture, and only when a picture path was given.
     */
    private static final void onCropResult(PsCropActivity psCropActivity, ActivityResult result) {
        // Any other result leaves this screen open.
        if (result.getResultCode() == Activity.RESULT_OK) {
            psCropActivity.finish();
        }
    }

    /**
     * Posting waits for the frame's layout, so fitCropViewLayout sees the frame's real size.
     */
    private final void fitCropViewToFrame() {
        findViewById(ViewIds.imageFrame).post(() -> fitCropViewLayout(this));
    }

    /**
     * Same aspect fit as the adjust screen: a 1000x2000 bitmap has ratio 0.5, which is not wider
     * than a 1000x1000 frame, so the view becomes 500x1000.
     */
    private static final void fitCropViewLayout(PsCropActivity psCropActivity) {
        ViewGroup.LayoutParams layoutParams = ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).getLayoutParams();
        float width = ((float) BitmapHolder.sourceBitmap.getWidth()) / ((float) BitmapHolder.sourceBitmap.getHeight());
        if (width > ((float) ((FrameLayout) psCropActivity.findViewById(ViewIds.imageFrame)).getWidth()) / ((float) ((FrameLayout) psCropActivity.findViewById(ViewIds.imageFrame)).getHeight())) {
            layoutParams.width = ((FrameLayout) psCropActivity.findViewById(ViewIds.imageFrame)).getWidth();
            layoutParams.height = (int) (((float) ((FrameLayout) psCropActivity.findViewById(ViewIds.imageFrame)).getWidth()) / width);
        } else {
            layoutParams.width = (int) (((float) ((FrameLayout) psCropActivity.findViewById(ViewIds.imageFrame)).getHeight()) * width);
            layoutParams.height = ((FrameLayout) psCropActivity.findViewById(ViewIds.imageFrame)).getHeight();
        }
        ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).setLayoutParams(layoutParams);
        ((CropImageView) psCropActivity.findViewById(ViewIds.cropImageView)).setImageBitmap(BitmapHolder.sourceBitmap);
    }

    public static final class Starter {
        private Starter() {
        }

        public final void start(Context context, String picture) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PsCropActivity.class, new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ps_crop;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewById(ViewIds.topBar)).setTitle("裁剪");
        ((QMUITopBarLayout) findViewById(ViewIds.topBar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(view -> onCancelClick(this, view));
        ((QMUITopBarLayout) findViewById(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(view -> onConfirmClick(this, view));
        loadPicture();
        // Without a path, the crop view shows the bitmap that BitmapHolder.sourceBitmap must
        // already hold.
        if (!this.hasPicture) {
            showInterstitialAd();
            fitCropViewToFrame();
        }
        ((RadioGroup) findViewById(ViewIds.cropRadioGroup)).setOnCheckedChangeListener((group, checkedId) -> onAspectRatioChecked(this, group, checkedId));
        showBannerAd((FrameLayout) findViewById(ViewIds.bannerContainer));
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        // Posted so that the crop and the save run on the UI thread after the ad closes.
        findViewById(ViewIds.topBar).post(() -> saveCroppedImage(this));
    }
}
