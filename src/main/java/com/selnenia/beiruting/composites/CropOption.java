/*
 * Holds one choice's title, its icon and the intent behind it.
 */
package com.selnenia.beiruting.composites;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
