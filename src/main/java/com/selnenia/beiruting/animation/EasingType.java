/*
 * Holds the IN, OUT and INOUT directions that the interpolators select by.
 */
package com.selnenia.beiruting.animation;

public class EasingType {

	public enum Type {
		IN, OUT, INOUT
	}

}
