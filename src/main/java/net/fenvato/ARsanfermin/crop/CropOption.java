/*
 * Holds a title, an icon and an Intent as public, mutable fields.
 */
package net.fenvato.ARsanfermin.crop;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
