/*
 * Full-screen incoming-call screen. The intent supplies a main call id and an optional sub call
 * id. The screen shows the number, a contact name looked up off the UI thread, and a preview image
 * or muted looping video taken from "showPath" in the "myShow" preferences. Answer and reject
 * forward the main call id to CallManager and then end the process. A state listener on the main
 * call, and onStop, also end the process. When CallManager no longer has the main call, any sub
 * call is promoted and the screen is redrawn.
 */
package tai.bizhi.laids.activty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Objects;

import kotlin.jvm.internal.Ref;

import tai.bizhi.laids.App;
import tai.bizhi.laids.R;
import tai.bizhi.laids.ViewIds;
import tai.bizhi.laids.base.BaseActivity;
import tai.bizhi.laids.call.CallManager;
import tai.bizhi.laids.call.CallStateListener;
import tai.bizhi.laids.call.NumberInfo;
import tai.bizhi.laids.helper.PermissionHelper;
import tai.bizhi.laids.util.SpUtil;
import tai.bizhi.laids.view.CustomVideoView;

public final class CallShowActivity extends BaseActivity {

    /**
     * Launches go through this single instance, because Starter's constructor is private.
     */
    public static final Starter starter = new Starter();

    private CallStateListener callStateListener;
    /**
     * Starts empty and is replaced only through updateMainCallId; a missing intent extra is also
     * stored as empty.
     */
    private String mainCallId = "";
    /**
     * Id of a second call behind the main one, or null; endCallSession promotes it to main.
     */
    private String subCallId;

    public CallShowActivity() {
        // Any state other than ringing ends the whole process, so this screen lasts only while the
        // watched call rings.
        callStateListener = new CallStateListener() {
            @Override
            public void onCallStateChanged(Call call, int state) {
                System.out.println("onCallStateChaned: " + mainCallId + ", " + subCallId + " state = " + state);
                if (state != Call.STATE_RINGING) {
                    exitApp();
                }
            }
        };
    }

    /**
     * With no sub call the process ends. Otherwise the sub call becomes main, and subCallId is
     * cleared before refreshCallState so that its main-equals-sub check does not skip the redraw.
     * If the promoted call is also gone, refreshCallState calls back here, subCallId is now null,
     * and the process ends.
     */
    private final void endCallSession() {
        if (subCallId == null) {
            exitApp();
            return;
        }
        updateMainCallId(subCallId);
        subCallId = null;
        refreshCallState();
    }

