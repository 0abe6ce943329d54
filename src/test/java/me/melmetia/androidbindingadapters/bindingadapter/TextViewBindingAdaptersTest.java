/*
 * Tests TextViewBindingAdapters.setText with HTML and an Html flag. Legacy mode ends each
 * paragraph with a blank line and compact mode with a single newline. Null HTML leaves the current
 * text unchanged.
 */
package me.melmetia.androidbindingadapters.bindingadapter;

import static org.junit.Assert.assertEquals;

import android.text.Html;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextViewBindingAdaptersTest {

    private final TextView view = new TextView(RuntimeEnvironment.getApplication());

    @Test
    public void setsHtmlWithItsFlags() {
        TextViewBindingAdapters.setText(view, "<p>a</p><p>b</p>", Html.FROM_HTML_MODE_LEGACY);
        assertEquals("a\n\nb\n\n", view.getText().toString());
        TextViewBindingAdapters.setText(view, "<p>a</p><p>b</p>", Html.FROM_HTML_MODE_COMPACT);
        assertEquals("a\nb\n", view.getText().toString());
    }

    @Test
    public void nullHtmlLeavesTheText() {
        view.setText("kept");
        // With null HTML the flag has no effect, so 0 is enough here.
        TextViewBindingAdapters.setText(view, null, 0);
        assertEquals("kept", view.getText().toString());
    }
}
