/*
 * Builds the five tab fragments once and hands them to a ViewPager in a fixed order. It then ties
 * a TabLayout to the pager, and each tab's label comes from TITLES at the same position.
 */
package tai.bizhi.laids;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import tai.bizhi.laids.base.BaseActivity;
import tai.bizhi.laids.fragment.HomeFrament;
import tai.bizhi.laids.fragment.Tab2Frament;
import tai.bizhi.laids.fragment.Tab3Frament;
import tai.bizhi.laids.fragment.Tab4Fragment;
import tai.bizhi.laids.fragment.TestFragment;

/**
 * The main screen: the app's fragments as tabs. Tabs learn that they show or hide through
 * setUserVisibleHint.
 */
public class MainActivity extends BaseActivity {
    /**
     * Must match the order and length of the fragment array in initViews, since both are read by
     * the same position.
     */
    private static final String[] TITLES = {"壁纸", "涂鸦", "图片", "来电秀", "选择"};

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        Fragment[] tabs = {new HomeFrament(), new Tab2Frament(), new Tab3Frament(), new Tab4Fragment(), new TestFragment()};
        ViewPager pager = findViewById(R.id.mainPager);
        // A limit of tabs.length - 1, here 4, keeps every other page alive from any position, so
        // no tab's fragment is torn down when switching.
        pager.setOffscreenPageLimit(tabs.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.mainTabs)).setupWithViewPager(pager);
    }
}
