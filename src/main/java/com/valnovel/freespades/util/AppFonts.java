package com.valnovel.freespades.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The game's typeface, loaded once from assets/fonts.
 */
public class AppFonts {
	public static Typeface PoetsenOne;

	public AppFonts(Context context) {
		if (PoetsenOne == null)
			PoetsenOne = Typeface.createFromAsset(context.getAssets(), "fonts/PoetsenOne.ttf");
	}
}
