/* Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): only the members this project calls. */
package com.github.mikephil.charting.animation;

public class Easing {

    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction EaseInCubic = input -> input * input * input;
}
