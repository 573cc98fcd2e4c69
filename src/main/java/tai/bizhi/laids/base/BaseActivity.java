/*
 * setContentView must come before ButterKnife.bind, which needs the inflated views, and initViews
 * runs last so it sees the bound fields. Subclasses supply only the layout id and initViews.
 */
package tai.bizhi.laids.base;

import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * Sets the layout, binds the views of the class's _ViewBinding, then runs initViews.
 */
public abstract class BaseActivity extends BaseCoreActivity {

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        initViews();
    }
}
