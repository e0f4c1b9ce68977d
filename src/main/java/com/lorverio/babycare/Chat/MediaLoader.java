/*
 * Glide-backed image loader for the Album picker library. Album entries are loaded by their file
 * path, and every load shows the app logo as both the placeholder and the error image.
 */
package com.lorverio.babycare.Chat;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorverio.babycare.R;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

public class MediaLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        // Delegates to the string overload so album files and plain paths or URLs share one
        // loading path.
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.app_logo);
        options.error(R.drawable.app_logo);

        // The options become defaults for the request manager tied to the view's context, not only
        // for this request.
        Glide.with(imageView.getContext()).setDefaultRequestOptions(options).load(url).into(imageView);
    }
}
