/*
 * Maps animation time to sine-shaped progress that eases in, out or both, by the stored type; a
 * null type yields 0.
 */
package com.selnenia.beiruting.animation;

import android.view.animation.Interpolator;

public class SineInterpolator implements Interpolator {
	
	private EasingType.Type type;

	public SineInterpolator(EasingType.Type type) {
		this.type = type;
	}

	@Override
	public float getInterpolation(float time) {
		float sine = 0.0f;
		
		if (type == EasingType.Type.IN) {
			sine = in(time);
		} else if (type == EasingType.Type.OUT) {
			sine = out(time);
		} else if (type == EasingType.Type.INOUT) {
			sine = inout(time);
		}
		
		return sine;
	}

	private float in(float t) {
		// At t = 0.5, in gives 1 - cos(π/4) ≈ 0.293, while out gives sin(π/4) ≈ 0.707.
		return (float) (1.0 - Math.cos(t * (Math.PI / 2.0)));
	}
	
	private float out(float t) {
		return (float) Math.sin(t * (Math.PI / 2.0));
	}
	
	private float inout(float t) {
		// Equals (1 - cos πt)/2, so t = 0.5 gives exactly 0.5.
		return (float) (-0.5 * (Math.cos(Math.PI * t) - 1.0));
	}
	
}
