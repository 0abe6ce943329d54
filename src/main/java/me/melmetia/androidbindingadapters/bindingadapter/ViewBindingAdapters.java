/*
 * Lets layouts bind margin attributes to expressions and writes the values, in pixels, into the
 * view's MarginLayoutParams. Each side setter changes one margin and keeps the other three from
 * the current params. The start and end setters pass their value to the left or right setter
 * according to the view's layout direction.
 */
package me.melmetia.androidbindingadapters.bindingadapter;

import android.databinding.BindingAdapter;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

public class ViewBindingAdapters {

    @BindingAdapter("android:layout_margin")
    public static void setMargins(View view, float margin) {
        // The layout params must be MarginLayoutParams, or the cast throws ClassCastException. The
        // float is truncated, so 12.7 sets 12 on all four sides.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins((int) margin, (int) margin, (int) margin, (int) margin);
        // Assigning the params back, instead of only mutating them, makes the view request a new
        // layout.
        view.setLayoutParams(params);
    }

    @BindingAdapter("android:layout_marginLeft")
    public static void setMarginLeft(View view, float marginLeft) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Only the left margin changes; the others are read back from the params, so margins set
        // by other bindings survive.
        params.setMargins((int) marginLeft, params.topMargin, params.rightMargin, params.bottomMargin);
        view.setLayoutParams(params);
    }

    @BindingAdapter("android:layout_marginTop")
    public static void setMarginTop(View view, float marginTop) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, (int) marginTop, params.rightMargin, params.bottomMargin);
        view.setLayoutParams(params);
    }

    @BindingAdapter("android:layout_marginRight")
    public static void setMarginRight(View view, float marginRight) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, (int) marginRight, params.bottomMargin);
        view.setLayoutParams(params);
    }

    @BindingAdapter("android:layout_marginBottom")
    public static void setMarginBottom(View view, float marginBottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, (int) marginBottom);
        view.setLayoutParams(params);
    }

    @BindingAdapter("android:layout_marginStart")
    public static void setMarginStart(View view, float marginStart) {
        // Start maps to left in a left-to-right layout and to right otherwise, and setMarginEnd
        // does the reverse.
        if (ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_LTR) {
            setMarginLeft(view, marginStart);
        } else {
            setMarginRight(view, marginStart);
        }
    }

    @BindingAdapter("android:layout_marginEnd")
    public static void setMarginEnd(View view, float marginEnd) {
        if (ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_LTR) {
            setMarginRight(view, marginEnd);
        } else {
            setMarginLeft(view, marginEnd);
        }
    }

}
