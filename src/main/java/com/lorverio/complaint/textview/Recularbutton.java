/*
 * Gives a Button the regular font face, whether it is created from code, by XML inflation or with
 * a style attribute. Each constructor first runs the Button setup and then applies a typeface
 * loaded from the app's assets.
 */
package com.lorverio.complaint.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class Recularbutton extends Button {


    public Recularbutton(Context context) {
        super(context);
        // createFromAsset throws an exception if the named font file is missing from the assets.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "SF-UI-TEXT-REGULAR.OTF");
        setTypeface(typeface);
    }

    public Recularbutton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "SF-UI-TEXT-REGULAR.OTF");
        setTypeface(typeface);
    }

    public Recularbutton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "SF-UI-TEXT-REGULAR.OTF");
        setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
