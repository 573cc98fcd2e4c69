/*
 * Robolectric tests for the picture tab, the third page of MainActivity's pager. Each test clicks
 * one of the tab's buttons and answers the content picker with PNGs it generates, then starts the
 * screen that follows and checks the file it writes or the view it shows. clickTool builds a fresh
 * MainActivity into main, and pick and answerSettings then read that activity's started-activity
 * queues. openTool chains clickTool, pick and start in that order, then waits out the loading
 * dialog. Storage access is granted before each test through the shadow AppOpsManager, and toggled
 * to test the permission path.
 */
package tai.bizhi.laids.fragment;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zero.magicshow.crop.CropImageView;
import com.zero.magicshow.widget.MosaicView;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;

import tai.bizhi.laids.App;
import tai.bizhi.laids.MainActivity;
import tai.bizhi.laids.R;
import tai.bizhi.laids.activty.PsCropActivity;
import tai.bizhi.laids.activty.PsMosaicActivity;
import tai.bizhi.laids.activty.PsRotateActivity;
import tai.bizhi.laids.helper.BitmapHolder;

/** The picture tab: each button, its picker and the tool it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Tab3FramentTest {
    /**
     * A new folder per test, so the input pictures of one test never collide with those of
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Reassigned by every clickTool call, so after a second call the tests and answerSettings work
     * with the newer activity.
     */
    private MainActivity main;

    /**
     * Runs before each test: it registers an external storage directory with the shadow
     * environment and grants all-files access, the state every tool needs unless a test revokes
     * it.
     */
    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("sdcard");
        storageAccess(true);
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app-op for this app's uid and package. MODE_ALLOWED grants
     * access and MODE_ERRORED denies it, which makes the tab send the user to the settings screen
     * instead of a picker.
     */
    private static void storageAccess(boolean allowed) {
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * Fills a w×h ARGB_8888 bitmap one pixel at a time from colour(x, y) and writes it as PNG to a
     * new temp file. PNG is lossless, so the decoded pixels equal the given colours exactly, which
     * the exact colour assertions rely on.
     */
    private String picture(int w, int h, IntBinaryOperator colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                bitmap.setPixel(x, y, colour.applyAsInt(x, y));
            }
        }
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** 400x200, left half red and right half blue. */
    private String redBlue() throws Exception {
        // With x < 200 as the test, pixel x = 199 is red and x = 200 is blue.
        return picture(400, 200, (x, y) -> x < 200 ? Color.RED : Color.BLUE);
    }

    /**
     * Polls up to 400 times, each time advancing the main looper clock by 10 ms and sleeping 25 ms
     * of real time so that background threads can progress. The budget is about 10 s of real time
     * and 4 s of looper time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(25);
        }
        // Re-checks the condition, so a timeout fails here instead of letting the test run on.
        assertTrue(done.getAsBoolean());
    }

    /** MainActivity, the picture tab, the tab's button (the home tab has a qib1 too). */
    private void clickTool(int button) {
        // A new activity on every call, so each click starts from a freshly created tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mainPager)).setCurrentItem(2);
        idle();
        // Clicking only inside the Tab3Frament's own view avoids the same id in another tab's
        // layout.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof Tab3Frament) {
                tab.requireView().findViewById(button).performClick();
            }
        }
        idle();
    }

    /** Answers the last picker started from activity with the files; returns the screen started then. */
    private static Intent pick(Activity activity, int resultCode, String... paths) {
        // The shadow keeps separate queues for started activities and for started-for-result
        // activities. Popping the picker from both queues leaves the plain queue to hold only what
        // the result starts next.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity(); // the same picker, off the other list
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The first path always goes in the data URI. With more paths, a ClipData holds all of
        // them, starting with the first again. Three paths give a data URI for path 0 and a clip
        // of three items.
        Intent data = new Intent().setData(Uri.fromFile(new File(paths[0])));
        if (paths.length > 1) {
            data.setClipData(ClipData.newRawUri("", data.getData()));
            for (int i = 1; i < paths.length; i++) {
                data.getClipData().addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]))));
            }
        }
        // Delivers the answer to the activity's onActivityResult, as if the picker had returned.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        idle();
        // Null when the answer started nothing, which tests assert for rejected picks.
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    /**
     * Clicks, answers with one picture, starts the tool, then waits for its loading to end.
     */
    private Activity openTool(int button, String picture) throws Exception {
        clickTool(button);
        Activity tool = start(pick(main, RESULT_OK, picture));
        // The loading dialog has no text, so it is waited out by whether it shows.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // An extra 100 ms of looper time lets work posted after loading run before the test
        // touches the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return tool;
    }

    /**
     * Concatenates, depth first and with no separator, the text of the view and of every
     * descendant; views that are not TextViews add nothing.
     */
    private static String texts(View view) {
        String all = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    /**
     * Returns "" unless the latest dialog is still showing, so waitFor(tip().equals(...)) keeps
     * polling until that dialog appears.
     */
    private static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    /**
     * listFiles gives null for a missing directory, so an empty array is returned instead and
     * length checks read 0.
     */
    private static File[] files(String dir) {
        File[] files = new File(dir).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Demands exactly one file, so the decoded bitmap is surely the one this test produced.
     */
    private static Bitmap onlyFile(String dir) {
        assertEquals(1, files(dir).length);
        return BitmapFactory.decodeFile(files(dir)[0].getPath());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Sends one event whose down time and event time are equal, with meta state 0; nothing follows
     * it.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Pixel (9, 9) lies in the top-left quadrant, so it tells which quadrant of a four-colour
     * picture the edits have moved there.
     */
    private static int shownPixel(Activity rotate) {
        return ((BitmapDrawable) ((ImageView) rotate.findViewById(R.id.img_picture)).getDrawable()).getBitmap().getPixel(9, 9);
    }

    @Test
    public void fivePicturesBecomeAFiveSecondVideoInTheirOrder() throws Exception {
        // Five greys of 40, 80, 120, 160 and 200 (40 + 40i), each 64×48 and passed to the picker
        // in that order.
        clickTool(R.id.qib1);
        String[] paths = new String[5];
        for (int i = 0; i < 5; i++) {
            int grey = Color.rgb(40 + 40 * i, 40 + 40 * i, 40 + 40 * i);
            paths[i] = picture(64, 48, (x, y) -> grey);
        }
        Activity video = start(pick(main, RESULT_OK, paths));
        // Checked right after start, before waiting; getShownDialogs keeps every dialog that was
        // shown, even one that has since closed.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> texts(d.getWindow().getDecorView()).equals("转换中")));
        // The video screen finishes itself when the conversion ends.
        waitFor(video::isFinishing);
        assertEquals("转换成功", ShadowToast.getTextOfLatestToast());
        File[] out = files(App.getContext().getVideoPath());
        assertEquals(1, out.length);
        assertTrue(out[0].getName().matches("video_.*\\.mp4"));
        DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(out[0])).getVideoTrack().getMeta();
        assertEquals(5, meta.getTotalFrames());
        // Five frames lasting 5.0 s in total means one second per picture.
        assertEquals(5.0, meta.getTotalDuration(), 0.01);
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(out[0]));
        // last starts at -128, the smallest byte, so the first frame always passes. Each later
        // sample of the first plane must be strictly greater, which proves the pictures kept their
        // order.
        for (int i = 0, last = -128; i < 5; i++) {
            byte luma = grab.getNativeFrame().getPlaneData(0)[100];
            assertTrue(luma > last);
            last = luma;
        }
    }

    @Test
    public void jigsawJoinsTwoPicturesSideBySide() throws Exception {
        clickTool(R.id.qib2);
        // This button opens the jigsaw screen directly, not through a picker.
        Activity jigsaw = start(shadowOf(main).getNextStartedActivity());
        ((LinearLayout) jigsaw.findViewById(R.id.jigsaw_models)).getChildAt(0).performClick(); // 两图左右
        // Null because the jigsaw screen saves by itself instead of starting another screen.
        assertNull(pick(jigsaw, RESULT_OK, picture(100, 100, (x, y) -> Color.RED),
                picture(100, 100, (x, y) -> Color.BLUE)));
        waitFor(() -> tip().equals("保存成功"));
        Bitmap joined = onlyFile(App.getContext().getSavePath());
        // The output is 1080×1080. The samples at x = 270 and x = 810 are the centres of the left
        // and right halves (540 wide each).
        assertEquals(1080, joined.getWidth());
        assertEquals(1080, joined.getHeight());
        assertEquals(Color.RED, joined.getPixel(270, 540));
        assertEquals(Color.BLUE, joined.getPixel(810, 540));
    }

    @Test
    public void cropOneToOneSavesASquare() throws Exception {
        // The source is 400×200, so the largest centred square is 200×200, spanning x 100 to 300.
        Activity crop = openTool(R.id.qib3, redBlue());
        ((RadioGroup) crop.findViewById(R.id.cropRadioGroup)).check(R.id.rb_crop2);
        click(crop, R.id.top_bar_right_image);
        assertTrue(crop.isFinishing());
        Bitmap square = onlyFile(App.getContext().getSavePath());
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        // Cropped x = 50 is source x 150 (red), and cropped x = 150 is source x 250 (blue).
        assertEquals(Color.RED, square.getPixel(50, 100));
        assertEquals(Color.BLUE, square.getPixel(150, 100));
    }

    @Test
    public void mosaicPixelatesUnderTheFingerAtTheBarsSizeThenSaves() throws Exception {
        // A checkerboard at single-pixel scale, so averaging any block of pixels changes some of
        // them and changed() counts how much was mosaicked.
        String path = picture(400, 200, (x, y) -> (x + y) % 2 == 0 ? Color.BLACK : Color.WHITE);
        Activity mosaic = openTool(R.id.qib4, path);
        MosaicView view = mosaic.findViewById(R.id.mosaic_view);
        Bitmap source = BitmapFactory.decodeFile(path);
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        int small = changed(source, view.getImageBitmap());
        assertTrue(small > 0);
        click(mosaic, R.id.btn_undo);
        // Undo returns the image to the source exactly, and redo brings back the same number of
        // changed pixels.
        assertEquals(0, changed(source, view.getImageBitmap()));
        click(mosaic, R.id.btn_redo);
        assertEquals(small, changed(source, view.getImageBitmap()));
        // Undoing here clears the small stroke, so the count taken later measures only the larger
        // one.
        click(mosaic, R.id.btn_undo);
        SeekBar bar = mosaic.findViewById(R.id.sb_view);
        bar.setProgress(90);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand
        // to apply the new size.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("100", ((TextView) mosaic.findViewById(R.id.tv_size)).getText().toString());
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        int big = changed(source, view.getImageBitmap());
        assertTrue(big > small);
        click(mosaic, R.id.top_bar_right_image);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved file must differ from the source in exactly as many pixels as the view did.
        assertEquals(big, changed(source, onlyFile(App.getContext().getImNicePath())));
    }

    /**
     * Counts the positions where the ARGB values differ. It walks a's size, so b must be at least
     * as large or getPixel throws.
     */
    private static int changed(Bitmap a, Bitmap b) {
        int n = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                n += a.getPixel(x, y) != b.getPixel(x, y) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void rotateOnceTurnsTheSavedPicture() throws Exception {
        Activity rotate = openTool(R.id.qib5, redBlue());
        click(rotate, R.id.btn_rotate);
        click(rotate, R.id.top_bar_right_image);
        assertTrue(rotate.isFinishing());
        Bitmap turned = onlyFile(App.getContext().getImNicePath());
        // A 400×200 source saved as 200×400 shows that one press is a quarter turn.
        assertEquals(200, turned.getWidth());
        assertEquals(400, turned.getHeight());
    }

    @Test
    public void adjustRaisedBrightnessSavesLighterPixels() throws Exception {
        // A uniform grey of 100 in each channel, so any red value above 100 at the sampled pixel
        // means lighter.
        Activity adjust = openTool(R.id.qib6, picture(40, 20, (x, y) -> Color.rgb(100, 100, 100)));
        View seekBar = adjust.findViewById(R.id.seekBar);
        // A release at three quarters of the bar's width is enough to set a value above the
        // middle.
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() * 0.75f, 1);
        click(adjust, R.id.top_bar_right_image);
        // Saving here completes asynchronously, unlike crop and rotate, which finish at once.
        waitFor(adjust::isFinishing);
        Bitmap lighter = onlyFile(App.getContext().getSavePath());
        // A width of 40 shows the size was kept.
        assertEquals(40, lighter.getWidth());
        assertTrue(Color.red(lighter.getPixel(20, 10)) > 100);
    }

    @Test
    public void toolsOpenOnlyOnAFullPickWithStorageAccess() throws Exception {
        String p = redBlue();
        clickTool(R.id.qib1);
        assertNull(pick(main, RESULT_OK, p, p, p)); // a video takes 4 to 50
        // From here on, MANAGE_EXTERNAL_STORAGE is denied, so the tool button leads to the
        // settings screen.
        storageAccess(false);
        clickTool(R.id.qib3);
        answerSettings();
        assertEquals("权限被拒绝，无法使用该功能", ShadowToast.getTextOfLatestToast());
        // After the denial no picker was started.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // This builds a new MainActivity. Access is granted while its settings screen is open, and
        // the settings screen is still answered with a cancel.
        clickTool(R.id.qib3);
        storageAccess(true);
        answerSettings();
        // The picker opens even though settings was cancelled, so the tab re-checks the app-op
        // instead of trusting the result code.
        assertEquals(PsCropActivity.class.getName(), pick(main, RESULT_OK, p).getComponent().getClassName());
    }

    /**
     * Pops the settings screen from both shadow queues and checks that its action is the
     * all-files-access page. It answers RESULT_CANCELED with no data, so what follows depends only
     * on the current app-op.
     */
    private void answerSettings() {
        IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
    }

    @Test
    public void jigsawFillsTheGridRowByRow() throws Exception {
        clickTool(R.id.qib2);
        Activity jigsaw = start(shadowOf(main).getNextStartedActivity());
        // Red, green, blue and yellow, 50×50 each, picked in that order.
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        String[] paths = new String[4];
        for (int i = 0; i < 4; i++) {
            int colour = colours[i];
            paths[i] = picture(50, 50, (x, y) -> colour);
        }
        ((LinearLayout) jigsaw.findViewById(R.id.jigsaw_models)).getChildAt(3).performClick(); // 四宫格
        pick(jigsaw, RESULT_OK, paths);
        waitFor(() -> tip().equals("保存成功"));
        Bitmap grid = onlyFile(App.getContext().getSavePath());
        for (int i = 0; i < 4; i++) {
            // The output has 540-pixel cells, and cell i has its centre at (270 + 540·(i % 2), 270
            // + 540·(i / 2)). For example, i = 2 gives (270, 810), the bottom-left cell, which
            // must be blue.
            assertEquals(colours[i], grid.getPixel(270 + 540 * (i % 2), 270 + 540 * (i / 2)));
        }
    }

    @Test
    public void cropRatiosFrameTheLargestCentredPart() throws Exception {
        Activity crop = openTool(R.id.qib3, redBlue());
        RadioGroup ratios = crop.findViewById(R.id.cropRadioGroup);
        CropImageView view = crop.findViewById(R.id.cropImageView);
        // Every ratio is limited by the 200-pixel height: 267 is 200·4/3 rounded, 160 is 200·4/5,
        // 300 is 200·3/2 and 400 is 200·2. rb_crop1 keeps the full 400 width.
        int[][] widths = {{R.id.rb_crop3, 267}, {R.id.rb_crop4, 160}, {R.id.rb_crop5, 300}, {R.id.rb_crop6, 400},
                {R.id.rb_crop1, 400}};
        for (int[] ratio : widths) {
            ratios.check(ratio[0]);
            // getCroppedImage is read without saving, so this checks only the crop frame.
            assertEquals(ratio[1], view.getCroppedImage().getWidth());
            assertEquals(200, view.getCroppedImage().getHeight());
        }
    }

    @Test
    public void rotateEditsStackUntilReset() throws Exception {
        // The quadrants are red at top-left, blue at top-right, green at bottom-left and yellow at
        // bottom-right.
        Activity rotate = openTool(R.id.qib5, picture(400, 200,
                (x, y) -> y < 100 ? (x < 200 ? Color.RED : Color.BLUE) : (x < 200 ? Color.GREEN : Color.YELLOW)));
        click(rotate, R.id.btn_flip_horizontal);
        assertEquals(Color.BLUE, shownPixel(rotate));
        click(rotate, R.id.btn_flip_vertical);
        // Yellow, from the bottom-right, shows the vertical flip applied to the already flipped
        // image instead of to the source.
        assertEquals(Color.YELLOW, shownPixel(rotate));
        click(rotate, R.id.btn_rotate);
        click(rotate, R.id.btn_reset);
        // Reset undoes the flips and the rotation together, bringing red back to the top-left.
        assertEquals(Color.RED, shownPixel(rotate));
    }

    @Test
    public void editorsWithoutAPictureHideTheLoadingAndSaveNothing() throws Exception {
        // The mosaic screen is built with no intent; it takes its picture from
        // BitmapHolder.pictureBitmap, which must be set first.
        BitmapHolder.pictureBitmap = BitmapFactory.decodeFile(redBlue());
        MosaicView view = Robolectric.buildActivity(PsMosaicActivity.class).setup().get().findViewById(R.id.mosaic_view);
        idle();
        assertTrue(view.isHasBitmap());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An empty file cannot be decoded, so the rotate screen has no picture to show.
        File broken = tmp.newFile();
        Activity rotate = Robolectric.buildActivity(PsRotateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PsRotateActivity.class).putExtra("Picture", broken.getPath())).setup().get();
        waitFor(() -> tip().equals("图片错误"));
        click(rotate, R.id.top_bar_right_image);
        assertTrue(rotate.isFinishing());
        // Saving with no picture finishes the screen without writing anything.
        assertEquals(0, files(App.getContext().getImNicePath()).length);
    }

    @Test
    public void adjustKeepsEachModesValueAndClosesWhenUnchanged() throws Exception {
        Activity adjust = openTool(R.id.qib6, redBlue());
        // Saving right after opening, with nothing changed, closes the screen.
        click(adjust, R.id.top_bar_right_image);
        assertTrue(adjust.isFinishing());
        // Two seconds of looper time let any delayed save run before the directory is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, files(App.getContext().getSavePath()).length);
        // This reopens the tool through a new MainActivity.
        adjust = openTool(R.id.qib6, redBlue());
        View seekBar = adjust.findViewById(R.id.seekBar);
        TextView value = adjust.findViewById(R.id.seekValueText);
        touch(seekBar, MotionEvent.ACTION_MOVE, seekBar.getWidth() * 0.75f, 1);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() * 0.75f, 1);
        String raised = value.getText().toString();
        RadioGroup modes = adjust.findViewById(R.id.adjustRadioGroup);
        modes.check(R.id.rb_adjust_contrast);
        // Switching to contrast shows contrast's own value, not the brightness value that was just
        // set.
        assertEquals("-50.0", value.getText().toString());
        modes.check(R.id.rb_adjust_brightness);
        assertEquals(raised, value.getText().toString());
    }
}
