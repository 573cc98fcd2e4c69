/*
 * Wallpaper grid of image strings loaded from one of two asset JSON files, where picking one leads
 * through a video ad to a full-screen image preview. A tap stores type 1 and the position. When
 * onAdClosed fires, it posts openPicker, which opens the preview at that position over the whole
 * list.
 */
package tai.bizhi.laids.activty;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;

import tai.bizhi.laids.R;
import tai.bizhi.laids.ViewIds;
import tai.bizhi.laids.adapter.WallpaperAdapter;
import tai.bizhi.laids.ad.AdActivity;
import tai.bizhi.laids.helper.AssetUtil;

/**
 * Wallpaper grid read from an asset JSON list. Tapping an item records its position and calls
 * showVideoAd.
 */
public final class MoreActivity extends AdActivity {
    public static final Starter Companion = new Starter();
    /**
     * Filled in initViews and given to both the adapter and the preview, so a grid position
     * matches a preview index.
     */
    private ArrayList<String> items;
    /**
     * Stays -1 until an item is tapped. openPicker acts only on 1, so an ad closed before any tap
     * opens no preview.
     */
    private int type = -1;
    private int selectedIndex = -1;

    private static final void openPicker(MoreActivity activity) {
        if (activity.getType() == 1) {
            // Shows an indicator and a download button, with a 500 ms zoom transition.
            ImagePreview.getInstance().setContext(activity.mActivity).setIndex(activity.getSelectedIndex()).setImageList(activity.getItems())
                    .setShowIndicator(true).setShowDownButton(true).setZoomTransitionDuration(500).start();
        }
    }

    private static final void onBackClicked(MoreActivity activity, View view) {
        activity.finish();
    }

    private static final void onItemSelected(MoreActivity activity, BaseQuickAdapter adapter, View view, int position) {
        activity.setType(1);
        activity.setSelectedIndex(position);
        activity.showVideoAd();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewById(ViewIds.topBar)).setTitle("壁纸");
        ((QMUITopBarLayout) findViewById(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(view -> onBackClicked(this, view));
        final BaseQuickAdapter adapter = new WallpaperAdapter();
        // The "type" extra picks the file: 1, also the default when the extra is missing, loads
        // aiqing.json, and any other value loads dongman.json.
        items = AssetUtil.loadJsonList(getIntent().getIntExtra("type", 1) == 1 ? "aiqing.json" : "dongman.json");
        adapter.setList(items);
        ((RecyclerView) findViewById(ViewIds.recyclerView)).setLayoutManager(new GridLayoutManager(mActivity, 3));
        ((RecyclerView) findViewById(ViewIds.recyclerView)).setAdapter(adapter);
        adapter.setOnItemClickListener((clickedAdapter, v, position) -> onItemSelected(this, clickedAdapter, v, position));
    }

    @Override
    protected void onAdClosed() {
        // Posting to the top bar defers openPicker to a later pass of the main message loop,
        // instead of running it inside the ad close callback.
        findViewById(ViewIds.topBar).post(() -> openPicker(this));
    }

    public final ArrayList<String> getItems() {
        return items;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int t) {
        this.selectedIndex = t;
    }

    public final void setType(int s) {
        this.type = s;
    }

    public final int getType() {
        return type;
    }

    public static final class Starter {
        private Starter() { }

        /**
         * type becomes the "type" extra read in initViews. A null context is ignored.
         */
        public final void start(Context context, int type) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, MoreActivity.class, new Pair[] {
                        TuplesKt.to("type", type),
                });
            }
        }
    }
}
