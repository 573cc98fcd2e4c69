/*
 * Runs a drawing tab that shows the shared static bitmap BitmapHolder.tab2Bitmap in an ImageView,
 * with a GraffitiView of the same size laid over it for strokes. The bitmap starts as a bundled
 * image loaded by Glide and can be replaced by a picture returned through the picker launcher
 * registered in onAttach. Each toolbar or tool button records an action code in type and shows a
 * video ad, and onAdClosed then switches on that code to open the mine screen, pick an image,
 * save, or open the sticker or text editor. A RefshEvent delivered by EventBus redraws the canvas
 * from whatever bitmap is held at that moment.
 */
package tai.bizhi.laids.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.quexin.pickmedialib.BitmapUtils;
import com.quexin.pickmedialib.MediaUtils;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;
import com.quexin.pickmedialib.PickerMediaResult;
import com.zero.magicshow.widget.GraffitiView;

import kotlin.Pair;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tai.bizhi.laids.App;
import tai.bizhi.laids.R;
import tai.bizhi.laids.ViewIds;
import tai.bizhi.laids.activty.MineActivity;
import tai.bizhi.laids.activty.PsStickerActivity;
import tai.bizhi.laids.activty.PsTxtActivity;
import tai.bizhi.laids.ad.AdFragment;
import tai.bizhi.laids.adapter.ColorAdapter;
import tai.bizhi.laids.helper.BitmapHolder;
import tai.bizhi.laids.helper.PermissionHelper;
import tai.bizhi.laids.entity.RefshEvent;

public final class Tab2Frament extends AdFragment {

    /**
     * Pending action code read by onAdClosed: 0 mine screen, 1 pick image, 2 save, 3 sticker
     * editor, 4 text editor. The initial -1 matches no case, so an ad closed before any press does
     * nothing, and the code is not reset after use.
     */
    private int type = -1;
    private final int defaultColor = Color.parseColor("#000000");
    /**
     * Null until onAttach registers it; launchPickerImage skips a null launcher, so a pick
     * requested before attachment does nothing.
     */
    private ActivityResultLauncher<PickerMediaParameter> activityResultLauncher;


    public final int getType() {
        return type;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tab2;
    }

    public final void setType(int type) {
        this.type = type;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((QMUITopBarLayout) (getView() == null ? null : getView().findViewById(ViewIds.topBar))).addLeftImageButton(R.mipmap.ic_mine, R.id.qmui_topbar_item_left_back).setOnClickListener((view) -> {
            // Each button only stores an action code before the ad. onAdClosed carries out the
            // action for that code.
            setType(0);
            showVideoAd();

        });
        ((QMUITopBarLayout) (getView() == null ? null : getView().findViewById(ViewIds.topBar))).addRightImageButton(R.mipmap.ic_add, R.id.topbar_right_btn).setOnClickListener((view) -> {
            setType(1);
            showVideoAd();
        });
        ((QMUITopBarLayout) (getView() == null ? null : getView().findViewById(ViewIds.topBar))).addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image).setOnClickListener((view) -> {
            setType(2);
            showVideoAd();
        });


