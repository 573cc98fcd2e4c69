/*
 * Settings screen whose four buttons close it, open FeedbackActivity, or open PrivacyActivity with
 * type 1 for the user agreement or type 0 for the privacy policy. Each click lambda forwards to a
 * static handler that takes the activity. Companion.start launches the screen through Anko with no
 * extras.
 */
package tai.bizhi.laids.activty;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import tai.bizhi.laids.R;
import tai.bizhi.laids.ViewIds;
import tai.bizhi.laids.ad.AdActivity;

public final class MineActivity extends AdActivity {
    /**
     * The private Starter constructor makes this the only instance.
     */
    public static final Starter Companion = new Starter();

    private static final void onBackClicked(MineActivity activity, View view) {
        activity.finish();
    }

    private static final void onFeedbackClicked(MineActivity activity, View view) {
        activity.startActivity(new Intent(activity.mActivity, FeedbackActivity.class));
    }

    private static final void onUserAgreementClicked(MineActivity activity, View view) {
        PrivacyActivity.start(activity.mActivity, 1);
    }

    private static final void onPrivacyPolicyClicked(MineActivity activity, View view) {
        PrivacyActivity.start(activity.mActivity, 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initViews() {
        findViewById(ViewIds.backButton).setOnClickListener(view -> onBackClicked(this, view));
        findViewById(ViewIds.feedbackButton).setOnClickListener(view -> onFeedbackClicked(this, view));
        findViewById(ViewIds.userAgreementButton).setOnClickListener(view -> onUserAgreementClicked(this, view));
        findViewById(ViewIds.privacyPolicyButton).setOnClickListener(view -> onPrivacyPolicyClicked(this, view));
    }

    public static final class Starter {
        private Starter() { }

        public final void start(Context context) {
            // A null context is ignored instead of causing a failure.
            if (context != null) {
                AnkoInternals.internalStartActivity(context, MineActivity.class, new Pair[0]);
            }
        }
    }
}
