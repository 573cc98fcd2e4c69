/*
 * Runs the app's start path screen by screen and saves two PNG pictures of it: the agreement
 * dialog over the start screen, then the main screen. After agreeing, it repeatedly runs the main
 * looper, takes the intent the current activity started and builds that activity with it, until
 * MainActivity is reached. NATIVE graphics mode is what lets the views draw real pixels into the
 * saved bitmaps.
 */
package tai.bizhi.laids;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import tai.bizhi.laids.activty.StartActivity;

/**
 * Not a test: the README's start command runs it. Starts the app from its launcher the way Android
 * does, follows each screen it opens, and saves what shows under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTry {

    @Test
    public void startTheApp() throws Exception {
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog has its own window, so its decor view is passed separately and drawn over the
        // screen's.
        save(screen.getWindow().getDecorView(), dialog.getWindow().getDecorView(), "1-agreement.png");

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Capped at 300 rounds, that is at most 30 s of looper time at 100 ms each. If
        // MainActivity is never reached, the last screen reached is saved instead.
        for (int i = 0; i < 300 && !(screen instanceof MainActivity); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                System.out.println("opened " + next.getComponent().getShortClassName());
                // Building from the started intent passes its extras on, and the class name is
                // resolved at run time because each screen decides the next one.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            // The real-time pause lets background threads, which the looper clock does not drive,
            // make progress between rounds.
            Thread.sleep(30);
        }
        // Gives posted and delayed work on the main screen a second of looper time before the
        // picture is taken.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(screen.getWindow().getDecorView(), null, "2-main.png");
    }

    private static void save(View screen, View over, String name) throws Exception {
        // The bitmap takes the screen's laid-out size; a view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (over != null) {
            // Centres the overlay. For example, a 320×480 screen and a 280×200 dialog shift the
            // canvas by (20, 140) before the dialog is drawn.
            canvas.translate((screen.getWidth() - over.getWidth()) / 2f, (screen.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
        }
        // The path is relative to the working directory. mkdirs is harmless when the folder
        // already exists.
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name).getAbsolutePath());
    }
}
