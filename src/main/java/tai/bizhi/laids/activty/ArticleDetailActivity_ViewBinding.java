/*
 * Assigns ArticleDetailActivity's top bar, progress web view and banner container from the source
 * view. Each is looked up by id with a checked cast, so a missing or mistyped view throws rather
 * than leaving a field null. unbind does nothing, and the references stay in place.
 */
package tai.bizhi.laids.activty;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tai.bizhi.laids.R;
import tai.bizhi.laids.view.ProgressWebView;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
    public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
    }
}
