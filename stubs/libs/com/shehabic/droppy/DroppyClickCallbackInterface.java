/*
 * Stand-in for the Droppy popup-menu library (com.shehabic.droppy, not served by Maven Central):
 * the pick callback; id is the picked item's index among the menu items.
 */
package com.shehabic.droppy;

import android.view.View;

public interface DroppyClickCallbackInterface {
    void call(View v, int id);
}
