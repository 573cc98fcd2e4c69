/*
 * Full-screen video player. The title and the video source come as the "title" and "rawId" extras,
 * set by `startPlayer`. `initViews` calls `initPlayer`, which fills the top bar, sets up a native
 * `NiceVideoPlayer` with a `TxVideoPlayerController`, starts playback and shows a banner ad. Back
 * leaves full screen before closing, and `onDestroy` releases the player through
 * `NiceVideoPlayerManager`.
 */
package tai.bizhi.laids.activty;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import tai.bizhi.laids.R;
import tai.bizhi.laids.ad.AdActivity;

public class SimplePlayer extends AdActivity {
    /**
     * These three fields are filled by `SimplePlayer_ViewBinding` from the view IDs in the
     * annotations.
     */
    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.video_player)
    NiceVideoPlayer videoPlayer;

    private void initPlayer() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String rawId = intent.getStringExtra("rawId");
        topBar.setTitle(title);
        topBar
                .addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn)
                .setOnClickListener(v -> onBackClicked(v));

        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        // The "rawId" string is handed to the player as its source as is.
        videoPlayer.setUp(rawId, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        videoPlayer.setController(controller);
        videoPlayer.start();
        showBannerAd(bannerView);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Writes the extras under the same keys that `initPlayer` reads back.
     */
    public static void startPlayer(Context context, String title, String rawId) {
        Intent intent = new Intent(context, SimplePlayer.class);
        intent.putExtra("title", title);
        intent.putExtra("rawId", rawId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_simple_play;
    }

    @Override
    protected void initViews() {
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        // Releases the player held by the manager before the base class tears down the activity.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }

    @Override
    protected void doOnBackPressed() {
        // In full screen, back only leaves full screen; only a second back press reaches the base
        // handling.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
            return;
        }
        super.doOnBackPressed();
    }
}
