/*
 * Lets the user tune the brightness, contrast, exposure, hue, saturation and sharpening of a
 * picture given by file path, then saves the result. initViews decodes the picture into
 * BitmapHolder.sourceBitmap and, once the frame is laid out, aspect-fits it into the
 * MagicImageView with the adjust filter. The radio group picks a mode: onAdjustModeChecked sets
 * filterType and re-ranges the seek bar. When a drag stops, mapSliderValue stores the raw value in
 * that mode's field and converts it to the filter's range for adjustFilter. Confirm finishes at
 * once if every field holds its default; otherwise it shows a video ad, and onAdClosed renders and
 * saves the picture on a worker thread.
 */
package tai.bizhi.laids.activty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.BitmapUtils;
import com.quexin.pickmedialib.MediaUtils;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.core.widget.TwoLineSeekBar;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;

import org.jetbrains.anko.internals.AnkoInternals;

import tai.bizhi.laids.App;
import tai.bizhi.laids.R;
import tai.bizhi.laids.ViewIds;
import tai.bizhi.laids.ad.AdActivity;
import tai.bizhi.laids.helper.BitmapHolder;

public final class PsAdjustActivity extends AdActivity {
    /**
     * Entry point for other screens: start passes the picture path as the "Picture" extra that
     * initViews decodes.
     */
    public static final Starter Companion = new Starter();

    /**
     * Filter type sent with each adjustFilter call; onAdjustModeChecked keeps it in step with the
     * checked radio button.
     */
    private MagicFilterType filterType = MagicFilterType.BRIGHTNESS;

    /**
     * Raw seek bar values per mode, in -100..100 or 0..360 for hue, kept so that switching modes
     * restores them; onConfirmClick compares them with their defaults.
     */
    private float brightness;

    /**
     * Default -50 is contrast's seek bar default; mapSliderValue turns it into progress
     * round(50/2)=25, then 0 + 4*25/100 = 1.0.
     */
    private float contrast = -50.0f;
    private float exposure;
    private float hue;
    private float saturation;
    private float sharpening;

