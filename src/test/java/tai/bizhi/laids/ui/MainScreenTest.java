/*
 * Robolectric tests for MainActivity's tabs and MoreActivity. The home lists are compared with the
 * JSON loaded by AssetUtil.loadJsonList; tapping a wallpaper opens a preview dialog at that
 * wallpaper, and its button saves the wallpaper. Every tab's top bar and the icon that opens
 * MineActivity are checked, as is a picker tab (index 4) that reports what came back. Started
 * screens are read from the shadow's queue, one intent per next() call.
 */
package tai.bizhi.laids.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import tai.bizhi.laids.MainActivity;
import tai.bizhi.laids.R;
import tai.bizhi.laids.activty.MineActivity;
import tai.bizhi.laids.activty.MoreActivity;
import tai.bizhi.laids.helper.AssetUtil;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Returns the next intent the activity started, or null when there is none.
     */
    private static Intent next(Activity from) {
        Ui.idle();
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /**
     * Reads the adapter's data list, so tests compare list contents directly with the asset JSON.
     */
    private static List<?> items(View list) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getData();
    }

    /** Taps the list's item; checks the preview that opens shows that page and that indicator. */
    private static void tapOpensPreview(View list, int position, int page, String indicator) {
        ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
        Ui.idle();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertEquals(page, Ui.find(preview.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
        assertTrue(Ui.texts(preview).contains(indicator));
        // Dismissing the preview leaves no open dialog behind for the next check.
        preview.dismiss();
    }

    @Test
    public void homeShowsBothListsAndOpensPreviewMoreAndMine() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = Ui.tab(main, 0);
        List<String> aiqing = AssetUtil.loadJsonList("aiqing.json");
        Banner<?, ?> banner = home.findViewById(R.id.banner);
        assertEquals(4, banner.getRealCount());
        // The banner's four entries are compared only at index 3 against aiqing entry 3.
        assertEquals(aiqing.get(3), banner.getAdapter().getData(3));
        // The first list shows aiqing entries 4 to 9.
        assertEquals(aiqing.subList(4, 10), items(home.findViewById(R.id.rv1)));
        assertEquals(AssetUtil.loadJsonList("dongman.json"), items(home.findViewById(R.id.rv2)));
        // Item 2 of the first list is aiqing entry 4 + 2 = 6, so the preview pages through all 10
        // entries and shows "7/10". Item 1 of the second list is shown as "2/6".
        tapOpensPreview(home.findViewById(R.id.rv1), 2, 6, "7/10");
        tapOpensPreview(home.findViewById(R.id.rv2), 1, 1, "2/6");

        Ui.click(home.findViewById(R.id.qib1));
        Intent more = next(main);
        // Class name and type extra are joined into one string, so a single assertion checks both.
        assertEquals(MoreActivity.class.getName() + 1, more.getComponent().getClassName() + more.getIntExtra("type", -1));
        Ui.click(home.findViewById(R.id.qib2));
        assertEquals(2, next(main).getIntExtra("type", -1));
        home.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        assertEquals(MineActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewsDownloadButtonSavesTheWallpaperSwipedTo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RecyclerView) Ui.tab(main, 0).findViewById(R.id.rv1)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Ui.idle();
        View preview = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewPager pager = Ui.find(preview, ViewPager.class);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        Ui.find(preview, Button.class).performClick();
        Ui.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles(File::isFile);
        // The asset prefix is stripped so that the AssetManager can open the file.
        String shown = AssetUtil.loadJsonList("aiqing.json").get(5).replace("file:///android_asset/", "");
        // sameAs compares the pixels of the asset with those of the first file saved under
        // Pictures.
        assertTrue(BitmapFactory.decodeStream(main.getAssets().open(shown)).sameAs(BitmapFactory.decodeFile(saved[0].getPath())));
    }

    @Test
    public void everyTabShowsItsTopBarAndItsMineIconOpensSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The three arrays are indexed by tab. A 0 in mine means that tab has no icon to click,
        // and a null title is not checked.
        int[] bars = {R.id.topbar, R.id.topBar, R.id.topbar, R.id.hotTopBar, R.id.testTopBar};
        int[] mine = {R.id.qmui_topbar_item_left_back, R.id.qmui_topbar_item_left_back,
                R.id.top_bar_left_image, R.id.top_bar_left_image, 0};
        String[] titles = {"壁纸", null, "图片编辑", "来电秀", "壁纸美化"}; // the doodle tab has no title
        for (int i = 0; i < bars.length; i++) {
            View bar = Ui.tab(main, i).findViewById(bars[i]);
            assertTrue("tab " + i, bar.isShown() && bar.getHeight() > 0);
            assertTrue("tab " + i, titles[i] == null || titles[i].equals(Ui.title(bar)));
            if (mine[i] != 0) {
                bar.findViewById(mine[i]).performClick();
                assertEquals("tab " + i, MineActivity.class.getName(), next(main).getComponent().getClassName());
            }
        }
    }

    @Test
    public void moreShowsItsListInThreeColumnsAndOpensPreviewAtTappedWallpaper() {
        // A plain Activity is used only as the one that starts MoreActivity, so its started intent
        // can be read.
        Activity from = Robolectric.buildActivity(Activity.class).get();
        String[][] lists = {{"aiqing.json", "5/10"}, {"dongman.json", "5/6"}};
        for (int type = 1; type <= 2; type++) {
            MoreActivity.Companion.start(from, type);
            MoreActivity more = Robolectric.buildActivity(MoreActivity.class, next(from)).setup().get();
            RecyclerView grid = more.findViewById(R.id.recyclerView);
            assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            assertEquals(AssetUtil.loadJsonList(lists[type - 1][0]), items(grid));
            // Item 4 opens page 4, shown as "5/10" for aiqing and "5/6" for dongman.
            tapOpensPreview(grid, 4, 4, lists[type - 1][1]);
        }
    }

    /** Clicks the picker tab's button, checks the picker it opens and answers it; returns the tip. */
    private static String pick(MainActivity main, int button, String type, int result, String... paths) {
        Ui.tab(main, 4).findViewById(button).performClick();
        ShadowActivity shadow = Shadows.shadowOf(main);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // Action, MIME type and the multiple flag are joined into one string. Only the
        // single-image button expects the flag to be false.
        assertEquals(Intent.ACTION_GET_CONTENT + type + (button != R.id.pickImageButton),
                picker.getAction() + picker.getType() + picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The answer carries only ClipData and no data URI, even for a single file.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(paths[0])));
        for (int i = 1; i < paths.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]))));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadow.receiveResult(picker, result, data);
        Ui.idle();
        // The tip is the latest dialog's texts joined with "|"; "" means no tip is expected.
        return String.join("|", Ui.texts(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void pickerTabOpensEachPickerAndShowsWhatCameBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int ok = Activity.RESULT_OK;
        // A single image is reported by its path, and multiple picks by how many items came back.
        assertEquals("/sdcard/a.jpg", pick(main, R.id.pickImageButton, "image/*", ok, "/sdcard/a.jpg"));
        assertEquals("选择了3张图片", pick(main, R.id.pickImagesButton, "image/*", ok, "/a.jpg", "/b.jpg", "/c.jpg"));
        assertEquals("选择了2个视频", pick(main, R.id.pickVideoButton, "video/*", ok, "/a.mp4", "/b.mp4"));
        assertEquals("选择了1个音频", pick(main, R.id.pickAudioButton, "audio/*", ok, "/a.mp3"));
    }

    @Test
    public void aCancelledOrOversizedPickShowsNoTip() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("", pick(main, R.id.pickImageButton, "image/*", Activity.RESULT_CANCELED, "/a.jpg"));
        // Ten images give no tip, while three do in the test above.
        assertEquals("", pick(main, R.id.pickImagesButton, "image/*", Activity.RESULT_OK,
                "/1", "/2", "/3", "/4", "/5", "/6", "/7", "/8", "/9", "/10"));
    }
}
