/* Stand-in for album (com.yanzhenjie:album; the served 2.1.3 needs the com.android.support libraries, which are not served): only the members this project calls. */
package com.yanzhenjie.album;

public interface Action<T> {
    void onAction(T result);
}
