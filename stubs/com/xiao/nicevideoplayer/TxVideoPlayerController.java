// Stand-in for the video player library com.xiao.nicevideoplayer (not served): the overlay with the
// title, a play/pause button and a full-screen toggle; a tap on the video shows or hides it.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library's TxVideoPlayerController, this one has no seek bar and no position or
 * duration text, so a video can only be played, paused or switched to full screen from here, not
 * scrubbed.
 */
public class TxVideoPlayerController extends FrameLayout {
    private final TextView titleView;
    private final LinearLayout bottomBar;
    private final Button playButton;
    private final Button fullScreenButton;
    private NiceVideoPlayer player;

    public TxVideoPlayerController(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x80000000);
        titleView.setPadding(24, 16, 24, 16);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomBar = new LinearLayout(context);
        bottomBar.setBackgroundColor(0x80000000);
        playButton = new Button(context);
        playButton.setOnClickListener(v -> player.togglePlay());
        fullScreenButton = new Button(context);
        fullScreenButton.setOnClickListener(v -> {
            if (player.isFullScreen()) {
                player.exitFullScreen();
            } else {
                player.enterFullScreen();
            }
        });
        bottomBar.addView(playButton);
        bottomBar.addView(fullScreenButton);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setOnClickListener(v -> {
            int visibility = bottomBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            titleView.setVisibility(visibility);
            bottomBar.setVisibility(visibility);
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    void setPlayer(NiceVideoPlayer player) {
        this.player = player;
        update();
    }

    /** Shows the player's state on the buttons. */
    void update() {
        playButton.setText(player.isPlaying() ? "暂停" : "播放");
        fullScreenButton.setText(player.isFullScreen() ? "退出全屏" : "全屏");
    }
}
