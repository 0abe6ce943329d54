/*
 * Wraps either one Picasso Transformation or a list of them, so that either can be bound to the
 * transformation attribute.
 */
package me.melmetia.androidbindingadapters.bindingadapter.picasso;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.List;

public class PicassoTransformation implements PicassoArg {

    private Transformation transformation;
    private List<Transformation> transformations;

    public PicassoTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public PicassoTransformation(List<Transformation> transformations) {
        this.transformations = transformations;
    }

    @Override
    public void add(RequestCreator requestCreator) {
        // The constructors only ever set one field. The single transformation is checked first,
        // and when both are null the request is left unchanged.
        if (transformation != null) {
            requestCreator.transform(transformation);
        } else if (transformations != null) {
            requestCreator.transform(transformations);
        }
    }

}
