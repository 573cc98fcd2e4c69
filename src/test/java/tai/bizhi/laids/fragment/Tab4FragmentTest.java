/*
 * Robolectric tests for MainActivity's fourth tab, a VerticalViewPager of three pages. Each page
 * has a VideoView as child 0, a view that is hidden while playing as child 1 and a button as child
 * 2. Tests move between pages with a simulated swipe or setCurrentItem, post OpMain1VideoEvent on
 * the default EventBus and check playback through ShadowVideoView. Pages are found by their
 * scrolled offset, not by child index.
 */
package tai.bizhi.laids.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

import tai.bizhi.laids.MainActivity;
import tai.bizhi.laids.R;
import tai.bizhi.laids.entity.OpMain1VideoEvent;
import tai.bizhi.laids.util.SpUtil;
import tai.bizhi.laids.view.VerticalViewPager;

@RunWith(RobolectricTestRunner.class)
public class Tab4FragmentTest {
    /**
     * Set by openTab, which each test calls first.
     */
    private MainActivity main;
    private VerticalViewPager pager;

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(3).select();
        idle();
        pager = main.findViewById(R.id.hotViewPager);
    }

    @Test
    public void theShowInViewPlaysAndItsButtonMakesItTheCallShow() {
        openTab();
        assertEquals(3, pager.getAdapter().getCount());
        swipeUp();
        assertEquals(1, pager.getCurrentItem());
        ShadowVideoView video = video(1);
        assertTrue(video.getVideoPath().endsWith("show/show2.mp4"));
        MediaPlayer player = new MediaPlayer();
        // The shadow never prepares a video, so the prepared listener is called by hand with a
        // fresh MediaPlayer.
        video.getOnPreparedListener().onPrepared(player);
        // Volumes are not negative, so a sum of 0 means both channels are muted.
        assertEquals(0f, shadowOf(player).getLeftVolume() + shadowOf(player).getRightVolume(), 0f);
        assertTrue(player.isLooping());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, page(1).getChildAt(1).getVisibility());

        ((Button) page(1).getChildAt(2)).performClick();
        idle();
        String showPath = new SpUtil(main, "myShow").getValue("showPath", "");
        // The chosen path is stored under "showPath" in the "myShow" preferences and must name an
        // existing file.
        assertTrue(showPath, showPath.endsWith("show/show2.mp4") && new File(showPath).isFile());
        assertEquals("设置成功", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        // Leaving the tab stops the show.
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(0).select();
        idle();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, page(1).getChildAt(1).getVisibility());
    }

    @Test
    public void videoEventsStopResumeAndRedrawTheShows() {
        openTab();
        // false jumps straight to page 1 without a smooth scroll.
        pager.setCurrentItem(1, false);
        idle();
        ViewGroup shown = page(1);
        MediaPlayer.OnPreparedListener first = video(1).getOnPreparedListener();
        assertNull("a still picture does not play", video(0).getVideoPath());

        EventBus.getDefault().post(new OpMain1VideoEvent(1));
        assertEquals(ShadowVideoView.STOP, video(1).getCurrentVideoState());
        assertEquals(View.VISIBLE, shown.getChildAt(1).getVisibility());

        EventBus.getDefault().post(new OpMain1VideoEvent(0));
        // The new prepared-listener instance shows that the page in view was set up to play again.
        assertNotSame("resumed at the page in view", first, video(1).getOnPreparedListener());

        EventBus.getDefault().post(new OpMain1VideoEvent(2));
        idle();
        // Event 2 rebuilt the pages, so the page at position 1 is now a different view.
        assertNotSame(shown, page(1));
        assertTrue(video(1).getVideoPath().endsWith("show/show2.mp4"));
    }

    /** A finger drawn up the pager, as to the next show. */
    private void swipeUp() {
        long t = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() * 0.6f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - y * i / 12, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y / 6, 0));
        // A second of looper time lets the pager's fling and settling scroll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws no frames: end the settling scroll as the next frames would.
        pager.computeScroll();
        pager.computeScroll();
    }

    /**
     * With current item 1 and a width of 480, page 0 has an offset of -480 and page 2 has +480. A
     * page that is not created yet matches nothing, so the method throws.
     */
    private ViewGroup page(int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // A page lies one pager width per position away from the page in view.
            int offset = child.getLeft() - pager.getScrollX();
            if (offset == (position - pager.getCurrentItem()) * pager.getWidth()) return (ViewGroup) child;
        }
        throw new AssertionError("no page " + position);
    }

    private ShadowVideoView video(int position) {
        return shadowOf((VideoView) page(position).getChildAt(0));
    }

    /** The texts shown in the view and its children. */
    private static String texts(View view) {
        // Appends the text of every descendant, depth first, with no separator.
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
