/*
 * Gives tabs the same ad hook as AdActivity: showVideoAd calls onAdClosed at once, and subclasses
 * override onAdClosed with their pending action.
 */
package tai.bizhi.laids.ad;

import tai.bizhi.laids.base.BaseFragment;

/**
 * Tabs with ads: a video ad (a stand-in that shows nothing) counts as closed at once, so the
 * pending action runs in onAdClosed.
 */
public abstract class AdFragment extends BaseFragment {

    public void showVideoAd() {
        onAdClosed();
    }

    /** Runs once the ad has closed: the tab's pending action. */
    protected void onAdClosed() {
    }
}
