/*
 * Checks the first-start agreement dialog that StartActivity shows. Each test starts StartActivity
 * twice in one test so the second start shows whether the first answer was kept. Agreeing opens
 * LauncherActivity, finishes the start screen and is not asked again. Disagreeing finishes the
 * screen, opens nothing and asks again on the next start.
 */
package tai.bizhi.laids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tai.bizhi.laids.activty.LauncherActivity;
import tai.bizhi.laids.activty.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Runs the full create-start-resume setup. The agreement is an AlertDialog shown during setup,
     * so the latest shadow dialog is it, or null when no dialog was shown since the last reset.
     */
    private static AlertDialog startAndGetDialog(ActivityController<StartActivity> start) {
        start.setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeingOpensTheSplashAndIsKeptForLaterRuns() {
        ActivityController<StartActivity> first = Robolectric.buildActivity(StartActivity.class);
        AlertDialog dialog = startAndGetDialog(first);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects are posted to the main looper, so it is drained before checking
        // which activity was started.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = Shadows.shadowOf(first.get()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.get().isFinishing());

        // The second run asks nothing and goes straight on.
        ShadowDialog.reset();
        ActivityController<StartActivity> second = Robolectric.buildActivity(StartActivity.class);
        assertNull(startAndGetDialog(second));
        next = Shadows.shadowOf(second.get()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void disagreeingClosesTheAppAndAsksAgainNextTime() {
        ActivityController<StartActivity> first = Robolectric.buildActivity(StartActivity.class);
        startAndGetDialog(first).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Finishing with no started activity is how the test observes "closes the app".
        assertTrue(first.get().isFinishing());
        assertNull(Shadows.shadowOf(first.get()).getNextStartedActivity());

        ShadowDialog.reset();
        // A dialog on this new start shows the refusal was not stored as an answer.
        assertNotNull(startAndGetDialog(Robolectric.buildActivity(StartActivity.class)));
    }
}
