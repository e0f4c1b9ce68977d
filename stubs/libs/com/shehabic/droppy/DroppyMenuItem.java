/*
 * Stand-in for the Droppy popup-menu library (com.shehabic.droppy, not served by Maven Central):
 * one menu item with its title.
 */
package com.shehabic.droppy;

public class DroppyMenuItem {

    final String title;

    public DroppyMenuItem(String title) {
        this.title = title;
    }
}
