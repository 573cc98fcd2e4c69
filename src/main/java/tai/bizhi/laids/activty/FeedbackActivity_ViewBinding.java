/*
 * Wires FeedbackActivity's views from the source view. Five fields get a checked lookup by id. The
 * submit image is found once, cast into btnSubmit, and given a click listener that forwards to
 * onViewClick. unbind leaves every field and the listener in place.
 */
package tai.bizhi.laids.activty;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tai.bizhi.laids.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    public FeedbackActivity_ViewBinding(FeedbackActivity activity, View source) {
        activity.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
        activity.etContent1 = Utils.findRequiredViewAsType(source, R.id.etContent1, "field 'etContent1'", EditText.class);
        activity.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        activity.w1 = Utils.findRequiredViewAsType(source, R.id.w1, "field 'w1'", TextView.class);
        activity.w2 = Utils.findRequiredViewAsType(source, R.id.w2, "field 'w2'", TextView.class);
        // Looked up as a plain View so the same instance can be cast into btnSubmit and also get
        // the listener; the description names both field and method in the error if the id is
        // missing.
        View view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClick'");
        activity.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", ImageView.class);
        // ButterKnife's debouncing listener ignores a tap that arrives while an earlier tap's
        // debounce is still active, so a quick double tap triggers one submit.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onViewClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
