/*
 * Each constructor hands its arguments to EditText and then loads and applies the regular asset
 * font. onDraw only defers to EditText.
 */
package com.lorverio.ivitalsdk.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit text in the SF-UI-TEXT-REGULAR.OTF asset font. Every constructor sets the font, so views
 * from code and from XML match.
 */
public class Recularedittext extends EditText {

    public Recularedittext(Context context) {
        super(context);
        // A new Typeface is loaded for each view, and nothing caches it between instances.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "SF-UI-TEXT-REGULAR.OTF");
        setTypeface(typeface);
    }

    public Recularedittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "SF-UI-TEXT-REGULAR.OTF");
        setTypeface(typeface);
    }

    public Recularedittext(Context context, AttributeSet attrs, int defStyleAttr) {
        // The typeface is applied after super, so it replaces any typeface the XML attributes or
        // the style set.
        super(context, attrs, defStyleAttr);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "SF-UI-TEXT-REGULAR.OTF");
        setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