    /**
     * Finishes every activity through the App context, then kills this process; the final throw
     * runs only if System.exit returns.
     */
    private final void exitApp() {
        System.out.println("CallShow: exitApp");
        App.getContext().finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    /**
     * Does nothing without READ_CONTACTS. Otherwise the raw number is stored as the fallback name,
     * so it is what gets shown when no contact matches.
     */
    private final void lookupContactName(String number) {
        if (!PermissionHelper.isHeld(this, Manifest.permission.READ_CONTACTS)) {
            return;
        }

        Ref.ObjectRef<String> nameRef = new Ref.ObjectRef<>();
        nameRef.element = number;
        new Thread(() -> queryContact(this, number, nameRef)).start();
    }

    /**
     * A row matches if its stored number equals the incoming one after removing spaces, or after
     * removing dashes. For example, a stored 555-0100 becomes 5550100 under the second clause and
     * matches an incoming 5550100. Only the first row's display name is used. The name is posted
     * to the UI thread even when the cursor is null.
     */
    private final static void queryContact(CallShowActivity activity, String number, Ref.ObjectRef<String> name) {
        Cursor cursor = activity.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                },
                "REPLACE("
                        + ContactsContract.CommonDataKinds.Phone.NUMBER
                        + ", ?, ?)=? or REPLACE("
                        + ContactsContract.CommonDataKinds.Phone.NUMBER
                        + ", ?, ?)=?",
                new String[]{" ", "", number, "-", "", number},
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String contactName = cursor.getString(
                        cursor.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                        )
                );
                name.element = contactName;
            }
            cursor.close();
        }
        activity.runOnUiThread(() -> showContactName(activity, name));
    }

    private static final void showContactName(CallShowActivity activity, Ref.ObjectRef<String> name) {
        ((TextView) activity.findViewById(ViewIds.callerName)).setText(name.element);
    }

    /**
     * Rejects the main call through CallManager and then ends the whole process.
     */
    private static final void rejectCall(CallShowActivity activity, View view) {
        CallManager.Companion.getInstance().rejectCall(activity.mainCallId);
        activity.exitApp();
    }

    /**
     * Answers the main call through CallManager; the process ends right after the request.
     */
    private static final void answerCall(CallShowActivity activity, View view) {
        CallManager.Companion.getInstance().answerCall(activity.mainCallId);
        activity.exitApp();
    }

    /**
     * Rebuilds the screen for mainCallId. An unknown call hands off to endCallSession, and a main
     * id equal to the sub id returns without redrawing. Otherwise it loads the preview, clears the
     * call's flag and registers the state listener. It then fills in the number with its detail
     * text and starts the contact lookup.
     */
    @SuppressLint({"SetTextI18n"})
    private final void refreshCallState() {
        CallManager callManager = CallManager.Companion.getInstance();
        if (callManager.getCall(mainCallId) == null) {
            endCallSession();
            return;
        }

        if (Objects.equals(mainCallId, subCallId)) {
            return;
        }

        // Defaults to empty, which showPreview treats as nothing to show.
        String showPath = new SpUtil(this, "myShow").getValue("showPath", "");
        showPreview(showPath);

        CallManager manager = CallManager.Companion.getInstance();
        manager.setCallFlag(mainCallId, false);
        manager.addCallStateListener(mainCallId, callStateListener);

        String number = manager.getNumber(mainCallId);
        lookupContactName(number);

        ((TextView) findViewById(ViewIds.callNumber)).setText(
                NumberInfo.INSTANCE.getNumberText(number) + " " + NumberInfo.INSTANCE.getNumberDetail(number)
        );
    }

    private final void showPreview(String showPath) {
        if (showPath.length() == 0) return;
        if (showPath.startsWith("http")) {
            if (!showPath.endsWith(".mp4")) {
                Glide.with(this).load(showPath).into((ImageView) findViewById(ViewIds.previewImage));
                return;
            } else {
                Glide.with(this).load(showPath.replace(".mp4", ".jpg")).into((ImageView) findViewById(ViewIds.previewImage));
            }
        } else {
            if (!new File(showPath).exists()) return;

            Glide.with(this).load(showPath).into((ImageView) findViewById(ViewIds.previewImage));

            String postfix = MimeTypeMap.getFileExtensionFromUrl(showPath);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(postfix);
            // unknown extensions have no mime type and are not played as video
            if (type == null || !type.contains("video")) {
                return;
            }
        }
        playVideo(showPath);
    }

    /**
     * Entry used by the reject button's listener; it delegates to rejectCall.
     */
    public static void onRejectClick(CallShowActivity activity, View view) {
        rejectCall(activity, view);
    }

    /**
     * Entry used by the answer button's listener; it delegates to answerCall.
     */
    public static void onAnswerClick(CallShowActivity activity, View view) {
        answerCall(activity, view);
    }

    /**
     * Only sets the source and listeners; playback starts in onVideoPrepared. If the view throws,
     * the error is printed and the preview image stays.
     */
    private final void playVideo(String showPath) {
        try {
            ((CustomVideoView) findViewById(ViewIds.videoView)).setVideoPath(showPath);
            ((CustomVideoView) findViewById(ViewIds.videoView)).setOnPreparedListener(player -> onVideoPrepared(CallShowActivity.this, player));
            ((CustomVideoView) findViewById(ViewIds.videoView)).setOnCompletionListener(player -> onVideoCompleted(CallShowActivity.this, player));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final void onVideoPrepared(CallShowActivity activity, MediaPlayer player) {
        // Playback is silent, and the preview image hides only now, so it stays visible until the
        // video can start.
        player.setVolume(0.0F, 0.0F);
        ((ImageView) activity.findViewById(ViewIds.previewImage)).setVisibility(View.GONE);
        ((CustomVideoView) activity.findViewById(ViewIds.videoView)).start();
    }

    /**
     * Seeking back to 0 and restarting loops the video for as long as the screen is shown.
     */
    private static final void onVideoCompleted(CallShowActivity activity, MediaPlayer player) {
        ((CustomVideoView) activity.findViewById(ViewIds.videoView)).seekTo(0);
        ((CustomVideoView) activity.findViewById(ViewIds.videoView)).start();
    }

    /**
     * A null intent leaves both ids unchanged; a missing sub id extra sets subCallId to null.
     */
    private final void handleIntent(Intent intent) {
        if (intent != null) {
            String extra = intent.getStringExtra("extra_main_call_id");

            updateMainCallId(extra == null ? "" : extra);
            subCallId = intent.getStringExtra("extra_sub_call_id");
        }
    }

    /**
     * Every change of the main id goes through here, keeping CallManager's current call id equal
     * to mainCallId.
     */
    private final void updateMainCallId(String newId) {
        mainCallId = newId;
        CallManager.Companion.getInstance().setCurrentCallId(mainCallId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_call_show;
    }

    /**
     * The ids must be read from the intent before refreshCallState, which looks up mainCallId in
     * CallManager.
     */
    @Override
    protected void initViews() {
        System.out.println("CallShow: init");
        handleIntent(getIntent());
        refreshCallState();

        // click listeners
        findViewById(ViewIds.rejectButton).setOnClickListener(view -> onRejectClick(this, view));
        findViewById(ViewIds.answerButton).setOnClickListener(view -> onAnswerClick(this, view));
    }

    /**
     * Runs when this instance is reused for a new launch; the new ids replace the old before the
     * redraw.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
        refreshCallState();
    }

    /**
     * Leaving the foreground for any reason, such as pressing home, ends the process rather than
     * pausing the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();

        exitApp();
    }

    public static final class Starter {
        private Starter() {
        }

        /**
         * NEW_TASK is added for non-Activity contexts, which Android requires in order to start an
         * activity from outside one. The sub call id is read from CallManager for this main id at
         * launch time.
         */
        public final void start2(Context context, String mainCallId, Boolean isForeground) {
            Intent intent = new Intent(context, CallShowActivity.class);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("extra_main_call_id", mainCallId);
            intent.putExtra("extra_sub_call_id", CallManager.Companion.getInstance().getSubCallId(mainCallId));
            intent.putExtra("extra_is_foreground", isForeground);
            context.startActivity(intent);
            System.out.println("actionStart");
        }
    }
}
