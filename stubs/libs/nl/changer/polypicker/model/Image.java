/*
 * Stand-in for poly-picker's picked-image model (nl.changer.polypicker, not served by Maven
 * Central): a picked picture's uri and its orientation in degrees.
 */
package nl.changer.polypicker.model;

import android.net.Uri;

public class Image {

    public Uri mUri;
    public int mOrientation;

    public Image(Uri uri, int orientation) {
        mUri = uri;
        mOrientation = orientation;
    }
}