    private static final void saveAdjustedPicture(PsAdjustActivity psAdjustActivity) {
        // The loading view stays shown until onSaved runs on the UI thread.
        psAdjustActivity.showLoading("");
        // Renders the adjusted picture and saves it on a worker thread
        final class SaveTask extends Lambda<Unit> implements Function0<Unit> {
            /**
             * Lambda takes the function's arity, zero here to match Function0.
             */
            SaveTask() {
                super(0);
            }

            private void onSaved(PsAdjustActivity activity, String path) {
                activity.hideLoading();
                MediaUtils.refreshMedia(activity.mActivity, path);
                activity.finish();
            }

            public final void save() {
                try {
                    ((MagicImageView) psAdjustActivity.findViewById(ViewIds.magicImageView)).commit();
                    // The bitmap is read one second after commit; this pause is the only wait
                    // between the two in this method.
                    Thread.sleep(1000L);
                    // The rendered bitmap is also kept in BitmapHolder.resultBitmap before it is
                    // written under the app's save path.
                    Bitmap bitmap = BitmapHolder.resultBitmap = ((MagicImageView) psAdjustActivity.findViewById(ViewIds.magicImageView)).getBitmap();
                    String path = BitmapUtils.saveBitmap(psAdjustActivity, bitmap, App.getContext().getSavePath());
                    // hideLoading, the media refresh and finish act on the activity, so they are
                    // sent back to the UI thread.
                    psAdjustActivity.runOnUiThread(() -> onSaved(psAdjustActivity, path));
                } catch (Throwable e) {
                    // An InterruptedException from sleep or any failure while saving propagates
                    // out of the worker thread as thrown, via rethrow, and onSaved then never
                    // runs.
                    throw rethrow(e);
                }
            }

            @Override
            public Unit invoke() {
                save();
                return Unit.INSTANCE;
            }

            // Rethrows any throwable without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        // Kotlin's thread(): starts at once, non-daemon, with the default class loader and name; a
        // priority of -1 leaves the priority unchanged.
        ThreadsKt.thread(true, false, null, null, -1, new SaveTask());
    }

    /**
     * Reads the mode from the radio group, stores the raw value in that mode's field and returns
     * the filter value. For the -100..100 modes, (value+100)/2 rounds to a progress in 0..100;
     * brightness 40 gives 70, and -0.5 + 1*70/100 = 0.2. Hue 0..360 becomes progress
     * 100*value/360, so it moves in 3.6-degree steps: 90 gives 25, which maps back to 90.0. With
     * no button checked it stores nothing and returns 0.
     */
    private final float mapSliderValue(float value) {
        switch (((RadioGroup) findViewById(ViewIds.adjustRadioGroup)).getCheckedRadioButtonId()) {
            case R.id.rb_adjust_brightness:
                this.brightness = value;
                return progressToRange(MathKt.roundToInt((value + 100) / 2), -0.5f, 0.5f);
            case R.id.rb_adjust_contrast:
                this.contrast = value;
                return progressToRange(MathKt.roundToInt((value + 100) / 2), 0.0f, 4.0f);
            case R.id.rb_adjust_exposure:
                this.exposure = value;
                return progressToRange(MathKt.roundToInt((value + 100) / 2), -2.0f, 2.0f);
            case R.id.rb_adjust_hue:
                this.hue = value;
                return progressToRange(MathKt.roundToInt(100 * value / 360.0f), 0.0f, 360.0f);
            case R.id.rb_adjust_saturation:
                this.saturation = value;
                return progressToRange(MathKt.roundToInt((value + 100) / 2), 0.0f, 2.0f);
            case R.id.rb_adjust_sharpening:
                this.sharpening = value;
                return progressToRange(MathKt.roundToInt((value + 100) / 2), -4.0f, 4.0f);
            default:
                return 0.0f;
        }
    }

    private static final void onCancelClick(PsAdjustActivity psAdjustActivity, View view) {
        psAdjustActivity.finish();
    }

    private static final void onConfirmClick(PsAdjustActivity psAdjustActivity, View view) {
        // All six fields at their defaults means nothing was changed, so the screen closes with no
        // ad and no save.
        if (psAdjustActivity.contrast == -50.0f && psAdjustActivity.exposure == 0.0f && psAdjustActivity.saturation == 0.0f && psAdjustActivity.sharpening == 0.0f && psAdjustActivity.brightness == 0.0f && psAdjustActivity.hue == 0.0f) {
            psAdjustActivity.finish();
        } else {
            // The save is posted from onAdClosed, not started here.
            psAdjustActivity.showVideoAd();
        }
    }

    /**
     * Aspect-fits the image view inside the frame. For a 2000x1000 bitmap in a 1000x1000 frame,
     * the ratio 2 is wider than 1, so the view becomes 1000x500. A taller bitmap takes the frame
     * height and a scaled width. initViews has put the "Picture" extra in BitmapHolder.sourceBitmap.
     */
    private static final void fitImageToFrame(PsAdjustActivity psAdjustActivity) {
        ViewGroup.LayoutParams layoutParams = ((MagicImageView) psAdjustActivity.findViewById(ViewIds.magicImageView)).getLayoutParams();
        float width = ((float) BitmapHolder.sourceBitmap.getWidth()) / ((float) BitmapHolder.sourceBitmap.getHeight());
        if (width > ((float) ((FrameLayout) psAdjustActivity.findViewById(ViewIds.imageFrame)).getWidth()) / ((float) ((FrameLayout) psAdjustActivity.findViewById(ViewIds.imageFrame)).getHeight())) {
            layoutParams.width = ((FrameLayout) psAdjustActivity.findViewById(ViewIds.imageFrame)).getWidth();
            layoutParams.height = (int) (((float) ((FrameLayout) psAdjustActivity.findViewById(ViewIds.imageFrame)).getWidth()) / width);
        } else {
            layoutParams.width = (int) (((float) ((FrameLayout) psAdjustActivity.findViewById(ViewIds.imageFrame)).getHeight()) * width);
            layoutParams.height = ((FrameLayout) psAdjustActivity.findViewById(ViewIds.imageFrame)).getHeight();
        }
        ((MagicImageView) psAdjustActivity.findViewById(ViewIds.magicImageView)).setLayoutParams(layoutParams);
        ((MagicImageView) psAdjustActivity.findViewById(ViewIds.magicImageView)).setImageBitmap(BitmapHolder.sourceBitmap);
        ((MagicImageView) psAdjustActivity.findViewById(ViewIds.magicImageView)).setFilter(MagicFilterType.IMAGE_ADJUST);
    }

    /**
     * The mode listener is set before check(brightness), so this first check runs
     * onAdjustModeChecked and ranges the seek bar for brightness at startup.
     */
    private final void initListeners() {
        ((RadioGroup) findViewById(ViewIds.adjustRadioGroup)).setOnCheckedChangeListener((group, checkedId) -> onAdjustModeChecked(this, group, checkedId));
        ((RadioGroup) findViewById(ViewIds.adjustRadioGroup)).check(R.id.rb_adjust_brightness);
        ((TwoLineSeekBar) findViewById(ViewIds.seekBar)).setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
            // The filter is updated only when a drag ends, with the raw value mapped to the
            // current mode's range.
            @Override
            public void onSeekStopped(float value, float step) {
                ((MagicImageView) PsAdjustActivity.this.findViewById(ViewIds.magicImageView))
                        .adjustFilter(mapSliderValue(value), filterType);
            }

            // Shows the raw value on every change, before any mapping.
            @Override
            public void onSeekChanged(float value, float step) {
                ((TextView) PsAdjustActivity.this.findViewById(ViewIds.seekValueText)).setText(String.valueOf(value));
            }
        });
    }

    /**
     * Switches the filter type and re-ranges the seek bar for the new mode. It then restores that
     * mode's saved value so earlier changes survive. The third setSeekLength argument is the mode's default
     * and has to match the initial field value and the test in onConfirmClick.
     */
    private static final void onAdjustModeChecked(PsAdjustActivity psAdjustActivity, RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_adjust_brightness:
                psAdjustActivity.filterType = MagicFilterType.BRIGHTNESS;
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).reset();
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).setSeekLength(-100, 100, 0, 1.0f);
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).setValue(psAdjustActivity.brightness);
                ((TextView) psAdjustActivity.findViewById(ViewIds.seekValueText)).setText(String.valueOf(psAdjustActivity.brightness));
                return;
            case R.id.rb_adjust_contrast:
                // Contrast is the one mode whose default is not 0; its default of -50 maps to the
                // filter value 1.0.
                psAdjustActivity.filterType = MagicFilterType.CONTRAST;
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).reset();
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).setSeekLength(-100, 100, -50, 1.0f);
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).setValue(psAdjustActivity.contrast);
                ((TextView) psAdjustActivity.findViewById(ViewIds.seekValueText)).setText(String.valueOf(psAdjustActivity.contrast));
                return;
            case R.id.rb_adjust_exposure:
                psAdjustActivity.filterType = MagicFilterType.EXPOSURE;
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).reset();
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).setSeekLength(-100, 100, 0, 1.0f);
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).setValue(psAdjustActivity.exposure);
                ((TextView) psAdjustActivity.findViewById(ViewIds.seekValueText)).setText(String.valueOf(psAdjustActivity.exposure));
                return;
            case R.id.rb_adjust_hue:
                // Hue runs over 0..360 instead of -100..100, which matches the hue scaling in
                // mapSliderValue.
                psAdjustActivity.filterType = MagicFilterType.HUE;
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).reset();
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).setSeekLength(0, 360, 0, 1.0f);
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).setValue(psAdjustActivity.hue);
                ((TextView) psAdjustActivity.findViewById(ViewIds.seekValueText)).setText(String.valueOf(psAdjustActivity.hue));
                return;
            case R.id.rb_adjust_saturation:
                psAdjustActivity.filterType = MagicFilterType.SATURATION;
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).reset();
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).setSeekLength(-100, 100, 0, 1.0f);
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).setValue(psAdjustActivity.saturation);
                ((TextView) psAdjustActivity.findViewById(ViewIds.seekValueText)).setText(String.valueOf(psAdjustActivity.saturation));
                return;
            case R.id.rb_adjust_sharpening:
                psAdjustActivity.filterType = MagicFilterType.SHARPEN;
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).reset();
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).setSeekLength(-100, 100, 0, 1.0f);
                ((TwoLineSeekBar) psAdjustActivity.findViewById(ViewIds.seekBar)).setValue(psAdjustActivity.sharpening);
                ((TextView) psAdjustActivity.findViewById(ViewIds.seekValueText)).setText(String.valueOf(psAdjustActivity.sharpening));
                return;
            default:
                return;
        }
    }

    // Maps a progress in 0..100 onto the range [min, max]
    private final float progressToRange(int progress, float min, float max) {
        // For example, exposure progress 75 over -2..2 gives 4*75/100 - 2 = 1.0.
        return (((max - min) * ((float) progress)) / 100.0f) + min;
    }

    public static final class Starter {
        private Starter() {
        }

        public final void start(Context context, String picture) {
            // A null context starts nothing.
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PsAdjustActivity.class, new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ps_adjust;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewById(ViewIds.topBar)).setTitle("调整");
        ((QMUITopBarLayout) findViewById(ViewIds.topBar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(view -> onCancelClick(this, view));
        ((QMUITopBarLayout) findViewById(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(view -> onConfirmClick(this, view));
        showInterstitialAd();
        ((MagicImageView) findViewById(ViewIds.magicImageView)).setZOrderOnTop(false);
        // Decoded on the UI thread; fitImageToFrame reads it back from BitmapHolder rather than
        // from a field.
        BitmapHolder.sourceBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("Picture"));
        // Posting waits until the frame has been laid out, so its width and height are set before
        // the fit divides by them.
        findViewById(ViewIds.imageFrame).post(() -> fitImageToFrame(this));
        showBannerAd((FrameLayout) findViewById(ViewIds.bannerContainer));
        initListeners();
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        // Posted so that saveAdjustedPicture starts on the UI thread, where it shows the loading
        // view before handing work to its thread.
        findViewById(ViewIds.topBar).post(() -> saveAdjustedPicture(this));
    }
}
