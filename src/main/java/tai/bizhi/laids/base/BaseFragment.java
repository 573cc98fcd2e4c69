package tai.bizhi.laids.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Inflates the layout, binds the views of the class's _ViewBinding, then runs initViews. A fragment
 * with @Subscribe methods gets its events while its view exists.
 */
public abstract class BaseFragment extends Fragment {
    protected BaseCoreActivity mActivity;
    protected BaseCoreActivity activity;
    protected Context context;

    protected abstract int getLayoutResId();

    protected void initViews() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        mActivity = (BaseCoreActivity) context;
        activity = mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initViews();
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException noSubscriberMethods) {
            // nothing to deliver to this fragment
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void showLoading(String msg) {
        mActivity.showLoading(msg);
    }

    public void hideLoading() {
        mActivity.hideLoading();
    }

    public void showErrorTip(View view, String msg) {
        mActivity.showErrorTip(view, msg);
    }

    public void showSuccessTip(View view, String msg) {
        mActivity.showSuccessTip(view, msg);
    }

    public void showNormalTip(View view, String msg) {
        mActivity.showNormalTip(view, msg);
    }
}
