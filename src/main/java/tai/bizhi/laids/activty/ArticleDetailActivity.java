/*
 * Shows one article in a web view. The ArticleModel in the "model" intent extra supplies the page
 * URL. A background thread downloads and parses it with Jsoup, rewrites images and links and drops
 * reply-read blocks. Only the HTML inside single-content elements is posted back to the UI thread
 * for display. A loading indicator covers the fetch until it succeeds or an error tip replaces it.
 * The banner ad request is made right after the fetch starts, not after it ends.
 */
package tai.bizhi.laids.activty;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import tai.bizhi.laids.R;
import tai.bizhi.laids.ad.AdActivity;
import tai.bizhi.laids.entity.ArticleModel;
import tai.bizhi.laids.view.ProgressWebView;

public class ArticleDetailActivity extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    ProgressWebView webView;
    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.web_ui;
    }

    @Override
    protected void initViews() {
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The starting intent must carry a serializable ArticleModel under "model"; without it,
        // model is null and reading model.url throws.
        ArticleModel model = (ArticleModel) getIntent().getSerializableExtra("model");
        topBar.setTitle("详情");

        loadArticle(model.url);

        showBannerAd(bannerView);
    }

    private void loadArticle(String url) {
        showLoading("加载中...");
        // The network fetch runs on a plain thread so the UI thread is not blocked; views are
        // touched again only through topBar.post.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Document document = Jsoup.connect(url).get();
                    // Captured before the cleanup but read after it. The Elements hold the same
                    // nodes, so the final html includes the image, link and reply-read edits.
                    Elements contentRoot = document.getElementsByClass("single-content");

                    //处理文章内容
                    Elements imgs = document.getElementsByTag("img");
                    for (Element img : imgs) {
                        //去除图片宽高
                        img.removeAttr("style");
                        // Inline style is removed first so it cannot override the new width and
                        // height, letting each image scale to the web view width.
                        img.attr("width", "100%").attr("height", "auto");
                    }

                    //屏蔽所有超链接
                    Elements links = document.getElementsByTag("a");
                    // With href gone, anchors still show their text but no longer lead anywhere
                    // when tapped.
                    for (Element link : links) {
                        link.removeAttr("href");
                    }

                    Elements elements = document.getElementsByClass("reply-read");
                    if (elements != null) {
                        elements.remove();
                    }
                    // If no element has class single-content, contentRoot is empty and the web
                    // view receives no article text.
                    String html = contentRoot.html();
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // With a null base URL, relative image paths in the extracted HTML are
                            // not resolved against the article's site.
                            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        }
                    });
                } catch (IOException e) {
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showErrorTip(topBar, "加载失败，请重试！");
                        }
                    });
                }
            }
        }.start();
    }
}
