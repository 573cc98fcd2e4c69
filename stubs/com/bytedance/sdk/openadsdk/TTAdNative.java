// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not served): loads a splash ad at once (see TTSplashAd).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }

    /**
     * Calls onSplashAdLoad at once, ignoring slot and timeout; the real SDK loads asynchronously.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        listener.onSplashAdLoad(new TTSplashAd(context));
    }
}
