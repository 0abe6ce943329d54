/*
 * Wraps one image source and turns it into a Picasso request when asked.
 */
package me.melmetia.androidbindingadapters.bindingadapter.picasso;

import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class PicassoLoadable {

    private String url;
    private File file;
    private int resId;
    private Uri uri;

    public PicassoLoadable(String url) {
        this.url = url;
    }

    public PicassoLoadable(File file) {
        this.file = file;
    }

    public PicassoLoadable(int resId) {
        this.resId = resId;
    }

    public PicassoLoadable(Uri uri) {
        this.uri = uri;
    }

    public RequestCreator load(Picasso picasso) {
        // Each constructor sets one field, but sources are checked in a fixed order: url, file,
        // resId, uri. A null url or file, or a resId of 0, falls through to the exception below.
        if (url != null) {
            return picasso.load(url);
        } else if (file != null) {
            return picasso.load(file);
        } else if (resId != 0) {
            return picasso.load(resId);
        } else if (uri != null) {
            return picasso.load(uri);
        }
        throw new RuntimeException("No valid image source to load");
    }

}
