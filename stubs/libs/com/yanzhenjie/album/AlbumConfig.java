/* Stand-in for album (com.yanzhenjie:album; the served 2.1.3 needs the com.android.support libraries, which are not served): only the members this project calls. */
package com.yanzhenjie.album;

import android.content.Context;

public class AlbumConfig {

    final AlbumLoader loader;

    private AlbumConfig(Builder builder) {
        loader = builder.loader;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private AlbumLoader loader;

        public Builder setAlbumLoader(AlbumLoader loader) {
            this.loader = loader;
            return this;
        }

        public AlbumConfig build() {
            return new AlbumConfig(this);
        }
    }
}
