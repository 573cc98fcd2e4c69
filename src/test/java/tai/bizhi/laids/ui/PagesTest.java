/*
 * Robolectric tests that build each screen of the app (settings, feedback, the privacy and
 * agreement pages, about, article detail and the video player), click its views and check the
 * intents started, toasts, web view loads, dialogs and player state. @Config installs
 * ScriptsWebView as the shadow of every WebView, so the privacy test can read the JavaScript a
 * page ran. Ui supplies the looper idling, debounce-safe clicks and view-tree searches. The
 * assertions read Robolectric's static "latest" toast and dialog, so each check must follow the
 * action that produced them.
 */
package tai.bizhi.laids.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import tai.bizhi.laids.R;
import tai.bizhi.laids.activty.AboutActivity;
import tai.bizhi.laids.activty.ArticleDetailActivity;
import tai.bizhi.laids.activty.FeedbackActivity;
import tai.bizhi.laids.activty.MineActivity;
import tai.bizhi.laids.activty.PrivacyActivity;
import tai.bizhi.laids.activty.SimplePlayer;
import tai.bizhi.laids.entity.ArticleModel;
import tai.bizhi.laids.helper.AssetUtil;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PagesTest.ScriptsWebView.class)
public class PagesTest {

    /** Keeps every script a web view runs. */
    @Implements(WebView.class)
    public static class ScriptsWebView extends ShadowWebView {
        /**
         * One list per WebView shadow, in call order; the privacy test compares it with an exact
         * list, so any extra script fails that test.
         */
        final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Passes the call on so ShadowWebView's own handling is kept; this override only adds
            // the recording.
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call sees only what this
     * click started; it gives null if nothing started, and the callers' getComponent() would then
     * throw.
     */
    private static Intent click(Activity page, int id) {
        page.findViewById(id).performClick();
        return Shadows.shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void settingsOpensFeedbackAgreementAndPolicyAndGoesBack() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(FeedbackActivity.class.getName(), click(mine, R.id.feedbackButton).getComponent().getClassName());
        Intent agreement = click(mine, R.id.userAgreementButton);
        // Class name and type extra are joined into one string, e.g. "...PrivacyActivity" + 1; a
        // missing extra shows up as "-1" in the failure message.
        assertEquals(PrivacyActivity.class.getName() + 1, agreement.getComponent().getClassName() + agreement.getIntExtra("type", -1));
        // Type 0 is the same value the privacy test maps to the privacy-policy asset.
        assertEquals(0, click(mine, R.id.privacyPolicyButton).getIntExtra("type", -1));
        mine.findViewById(R.id.backButton).performClick();
        assertTrue(mine.isFinishing());
    }

