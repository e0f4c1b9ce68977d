/* Stand-in for album (com.yanzhenjie:album; the served 2.1.3 needs the com.android.support libraries, which are not served): only the members this project calls. */
package com.yanzhenjie.album;

/** One picked image or video: its path and size in bytes. */
public class AlbumFile {

    private final String path;
    private final long size;

    public AlbumFile(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
