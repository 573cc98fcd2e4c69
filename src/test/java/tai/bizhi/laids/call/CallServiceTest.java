/*
 * Drives CallService the way the telecom system does. Each call is a real android.telecom.Call
 * built through its hidden constructor, with an InCallAdapter proxy that records each request in
 * `telecom`. onCallAdded must start CallShowActivity; the tests build that activity from the
 * started intent and check the caller's name and number and whether the video show or the picture
 * show appears. The name comes from the in-memory Contacts provider. Answering, rejecting or the
 * last call ending makes the activity call System.exit, which ExitTrapRunner turns into a thrown
 * Exit that assertExits catches.
 */
package tai.bizhi.laids.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.internal.telecom.IInCallAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

import tai.bizhi.laids.R;
import tai.bizhi.laids.activty.CallShowActivity;
import tai.bizhi.laids.helper.BitmapHolder;

/** Incoming calls as Android hands them to the app's InCallService. */
@RunWith(ExitTrapRunner.class)
public class CallServiceTest {
    /** What the calls asked of the telecom system. */
    private final List<String> telecom = new ArrayList<>();
    /**
     * Calls in the order they were added; the index gives each call's id, "call0", "call1" and so
     * on.
     */
    private final List<Call> calls = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private CallService service;

    @Before
    public void setUp() {
        // The provider registered on the next line is only consulted when this permission is
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        service = Robolectric.buildService(CallService.class).create().get();
    }

    @After
    public void tearDown() {
        // Removes every call from the service so that a call from one test never stays in it for
        // the next.
        for (Call call : calls) service.onCallRemoved(call);
    }

    @Test
    public void ringingCallFromAContactShowsTheVideoShowAndIsAnswered() {
        // An mp4 wallpaper selects the video show; the empty callback ignores completion.
        BitmapHolder.setWallpaper(app, "file:///android_asset/show/show2.mp4", () -> { });
        CallShowActivity page = Robolectric.buildActivity(CallShowActivity.class, incoming("13800138000")).setup().get();
        assertEquals("张三", waitFor(() -> text(page, R.id.callerName)));
        // The number is shown spaced 3-4-4 followed by a place and a line type, which the test
        // expects the app to look up.
        assertEquals("138 0013 8000 北京市 手机", text(page, R.id.callNumber));

        ShadowVideoView video = shadowOf((VideoView) page.findViewById(R.id.videoView));
        assertTrue(video.getVideoPath().endsWith("show/show2.mp4"));
        MediaPlayer player = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(player);
        // Left plus right volume of 0 means the app mutes the video once it is prepared, so the
        // ring is not drowned out.
        assertEquals(0f, shadowOf(player).getLeftVolume() + shadowOf(player).getRightVolume(), 0f);
        assertEquals(View.GONE, page.findViewById(R.id.previewImage).getVisibility());
        ((VideoView) page.findViewById(R.id.videoView)).pause();
        video.getOnCompletionListener().onCompletion(player);
        // Pausing first, then completion resetting the state to START shows the video is restarted
        // rather than left stopped.
        assertEquals("plays again from the start", ShadowVideoView.START, video.getCurrentVideoState());

        assertExits(() -> page.findViewById(R.id.answerButton).performClick());
        // Recorded as method name plus argument array: answerCall on call0 with 0 as its second
        // argument.
        assertEquals("[answerCall[call0, 0]]", telecom.toString());
    }

    @Test
    public void ringingCallFromAStrangerShowsThePictureShowAndIsRejected() {
        // The contact list has it as "137-0013 7000": spaces or dashes are left out, not both.
        BitmapHolder.setWallpaper(app, "file:///android_asset/show/show1.jpg", () -> { });
        CallShowActivity page = Robolectric.buildActivity(CallShowActivity.class, incoming("13700137000")).setup().get();
        assertEquals("13700137000", waitFor(() -> text(page, R.id.callerName)));
        assertEquals("137 0013 7000 辽宁省抚顺市 手机", text(page, R.id.callNumber));
        // The picture is loaded off the main thread, so the drawable is polled for.
        assertNotNull(waitFor(() -> ((ImageView) page.findViewById(R.id.previewImage)).getDrawable()));
        assertNull(shadowOf((VideoView) page.findViewById(R.id.videoView)).getVideoPath());

        assertExits(() -> page.findViewById(R.id.rejectButton).performClick());
        assertEquals("[rejectCall[call0, false, null]]", telecom.toString());
    }

