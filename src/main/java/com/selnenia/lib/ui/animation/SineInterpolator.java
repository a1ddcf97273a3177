/*
 * Animation interpolator that maps progress t to a sine-eased value, with the curve chosen by the
 * easing type passed to the constructor.
 */
package com.selnenia.lib.ui.animation;

import android.view.animation.Interpolator;

public class SineInterpolator implements Interpolator{

    private EasingType.Type type;

    public SineInterpolator(EasingType.Type type){

        this.type = type;

    }
    @Override
    public float getInterpolation(float input) {
        // A null type matches no branch and gives 0 for every input.
        return type == EasingType.Type.IN ? in(input):type == EasingType.Type.OUT ? out(input):type == EasingType.Type.INOUT ? inout(input) : 0;
    }

    private float in(float t){

        // At t=0.5, in gives about 0.293, out 0.707 and inout 0.5; all three map 0 to 0 and 1 to
        // 1.
        return (float) (-Math.cos(t * (Math.PI / 2)) + 1);
    }

    private float out(float t){

        return (float) Math.sin(t * (Math.PI / 2));
    }

    private float inout(float t){

        return (float) (-0.5 * (Math.cos(Math.PI * t) - 1));
    }
}
