// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not served): the splash is a plain
// view whose 3 s countdown starts once it is attached (onAdShow) and ends with onAdTimeOver.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    /** Browser-type ad, so no download listener is needed. */
    private static final int INTERACTION_TYPE_BROWSER = 2;

    private final Context context;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return new SplashView(context);
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    /**
     * Empty: the listener is dropped and never called.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * This view has no skip button and no click handling, so onAdSkip and onAdClicked are never
     * called; the SDK's splash calls them when the user skips or taps the ad.
     */
    private class SplashView extends FrameLayout {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final TextView label;
        private int left = 3;

        SplashView(Context context) {
            super(context);
            setBackgroundColor(Color.DKGRAY);
            label = new TextView(context);
            label.setTextColor(Color.WHITE);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }

        private void tick() {
            if (left == 0) {
                if (listener != null) {
                    listener.onAdTimeOver();
                }
                return;
            }
            label.setText("广告 " + left--);
            handler.postDelayed(this::tick, 1000);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Posted: the caller sets the listener after adding the view.
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdShow(this, INTERACTION_TYPE_BROWSER);
                }
                tick();
            });
        }

        @Override
        protected void onDetachedFromWindow() {
            handler.removeCallbacksAndMessages(null);
            super.onDetachedFromWindow();
        }
    }
}
