package tai.bizhi.laids.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tai.bizhi.laids.activty.PrivacyActivity;

/**
 * First-run dialog asking the user to accept the user agreement and privacy policy.
 */
public class AgreementHelper {

    public interface AgreementCallback {
        void onAgree();

        void onDisagree();
    }

    private static final String PREFS = "agreement";
    private static final String KEY_AGREED = "agreed";

    /**
     * Shows the dialog unless the user already agreed; true when it was shown.
     */
    public static boolean showAgreementIfNeeded(Activity activity, AgreementCallback callback) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        String text = "欢迎使用本应用！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读"
                + "《用户协议》和《隐私政策》，点击“同意”即表示您已阅读并同意全部条款。";
        SpannableString message = new SpannableString(text);
        link(message, text, "《用户协议》", activity, 1);
        link(message, text, "《隐私政策》", activity, 0);
        TextView textView = new TextView(activity);
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, 0);
        textView.setText(message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setView(textView)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_AGREED, true).apply();
                    callback.onAgree();
                })
                .setNegativeButton("不同意", (dialog, which) -> callback.onDisagree())
                .show();
        return true;
    }

    private static void link(SpannableString message, String text, String word, Activity activity, int type) {
        int start = text.indexOf(word);
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.start(activity, type);
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
