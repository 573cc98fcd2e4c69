/*
 * The tab's buttons and top-left icon each store a pending code, and the stored code is acted on
 * only once the ad has closed. For codes 1 and 3 to 6, storage permission is requested first, and
 * then resultLauncher opens the media picker with a request code equal to the action code. The
 * picker callback registered in initViews switches on that request code to pick the editor screen
 * and passes it the picked paths. Code 2 skips the picker and opens the jigsaw screen directly
 * after permission, and code 0 opens the mine page without asking for any permission.
 */
package tai.bizhi.laids.fragment;

import android.Manifest;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;
import com.quexin.pickmedialib.PickerMediaResult;

import java.util.ArrayList;

import tai.bizhi.laids.R;
import tai.bizhi.laids.activty.JigsawModelActivity;
import tai.bizhi.laids.activty.MineActivity;
import tai.bizhi.laids.activty.PsAdjustActivity;
import tai.bizhi.laids.activty.PsCropActivity;
import tai.bizhi.laids.activty.PsMosaicActivity;
import tai.bizhi.laids.activty.PsRotateActivity;
import tai.bizhi.laids.activty.ToVideoActivity;
import tai.bizhi.laids.ad.AdFragment;
import tai.bizhi.laids.helper.PermissionHelper;
import tai.bizhi.laids.helper.PermissionHelper.PermissionCallback;

/**
 * Image-tools tab. Each button stores an action code and then shows an ad. onAdClosed carries out
 * whatever code is stored.
 */
public class Tab3Frament extends AdFragment {

