/*
 * Makes by hand the adapter calls that data binding would generate for the layout in the class
 * comment, then prints the results instead of asserting them. It writes a 300x200 PNG and loads it
 * with a placeholder, a 120x80 centre-crop resize, a 90 degree turn and a callback that records
 * the outcome. It also sets bold HTML text and start and end margins. The main looper is pumped
 * until the callback fires, and then the image size, the text and the margins are printed.
 */
package me.melmetia.androidbindingadapters.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import me.melmetia.androidbindingadapters.bindingadapter.PicassoBindingAdapters;
import me.melmetia.androidbindingadapters.bindingadapter.TextViewBindingAdapters;
import me.melmetia.androidbindingadapters.bindingadapter.ViewBindingAdapters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does what the code that data binding generates does for this layout, with Robolectric as the
 * Android host:
 *
 * <pre>
 * &lt;layout&gt;
 *     &lt;data&gt;
 *         &lt;variable name="photo" type="java.io.File" /&gt;
 *         &lt;variable name="callback" type="com.squareup.picasso.Callback" /&gt;
 *     &lt;/data&gt;
 *     &lt;LinearLayout android:orientation="vertical" ...&gt;
 *         &lt;ImageView
 *             app:load="@{photo}"
 *             app:placeholder="@{android.R.drawable.ic_menu_gallery}"
 *             app:resizeWidth="@{120f}"
 *             app:resizeHeight="@{80f}"
 *             app:centerCrop="@{true}"
 *             app:rotate="@{90f}"
 *             app:callback="@{callback}" /&gt;
 *         &lt;TextView app:html='@{"Hello, &lt;b&gt;binding&lt;/b&gt;!"}' /&gt;
 *         &lt;View
 *             android:layout_marginStart="@{16f}"
 *             android:layout_marginEnd="@{8f}" /&gt;
 *     &lt;/LinearLayout&gt;
 * &lt;/layout&gt;
 * </pre>
 *
 * Run it with {@code mvn -B test -Dtest=BindingExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingExample {

    @Test
    public void bind() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        // A one-element array, because the anonymous callback can only capture an effectively
        // final local, though it can change that local's contents.
        String[] result = {"pending"};
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                result[0] = "onSuccess";
            }

            @Override
            public void onError() {
                result[0] = "onError";
            }
        };

        ImageView image = new ImageView(context);
        TextView text = new TextView(context);
        View spacer = new View(context);
        // The margin adapters work on MarginLayoutParams, so the spacer gets them before binding.
        spacer.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The generated executeBindings(): each value through its conversion, then the adapter
        PicassoBindingAdapters.loadImage(image, PicassoBindingAdapters.toBindingConversion(photo),
                PicassoBindingAdapters.toPicassoPlaceholder(android.R.drawable.ic_menu_gallery), null,
                false, 120f, 80f, true, false, false, 90f, 0f, 0f, null, callback);
        // Flag 0 equals Html.FROM_HTML_MODE_LEGACY.
        TextViewBindingAdapters.setText(text, "Hello, <b>binding</b>!", 0);
        // No layout direction is set, so start maps to the left margin (16) and end to the right
        // (8).
        ViewBindingAdapters.setMarginStart(spacer, 16f);
        ViewBindingAdapters.setMarginEnd(spacer, 8f);

        // Picasso decodes on its own threads and posts the result to the main looper
        for (int i = 0; i < 500 && result[0].equals("pending"); i++) {
            // The same pumping as the tests' deliver: 10 ms of looper time per round plus a real
            // sleep. It stops on either callback, or after 500 rounds with the state still
            // "pending".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }

        // Printed next to the 300x200 source size, so the combined effect of resize, crop and
        // rotation can be read from the output.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        System.out.println("ImageView: " + bitmap.getWidth() + "x" + bitmap.getHeight()
                + " from a 300x200 PNG, callback " + result[0]);
        // String concatenation turns the styled text into plain characters, so the bold markup
        // does not appear.
        System.out.println("TextView: " + text.getText());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) spacer.getLayoutParams();
        // Left and right are printed because the params keep the sides that start and end were
        // resolved to.
        System.out.println("View margins: left " + params.leftMargin + ", right " + params.rightMargin);
    }
}
