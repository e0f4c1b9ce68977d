/*
 * Builds LayoutParams whose concrete class matches the view's current parent container, so the
 * given width and height can be applied to a view inside a FrameLayout, RelativeLayout or
 * LinearLayout. Any other parent is refused with an exception.
 */
package com.lorverio.babycare.Chat;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Utill {

	public static ViewGroup.LayoutParams getLayoutParamsBasedOnParent(View view, int width, int height) throws IllegalArgumentException {
	    ViewGroup.LayoutParams params;
	    ViewParent parent = view.getParent();
	    
	    // The parent's class picks the params type, because a ViewGroup expects its own
	    // LayoutParams subclass.
	    if (parent instanceof FrameLayout) {
	        params = new FrameLayout.LayoutParams(width, height);
	    } else if (parent instanceof RelativeLayout) {
	        params = new RelativeLayout.LayoutParams(width, height);
	    } else if (parent instanceof LinearLayout) {
	        params = new LinearLayout.LayoutParams(width, height);
	    } else {
	        // Any other parent, including null when the view is not yet attached, reaches this
	        // branch, since instanceof is false for null.
	        throw new IllegalArgumentException("The PARENT of a " + "FrameLayout container used by the " + "GoogleMediaFramework must be a " + "LinearLayout, FrameLayout, or " + "RelativeLayout. Please " + "ensure that the container is " + "inside one of these three " + "supported view groups.");
	    }
	
	    return params;
	}
}
