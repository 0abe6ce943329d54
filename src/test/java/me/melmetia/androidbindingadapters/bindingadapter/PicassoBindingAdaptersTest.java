/*
 * Tests PicassoBindingAdapters.loadImage under Robolectric. Each test wraps a source with
 * toBindingConversion and passes it with placeholder and error wrappers, the sizing, rotation and
 * transformation options and a callback. It then runs deliver until the callback or the view's
 * drawable shows the load has ended, and checks the bitmap size or the drawable that is shown.
 * Most tests share the view field and a Result, which records the drawable at the moment onSuccess
 * runs. Every image is a newly written PNG, so a bitmap from an earlier load is never what gets
 * checked.
 */
package me.melmetia.androidbindingadapters.bindingadapter;

import static me.melmetia.androidbindingadapters.bindingadapter.PicassoBindingAdapters.loadImage;
import static me.melmetia.androidbindingadapters.bindingadapter.PicassoBindingAdapters.toBindingConversion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import me.melmetia.androidbindingadapters.bindingadapter.picasso.PicassoLoadable;
import me.melmetia.androidbindingadapters.bindingadapter.picasso.PicassoTransformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicassoBindingAdaptersTest {

    /**
     * The Robolectric application; its cache directory holds every PNG the tests write.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test method, so each test starts with a fresh,
     * empty ImageView.
     */
    private final ImageView view = new ImageView(context);

    /** Records which callback ran, and the image that the view showed when onSuccess ran. */
    private class Result implements Callback {
        /**
         * Null until a callback runs, which is the condition deliver waits on; "success" or
         * "error" afterwards.
         */
        String state;
        Drawable shown;

        @Override
        public void onSuccess() {
            state = "success";
            // Read inside the callback so the assertion sees what was set at that moment, even if
            // a later load on the same view replaces it.
            shown = view.getDrawable();
        }

        @Override
        public void onError() {
            state = "error";
        }
    }

    /** A PNG of the given size under a name no other test uses, so Picasso's cache misses. */
    private File png(int width, int height) throws IOException {
        File file = new File(context.getCacheDir(), UUID.randomUUID() + ".png");
        // Pixel contents are never checked, only dimensions, so a blank RGB image is enough.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Lets Picasso's threads and its 200 ms batch reach the main looper, until done holds. */
    private static void deliver(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, about 2.5 s of real sleep. A timeout returns silently, so the
        // caller's next assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Advances the paused main looper's clock by 10 ms and runs what is due, while the
            // real sleep gives Picasso's background threads time to decode.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    private static String size(Drawable drawable) {
        // Throws ClassCastException if the view shows anything but a bitmap, for example a
        // ColorDrawable placeholder or error image.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** Loads a new 40x20 PNG with the given attributes and returns the size shown. */
    private String sizeAfter(boolean fit, float resizeWidth, float resizeHeight, boolean centerCrop,
                             boolean centerInside, boolean onlyScaleDown, float rotate, float pivotX,
                             float pivotY, PicassoTransformation transformation) throws Exception {
        Result result = new Result();
        // Arguments in order: view, source, placeholder, error, fit, resizeWidth, resizeHeight,
        // centerCrop, centerInside, onlyScaleDown, rotate, pivotX, pivotY, transformation,
        // callback.
        loadImage(view, toBindingConversion(png(40, 20)), null, null, fit, resizeWidth, resizeHeight,
                centerCrop, centerInside, onlyScaleDown, rotate, pivotX, pivotY, transformation, result);
        deliver(() -> result.state != null);
        // Checked before the size, so a failed load reports "error" instead of a cast or null
        // failure.
        assertEquals("success", result.state);
        return size(result.shown);
    }

    @Test
    public void loadsFromEachSource() throws Exception {
        File file = png(40, 20);
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the same 40x20 PNG bytes, so the "/image.png" path is arbitrary.
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/image.png";
            // Covers the four source kinds: a URL string, a File, a file Uri and a drawable
            // resource id. Each must end as a BitmapDrawable.
            for (PicassoLoadable load : Arrays.asList(toBindingConversion(url),
                    toBindingConversion(png(30, 10)), toBindingConversion(Uri.fromFile(png(20, 10))),
                    toBindingConversion(android.R.drawable.ic_menu_add))) {
                // A new view per source, so a drawable left by an earlier round cannot end the
                // wait early.
                ImageView target = new ImageView(context);
                // No callback is passed, so the wait below polls the view's drawable instead.
                loadImage(target, load, null, null, false, 0, 0, false, false, false, 0, 0, 0, null, null);
                deliver(() -> target.getDrawable() != null);
                assertTrue(target.getDrawable() instanceof BitmapDrawable);
            }
        } finally {
            // In finally, so the server is stopped even when an assertion fails; 0 means it does
            // not wait for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void refusesMissingOrEmptySource() {
        // A null loadable is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> loadImage(view, null, null, null,
                false, 0, 0, false, false, false, 0, 0, 0, null, null));
        // A null string and resource id 0 still produce a wrapper, but loading one fails with this
        // exact message.
        for (PicassoLoadable load : Arrays.asList(toBindingConversion((String) null), toBindingConversion(0))) {
            RuntimeException e = assertThrows(RuntimeException.class, () -> loadImage(view, load, null,
                    null, false, 0, 0, false, false, false, 0, 0, 0, null, null));
            assertEquals("No valid image source to load", e.getMessage());
        }
    }

    @Test
    public void showsPlaceholderThenErrorImage() throws Exception {
        Drawable placeholder = new ColorDrawable(0xFF00FF00);
        Drawable error = new ColorDrawable(0xFFFF0000);
        // The file is never written, so the load must fail. This round gives the placeholder as a
        // resource and the error as a Drawable, and the next round swaps the two kinds.
        loadImage(view, toBindingConversion(new File(context.getCacheDir(), "missing.png")),
                PicassoBindingAdapters.toPicassoPlaceholder(android.R.drawable.ic_menu_add),
                PicassoBindingAdapters.toPicassoError(error),
                false, 0, 0, false, false, false, 0, 0, 0, null, null);
        // The placeholder is checked right after the call, before any looper pumping.
        // Robolectric's shadow reports which resource built the drawable.
        assertEquals(android.R.drawable.ic_menu_add, shadowOf(view.getDrawable()).getCreatedFromResId());
        // Waits by identity for the very Drawable passed as the error image.
        deliver(() -> view.getDrawable() == error);
        assertSame(error, view.getDrawable());

        loadImage(view, toBindingConversion(new File(context.getCacheDir(), "absent.png")),
                PicassoBindingAdapters.toPicassoPlaceholder(placeholder),
                PicassoBindingAdapters.toPicassoError(android.R.drawable.ic_delete),
                false, 0, 0, false, false, false, 0, 0, 0, null, null);
        assertSame(placeholder, view.getDrawable());
        // Waits for anything other than the placeholder, then checks that it came from the error
        // resource.
        deliver(() -> view.getDrawable() != placeholder);
        assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void placeholderResourceZeroKeepsTheShownImage() throws Exception {
        Drawable shown = new ColorDrawable(0xFF0000FF);
        view.setImageDrawable(shown);
        // A placeholder resource of 0 must leave the view's current drawable in place. Only the
        // synchronous effect is checked, because the looper is never run.
        loadImage(view, toBindingConversion(png(40, 20)), PicassoBindingAdapters.toPicassoPlaceholder(0),
                null, false, 0, 0, false, false, false, 0, 0, 0, null, null);
        assertSame(shown, view.getDrawable());
    }

    @Test
    public void resizesOnlyWithBothSizesTruncatingFloats() throws Exception {
        // 20.9 and 10.7 become 20x10, which shows truncation: rounding would give 21x11.
        assertEquals("20x10", sizeAfter(false, 20.9f, 10.7f, false, false, false, 0, 0, 0, null));
        // A width with a zero height means no resize, so the PNG keeps its 40x20.
        assertEquals("40x20", sizeAfter(false, 20, 0, false, false, false, 0, 0, 0, null));
    }

    @Test
    public void fitsAndScales() throws Exception {
        // fit takes the view's laid-out size, so the view is given a 10x10 box first.
        view.layout(0, 0, 10, 10);
        // The 2:1 image fills the 10x10 box exactly instead of keeping its shape.
        assertEquals("10x10", sizeAfter(true, 0, 0, false, false, false, 0, 0, 0, null));
        // centerInside into 20x20 scales by min(20/40, 20/20) = 0.5, so 40x20 becomes 20x10.
        assertEquals("20x10", sizeAfter(false, 20, 20, false, true, false, 0, 0, 0, null));
        // The 80x80 target is larger than the image, so onlyScaleDown leaves it at 40x20.
        assertEquals("40x20", sizeAfter(false, 80, 80, false, false, true, 0, 0, 0, null));
        // Cropped to the target's shape, and not scaled up
        assertEquals("20x20", sizeAfter(false, 80, 80, true, false, true, 0, 0, 0, null));
    }

    @Test
    public void rotatesWithAndWithoutPivot() throws Exception {
        // A 90 degree turn swaps 40x20 to 20x40. A 5,5 pivot changes only the centre of the turn,
        // not the resulting size.
        assertEquals("20x40", sizeAfter(false, 0, 0, false, false, false, 90, 0, 0, null));
        assertEquals("20x40", sizeAfter(false, 0, 0, false, false, false, 90, 5, 5, null));
    }

    /** Halves the image; its key tells the instances apart. */
    private static Transformation half(String key) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // Integer halving: 40x20 becomes 20x10, and a second pass gives 10x5.
                Bitmap half = Bitmap.createScaledBitmap(source, source.getWidth() / 2, source.getHeight() / 2, false);
                // The source is recycled because a new bitmap is returned in its place.
                source.recycle();
                return half;
            }

            @Override
            public String key() {
                // Picasso puts this key into its cache key, so two halvings in a list need
                // different keys.
                return key;
            }
        };
    }

    @Test
    public void appliesOneTransformationOrAList() throws Exception {
        assertEquals("20x10", sizeAfter(false, 0, 0, false, false, false, 0, 0, 0,
                PicassoBindingAdapters.toPicassoTransformation(half("a"))));
        // The list is applied in order, one halving after the other: 40x20, then 20x10, then 10x5.
        assertEquals("10x5", sizeAfter(false, 0, 0, false, false, false, 0, 0, 0,
                PicassoBindingAdapters.toPicassoTransformation(Arrays.asList(half("a"), half("b")))));
    }

    @Test
    public void callsOnSuccessOnceTheImageIsSetOrOnError() throws Exception {
        // One Result is reused for both loads. After the first, state is already "success", so the
        // second wait must test for "error" and not just non-null.
        Result result = new Result();
        loadImage(view, toBindingConversion(png(40, 20)), null, null, false, 0, 0, false, false,
                false, 0, 0, 0, null, result);
        deliver(() -> result.state != null);
        // shown was captured inside onSuccess, which proves the image had been set by the time the
        // callback ran.
        assertEquals("40x20", size(result.shown));
        loadImage(view, toBindingConversion(new File(context.getCacheDir(), "none.png")), null, null,
                false, 0, 0, false, false, false, 0, 0, 0, null, result);
        deliver(() -> result.state.equals("error"));
        assertEquals("error", result.state);
    }
}
