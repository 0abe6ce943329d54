/*
 * Holds a placeholder image, either a resource id or a Drawable, for a Picasso request.
 */
package me.melmetia.androidbindingadapters.bindingadapter.picasso;

import android.graphics.drawable.Drawable;

import com.squareup.picasso.RequestCreator;

public class PicassoPlaceholder implements PicassoArg {

    private int resId;
    private Drawable drawable;

    public PicassoPlaceholder(int resId) {
        this.resId = resId;
    }

    public PicassoPlaceholder(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void add(RequestCreator requestCreator) {
        // A nonzero id takes priority over a drawable. If neither is set, noPlaceholder is called,
        // so the request sets no placeholder at all.
        if (resId != 0) {
            requestCreator.placeholder(resId);
        } else if (drawable != null) {
            requestCreator.placeholder(drawable);
        } else {
            requestCreator.noPlaceholder();
        }
    }

}
