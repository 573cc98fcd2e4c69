/*
 * Helpers for the screen tests. They run queued main-looper work, poll for asynchronous results,
 * click ButterKnife views past the debounce flag, collect texts or find views by walking the view
 * tree, and read titles and tab fragments.
 */
package tai.bizhi.laids.ui;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import tai.bizhi.laids.R;

/** Lookups shared by the screen tests. */
final class Ui {
    static void idle() {
        // Runs only the tasks that are already due; delayed tasks stay queued.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done, for up to 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 polls × 50 ms gives the 10 s limit; the condition is checked before the first sleep,
        // so a result that is already there returns at once.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Clicks a ButterKnife-bound view, first setting back the static debounce flag an earlier test may have left off. */
    static void click(View view) throws ReflectiveOperationException {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the target object is null.
        enabled.setBoolean(null, true);
        view.performClick();
        idle();
    }

    /** The texts of the TextViews under the view or dialog. */
    static List<String> texts(Object view) {
        List<String> out = new ArrayList<>();
        if (view instanceof Dialog) {
            // A dialog is searched through its window's decor view.
            return texts(((Dialog) view).getWindow().getDecorView());
        } else if (view instanceof TextView) {
            // Subclasses such as Button and EditText count as TextViews; any other non-group view
            // adds nothing.
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first view of that class under the view. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the loop does not run when the view itself matches, so an ancestor wins
        // over its descendants and earlier children win over later ones; null if nothing matches.
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    static String title(View topBar) {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(((QMUITopBarLayout) topBar).getTopBar().getTitle());
    }

    /** Selects MainActivity's tab and returns that tab's view. */
    static View tab(FragmentActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(index).select();
        idle();
        // This is the tag FragmentPagerAdapter gives its pages; a page that was never created
        // gives null, and getView() then throws.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainPager + ":" + index).getView();
    }
}
