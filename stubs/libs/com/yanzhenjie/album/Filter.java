/* Stand-in for album (com.yanzhenjie:album; the served 2.1.3 needs the com.android.support libraries, which are not served): only the members this project calls. */
package com.yanzhenjie.album;

/** Says whether an item is left out (true) of the choice. */
public interface Filter<T> {
    boolean filter(T attributes);
}
