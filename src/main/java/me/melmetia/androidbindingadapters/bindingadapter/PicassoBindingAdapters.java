/*
 * Turns data-binding attributes on an ImageView into a single Picasso image request. The
 * conversion methods wrap plain binding values (String, File, int, Uri, Drawable, Transformation,
 * List) into the option objects that loadImage expects. loadImage asks the loadable for a
 * RequestCreator, lets each option object add itself, applies the scaling and rotation flags, and
 * then starts the load into the view. The order matters: the source must create the creator before
 * any option is added, and into() comes last.
 */
package me.melmetia.androidbindingadapters.bindingadapter;

import android.databinding.BindingAdapter;
import android.databinding.BindingConversion;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.List;

import me.melmetia.androidbindingadapters.bindingadapter.picasso.PicassoError;
import me.melmetia.androidbindingadapters.bindingadapter.picasso.PicassoLoadable;
import me.melmetia.androidbindingadapters.bindingadapter.picasso.PicassoPlaceholder;
import me.melmetia.androidbindingadapters.bindingadapter.picasso.PicassoTransformation;

public class PicassoBindingAdapters {

    /**
     * Because requireAll is false, any attribute left out of the layout arrives as null, false or
     * 0, so those values mean "not set" throughout this method; a layout giving only load and
     * centerCrop builds load(...).centerCrop().into(imageView).
     */
    @BindingAdapter(value = {
            "load",
            "placeholder",
            "error",
            "fit",
            "resizeWidth",
            "resizeHeight",
            "centerCrop",
            "centerInside",
            "onlyScaleDown",
            "rotate",
            "pivotX",
            "pivotY",
            "transformation",
            "callback"
    }, requireAll = false)
    public static void loadImage(ImageView imageView,
                                 PicassoLoadable load,
                                 PicassoPlaceholder placeholder,
                                 PicassoError error,
                                 boolean fit,
                                 float resizeWidth,
                                 float resizeHeight,
                                 boolean centerCrop,
                                 boolean centerInside,
                                 boolean onlyScaleDown,
                                 float rotate,
                                 float pivotX,
                                 float pivotY,
                                 PicassoTransformation transformation,
                                 Callback callback) {
        // With no source there is nothing to build a request from, so the method fails at once
        // with a message naming the accepted types.
        if (load == null) {
            throw new IllegalArgumentException("An image to load is required, support types are: "
                    + "String, File, int (resource id), Uri");
        }

        // Build request creator chain
        Picasso picasso = Picasso.with(imageView.getContext());
        // The loadable chooses which Picasso.load overload to call, and every later step mutates
        // this same creator.
        RequestCreator creator = load.load(picasso);
        if (placeholder != null) {
            placeholder.add(creator);
        }
        if (error != null) {
            error.add(creator);
        }
        if (fit) {
            creator.fit();
        }
        // Resizing happens only when both sizes are nonzero, and the sizes are truncated to int:
        // 120.9 by 80.0 becomes resize(120, 80), while 120 by 0 skips resizing.
        if (resizeWidth != 0 && resizeHeight != 0) {
            creator.resize((int) resizeWidth, (int) resizeHeight);
        }
        if (centerCrop) {
            creator.centerCrop();
        }
        if (centerInside) {
            creator.centerInside();
        }
        if (onlyScaleDown) {
            creator.onlyScaleDown();
        }
        // A pivot is used when either coordinate is nonzero, so rotate 90 with pivotX 50 and
        // pivotY 0 calls rotate(90, 50, 0). A pivot of exactly (0, 0) falls through to the plain
        // rotate, and a rotation of 0 applies neither.
        if (rotate != 0 && (pivotX != 0 || pivotY != 0)) {
            creator.rotate(rotate, pivotX, pivotY);
        } else if (rotate != 0) {
            creator.rotate(rotate);
        }
        if (transformation != null) {
            transformation.add(creator);
        }

        // Apply request
        if (callback != null) {
            // The callback form reports whether the load succeeded or failed, and the image can be
            // shown after this method has returned.
            creator.into(imageView, callback);
        } else  {
            creator.into(imageView);
        }
    }

    /**
     * Data binding applies these conversions on its own when an expression's type matches the
     * parameter and the attribute expects a PicassoLoadable, so layouts can bind a String, File,
     * int or Uri straight to load.
     */
    @BindingConversion
    public static PicassoLoadable toBindingConversion(String url) {
        return new PicassoLoadable(url);
    }

    @BindingConversion
    public static PicassoLoadable toBindingConversion(File file) {
        return new PicassoLoadable(file);
    }

    /**
     * An int bound to load is always treated as a resource id, and 0 wraps to a loadable whose
     * load() throws.
     */
    @BindingConversion
    public static PicassoLoadable toBindingConversion(int resId) {
        return new PicassoLoadable(resId);
    }

    @BindingConversion
    public static PicassoLoadable toBindingConversion(Uri uri) {
        return new PicassoLoadable(uri);
    }

    /**
     * Placeholder and error each accept a resource id or a Drawable, and the target attribute's
     * type decides which overload data binding picks.
     */
    @BindingConversion
    public static PicassoPlaceholder toPicassoPlaceholder(int resId) {
        return new PicassoPlaceholder(resId);
    }

    @BindingConversion
    public static PicassoPlaceholder toPicassoPlaceholder(Drawable drawable) {
        return new PicassoPlaceholder(drawable);
    }

    @BindingConversion
    public static PicassoError toPicassoError(int resId) {
        return new PicassoError(resId);
    }

    @BindingConversion
    public static PicassoError toPicassoError(Drawable drawable) {
        return  new PicassoError(drawable);
    }

    @BindingConversion
    public static PicassoTransformation toPicassoTransformation(Transformation transformation) {
        return new PicassoTransformation(transformation);
    }

    @BindingConversion
    public static PicassoTransformation toPicassoTransformation(List<Transformation> transformations) {
        return new PicassoTransformation(transformations);
    }

}
