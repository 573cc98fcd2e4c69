/*
 * Splash screen that fetches a remote config, turns its fields into the shared AdSettings flags
 * and quota limits, and then either shows a full-screen splash ad or goes straight to
 * MainActivity. initViews starts one of two fetch methods. Each retries on error through
 * retryCount and then calls scheduleSplash, which waits 500 ms and hands over to
 * checkInitAndShowAd. That method starts analytics and the ad SDK only when ads are not closed,
 * and loadSplashAd places the ad in mSplashContainer. A closed ad setting, SDK init failure, load
 * error, timeout, skip and countdown end each lead to startMain.
 */
package tai.bizhi.laids.activty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DefaultObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

import tai.bizhi.laids.MainActivity;
import tai.bizhi.laids.R;
import tai.bizhi.laids.ad.AdSdkManager;
import tai.bizhi.laids.ad.AdSettings;
import tai.bizhi.laids.ad.AdSizeUtils;
import tai.bizhi.laids.base.BaseActivity;
import tai.bizhi.laids.entity.AdConfigModel;
import tai.bizhi.laids.entity.ApiConfig;

public class LauncherActivity extends BaseActivity {
    /**
     * Set in loadSplashAd each time an ad is requested; null before that.
     */
    private TTAdNative adNative;
    /**
     * Shared by both fetch methods, but initViews runs only one of them. Starting at 1, onError
     * refetches at 1 and 2 and gives up at 3, so there are three requests in all.
     */
    private int retryCount = 1;
    /**
     * Read only by loadSplashAd: when true, the requested ad height shrinks to four fifths of the
     * screen, so 2400 px becomes 1920 px.
     */
    private boolean compactAd = false; // 是否使用紧凑尺寸

    /**
     * Filled by LauncherActivity_ViewBinding; holds the splash ad view and is emptied again in
     * onDestroy.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /** 直接跳转主页面 */
    private void startMain() {
        startActivity(new Intent(mContext, MainActivity.class));
        // Finishing removes the launcher from the back stack, so back from MainActivity does not
        // return to the splash; the finish override also drops the exit animation.
        finish();
    }

