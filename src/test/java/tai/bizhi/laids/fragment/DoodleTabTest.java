/*
 * Runs MainActivity's second tab, the doodle tab, and the text and sticker screens it opens. The
 * tab shows BitmapHolder.tab2Bitmap in an ImageView sized to the picture's ratio, with a
 * GraffitiView for strokes over it. The helpers hold the current MainActivity and the tab's view,
 * click buttons, draw a fixed red line, and wait for background loading. Saving, burning strokes
 * in and the text and sticker screens all write their result back to tab2Bitmap, which the tab
 * then shows.
 */
package tai.bizhi.laids.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zero.magicshow.stickers.StickerView;
import com.zero.magicshow.stickers.TextSticker;
import com.zero.magicshow.widget.GraffitiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import tai.bizhi.laids.App;
import tai.bizhi.laids.MainActivity;
import tai.bizhi.laids.R;
import tai.bizhi.laids.activty.PsStickerActivity;
import tai.bizhi.laids.activty.PsTxtActivity;
import tai.bizhi.laids.adapter.TypefaceAdapter;
import tai.bizhi.laids.helper.BitmapHolder;

/** The doodle tab (MainActivity's 2nd tab) and its text and sticker screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleTabTest {
    /**
     * Reassigned by openTab, so after recreate the helpers use the new activity.
     */
    private MainActivity main;
    private View tab;

    @Test
    public void drawsWithPickedColourAndSizeErasesAndSavesThePictureWithItsStrokes() throws Exception {
        openTab(Robolectric.buildActivity(MainActivity.class).setup());
        ImageView image = tab.findViewById(R.id.imageView);
        View frame = tab.findViewById(R.id.imageContainer);
        Bitmap picture = BitmapHolder.tab2Bitmap;
        assertSame(picture, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // A portrait picture fills the frame's height, its width keeping the picture's ratio.
        assertEquals(frame.getHeight(), image.getHeight());
        // Integer arithmetic. For example, a 1000 px frame and a 600×1200 picture give a width of
        // 1000 × 600 / 1200 = 500.
        assertEquals(frame.getHeight() * picture.getWidth() / picture.getHeight(), image.getWidth());

        GraffitiView graffiti = tab.findViewById(R.id.graffitiView);
        draw(graffiti);
        int[] p = strokeProfile(graffiti);
        assertEquals(Color.RED, p[0]);
        assertEquals(Color.RED, p[1]);
        // Progress 25 gives a 30 px stroke, radius 15. 12 px off the line is inside it and red,
        // while 20 px off is outside and fully transparent.
        assertEquals(0, Color.alpha(p[2]));

        click(R.id.eraserButton);
        // A 50 px eraser, radius 25, along the same line covers the stroke's 15 px half-width and
        // its anti-aliased edge, so nothing is left.
        draw(graffiti, 45); // 50 px, over the stroke's soft edge
        assertFalse(graffiti.hasGraffiti());

        click(R.id.brushButton);
        draw(graffiti);
        // Empties the save folder so that exactly one file is there after saving.
        for (File f : new File(App.getContext().getSavePath()).listFiles()) f.delete();
        click(R.id.top_bar_right_image);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(App.getContext().getSavePath()).listFiles();
        assertEquals(1, saved.length);
        // The picture is saved at its own size with the red stroke on it; the held picture is unchanged.
        Bitmap file = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(picture.getWidth(), file.getWidth());
        // Maps the view point (80, 100) on the stroke into picture pixels. For example, a 1080 px
        // wide picture under a 540 px wide view gives x = 160.
        assertEquals(Color.RED, file.getPixel(80 * picture.getWidth() / graffiti.getWidth(), 100 * picture.getHeight() / graffiti.getHeight()));
        // The strokes are drawn into a copy for saving, not into the held picture.
        assertSame(picture, BitmapHolder.tab2Bitmap);
        // The saved file must also have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
    }

    @Test
    public void addAsksForStorageThenThePickedPictureReplacesTheDoodle() throws Exception {
        openTab(Robolectric.buildActivity(MainActivity.class).setup());
        // MODE_ERRORED makes Environment.isExternalStorageManager false, so Add sends the user to
        // the all-files access settings page.
        storageAccess(AppOpsManager.MODE_ERRORED);
        click(R.id.topbar_right_btn);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        storageAccess(AppOpsManager.MODE_ALLOWED);
        // The result is RESULT_CANCELED yet the picker opens, which shows the app checks the
        // access again rather than the result code.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // With strokes on the picture a dialog asks first; "否" keeps them and opens nothing.
        GraffitiView graffiti = tab.findViewById(R.id.graffitiView);
        draw(graffiti);
        click(R.id.topbar_right_btn);
        clickText(ShadowDialog.getLatestDialog(), "否");
        assertTrue(graffiti.hasGraffiti());
        assertNull(shadowOf(main).getNextStartedActivity());
        click(R.id.topbar_right_btn);
        clickText(ShadowDialog.getLatestDialog(), "是");
        picker = shadowOf(main).getNextStartedActivity();

        File file = new File(main.getCacheDir(), "wide.png");
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picked file is decoded in the background, so the test waits until the held picture
        // is the 200 px wide one.
        waitFor(() -> BitmapHolder.tab2Bitmap.getWidth() == 200);
        idle();
        ImageView image = tab.findViewById(R.id.imageView);
        assertTrue(wide.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
        assertEquals(tab.findViewById(R.id.imageContainer).getWidth(), image.getWidth());
        // The 200×100 picture is landscape, so it fills the frame's width and takes half of that
        // as its height.
        assertEquals(image.getWidth() / 2, image.getHeight());
        assertFalse(graffiti.hasGraffiti());
    }

    @Test
    public void tabRulesRecreatedPictureNoPictureAndStrokesBeforeText() throws Exception {
        // Built again (Glide answers from its memory cache), the picture is still fitted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        openTab(controller);
        // recreate returns the same controller with a new activity; openTab then picks up the new
        // fragment's view.
        openTab(controller.recreate());
        assertTrue(tab.findViewById(R.id.imageView).getWidth() > 0);

        Bitmap picture = BitmapHolder.tab2Bitmap;
        // With no picture held, saving only shows a toast.
        BitmapHolder.tab2Bitmap = null;
        click(R.id.top_bar_right_image);
        assertEquals("还未添加编辑", ShadowToast.getTextOfLatestToast());

        // Strokes before the text screen: "保存" burns them into the held picture first.
        BitmapHolder.tab2Bitmap = picture;
        GraffitiView graffiti = tab.findViewById(R.id.graffitiView);
        draw(graffiti);
        click(R.id.textButton);
        clickText(ShadowDialog.getLatestDialog(), "保存");
        assertEquals(PsTxtActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(graffiti.hasGraffiti());
        // Burning the strokes in replaces the held picture with a different bitmap of the same
        // width.
        assertFalse(BitmapHolder.tab2Bitmap.sameAs(picture));
        assertEquals(picture.getWidth(), BitmapHolder.tab2Bitmap.getWidth());
    }

    @Test
    public void textStickerTakesTypefaceColourAndAlphaAndIsMergedIntoTheTab() throws Exception {
        openTab(Robolectric.buildActivity(MainActivity.class).setup());
        Bitmap picture = BitmapHolder.tab2Bitmap;
        PsTxtActivity txt = open(R.id.textButton, PsTxtActivity.class);
        RecyclerView typefaces = txt.findViewById(R.id.typefaceRecycler);
        // The typeface list fills in the background; position 1 is the non-default entry picked
        // next.
        waitFor(() -> typefaces.getAdapter().getItemCount() == 2);
        idle();
        typefaces.findViewHolderForAdapterPosition(1).itemView.performClick();

        txt.findViewById(R.id.rb_txt2).performClick();
        idle();
        touch(txt.findViewById(R.id.colorPicker), 0f); // red
        touch(txt.findViewById(R.id.colorShadePicker), 0.25f); // half way from black to red
        txt.findViewById(R.id.rb_txt3).performClick();
        ((SeekBar) txt.findViewById(R.id.alphaSeekBar)).setProgress(50);

        txt.findViewById(R.id.addTextButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The form's first child is the text field and its second is the confirm button.
        // Confirming while the field is empty only shows a toast and keeps the dialog open.
        form.getChildAt(1).performClick();
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) form.getChildAt(0)).setText("Hello");
        form.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());

        StickerView stickers = txt.findViewById(R.id.stickerView);
        TextSticker sticker = (TextSticker) stickers.getCurrentSticker();
        assertSame(((TypefaceAdapter) typefaces.getAdapter()).getItem(1), sticker.getTypeface());
        // The alpha bar at 50 gives a text alpha of 155.
        assertEquals(155, sticker.getTextAlpha());
        int ink = strongest(stickers.createBitmap());
        // The tolerances allow for anti-aliasing and rounding in the drawn glyphs; the red near
        // 128 matches the shade set halfway to red.
        assertEquals(155, Color.alpha(ink), 2);
        assertEquals(128, Color.red(ink), 4);
        assertEquals(0, Color.green(ink) + Color.blue(ink), 4);

        confirmAndCheckTab(txt, picture);
    }

    @Test
    public void textConfirmWithoutStickerJustCloses() {
        openTab(Robolectric.buildActivity(MainActivity.class).setup());
        Bitmap picture = BitmapHolder.tab2Bitmap;
        PsTxtActivity txt = open(R.id.textButton, PsTxtActivity.class);
        txt.findViewById(R.id.top_bar_right_image).performClick();
        idle();
        // With no sticker added, confirming finishes the screen and leaves the held picture as it
        // was.
        assertTrue(txt.isFinishing());
        assertSame(picture, BitmapHolder.tab2Bitmap);
    }

    @Test
    public void stickerTapAddsOneAndConfirmMergesIntoTheTab() {
        openTab(Robolectric.buildActivity(MainActivity.class).setup());
        Bitmap picture = BitmapHolder.tab2Bitmap;
        PsStickerActivity screen = open(R.id.stickerButton, PsStickerActivity.class);
        RecyclerView list = screen.findViewById(R.id.stickerList);
        // The sticker list has 20 entries, and tapping the first places one on the sticker view.
        assertEquals(20, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(((StickerView) screen.findViewById(R.id.stickerView)).isStickerEmpty());
        confirmAndCheckTab(screen, picture);
    }

    private void confirmAndCheckTab(Activity screen, Bitmap picture) {
        screen.findViewById(R.id.top_bar_right_image).performClick();
        idle();
        assertTrue(screen.isFinishing());
        Bitmap merged = BitmapHolder.tab2Bitmap;
        // The merged result keeps the picture's width, differs from it and is the bitmap the tab
        // now shows.
        assertEquals(picture.getWidth(), merged.getWidth());
        assertFalse(merged.sameAs(picture));
        assertSame(merged, ((BitmapDrawable) ((ImageView) tab.findViewById(R.id.imageView)).getDrawable()).getBitmap());
    }

    /** All-files access (MANAGE_EXTERNAL_STORAGE), which Environment.isExternalStorageManager reads. */
    private void storageAccess(int mode) {
        // Registers an external storage directory before the access mode is set.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(main.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                main.getApplicationInfo().uid, main.getPackageName(), mode);
    }

    private void openTab(ActivityController<MainActivity> controller) {
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.mainPager)).setCurrentItem(1);
        // The tab's view is looked up again on every poll, so `tab` belongs to the current
        // fragment. The poll ends once the picture has reached the ImageView.
        waitFor(() -> {
            tab = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof Tab2Frament).findFirst().get().requireView();
            return ((ImageView) tab.findViewById(R.id.imageView)).getDrawable() != null;
        });
        // One more drain after the drawable arrives lets layout and the fitting of the picture
        // run.
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int button, Class<T> screen) {
        click(button);
        // Each button must start exactly the expected screen; that intent then builds it so its
        // extras are kept.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private void draw(GraffitiView graffiti) {
        draw(graffiti, 25);
    }

    /** Red from the colour row, size progress + 5 from the seek bar, then a line across y = 100. */
    private void draw(GraffitiView graffiti, int progress) {
        ((RecyclerView) tab.findViewById(R.id.colorList)).findViewHolderForAdapterPosition(2).itemView.performClick();
        SeekBar size = tab.findViewById(R.id.sizeSeekBar);
        size.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so it is called by hand, as a finger
        // lifting would.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        // A horizontal line from x 20 to 150 at y 100, which strokeProfile and the saved-file
        // check sample at x 80.
        graffiti.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
        graffiti.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 100, 0));
        graffiti.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 100, 0));
    }

    /** Stroke pixels on the line, 12 px off it (inside a 30 px stroke) and 20 px off it. */
    private static int[] strokeProfile(GraffitiView graffiti) {
        Bitmap strokes = graffiti.getPaintBit();
        return new int[]{strokes.getPixel(80, 100), strokes.getPixel(80, 112), strokes.getPixel(80, 120)};
    }

    private static void touch(View bar, float position) {
        // Treats the bar's ends as half-circles of radius height/2, so 0 and 1 fall on the centres
        // of the two ends. For example, a 400×40 bar at 0.25 gives x = 20 + 0.25 × 360 = 110.
        float r = bar.getHeight() / 2f;
        float x = r + position * (bar.getWidth() - 2 * r);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, r, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, r, 0));
    }

    /** The most opaque pixel. */
    private static int strongest(Bitmap bitmap) {
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Starts from the fully transparent 0, so a blank bitmap returns 0.
        int best = 0;
        for (int p : px) if (Color.alpha(p) > Color.alpha(best)) best = p;
        return best;
    }

    private void click(int id) {
        tab.findViewById(id).performClick();
        idle();
    }

    private static void clickText(Dialog dialog, String text) {
        // performClick returns true only if a click listener ran, so an option that cannot be
        // clicked fails here.
        assertTrue(findText(dialog.getWindow().getDecorView(), text).performClick());
        idle();
    }

    private static View findText(View view, String text) {
        // Searches depth-first in child order and returns the first TextView with exactly this
        // text, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls up to 100 times, 100 ms of real time each, draining the main looper every round.
        // The final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
