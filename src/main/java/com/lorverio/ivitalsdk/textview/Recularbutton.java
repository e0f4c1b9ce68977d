package com.lorverio.ivitalsdk.textview;

import android.content.Context;
import android.util.AttributeSet;

/** The same view as com.lorverio.complaint.textview.Recularbutton, under the name this app's layouts and code use. */
public class Recularbutton extends com.lorverio.complaint.textview.Recularbutton {

    public Recularbutton(Context context) {
        super(context);
    }

    public Recularbutton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Recularbutton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
