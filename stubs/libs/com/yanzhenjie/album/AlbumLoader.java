/* Stand-in for album (com.yanzhenjie:album; the served 2.1.3 needs the com.android.support libraries, which are not served): only the members this project calls. */
package com.yanzhenjie.album;

import android.widget.ImageView;

public interface AlbumLoader {

    void load(ImageView imageView, AlbumFile albumFile);

    void load(ImageView imageView, String url);
}
