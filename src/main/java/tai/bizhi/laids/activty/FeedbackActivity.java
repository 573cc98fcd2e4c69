/*
 * Feedback form with two text fields and a submit image. Tapping submit shows a success toast,
 * empties both fields and closes the screen. The back button in the top bar also just finishes the
 * activity.
 */
package tai.bizhi.laids.activty;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tai.bizhi.laids.R;
import tai.bizhi.laids.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.w1)
    TextView w1;
    @BindView(R.id.w2)
    TextView w2;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.btnSubmit)
    ImageView btnSubmit;
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.etContent1)
    EditText etContent1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topbar.setTitle("意见反馈");
    }

    /**
     * Binding runs after super.onCreate returns, so the annotated fields are still unset during
     * the base onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btnSubmit)
    public void onViewClick(View view) {
        // Only btnSubmit is wired to this method by @OnClick, so the single case covers every
        // call.
        switch (view.getId()) {
            case R.id.btnSubmit:
                Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                // Both fields are cleared before finish(), which closes the screen either way.
                etContent.setText("");
                etContent1.setText("");
                finish();
                break;
        }
    }
}
