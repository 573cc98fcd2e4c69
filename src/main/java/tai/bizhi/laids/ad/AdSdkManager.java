/*
 * Wraps TTAdSdk start-up and manager lookup. init reads App.getContext, so it needs App.onCreate
 * to have run first.
 */
package tai.bizhi.laids.ad;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import tai.bizhi.laids.App;

/**
 * Starts the ad SDK with the application context.
 */
public class AdSdkManager {
    public static void init(TTAdSdk.InitCallback callback) {
        TTAdSdk.init(App.getContext(), callback);
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
