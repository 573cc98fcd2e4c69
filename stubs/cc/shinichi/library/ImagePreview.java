// Stand-in for the image-preview library ImagePreview (not served): a builder that shows a list of
// pictures full screen in a pager, opened at an index, with an "n/total" indicator and a download
// button that saves the picture shown into the public pictures folder.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ImagePreview {
    private Context context;
    private int index;
    private List<String> images;
    private boolean showIndicator;
    private boolean showDownload;
    private int duration;

    public static ImagePreview getInstance() {
        return new ImagePreview();
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> images) {
        this.images = images;
        return this;
    }

    /** Show the "n/total" indicator. */
    public ImagePreview setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    /** Show a download button. */
    public ImagePreview setShowDownButton(boolean showDownload) {
        this.showDownload = showDownload;
        return this;
    }

    /** Fade-in duration in milliseconds. */
    public ImagePreview setZoomTransitionDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Shows a full-screen Dialog over the caller's context instead of starting the library's own
     * preview activity, so the context must be an Activity. The pages are plain ImageViews without
     * zoom, and the zoom transition duration only times a fade-in.
     */
    public void start() {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> dialog.dismiss());
                Glide.with(imageView).load(images.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(index);
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        if (showIndicator) {
            TextView indicator = new TextView(context);
            indicator.setTextColor(Color.WHITE);
            indicator.setText((index + 1) + "/" + images.size());
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    indicator.setText((position + 1) + "/" + images.size());
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = 48;
            root.addView(indicator, params);
        }

        if (showDownload) {
            Button download = new Button(context);
            download.setText("下载");
            download.setTextColor(Color.WHITE);
            download.setBackgroundColor(0xFF1E88E5);
            download.setOnClickListener(v -> save(images.get(pager.getCurrentItem())));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            params.setMargins(0, 0, 48, 32);
            root.addView(download, params);
        }

        root.setAlpha(0f);
        root.animate().alpha(1f).setDuration(duration);
        dialog.setContentView(root);
        dialog.show();
    }

    /** Loads the picture with Glide off the main thread, saves it as a PNG and tells the media store. */
    private void save(String image) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            boolean saved;
            try {
                Bitmap bitmap = Glide.with(app).asBitmap().load(image).submit().get();
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File file = new File(dir, "wallpaper_" + System.currentTimeMillis() + ".png");
                dir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                MediaScannerConnection.scanFile(app, new String[]{file.getPath()}, null, null);
            } catch (Exception e) {
                saved = false;
            }
            String tip = saved ? "保存成功" : "保存失败";
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, tip, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
