/*
 * Builds the wallpaper home screen: a four-image banner and two horizontal rows filled from the
 * "aiqing.json" and "dongman.json" asset lists. Every tap (top-bar button, row item, or the
 * qib1/qib2 buttons) writes a code into pendingAction, plus a list index into selectedPosition for
 * row taps, and then calls showVideoAd. onAdClosed later reads these two fields to open
 * MineActivity, a full-screen ImagePreview of one list, or MoreActivity. Each tap overwrites both
 * fields, so only the last request made before the ad closes is acted on.
 */
package tai.bizhi.laids.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

import tai.bizhi.laids.R;
import tai.bizhi.laids.activty.MineActivity;
import tai.bizhi.laids.activty.MoreActivity;
import tai.bizhi.laids.adapter.WallpaperAdapter;
import tai.bizhi.laids.ad.AdFragment;
import tai.bizhi.laids.helper.AssetUtil;

/**
 * Home screen with a banner and two horizontal wallpaper rows. Every navigation first stores an
 * action code and then calls showVideoAd instead of navigating directly. The navigation itself
 * happens in onAdClosed.
 */
public class HomeFrament extends AdFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.rv1)
    RecyclerView rv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.rv2)
    RecyclerView rv2;

    /**
     * Full asset lists kept for onAdClosed, which hands a whole list to the preview so swiping can
     * reach every image, including the banner images in aiqingItems.
     */
    List<String> aiqingItems;
    List<String> dongmanItems;
    @BindView(R.id.qib1)
    QMUIAlphaImageButton qib1;
    @BindView(R.id.qib2)
    QMUIAlphaImageButton qib2;

    /**
     * -1 matches no case in onAdClosed, so an ad closed before any tap navigates nowhere.
     */
    int pendingAction = -1; // 记录待执行的动作 0：我的 1：跳转到详情（爱情）2：跳转到详情（动漫）3、4：更多
    /**
     * Index into the full list for codes 1 and 2, not the row's adapter position; the other codes
     * ignore it.
     */
    int selectedPosition = -1; // 给pendingAction 提供点击的下标


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home_ui;
    }

    @Override
    protected void initViews() {
        topbar.setTitle("壁纸");
        // The left button uses the top bar's back-button ID, but its listener only queues code 0
        // and shows the ad.
        topbar.addLeftImageButton(R.mipmap.ic_mine, R.id.qmui_topbar_item_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 0;
                showVideoAd();
            }
        });


        //轮播
        banner.setAdapter(new BannerImageAdapter<String>(AssetUtil.loadJsonList("aiqing.json").subList(0, 4)) {
            // The banner shows aiqing entries 0 to 3, so "aiqing.json" must hold at least four
            // entries or subList throws IndexOutOfBoundsException before the rows are set up.
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                // Each banner URL is drawn with rounded corners of radius 30 pixels.
                Glide.with(holder.itemView)
                        .load(data)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(context));

        // Separate adapters give each row its own data and its own click listener.
        WallpaperAdapter adapter1 = new WallpaperAdapter();
        WallpaperAdapter adapter2 = new WallpaperAdapter();

        // 设置布局管理器
        rv1.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rv2.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // 设置适配器
        rv1.setAdapter(adapter1);
        rv2.setAdapter(adapter2);

        // Entries from 4 onward go to rv1, so no image appears in both the banner and the row.
        List<String> aiqing = AssetUtil.loadJsonList("aiqing.json");
        aiqingItems = aiqing;
        adapter1.setList(aiqing.subList(4, aiqing.size())); // 排除被banner占用部分

        List<String> dongman = AssetUtil.loadJsonList("dongman.json");
        dongmanItems = dongman;
        adapter2.setList(dongman);

        adapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                pendingAction = 1;
                // Converts the row position back to an index in the full list: tapping the first
                // row item (position 0) gives 4, the same image, because the row starts at aiqing
                // entry 4.
                selectedPosition = position + 4; // 排除被banner占用部分
                showVideoAd();
            }
        });
        adapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                pendingAction = 2;
                // The dongman row shows the whole list, so the adapter position already equals the
                // index into dongmanItems.
                selectedPosition = position;
                showVideoAd();
            }
        });
    }

    @OnClick({R.id.qib1, R.id.qib2})
    public void onClick(View view) {
        // Codes 3 and 4 later open MoreActivity with argument 1 or 2; any other view ID returns
        // without showing an ad.
        switch (view.getId()) {
            case R.id.qib1:
                pendingAction = 3;
                break;
            case R.id.qib2:
                pendingAction = 4;
                break;
            default:
                return;
        }
        showVideoAd();
    }

    @Override
    protected void onAdClosed() {
        // Posting to topbar's queue runs the navigation on the main thread after the current
        // callback returns, not inside the ad-close callback itself.
        topbar.post(new Runnable() {
            @Override
            public void run() {
                switch (pendingAction) {
                    case 0:
                        MineActivity.Companion.start(context);
                        break;
                    case 1: {
                        // Opens the full list at selectedPosition with a page indicator, a
                        // download button and a zoom transition duration of 500; case 2 does the
                        // same for dongmanItems.
                        ImagePreview.getInstance().setContext(context).setIndex(selectedPosition).setImageList(aiqingItems)
                                .setShowIndicator(true).setShowDownButton(true).setZoomTransitionDuration(500).start();
                        break;
                    }
                    case 2: {
                        ImagePreview.getInstance().setContext(context).setIndex(selectedPosition).setImageList(dongmanItems)
                                .setShowIndicator(true).setShowDownButton(true).setZoomTransitionDuration(500).start();
                        break;
                    }
                    case 3:
                        // qib1 reaches here through code 3 and passes 1; qib2 uses code 4 and
                        // passes 2.
                        MoreActivity.Companion.start(context, 1);
                        break;
                    case 4:
                        MoreActivity.Companion.start(context, 2);
                        break;
                }
            }
        });
    }

}
