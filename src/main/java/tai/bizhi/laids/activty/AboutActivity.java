/*
 * Shows a fixed "about" page whose layout comes from getLayoutResId; initViews titles the top bar,
 * adds a back button and sets a hard-coded version label.
 */
package tai.bizhi.laids.activty;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tai.bizhi.laids.R;
import tai.bizhi.laids.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.version)
    TextView version;

    @Override
    protected int getLayoutResId() {
        return R.layout.about_ui;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("关于我们");
        // The back button's click runs closePage, which only finishes this activity.
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn).setOnClickListener(this::closePage);

        version.setText("V1.1");
    }

    private void closePage(View view) {
        finish();
    }
}
