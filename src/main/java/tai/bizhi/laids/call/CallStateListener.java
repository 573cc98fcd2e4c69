package tai.bizhi.laids.call;

import android.telecom.Call;

public interface CallStateListener {
    void onCallStateChanged(Call call, int state);
}
