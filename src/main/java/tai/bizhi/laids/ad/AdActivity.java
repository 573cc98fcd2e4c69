package tai.bizhi.laids.ad;

import android.view.ViewGroup;

import tai.bizhi.laids.base.BaseActivity;

/**
 * Screens with ads. The ad SDK is a stand-in (stubs/): video, interstitial and banner ads show
 * nothing, and a video ad counts as closed at once, so the action waiting on it runs.
 */
public abstract class AdActivity extends BaseActivity {

    /**
     * Calls onAdClosed straight away on the caller's thread, so the pending action finishes before
     * showVideoAd returns.
     */
    public void showVideoAd() {
        onAdClosed();
    }

    /**
     * Interstitial and banner requests do nothing, and the container passed in is left untouched.
     */
    public void showInterstitialAd() {
    }

    public void showBannerAd(ViewGroup container) {
    }

    /** Runs once the ad has closed: the screen's pending save or action. */
    protected void onAdClosed() {
    }
}
