/*
 * Test screen with four buttons that open the media picker for a single image, up to nine images,
 * videos, or audio files, using request codes 1 to 4. onPickResult reads the code back and shows a
 * tip, either the first path for code 1 or a count for the others. The launcher is registered in
 * onAttach, and the click handlers check it for null before launching.
 */
package tai.bizhi.laids.fragment;

import android.content.Context;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;
import com.quexin.pickmedialib.PickerMediaResult;

import tai.bizhi.laids.R;
import tai.bizhi.laids.ViewIds;
import tai.bizhi.laids.base.BaseFragment;

public final class TestFragment extends BaseFragment {

  /**
   * Null until onAttach runs, which is why every click handler checks it first.
   */
  private ActivityResultLauncher<PickerMediaParameter> launcher;

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_test;
  }

  @Override
  protected void initViews() {
    ((QMUITopBarLayout) findView(ViewIds.testTopBar)).setTitle(R.string.app_name);
    findView(ViewIds.pickImageButton).setOnClickListener(this::onPickImageClick);
    findView(ViewIds.pickImagesButton).setOnClickListener(this::onPickImagesClick);
    findView(ViewIds.pickVideoButton).setOnClickListener(this::onPickVideoClick);
    findView(ViewIds.pickAudioButton).setOnClickListener(this::onPickAudioClick);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Registering in onAttach happens before the fragment is created, which is when AndroidX
    // requires activity-result registration.
    launcher = registerForActivityResult(new PickerMediaContract(), this::onPickResult);
  }

  private void onPickResult(PickerMediaResult result) {
    // Results not flagged as a pick show no tip.
    if (result.isPicker()) {
      switch (result.getRequestCode()) {
        case 1:
          // Request code 1 is the single-image pick, so only the first item's path is shown.
          showNormalTip(findView(ViewIds.testTopBar), result.getResultData().get(0).getPath());
          break;
        case 2:
          // Codes 2 to 4 report only how many items came back, using the size of the result list.
          showNormalTip(findView(ViewIds.testTopBar), "选择了" + result.getResultData().size() + "张图片");
          break;
        case 3:
          showNormalTip(findView(ViewIds.testTopBar), "选择了" + result.getResultData().size() + "个视频");
          break;
        case 4:
          showNormalTip(findView(ViewIds.testTopBar), "选择了" + result.getResultData().size() + "个音频");
          break;
      }
    }
  }

  private void onPickImageClick(View v) {
    if (launcher != null) {
      PickerMediaParameter pickConfig = new PickerMediaParameter();
      // No max is set here, unlike the other three buttons.
      pickConfig.picture();
      pickConfig.requestCode(1);
      launcher.launch(pickConfig);
    }
  }


  private void onPickImagesClick(View v) {
    if (launcher != null) {
      PickerMediaParameter pickConfig = new PickerMediaParameter();
      pickConfig.picture();
      // Allows up to nine images, and request code 2 makes onPickResult show a count instead of a
      // path.
      pickConfig.max(9);
      pickConfig.requestCode(2);
      launcher.launch(pickConfig);
    }
  }

  private void onPickVideoClick(View v) {
    if (launcher != null) {
      PickerMediaParameter pickConfig = new PickerMediaParameter();
      pickConfig.video();
      pickConfig.max(9);
      pickConfig.requestCode(3);
      launcher.launch(pickConfig);
    }
  }

  private void onPickAudioClick(View v) {
    if (launcher != null) {
      PickerMediaParameter pickConfig = new PickerMediaParameter();
      // audio() with request code 4 makes the tip count audio files.
      pickConfig.audio();
      pickConfig.max(9);
      pickConfig.requestCode(4);
      launcher.launch(pickConfig);
    }
  }

  /**
   * Looks up a view in this fragment's layout; null while the layout does not exist.
   */
  private View findView(int id) {
    View view = getView();
    return view == null ? null : view.findViewById(id);
  }
}
