/*
 * Contract for option objects that apply themselves to a Picasso request being built.
 */
package me.melmetia.androidbindingadapters.bindingadapter.picasso;

import com.squareup.picasso.RequestCreator;

public interface PicassoArg {

    void add(RequestCreator requestCreator);

}
