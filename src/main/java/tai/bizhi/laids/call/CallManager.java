package tai.bizhi.laids.call;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.VideoProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds the calls handed to CallService, each under its own id, and feeds each call's state
 * changes to the listeners added for its id.
 */
public final class CallManager {

    public static final Companion Companion = new Companion();

    private static final CallManager instance = new CallManager();

    private final Map<String, Call> calls = new LinkedHashMap<>();
    private final Map<Call, String> ids = new HashMap<>();
    private final Map<String, Boolean> flags = new HashMap<>();
    private final Map<String, Set<CallStateListener>> listeners = new HashMap<>();
    private String currentCallId;
    private int lastId;

    private CallManager() {
    }

    /**
     * Keeps the call under a new id and returns the id.
     */
    public String addCall(Call call) {
        String id = String.valueOf(++lastId);
        calls.put(id, call);
        ids.put(call, id);
        call.registerCallback(new Call.Callback() {
            @Override
            public void onStateChanged(Call c, int state) {
                Set<CallStateListener> set = listeners.get(id);
                if (set == null) return;
                for (CallStateListener listener : new ArrayList<>(set)) {
                    listener.onCallStateChanged(c, state);
                }
            }
        });
        return id;
    }

    public void removeCall(Call call) {
        String id = ids.remove(call);
        calls.remove(id);
        flags.remove(id);
        listeners.remove(id);
    }

    public Call getCall(String id) {
        return calls.get(id);
    }

    /**
     * The caller's number, or "" when the call has none (hidden number).
     */
    public String getNumber(String id) {
        Uri handle = calls.get(id).getDetails().getHandle();
        return handle == null ? "" : handle.getSchemeSpecificPart();
    }

    /**
     * The id of another call held besides mainId, or null.
     */
    public String getSubCallId(String mainId) {
        for (String id : calls.keySet()) {
            if (!id.equals(mainId)) return id;
        }
        return null;
    }

    public void setCurrentCallId(String id) {
        currentCallId = id;
    }

    public void setCallFlag(String id, boolean flag) {
        flags.put(id, flag);
    }

    public void addCallStateListener(String id, CallStateListener listener) {
        Set<CallStateListener> set = listeners.get(id);
        if (set == null) {
            set = new LinkedHashSet<>();
            listeners.put(id, set);
        }
        set.add(listener);
    }

    public void answerCall(String id) {
        Call call = calls.get(id);
        if (call != null) call.answer(VideoProfile.STATE_AUDIO_ONLY);
    }

    public void rejectCall(String id) {
        Call call = calls.get(id);
        if (call == null) return;
        if (call.getState() == Call.STATE_RINGING) {
            call.reject(false, null);
        } else {
            call.disconnect();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final CallManager getInstance() {
            return instance;
        }
    }
}
