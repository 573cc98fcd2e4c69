package tai.bizhi.laids.call;

import android.telecom.Call;
import android.telecom.InCallService;

import tai.bizhi.laids.activty.CallShowActivity;

/**
 * Bound by the system while the app holds the dialer role. Keeps the calls in CallManager and
 * opens the call show for a ringing one.
 */
public class CallService extends InCallService {

    @Override
    public void onCallAdded(Call call) {
        String id = CallManager.Companion.getInstance().addCall(call);
        if (call.getState() == Call.STATE_RINGING) {
            CallShowActivity.starter.start2(this, id, false);
        }
    }

    @Override
    public void onCallRemoved(Call call) {
        CallManager.Companion.getInstance().removeCall(call);
    }
}
