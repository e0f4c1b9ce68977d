/*
 * A TextView that shows its text in the medium typeface from the app's assets, set the same way by
 * each constructor.
 */
package com.lorverio.ivitalsdk.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Mediumtextview extends TextView {

    public Mediumtextview(Context context) {
        super(context);
        // The font file is loaded from assets each time a view is built, so every instance reads
        // it anew.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "SF-UI-TEXT-MEDIUM.OTF");
        setTypeface(typeface);
    }

    /**
     * Layout inflation calls this constructor.
     */
    public Mediumtextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "SF-UI-TEXT-MEDIUM.OTF");
        setTypeface(typeface);
    }

    public Mediumtextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "SF-UI-TEXT-MEDIUM.OTF");
        setTypeface(typeface);
    }

    /**
     * Drawing is the plain TextView's.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
