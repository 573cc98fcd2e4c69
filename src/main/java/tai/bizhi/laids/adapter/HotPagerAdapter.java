/*
 * Builds each page in code as a stacked FrameLayout of video, still picture and button. Live pages
 * are kept in a map by position, so setPlayingPosition can start one video and stop the rest. A
 * page made later picks up playback from playingPosition when it is created, and a destroyed page
 * stops its video and leaves the map. The button reports its page's path to the listener.
 */
package tai.bizhi.laids.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tai.bizhi.laids.helper.BitmapHolder;
import tai.bizhi.laids.view.CustomVideoView;

/**
 * One page per show path: its still picture, its video (playing only on the playing position,
 * muted and looping) and a button that picks it.
 */
public class HotPagerAdapter extends PagerAdapter {

    public interface OnPathSelectedListener {
        void onPathSelected(String path);
    }

    private final List<String> paths;
    // Pages alive now, by position.
    private final Map<Integer, FrameLayout> pages = new HashMap<>();
    /**
     * -1 matches no position, so no page plays until setPlayingPosition gets a real index.
     */
    private int playingPosition = -1;
    private OnPathSelectedListener listener;

    public HotPagerAdapter(List<String> paths) {
        // A null list becomes empty, giving zero pages; a non-null list is kept as the same
        // reference.
        this.paths = paths == null ? new ArrayList<>() : paths;
    }

    public void setOnPathSelectedListener(OnPathSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Plays the page at position and stops the others; -1 stops all.
     */
    public void setPlayingPosition(int position) {
        playingPosition = position;
        for (Map.Entry<Integer, FrameLayout> entry : pages.entrySet()) {
            // Only live pages are touched; a page not built yet starts playing when
            // instantiateItem finds it matches playingPosition.
            if (entry.getKey() == position) {
                play(entry.getValue(), paths.get(position));
            } else {
                stop(entry.getValue());
            }
        }
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        String path = paths.get(position);
        FrameLayout page = new FrameLayout(context);
        // Child order matters: play and stop read the video at index 0 and the still at index 1.
        // -1 is MATCH_PARENT, and the still, added second, sits above the video.
        page.addView(new CustomVideoView(context), -1, -1);
        ImageView still = new ImageView(context);
        still.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(still, -1, -1);
        Button button = new Button(context);
        button.setText("设为来电秀");
        button.setOnClickListener(v -> {
            if (listener != null) listener.onPathSelected(path);
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
        page.addView(button, params);
        // For a video path the still is the file with .jpg in place of .mp4, so a.mp4 loads a.jpg.
        Glide.with(still).load(isVideo(path) ? path.replace(".mp4", ".jpg") : path).into(still);

        container.addView(page);
        pages.put(position, page);
        if (position == playingPosition) play(page, path);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        FrameLayout page = (FrameLayout) object;
        stop(page);
        container.removeView(page);
        // The check keeps a newer page, already stored at this position, in the map when an older
        // page there is destroyed.
        if (pages.get(position) == page) pages.remove(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }

    private static boolean isVideo(String path) {
        return path.endsWith(".mp4");
    }

    private static void play(FrameLayout page, String path) {
        // Non-video paths keep just the still, with no playback.
        if (!isVideo(path)) return;
        CustomVideoView video = (CustomVideoView) page.getChildAt(0);
        View still = page.getChildAt(1);
        // The still stays on top until the video is ready.
        video.setOnPreparedListener(player -> {
            player.setVolume(0f, 0f);
            player.setLooping(true);
            still.setVisibility(View.GONE);
            video.start();
        });
        video.setVideoPath(BitmapHolder.localPath(page.getContext(), path));
    }

    private static void stop(FrameLayout page) {
        ((CustomVideoView) page.getChildAt(0)).stopPlayback();
        // Showing the still again covers the stopped video until the next play.
        page.getChildAt(1).setVisibility(View.VISIBLE);
    }
}