    /**
     * Fetches the ad config for AdSettings.getConfigKey(). On a 200 reply with a map it derives
     * adClosed, vacation and both quota limits. On any other reply it sets only adClosed, from
     * closeAd. Every onNext path ends in scheduleSplash, and onError does too once the retries run
     * out.
     */
    private void fetchAdConfig() {
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity, so the callbacks can touch views and start activities.
        RxHttp.postForm(ApiConfig.queryConfigByKey).add("key", AdSettings.getConfigKey())
                .asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DefaultObserver<AdConfigModel>() {
            @Override
            public void onNext(AdConfigModel adConfigModel) {
                if (adConfigModel.getCode() == 200) {
                    Map<String, String> obj = adConfigModel.getObj();
                    if (obj != null) {
                        String status = obj.get("status");
                        // With status "0", a "1.1" entry (case ignored) under the channel's own
                        // name closes ads outright; otherwise the closeAd cascade below decides.
                        if ("0".equals(status)) {
                            if ("1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)))) {
                                AdSettings.adClosed = true;
                            } else {
                                String channel = getString(R.string.channel);
                                // When closeAd is not -1, the two listed channels take it
                                // directly: 1 closes ads, and any other value opens them. Every
                                // other channel, and every channel when closeAd is -1, is closed
                                // only by a "1.1" entry under its own name.
                                if (adConfigModel.getCloseAd() != -1) {
                                    if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                        AdSettings.adClosed = adConfigModel.getCloseAd() == 1;
                                    } else {
                                        AdSettings.adClosed = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                    }
                                } else {
                                    AdSettings.adClosed = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                }
                            }
                        } else {
                            String channel = getString(R.string.channel);
                            if (adConfigModel.getCloseAd() != -1) {
                                if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                    AdSettings.adClosed = adConfigModel.getCloseAd() == 1;
                                } else {
                                    AdSettings.adClosed = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                }
                            } else {
                                AdSettings.adClosed = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                            }
                        }

                        // vacation starts from the reply, but status "0" forces it to 0. The
                        // limits follow vacation: 0 gives 10 and 8, 1 gives 3 and 3, and 2 gives 1
                        // and 1. Any other value leaves the previous limits in place.
                        AdSettings.vacation = adConfigModel.getVacation();
                        if ("0".equals(status)) {
                            AdSettings.vacation = 0;
                            AdSettings.primaryLimit = 10;
                            AdSettings.secondaryLimit = 8;
                        } else {
                            int vacation = AdSettings.vacation;
                            if (vacation == 0) {
                                AdSettings.primaryLimit = 10;
                                AdSettings.secondaryLimit = 8;
                            } else if (vacation == 1) {
                                AdSettings.primaryLimit = 3;
                                AdSettings.secondaryLimit = 3;
                            } else if (vacation == 2) {
                                AdSettings.primaryLimit = 1;
                                AdSettings.secondaryLimit = 1;
                            }
                        }

                        // A numeric meizu entry overrides primaryLimit; for example, "5" sets 5
                        // whatever vacation chose. An unparsable value is logged and the earlier
                        // limit stays.
                        String meizu = obj.get("meizu");
                        if (!TextUtils.isEmpty(meizu)) {
                            try {
                                AdSettings.primaryLimit = Integer.parseInt(meizu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Same rule for secondaryLimit, using the baidu entry.
                        String baidu = obj.get("baidu");
                        if (!TextUtils.isEmpty(baidu)) {
                            try {
                                AdSettings.secondaryLimit = Integer.parseInt(baidu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Applied last, so a wandoujia value of "1" or "2" wins over both the
                        // vacation limits and the meizu and baidu overrides; other values change
                        // nothing.
                        String wdj = obj.get("wandoujia");
                        if ("1".equals(wdj)) {
                            AdSettings.vacation = 1;
                            AdSettings.primaryLimit = 3;
                            AdSettings.secondaryLimit = 3;
                        } else if ("2".equals(wdj)) {
                            AdSettings.vacation = 2;
                            AdSettings.primaryLimit = 1;
                            AdSettings.secondaryLimit = 1;
                        }
                    } else {
                        // Without a map, only adClosed is updated; vacation and the limits keep
                        // whatever AdSettings already held.
                        AdSettings.adClosed = adConfigModel.getCloseAd() == 1;
                    }
                } else {
                    AdSettings.adClosed = adConfigModel.getCloseAd() == 1;
                }
                // Reached on every reply, so the splash decision always follows the config update.
                scheduleSplash();
            }

            @Override
            public void onComplete() { }

            @Override
            public void onError(Throwable throwable) {
                // After the last retry fails, the screen still moves on, with whatever AdSettings
                // held before.
                if (retryCount > 2) {
                    scheduleSplash();
                } else {
                    retryCount += 1;
                    fetchAdConfig();
                }
            }
        });
    }

    /**
     * Starts analytics with the channel string as its channel and turns on automatic page
     * tracking. It is called only from checkInitAndShowAd, so analytics starts only when ads are
     * on.
     */
    private void initUmeng() {
        UMConfigure.init(this, AdSettings.umengAppKey, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Decides the outcome from adClosed. If ads are closed, MainActivity opens at once. Otherwise
     * the ad SDK is initialised unless it already reports success, and then loadSplashAd runs.
     */
    private void checkInitAndShowAd() {
        if (!AdSettings.adClosed) {
            initUmeng();
            Log.i("广告TAG","开始初始化");

            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG","初始化成功1");
                loadSplashAd();
            } else {
                AdSdkManager.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int code, String message) {
                        // 广告初始化失败
                        Log.i("广告TAG","初始化失败");
                        // Init failure is recorded in the shared adClosed flag before leaving for
                        // MainActivity.
                        AdSettings.adClosed = true;
                        startMain();
                    }

                    @Override
                    public void success() {
                        Log.i("广告TAG","初始化成功");
                        loadSplashAd();
                    }
                });
            }
        } else {
            startMain();
        }
    }

    /**
     * Requests a splash ad sized to the full screen, in dp for express ads and in pixels for image
     * ads. The last argument of loadSplashAd sets a 3000 ms load timeout.
     */
    private void loadSplashAd() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        float expressViewWidth = AdSizeUtils.getScreenWidthDp(this);
        int imageWidth = AdSizeUtils.getScreenWidth(this);

        int imageHeightInt = AdSizeUtils.getScreenHeight(this);
        float expressViewHeight = AdSizeUtils.pxToDp(this, imageHeightInt);

        // Compact mode trims both heights to four fifths. The dp value keeps its fraction, while
        // the pixel value is truncated: 2341 px gives 1872.8, stored as 1872.
        if (compactAd) {
            expressViewHeight = expressViewHeight * 4 / 5;
            imageHeightInt = (int) (imageHeightInt * 4 / 5.0f);
        }

        // A new loader bound to this activity is created on every request.
        adNative = AdSdkManager.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdSettings.getSplashCodeId())
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(imageWidth, imageHeightInt)
                .build();

        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d("广告TAG", String.valueOf(s));
                // Any load error skips the ad and continues to MainActivity.
                startMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The ad view is attached only while the activity is still live and the container
                // is bound; otherwise the user goes straight to MainActivity.
                if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                    // Clearing first keeps exactly one ad view in the container.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);