    @Test
    public void feedbackSubmitShowsSuccessClearsBothFieldsAndCloses() throws Exception {
        // Two passes: filled fields and empty fields; both must give the same success toast and
        // close the page.
        for (String text : new String[] {"画面卡顿", ""}) {
            FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            EditText content = page.findViewById(R.id.etContent);
            EditText contact = page.findViewById(R.id.etContent1);
            content.setText(text);
            contact.setText(text);
            // Goes through Ui.click so the second pass's click is not swallowed by the ButterKnife
            // debounce flag.
            Ui.click(page.findViewById(R.id.btnSubmit));
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            // The joined text is empty only when both fields were cleared.
            assertEquals("", content.getText().toString() + contact.getText());
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void privacyPageShowsEachAssetWithCompanyAndAppName() {
        // Row index is the "type" extra: expected title and asset file name for types 0, 1 and 2.
        String[][] pages = {{"隐私政策", "privacy_policy.html"}, {"用户协议", "user_agreement.html"}, {"购买须知", "vip.html"}};
        for (int type = 0; type < pages.length; type++) {
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, new Intent().putExtra("type", type)).setup().get();
            assertEquals(pages[type][0], Ui.title(page.findViewById(R.id.topbar)));
            WebView web = page.findViewById(R.id.webView);
            ScriptsWebView shadow = (ScriptsWebView) Shadows.shadowOf(web);
            assertEquals("file:///android_asset/" + pages[type][1], shadow.getLastLoadedUrl());
            String html = AssetUtil.readAssetText(pages[type][1]);
            // Checks that the asset defines the two functions whose calls are asserted below.
            assertTrue(html.contains("function setCompany(") && html.contains("function textModify("));
            // ShadowWebView renders nothing and never calls the WebViewClient, so the test fires
            // onPageFinished itself.
            shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
            // Exactly these two calls in this order, with the company and app names as arguments.
            assertEquals(List.of("setCompany('本机测试公司')", "textModify('壁纸美化')"), shadow.scripts);
        }
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        // List.contains compares whole strings, so a TextView must hold exactly "V1.1", not merely
        // text that includes it.
        assertTrue(Ui.texts(about.findViewById(android.R.id.content)).contains("V1.1"));
    }

    /**
     * Opens the detail page for a model whose third argument is the URL to fetch and returns its
     * web view's shadow.
     */
    private static ShadowWebView openArticle(String url) {
        Intent intent = new Intent().putExtra("model", new ArticleModel("标题", "", url));
        ArticleDetailActivity page = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        return Shadows.shadowOf(page.<WebView>findViewById(R.id.webView));
    }

    @Test
    public void articleShowsTheContentPartOrTellsThatThePageCannotBeFetched() throws Exception {
        // A navigation link outside the content div, and inside it a link plus an image with
        // inline style and width; the assertions expect only the div's text to survive, links
        // stripped and the image resized.
        byte[] body = ("<a href='/home'>首页</a><div class='single-content'><p>正文<a href='/x'>链接</a></p>"
                + "<img src='/a.png' style='width:50px' width='50'></div>").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/post", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ShadowWebView web = openArticle("http://127.0.0.1:" + server.getAddress().getPort() + "/post");
            // The page is fetched off the main thread, so the test idles the looper until
            // loadDataWithBaseURL has been called.
            Ui.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
            String html = web.getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains("正文") && html.contains("链接") && !html.contains("首页") && !html.contains("href"));
            assertTrue(html, html.contains("width=\"100%\" height=\"auto\"") && !html.contains("style"));
            // getLatestDialog must be non-null here, so the page has to have shown a dialog and
            // dismissed it once the content loaded.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop(0);
        }

        // Binding port 0 and closing the socket leaves a port nothing listens on, so the request
        // below is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ShadowWebView failed = openArticle("http://127.0.0.1:" + closedPort + "/post");
        // waitFor gives up silently after 10 s, hence the assertion that repeats the condition.
        Ui.waitFor(() -> Ui.texts(ShadowDialog.getLatestDialog()).contains("加载失败，请重试！"));
        assertTrue(Ui.texts(ShadowDialog.getLatestDialog()).contains("加载失败，请重试！"));
        assertNull(failed.getLastLoadDataWithBaseURL());
    }

    @Test
    public void playerPlaysWithTitleLeavesFullScreenOnBackThenClosesAndReleases() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every data source reports a 5000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Collects each MediaPlayer as it is created, so the release of the first one can be
        // checked at the end.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Never set up; it only captures the intent startPlayer sends.
        Activity from = Robolectric.buildActivity(Activity.class).get();
        SimplePlayer.startPlayer(from, "示例视频", "file:///sdcard/Movies/demo.mp4");
        // The player is launched with exactly that intent, so it receives the extras startPlayer
        // put in.
        ActivityController<SimplePlayer> controller =
                Robolectric.buildActivity(SimplePlayer.class, Shadows.shadowOf(from).getNextStartedActivity()).setup();
        SimplePlayer player = controller.get();
        // Runs the posted work, such as preparation, before the controls are read.
        Ui.idle();
        assertEquals("示例视频", Ui.title(player.findViewById(R.id.topbar)));
        TxVideoPlayerController overlay = Ui.find(player.findViewById(R.id.video_player), TxVideoPlayerController.class);
        assertTrue(Ui.texts(overlay).containsAll(List.of("示例视频", "暂停", "全屏")));

        ((ViewGroup) Ui.find(overlay, Button.class).getParent()).getChildAt(1).performClick();
        NiceVideoPlayer video = player.findViewById(R.id.video_player);
        assertTrue(video.isFullScreen());
        // The first back press only leaves full screen; the second finishes the page.
        player.onBackPressed();
        assertFalse(video.isFullScreen() || player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // Driving the lifecycle to destroy must leave the first player in END, which
        // ShadowMediaPlayer reaches on release().
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(players.get(0)).getState());
    }
}
