/*
 * Shows paths from json/hot.json in a vertical pager, with one adapter position marked as playing
 * at a time. That position is set from the visibility hint, page selection, and OpMain1VideoEvent,
 * and -1 marks no page as playing. Picking a path in the adapter or tapping the icon stores a type
 * and shows an ad. handleTypeAction runs after the ad closes: it opens the mine page, or applies
 * the stored path as the wallpaper and downloads downloadUrl when that is non-empty.
 */
package tai.bizhi.laids.fragment;

import android.Manifest;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaUtils;
import com.rxjava.rxlife.RxLife;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rxhttp.wrapper.param.RxHttp;

import tai.bizhi.laids.App;
import tai.bizhi.laids.R;
import tai.bizhi.laids.ViewIds;
import tai.bizhi.laids.activty.MineActivity;
import tai.bizhi.laids.ad.AdFragment;
import tai.bizhi.laids.adapter.HotPagerAdapter;
import tai.bizhi.laids.helper.AssetUtil;
import tai.bizhi.laids.helper.BitmapHolder;
import tai.bizhi.laids.helper.PermissionHelper;
import tai.bizhi.laids.entity.OpMain1VideoEvent;
import tai.bizhi.laids.view.VerticalViewPager;

/**
 * Vertical pager built from json/hot.json. Picking a path or tapping the top-left icon stores a
 * type and shows an ad, and onAdClosed then acts on that type.
 */
public final class Tab4Fragment extends AdFragment implements HotPagerAdapter.OnPathSelectedListener {

  /**
   * Parsed once in initViews, and the same list object is given to the adapter.
   */
  private ArrayList<String> dataList;
  /**
   * Pending action: 0 opens the mine page, 1 handles the selected path
   */
  private int type = -1;
  /**
   * Cleared in onPathSelected, so the download branch of handleTypeAction needs a non-empty value
   * stored after that.
   */
  private String downloadUrl;
  private String wallpaperPath;
  private HotPagerAdapter adapter;
  private boolean pageReady;

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_tab4;
  }

  @Override
  protected void initViews() {
    // The TypeToken subclass keeps the generic type, so Gson builds an ArrayList<String> instead
    // of a raw list.
    dataList = new Gson().fromJson(AssetUtil.readAssetText("json/hot.json"),
      new StringListTypeToken().getType());
    ((QMUITopBarLayout) findView(ViewIds.hotTopBar)).setTitle("来电秀");
    ((QMUITopBarLayout) findView(ViewIds.hotTopBar)).addLeftImageButton(R.mipmap.ic_mine, R.id.top_bar_left_image)
      .setOnClickListener(this::onBackClick);

    adapter = new HotPagerAdapter(dataList);
    adapter.setOnPathSelectedListener(this);
    ((VerticalViewPager) findView(ViewIds.hotViewPager)).setAdapter(adapter);
    ((VerticalViewPager) findView(ViewIds.hotViewPager)).setOffscreenPageLimit(4);
    // setUserVisibleHint can run before initViews. This flag stops it from touching the adapter
    // before one exists.
    pageReady = true;
  }

  @Override
  public void onPause() {
    super.onPause();

  }

  private void onBackClick(View v) {
    setType(0);
    showVideoAd();
  }

  @Override
  protected void onAdClosed() {
    super.onAdClosed();
    // Posting to the pager runs handleTypeAction after the ad-closed callback returns. It also
    // uses the type stored before the ad was shown.
    findView(ViewIds.hotViewPager).post(this::handleTypeAction);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    Log.i("8899", "setUserVisibleHint: " + isVisibleToUser);
    // Becoming visible marks the current page as playing, and becoming hidden passes -1 so that no
    // page plays.
    if (isVisibleToUser) {
      if (!pageReady) {
        return;
      }
      ((VerticalViewPager) findView(ViewIds.hotViewPager)).setOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
          }

          @Override
          public void onPageSelected(int position) {
            adapter.setPlayingPosition(position);
          }

          @Override
          public void onPageScrollStateChanged(int state) {
          }
        });
      adapter.setPlayingPosition(((VerticalViewPager) findView(ViewIds.hotViewPager)).getCurrentItem());
    } else {
      if (!pageReady) {
        return;
      }
      adapter.setPlayingPosition(-1);
    }
  }

  public final void setType(int type) {
    this.type = type;
  }


  private void handleTypeAction() {
    switch (getType()) {
      case 0:
        MineActivity.Companion.start(activity);
        break;
      case 1: {
        // wallpaperPath comes from onPathSelected and is applied as the wallpaper.
        if (!TextUtils.isEmpty(wallpaperPath)) {
          BitmapHolder.setWallpaper(activity, wallpaperPath, () -> {
            showSuccessTip(findView(ViewIds.hotViewPager), "设置成功");
          });
        }
        if (!TextUtils.isEmpty(downloadUrl)) {
          PermissionHelper.requestPermissionsFromFragment(this, () -> {
            // The substring keeps the leading slash. For example, a URL ending in "/clip.mp4"
            // gives the download path followed by "/clip.mp4".
            String destPath = App.getContext().getDownloadPath()
              + downloadUrl.substring(downloadUrl.lastIndexOf("/"));
            // If a file with that name already exists, the download is skipped and only the tip is
            // shown.
            if (new File(destPath).exists()) {
              showSuccessTip(findView(ViewIds.hotViewPager), "已下载！");
              return;
            }
            showLoading("正在下载...");
            RxHttp.get(downloadUrl).asDownload(destPath)
              .to(RxLife.toMain(Tab4Fragment.this))
              .subscribe(savedPath -> {
                hideLoading();
                showSuccessTip(findView(ViewIds.hotViewPager), "下载成功~");
                // Asks the media system to index the new file so that gallery apps can find it.
                MediaUtils.refreshMedia(activity, destPath);
              }, e -> {
                hideLoading();
                e.printStackTrace();
                showErrorTip(findView(ViewIds.hotViewPager), "下载失败！");
              });
          }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        }

        break;
      }
    }
  }

  public final int getType() {
    return type;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void doOpMain1VideoEvent(OpMain1VideoEvent event) {
    // Type 0 resumes playback on the current page, 1 stops it, and 2 redraws all pages. Any other
    // type does nothing.
    switch (event.getType()) {
      case 0: {
        adapter.setPlayingPosition(((VerticalViewPager) findView(ViewIds.hotViewPager)).getCurrentItem());
        break;
      }
      case 1: {
        adapter.setPlayingPosition(-1);
        break;
      }
      case 2: {
        adapter.notifyDataSetChanged();
        break;
      }
    }

  }


  @Override
  public void onPathSelected(String path) {
    wallpaperPath = path;
    downloadUrl = "";
    type = 1;
    showVideoAd();
  }

  /**
   * Looks up a view in this fragment's layout; null while the layout does not exist.
   */
  private View findView(int id) {
    View view = getView();
    return view == null ? null : view.findViewById(id);
  }

}