    @Test
    public void aCallGoneGivesWayToTheOtherAndEndingCallsCloseTheApp() {
        Intent first = incoming("13900139000");
        Intent second = incoming("02088886666");
        // The second call is removed before its page opens, so the page must show the remaining
        // first call. 13900139000 matches the contact stored as 139-0013-9000.
        service.onCallRemoved(calls.get(1));
        CallShowActivity page = Robolectric.buildActivity(CallShowActivity.class, second).setup().get();
        assertEquals("李四", waitFor(() -> text(page, R.id.callerName)));
        // The first call's disconnect, with no call left, must end the process; Exit is thrown out
        // of the state-change callback.
        assertExits(() -> shadowOf(calls.get(0)).triggerStateChanged(Call.STATE_DISCONNECTED));
        assertTrue(page.isFinishing());

        service.onCallRemoved(calls.get(0));
        // With no calls left, even a fresh page for an old intent exits during setup.
        assertExits(() -> Robolectric.buildActivity(CallShowActivity.class, first).setup());
    }

    private Intent incoming(String number) {
        // Phone is passed as null; the other arguments are the call id, the recording adapter, the
        // ringing state and the app's package.
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(android.telecom.Phone.class, null),
                ClassParameter.from(String.class, "call" + calls.size()),
                ClassParameter.from(InCallAdapter.class, new InCallAdapter((IInCallAdapter) Proxy.newProxyInstance(
                        IInCallAdapter.class.getClassLoader(), new Class<?>[]{IInCallAdapter.class},
                        (proxy, method, args) -> {
                            // Every adapter method answers null, which is enough for the void
                            // requests the app makes.
                            telecom.add(method.getName() + Arrays.toString(args));
                            return null;
                        }))),
                ClassParameter.from(int.class, Call.STATE_RINGING),
                ClassParameter.from(String.class, app.getPackageName()),
                ClassParameter.from(int.class, 34));
        Call.Details details = Shadow.newInstanceOf(Call.Details.class);
        // Details has no public setter for the handle, so the tel: URI carrying the number is
        // written into its field.
        ReflectionHelpers.setField(details, "mHandle", Uri.fromParts("tel", number, null));
        shadowOf(call).setDetails(details);
        calls.add(call);
        service.onCallAdded(call);
        // onCallAdded is expected to start CallShowActivity from the application context;
        // otherwise getComponent fails on a null intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallShowActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertExits(Runnable action) {
        try {
            action.run();
            // fail throws an AssertionError, which is not an Exit, so it escapes the catch and
            // fails the test.
            fail("the app did not exit");
        } catch (ExitTrapRunner.Exit exit) {
            assertEquals(0, exit.status);
            // Also requires that the app killed its own process before calling System.exit.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    /** The value once it is there (not null nor empty), waiting up to 10 s for background work. */
    private static <T> T waitFor(Supplier<T> value) {
        // Reads the value again after each round; an empty string counts as not ready, for a name
        // TextView that starts blank.
        for (int i = 0; i < 100 && (value.get() == null || "".equals(value.get())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The main looper is drained for posted results, then the thread parks 100 ms of real
            // time so background lookups can finish.
            LockSupport.parkNanos(100_000_000L);
        }
        return value.get();
    }

    private static String text(CallShowActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The contacts' phone numbers, in SQLite as on a device. */
    public static class Contacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lives as long as this provider.
            db = SQLiteDatabase.create(null);
            // display_name and data1 are the column names behind the ContactsContract phone
            // fields, so the app's projection and selection can run unchanged.
            db.execSQL("CREATE TABLE phones (display_name TEXT, data1 TEXT)");
            // The three numbers use spaces, dashes and a mix of both, so the tests can tell which
            // formats the app's lookup matches.
            db.execSQL("INSERT INTO phones VALUES ('张三', '138 0013 8000'), ('李四', '139-0013-9000'), ('王五', '137-0013 7000')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Fails the test if the app asks any URI other than the phone-data table.
            assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, uri);
            // Grouping and having are not supported; selection and arguments go straight to
            // SQLite, so a malformed selection fails as an SQL error.
            return db.query("phones", projection, selection, args, null, null, order);
        }

        // Not called by the app.
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