        ((RecyclerView) (getView() == null ? null : getView().findViewById(ViewIds.colorList))).setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        ColorAdapter colorAdapter = new ColorAdapter();
        ((RecyclerView) (getView() == null ? null : getView().findViewById(ViewIds.colorList))).setAdapter(colorAdapter);
        // The brush colour changes only when select returns true for the tapped position;
        // otherwise the tap leaves the GraffitiView colour as it was.
        colorAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (colorAdapter.select(position)) {
                ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).setColor(colorAdapter.getItem(position));
            }
        });
        setupBrushControls();

        ((QMUIAlphaImageButton) (getView() == null ? null : getView().findViewById(ViewIds.stickerButton))).setOnClickListener((view) -> {
            setType(3);
            showVideoAd();
        });
        ((QMUIAlphaImageButton) (getView() == null ? null : getView().findViewById(ViewIds.textButton))).setOnClickListener((view) -> {
            setType(4);
            showVideoAd();
        });
        // Loads the bundled default image as a Bitmap without an ImageView target, so the image is
        // stored in BitmapHolder and shown only through refreshCanvas.
        Glide.with(mActivity).asBitmap().load(R.mipmap.kb).into(new CustomTarget<Bitmap>() {
            // Left empty, so a cleared load leaves BitmapHolder.tab2Bitmap pointing at the last
            // bitmap delivered.
            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {

            }

            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                //将资源保存或者设置给ImageView
                BitmapHolder.tab2Bitmap = bitmap;
                // Posted: from Glide's memory cache this runs within initViews, before the frame is laid out.
                ((FrameLayout) (getView() == null ? null : getView().findViewById(ViewIds.imageContainer))).post(() -> refreshCanvas());
            }
        });


    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // Registering here, before the fragment is created, meets the Activity Result API rule
        // that launchers be registered early; the launcher is used later from onAdClosed.
        activityResultLauncher = registerForActivityResult(new PickerMediaContract(), new ActivityResultCallback<PickerMediaResult>() {
            @Override
            public void onActivityResult(PickerMediaResult result) {

                if (result.isSuccess()) {
                    // Only successful results carrying request code 1, the code launchPickerImage
                    // sets, are handled. Only the first picked item's path is loaded, and any
                    // further items are ignored.
                    if (result.getRequestCode() == 1) {
                        Glide.with(Tab2Frament.this).asBitmap().load(result.getResultData().get(0).getPath()).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable drawable) {

                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                //将资源保存或者设置给ImageView
                                BitmapHolder.tab2Bitmap = bitmap;
                                // Called directly, unlike the initial load, so it relies on the
                                // image container already having its laid-out size.
                                refreshCanvas();
                            }
                        });
                    }

                }
            }

        });
    }

    @Override
    protected void onAdClosed() {
        ((QMUITopBarLayout) (getView() == null ? null : getView().findViewById(ViewIds.topBar))).post(() -> {
            switch (type) {
                case 0:
                    MineActivity.Companion.start(mActivity);
                    break;
                case 1:
                    if (!((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).hasGraffiti()) {
                        // With no strokes on the canvas, the picker launch is handed to
                        // PermissionHelper as its callback. The clear on the next line runs as
                        // soon as the request is issued, not when the picker returns.
                        PermissionHelper.requestPermissions(mActivity, () -> launchPickerImage(activityResultLauncher), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                        ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).clear();
                    } else {
                        // With strokes present, the user must confirm first: the first action only
                        // dismisses, and the second requests the permission and clears the strokes
                        // exactly as in the branch above.
                        new QMUIDialog.MessageDialogBuilder(getActivity()).setMessage("有正在编辑的图片是否清除").addAction("否", (dialog, index1) -> {
                            dialog.dismiss();

                        }).addAction("是", (dialog, index) -> {
                            dialog.dismiss();
                            PermissionHelper.requestPermissions(mActivity, () ->
                                    launchPickerImage(activityResultLauncher), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                            ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).clear();
                        }).show();
                    }
                    break;
                case 2:

                    // Saving needs a base bitmap; strokes alone are never saved.
                    if (BitmapHolder.tab2Bitmap != null) {

                        // Strokes on the canvas are merged into the saved copy; the held bitmap stays as it is.
                        GraffitiView graffitiView = (GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView));
                        // saveBitmap writes into the app's save path and returns the file path,
                        // which refreshGallery then uses so the new picture is picked up by the
                        // gallery.
                        String path = BitmapUtils.saveBitmap(mActivity, graffitiView.hasGraffiti() ? BitmapUtils.mergeBitmap(BitmapHolder.tab2Bitmap, graffitiView.getPaintBit()) : BitmapHolder.tab2Bitmap, App.getContext().getSavePath());
                        MediaUtils.refreshGallery(getActivity(), path);
                        Toast.makeText(requireActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                    }else {

                        Toast.makeText(requireActivity(), "还未添加编辑", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 3:

                    // With no strokes, the sticker editor opens only if a base bitmap is held;
                    // with no bitmap, nothing happens and no message is shown.
                    if (!((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).hasGraffiti()) {
                        if (BitmapHolder.tab2Bitmap != null) {

                            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(requireActivity(), PsStickerActivity.class, new Pair[0]);

                        }
                    } else {
                        // With strokes present, the first action keeps them by baking them into
                        // the base bitmap, and the second drops them; both then open the sticker
                        // editor.
                        new QMUIDialog.MessageDialogBuilder(getActivity()).setMessage("图片已有涂鸦").addAction("保存", (dialog, index) -> {
                            dialog.dismiss();
                            // Merging replaces the shared bitmap, and the clear that follows stops
                            // the same strokes from being drawn over the merged copy a second
                            // time.
                            BitmapHolder.tab2Bitmap = BitmapUtils.mergeBitmap(BitmapHolder.tab2Bitmap, ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).getPaintBit());
                            ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).clear();
                            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(requireActivity(), PsStickerActivity.class, new Pair[0]);

                        }).addAction("清除", (dialog, index) -> {
                            // Here the strokes are discarded and BitmapHolder.tab2Bitmap is passed
                            // on unchanged.
                            dialog.dismiss();
                            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(requireActivity(), PsStickerActivity.class, new Pair[0]);
                            ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).clear();
                        }).show();
                    }
                    break;
                case 4:
                    // Same flow as the sticker case, but it opens the text editor instead.
                    if (!((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).hasGraffiti()) {
                        if (BitmapHolder.tab2Bitmap != null) {

                            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(requireActivity(), PsTxtActivity.class, new Pair[]{});

                        }
                    } else {
                        new QMUIDialog.MessageDialogBuilder(getActivity()).setMessage("图片已有涂鸦").addAction("保存", (dialog, index) -> {
                            dialog.dismiss();
                            BitmapHolder.tab2Bitmap = BitmapUtils.mergeBitmap(BitmapHolder.tab2Bitmap, ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).getPaintBit());
                            ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).clear();
                            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(requireActivity(), PsTxtActivity.class, new Pair[]{});

                        }).addAction("清除", (dialog, index) -> {
                            dialog.dismiss();
                            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(requireActivity(), PsTxtActivity.class, new Pair[]{});
                            ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).clear();
                        }).show();
                    }
                    break;
            }
        });
    }

    /**
     * Delivered on the main thread because refreshCanvas touches views. It depends on
     * BitmapHolder.tab2Bitmap being non-null when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void refshevent(@NotNull RefshEvent event) {
        refreshCanvas();
        Log.i("8999", "refshevent: ");
    }

    /**
     * BitmapHolder.tab2Bitmap must be non-null before this runs. Every refresh also resets the brush
     * to defaultColor, dropping any colour picked from the list.
     */
    private void refreshCanvas() {
        ImageView imageView = (ImageView) (getView() == null ? null : getView().findViewById(ViewIds.imageView));
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // 计算当前图片的宽高比
        float imageScale = (float) BitmapHolder.tab2Bitmap.getWidth() / BitmapHolder.tab2Bitmap.getHeight();
        // Before layout both container sizes are 0, and 0f/0f is NaN. The comparison below is then
        // false, the else branch runs, and the image is sized 0 by 0.
        float layoutAspectRatio = ((float) ((FrameLayout) (getView() == null ? null : getView().findViewById(ViewIds.imageContainer))).getWidth()) / ((float) ((FrameLayout) (getView() == null ? null : getView().findViewById(ViewIds.imageContainer))).getHeight());
        // 对图片进行定位展示：过于瘦高就让高度为最大高度，过于矮胖就让宽度为最大宽度
        if (imageScale > layoutAspectRatio) {
            layoutParams.width = ((FrameLayout) (getView() == null ? null : getView().findViewById(ViewIds.imageContainer))).getWidth();
            layoutParams.height = (int) (((FrameLayout) (getView() == null ? null : getView().findViewById(ViewIds.imageContainer))).getWidth() / imageScale);
        } else {
            layoutParams.width = (int) (((FrameLayout) (getView() == null ? null : getView().findViewById(ViewIds.imageContainer))).getHeight() * imageScale);
            layoutParams.height = ((FrameLayout) (getView() == null ? null : getView().findViewById(ViewIds.imageContainer))).getHeight();
        }
        // Casts to int truncate, so the fitted size can fall up to one pixel short of the
        // container on the scaled side.
        imageView.setLayoutParams(layoutParams);

        // 更新控件中的内容
        ((ImageView) (getView() == null ? null : getView().findViewById(ViewIds.imageView))).setImageBitmap(BitmapHolder.tab2Bitmap);
        // The GraffitiView gets exactly the ImageView's size so that strokes line up with the
        // displayed image pixels.
        ViewGroup.LayoutParams layoutParams2 = ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).getLayoutParams();
        layoutParams2.width = layoutParams.width;
        layoutParams2.height = layoutParams.height;
        ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).setLayoutParams(layoutParams2);
        ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).setVisibility(View.VISIBLE);
        ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).setColor(defaultColor);
        ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).setCanvasSize(layoutParams.width, layoutParams.height);
    }

    /**
     * Brush and eraser keep separate widths in GraffitiView, and one SeekBar edits whichever mode
     * is active. The toggle buttons swap icons and move the slider to that mode's stored width.
     */
    private final void setupBrushControls() {
        ((SeekBar) (getView() == null ? null : getView().findViewById(ViewIds.sizeSeekBar))).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                // A width is applied only when a drag ends. It is progress + 5, so progress 0
                // gives a width of 5. Changing the progress from code does not call
                // onStopTrackingTouch, so the toggles below never rewrite a width.
                if (((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).isEraser()) {
                    ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).setEraserWidth(((SeekBar) (getView() == null ? null : getView().findViewById(ViewIds.sizeSeekBar))).getProgress() + 5.0F);
                } else {
                    ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).setGraffitiWidth(((SeekBar) (getView() == null ? null : getView().findViewById(ViewIds.sizeSeekBar))).getProgress() + 5.0F);
                }
            }
        });
        ((QMUIAlphaImageButton) (getView() == null ? null : getView().findViewById(ViewIds.brushButton))).setOnClickListener((view) -> {
            // Acts only when the eraser is on, so tapping the brush while already in brush mode
            // does nothing. The slider is set to (int)width - 5; for example, a width of 12.7
            // becomes progress 7, the inverse of the + 5 above.
            if (((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).isEraser()) {
                ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).setEraser(false);
                ((QMUIAlphaImageButton) (getView() == null ? null : getView().findViewById(ViewIds.brushButton))).setImageResource(R.mipmap.tab2_hbs);
                ((QMUIAlphaImageButton) (getView() == null ? null : getView().findViewById(ViewIds.eraserButton))).setImageResource(R.mipmap.tab2_spcu);
                ((SeekBar) (getView() == null ? null : getView().findViewById(ViewIds.sizeSeekBar))).setProgress((int) ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).getGraffitiWidth() - 5);
            }

        });


        ((QMUIAlphaImageButton) (getView() == null ? null : getView().findViewById(ViewIds.eraserButton))).setOnClickListener((view) -> {
            // Mirror of the brush toggle: acts only when the eraser is off, and shows the eraser
            // width on the slider using the same - 5 offset.
            if (!((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).isEraser()) {
                ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).setEraser(true);
                ((QMUIAlphaImageButton) (getView() == null ? null : getView().findViewById(ViewIds.brushButton))).setImageResource(R.mipmap.tab2_hbu);
                ((QMUIAlphaImageButton) (getView() == null ? null : getView().findViewById(ViewIds.eraserButton))).setImageResource(R.mipmap.tab2_xpcs);
                ((SeekBar) (getView() == null ? null : getView().findViewById(ViewIds.sizeSeekBar))).setProgress((int) ((GraffitiView) (getView() == null ? null : getView().findViewById(ViewIds.graffitiView))).getEraserWidth() - 5);
            }

        });
    }

    /**
     * 调用系统获取图片
     */
    private static final void launchPickerImage(ActivityResultLauncher<PickerMediaParameter> activityResultLauncher) {
        // Static, so it takes the launcher as an argument and does nothing while that launcher is
        // still null.
        if (activityResultLauncher != null) {
            PickerMediaParameter pickIntent = new PickerMediaParameter();
            pickIntent.picture();
            // Request code 1 is the only code the callback registered in onAttach acts on.
            pickIntent.requestCode(1);
            activityResultLauncher.launch(pickIntent);
        }
    }
}
