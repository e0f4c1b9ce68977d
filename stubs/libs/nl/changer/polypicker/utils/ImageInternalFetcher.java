/*
 * Stand-in for poly-picker's thumbnail loader (nl.changer.polypicker, not served by Maven Central):
 * loads a picked picture's uri (a file path, or a content uri) into an ImageView at the given size and orientation, through Picasso.
 */
package nl.changer.polypicker.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageInternalFetcher {

    private final int size;

    public ImageInternalFetcher(Context context, int size) {
        this.size = size;
    }

    public void loadImage(Uri uri, ImageView imageView, int orientation) {
        (uri.getScheme() == null ? Picasso.get().load(new java.io.File(uri.getPath())) : Picasso.get().load(uri))
                .resize(size, size).centerInside().rotate(orientation).into(imageView);
    }
}
