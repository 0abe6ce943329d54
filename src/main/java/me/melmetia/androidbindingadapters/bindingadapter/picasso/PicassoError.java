/*
 * Holds an error image, either a resource id or a Drawable, and adds it to a Picasso request.
 */
package me.melmetia.androidbindingadapters.bindingadapter.picasso;

import android.graphics.drawable.Drawable;

import com.squareup.picasso.RequestCreator;

public class PicassoError implements PicassoArg {

    private int resId;
    private Drawable drawable;

    public PicassoError(int resId) {
        this.resId = resId;
    }

    public PicassoError(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void add(RequestCreator requestCreator) {
        // A nonzero id takes priority over a drawable. With id 0 and a null drawable, the request
        // gets no error image.
        if (resId != 0) {
            requestCreator.error(resId);
        } else if (drawable != null) {
            requestCreator.error(drawable);
        }
    }
}
