// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not served): init succeeds at once; no ad network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static boolean isInitSuccess() {
        return manager != null;
    }

    /**
     * Ignores context and never calls fail(), which the real SDK can call.
     */
    public static void init(Context context, InitCallback callback) {
        manager = new TTAdManager();
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
