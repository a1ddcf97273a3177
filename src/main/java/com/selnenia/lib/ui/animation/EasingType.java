/*
 * Holds the three easing modes that SineInterpolator chooses its curve from.
 */
package com.selnenia.lib.ui.animation;

public class EasingType {
    public enum Type {
        IN, OUT, INOUT
    }
}
