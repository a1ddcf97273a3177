/*
 * Maps animation time to an elastic progress value that overshoots and oscillates, choosing an in,
 * out or in-out curve by the stored easing type. Each curve pins time 0 to 0 and time 1 or more to
 * 1. Between those, it multiplies a sine wave of period p by an exponential envelope, so the swing
 * grows toward the end or dies away from the start.
 */
package com.selnenia.beiruting.animation;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {
	
	private EasingType.Type type;
	private float amplitude;
	private float period;
	
	/**
	 * Each curve replaces out-of-range amplitudes and periods with defaults.
	 */
	public ElasticInterpolator(EasingType.Type type, float amplitude, float period) {
		this.type = type;
		this.amplitude = amplitude;
		this.period = period;
	}
	
	@Override
	public float getInterpolation(float time) {
		float elastic = 0.0f;
		
		if (type == EasingType.Type.IN) {
			elastic = in(time, amplitude, period);
		} else if (type == EasingType.Type.OUT) {
			elastic = out(time, amplitude, period);
		} else if (type == EasingType.Type.INOUT) {
			elastic = inout(time, amplitude, period);
		}
		
		// If the type is null, no branch matches and every time maps to 0.
		return elastic;
	}
	
	private float in(float t, float a, float p) {
		
		float s;
		
		if (t == 0) {
			return 0;
		}
		
		if (t >= 1) {
			return 1;
		}
		
		if (p == 0) {
			p = 0.3f;
		}
		
		// With an amplitude below 1, the phase shift s is a quarter period. Otherwise s comes from
		// asin(1/a). Both paths agree at a = 1: asin(1) is π/2, so s = p/(2π)·π/2 = p/4.
		if (a == 0 || a < 1) {
			a = 1;
			s = p / 4.0f;
		} else {
			s = (float) ((p / (Math.PI * 2.0)) * Math.asin(1.0f / a));
		}
		
		// Shifting t to t - 1 makes the envelope 2^(10(t-1)) equal 1 at the end and about 2^-10
		// near the start.
		--t;
		
		return (float) (-(a * Math.pow(2.0, 10.0f * t) * Math.sin((t - s) * (Math.PI * 2.0) / p)));
	}
	
	private float out(float t, float a, float p) {
		
		float s;
		
		if (t == 0) {
			return 0;
		}
		
		if (t >= 1) {
			return 1;
		}
		
		if (p == 0) {
			p = 0.3f;
		}
		
		if ((a == 0) || (a < 1)) {
			a = 1;
			s = p / 4;
		} else {
			s = (float) ((p / (2.0 * Math.PI)) * Math.asin(1.0f / a));
		}
		
		return (float) (a * Math.pow(2.0, -10.0f * t) * Math.sin((t - s) * (2.0 * Math.PI) / p) + 1.0);
	}
	
	private float inout(float t, float a, float p) {
		
		float i, s;
		
		if (t == 0) {
			return 0;
		}
		
		if (t >= 1) {
			return 1;
		}
		
		if (p == 0) {
			// The in-out default period is 0.3 × 1.5 = 0.45, wider than the single-sided curves.
			p = 0.3f * 1.5f;
		}
		
		if ((a == 0) || (a < 1)) {
			a = 1;
			s = p / 4.0f;
		} else {
			s = (float) ((p / (Math.PI * 2.0)) * Math.asin(1.0f / a));
		}
		
		// Doubling t splits time into halves. For example, t = 0.25 gives i = 0.5, which takes the
		// first branch with i shifted to -0.5, and the result is scaled by -0.5.
		i = t * 2.0f;
		
		if (i < 1) {
			--i;
			return (float) (-0.5 * (a * Math.pow(2.0, 10.0f * i) * Math.sin((i - s) * (2 * Math.PI) / p)));	
		} else {
			--i;
			
			return (float) (a * Math.pow(2.0, -10.0f * i) * Math.sin((i - s) * (2 * Math.PI) / p) *0.5 + 1);
		}
	}
	
}