  @BindView(R.id.topbar)
  QMUITopBarLayout topbar;
  @BindView(R.id.qib1)
  QMUIAlphaImageButton qib1;
  @BindView(R.id.qib2)
  QMUIAlphaImageButton qib2;
  @BindView(R.id.qib3)
  QMUIAlphaImageButton qib3;
  @BindView(R.id.qib4)
  QMUIAlphaImageButton qib4;
  @BindView(R.id.qib5)
  QMUIAlphaImageButton qib5;
  @BindView(R.id.qib6)
  QMUIAlphaImageButton qib6;
  /**
   * Assigned in initViews and launched from the onGranted callbacks in onAdClosed. Its results
   * come back to the callback registered with it, which routes them by request code.
   */
  private ActivityResultLauncher<PickerMediaParameter> resultLauncher;
  /**
   * Pending action code. 0 opens the mine page and 1 to 6 match buttons qib1 to qib6. -1 means
   * nothing is chosen, and no case in onAdClosed matches it.
   */
  int action = -1;

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_tab3;
  }

  @Override
  protected void initViews() {

    topbar.setTitle("图片编辑");
    topbar.addLeftImageButton(R.mipmap.ic_mine, R.id.top_bar_left_image)
      .setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Code 0 is handled in onAdClosed by opening MineActivity.
          action = 0;
          showVideoAd();
        }
      });
    // The picker echoes back the request code it was launched with, so each case below pairs with
    // the requestCode(n) call in the matching branch of onAdClosed.
    resultLauncher = registerForActivityResult(new PickerMediaContract(),
      new ActivityResultCallback<PickerMediaResult>() {

        @Override
        public void onActivityResult(final PickerMediaResult result) {
          // A result that is not flagged as a pick is ignored, and then no screen opens.
          if (result.isPicker()) {
            // There is no case 2 because action 2 never launches the picker.
            switch (result.getRequestCode()) {
              case 1:
                // Case 1 is the only multi-select flow (4 to 50 images), so every picked path is
                // copied into the list, in picker order.
                ArrayList<String> paths = new ArrayList<String>();
                for (MediaModel media : result.getResultData()) {
                  paths.add(media.getPath());
                }
                ToVideoActivity.launcher.start(activity, paths);
                break;
              case 3:
                // Cases 3 to 6 pass only the first picked item's path to their editor.
                PsCropActivity.Companion.start(activity, result.getResultData().get(0).getPath());
                break;
              case 4:
                PsMosaicActivity.launcher.start(activity,result.getResultData().get(0).getPath());
                break;
              case 5:
                PsRotateActivity.launcher.start(activity,result.getResultData().get(0).getPath());
                break;
              case 6:
                PsAdjustActivity.Companion.start(activity,result.getResultData().get(0).getPath());
                break;
            }
          }
        }
      });
  }

  /**
   * Maps each button to action codes 1 to 6 and then shows the ad; the action itself waits for
   * onAdClosed. For example, tapping qib4 stores 4, and after the ad the picker opens with request
   * code 4, which leads to PsMosaicActivity.
   */
  @OnClick({R.id.qib1, R.id.qib2, R.id.qib3, R.id.qib4, R.id.qib5, R.id.qib6})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.qib1:
        action = 1;
        break;
      case R.id.qib2:
        action = 2;
        break;
      case R.id.qib3:
        action = 3;
        break;
      case R.id.qib4:
        action = 4;
        break;
      case R.id.qib5:
        action = 5;
        break;
      case R.id.qib6:
        action = 6;
        break;
      // Any other view id returns early, so no ad is shown and action keeps its previous value.
      default:
        return;
    }
    showVideoAd();
  }


  @Override
  protected void onAdClosed() {
    // Posting defers the action to the UI thread's queue instead of running it inside the
    // ad-closed callback.
    topbar.post(new Runnable() {

      @Override
      public void run() {
        // action is read here and not reset, so it keeps the last choice until a click stores a
        // new code.
        switch (action) {
          case 0:
            MineActivity.Companion.start(activity);
            break;
          case 1:
            // The picker is launched only from onGranted, so if permission is not granted nothing
            // opens.
            PermissionHelper.requestPermissions(activity, new PermissionCallback() {

              @Override
              public void onGranted() {
                PickerMediaParameter pickConfig = new PickerMediaParameter();
                pickConfig.picture();
                // Case 1 requires at least 4 and at most 50 images. Request code 1 makes the
                // callback collect every path for ToVideoActivity.
                pickConfig.min(4);
                pickConfig.max(50);
                pickConfig.requestCode(1);
                resultLauncher.launch(pickConfig);
              }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            break;
          case 2:
            // Code 2 opens JigsawModelActivity as soon as permission is granted, with no picker
            // step.
            PermissionHelper.requestPermissions(activity, new PermissionCallback() {
              @Override
              public void onGranted() {
                JigsawModelActivity.launcher.start(activity);
              }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            break;
          case 3:
            PermissionHelper.requestPermissions(activity, new PermissionCallback() {
              @Override
              public void onGranted() {
                // Cases 3 to 6 set picture() and a request code but no min or max. They differ
                // only in the code, which picks the editor in the result callback.
                PickerMediaParameter pickConfig = new PickerMediaParameter();
                pickConfig.picture();
                pickConfig.requestCode(3);
                resultLauncher.launch(pickConfig);
              }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            break;
          case 4:
            PermissionHelper.requestPermissions(activity, new PermissionCallback() {
              @Override
              public void onGranted() {
                PickerMediaParameter pickConfig = new PickerMediaParameter();
                pickConfig.picture();
                pickConfig.requestCode(4);
                resultLauncher.launch(pickConfig);
              }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            break;
          case 5:
            PermissionHelper.requestPermissions(activity, new PermissionCallback() {
              @Override
              public void onGranted() {
                PickerMediaParameter pickConfig = new PickerMediaParameter();
                pickConfig.picture();
                pickConfig.requestCode(5);
                resultLauncher.launch(pickConfig);
              }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            break;
          case 6:
            PermissionHelper.requestPermissions(activity, new PermissionCallback() {
              @Override
              public void onGranted() {
                PickerMediaParameter pickConfig = new PickerMediaParameter();
                pickConfig.picture();
                pickConfig.requestCode(6);
                resultLauncher.launch(pickConfig);
              }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            break;
        }
      }


    });
  }
}
