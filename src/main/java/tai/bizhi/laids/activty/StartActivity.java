package tai.bizhi.laids.activty;

import android.content.Intent;

import tai.bizhi.laids.R;
import tai.bizhi.laids.base.BaseActivity;
import tai.bizhi.laids.view.AgreementHelper;

/**
 * Shows the user agreement on launch and only opens `LauncherActivity` once it is settled.
 */
public class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_start_ui;
    }

    @Override
    protected void initViews() {
        boolean isAgreement = AgreementHelper.showAgreementIfNeeded(this, new AgreementHelper.AgreementCallback() {
            @Override
            public void onAgree() {
                startActivity(new Intent(mContext, LauncherActivity.class));
                finish();
            }

            @Override
            public void onDisagree() {
                finish();
            }
        });
        // A false result means no dialog was shown, so no callback will come; the screen moves on
        // to `LauncherActivity` here instead.
        if (!isAgreement) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }

    }
}
