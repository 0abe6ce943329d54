/*
 * Renders a bound HTML string into a TextView, passing htmlFlags where the platform supports them.
 */
package me.melmetia.androidbindingadapters.bindingadapter;

import android.databinding.BindingAdapter;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;

public class TextViewBindingAdapters {

    @BindingAdapter(value = {"html", "htmlFlags"}, requireAll = false)
    public static void setText(TextView textView, String html, int htmlFlags) {
        if (html == null) {
            return;
        }
        // Flags are used only on API 24 (N) and above. Older devices parse without flags, and an
        // unset htmlFlags arrives as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(html, htmlFlags));
        } else {
            textView.setText(Html.fromHtml(html));
        }
    }

}