                    mSplashContainer.setVisibility(View.VISIBLE);
                    // When adClosed is set, both the container and the ad view are disabled, so
                    // taps reach neither.
                    if (AdSettings.adClosed) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else {
                    startMain();
                }
                // Skip and countdown end are the exits after display, and both open MainActivity;
                // clicks and shows are only logged.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        startMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        startMain();
                    }
                });
                //如果是下载类型的广告，可以注册下载状态回调监听
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                     String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                     String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }

            @Override
            public void onTimeout() {
                // A load that runs past the 3000 ms timeout also continues to MainActivity.
                startMain();
            }
        }, 3000);
    }

    /**
     * Used when there is no usable config key or splash code id. Queries a fixed key and stores
     * the app name and five per-channel config strings. It then applies the closeAd cascade
     * without the status "0" shortcut, and the same limit rules, except for vacation 1.
     */
    private void fetchAppConfig() {
        RxHttp.postForm(ApiConfig.queryConfigByKey).add("key", "tai.bizhi.laids")
                .asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DefaultObserver<AdConfigModel>() {
            @Override
            public void onNext(AdConfigModel adConfigModel) {
                if (adConfigModel.getCode() == 200) {
                    Map<String, String> obj = adConfigModel.getObj();
                    if (obj != null) {
                        // Each setter receives the raw map value, which is null when the key is
                        // absent.
                        AdSettings.setAppName(obj.get("appName"));

                        boolean status;
                        String huawei = obj.get("huawei");
                        AdSettings.setHuaweiConfig(huawei);

                        String vivo = obj.get("vivo");
                        AdSettings.setVivoConfig(vivo);

                        String xiaomi = obj.get("xiaomi");
                        AdSettings.setXiaomiConfig(xiaomi);

                        String oppo = obj.get("oppo");
                        AdSettings.setOppoConfig(oppo);

                        String three = obj.get("three");
                        AdSettings.setThreeConfig(three);

                        String channel = getString(R.string.channel);
                        if (adConfigModel.getCloseAd() != -1) {
                            if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                status = adConfigModel.getCloseAd() == 1;
                            } else {
                                status = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                            }
                        } else {
                            status = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                        }
                        AdSettings.adClosed = status;

                        // Here vacation 1 yields limits 4 and 3, not 3 and 3; a wandoujia value of
                        // "1" below still resets them to 3 and 3.
                        AdSettings.vacation = adConfigModel.getVacation();
                        if ("0".equals(obj.get("status"))) {
                            AdSettings.vacation = 0;
                            AdSettings.primaryLimit = 10;
                            AdSettings.secondaryLimit = 8;
                        } else {
                            int vacation = AdSettings.vacation;
                            if (vacation == 0) {
                                AdSettings.primaryLimit = 10;
                                AdSettings.secondaryLimit = 8;
                            } else if (vacation == 1) {
                                AdSettings.primaryLimit = 4;
                                AdSettings.secondaryLimit = 3;
                            } else if (vacation == 2) {
                                AdSettings.primaryLimit = 1;
                                AdSettings.secondaryLimit = 1;
                            }
                        }

                        String meizu = obj.get("meizu");
                        if (!TextUtils.isEmpty(meizu)) {
                            try {
                                AdSettings.primaryLimit = Integer.parseInt(meizu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        String baidu = obj.get("baidu");
                        if (!TextUtils.isEmpty(baidu)) {
                            try {
                                AdSettings.secondaryLimit = Integer.parseInt(baidu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        String wdj = obj.get("wandoujia");
                        if ("1".equals(wdj)) {
                            AdSettings.vacation = 1;
                            AdSettings.primaryLimit = 3;
                            AdSettings.secondaryLimit = 3;
                        } else if ("2".equals(wdj)) {
                            AdSettings.vacation = 2;
                            AdSettings.primaryLimit = 1;
                            AdSettings.secondaryLimit = 1;
                        }
                    } else {
                        AdSettings.adClosed = adConfigModel.getCloseAd() == 1;
                    }
                } else {
                    AdSettings.adClosed = adConfigModel.getCloseAd() == 1;
                }
                scheduleSplash();
            }

            @Override
            public void onComplete() { }

            @Override
            public void onError(Throwable throwable) {
                if (retryCount > 2) {
                    scheduleSplash();
                } else {
                    retryCount += 1;
                    fetchAppConfig();
                }
            }
        });
    }

    /**
     * Forces adClosed when no splash code id is configured, so checkInitAndShowAd goes straight to
     * MainActivity instead of requesting an ad with no slot.
     */
    private void scheduleSplash() {
        if (TextUtils.isEmpty(AdSettings.getSplashCodeId())) {
            AdSettings.adClosed = true;
        }
        // Waits 500 ms before deciding on the ad, unless back has closed the screen meanwhile.
        new Handler().postDelayed(() -> {
            if (!isFinishing()) {
                checkInitAndShowAd();
            }
        }, 500);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViews() {
        // A launch that only brings an existing task to the front finishes at once, so the config
        // fetch and splash do not run again over a running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //如果Activity在栈中已经存在，则直接返回，不再执行该Activity
            finish();
            return;
        }

        // Both counters restart at 0 on each launch, before the new limits arrive.
        AdSettings.primaryCount = 0;
        AdSettings.secondaryCount = 0;
        // A config key of "1" or an empty splash code id selects fetchAppConfig; any other key
        // uses fetchAdConfig.
        if ("1".equals(AdSettings.getConfigKey()) || TextUtils.isEmpty(AdSettings.getSplashCodeId())) {
            fetchAppConfig();
        } else {
            fetchAdConfig();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after finish, this removes the close animation, so the hand-off to
        // MainActivity shows no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so both window
        // calls come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detaches any ad view from the container when the screen is destroyed, whether or not the
        // ad finished.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }

}
