/*
 * Tests the margin adapters on a View whose MarginLayoutParams are set first. Float values are
 * truncated to whole pixels, each one-side setter changes only its own side, and start and end go
 * to left or right depending on layout direction.
 */
package me.melmetia.androidbindingadapters.bindingadapter;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final View view = new View(context);

    private String margins() {
        // The cast relies on each test setting MarginLayoutParams before calling an adapter.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return params.leftMargin + " " + params.topMargin + " " + params.rightMargin + " " + params.bottomMargin;
    }

    @Test
    public void setsAllMarginsThenOneSideKeepingTheOthers() {
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(10, 10));
        // 4.9 truncates to 4 on all four sides.
        ViewBindingAdapters.setMargins(view, 4.9f);
        assertEquals("4 4 4 4", margins());
        ViewBindingAdapters.setMarginLeft(view, 1);
        assertEquals("1 4 4 4", margins());
        ViewBindingAdapters.setMarginTop(view, 2);
        assertEquals("1 2 4 4", margins());
        ViewBindingAdapters.setMarginRight(view, 3);
        assertEquals("1 2 3 4", margins());
        ViewBindingAdapters.setMarginBottom(view, 5);
        assertEquals("1 2 3 5", margins());
    }

    @Test
    public void setsStartAndEndByLayoutDirection() {
        // As an app's manifest gives it with android:supportsRtl="true"
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(10, 10));
        ViewBindingAdapters.setMarginStart(view, 1);
        ViewBindingAdapters.setMarginEnd(view, 2);
        // Left to right: start lands on the left margin and end on the right.
        assertEquals("1 0 2 0", margins());
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        ViewBindingAdapters.setMarginStart(view, 3);
        ViewBindingAdapters.setMarginEnd(view, 4);
        // Right to left: start 3 lands on the right and end 4 on the left, overwriting the earlier
        // 1 and 2.
        assertEquals("4 0 3 0", margins());
    }
}
