package com.valnovel.freespades.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Scales the 1280x720 design sizes to the screen's pixels and holds the shared constants. The
 * screen size is read on each call from the system metrics, so no Context is needed.
 */
public class AppData {
	private static final float DESIGN_WIDTH = 1280f, DESIGN_HEIGHT = 720f;
	private static AppData appData;

	/**
	 * Keys of the stats JSON that PreferenceManager.getPartnershipData and getSoloData return.
	 */
	public static final String WON = "won", NILL = "nill", NILL_SUCCESS = "nill_success",
			BLIND_SUCCESS = "blind_success", SUCCESS_RATE = "success_rate", BLIND_NILL = "blind_nill";

	/**
	 * Would ask the dashboard for an ad after a lost game; false since no ad service is in this
	 * code.
	 */
	public static boolean SHOWADDFROMWINLOSS = false;

	private AppData() {
	}

	public static AppData getInstance() {
		if (appData == null)
			appData = new AppData();
		return appData;
	}

	private static float widthRatio() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.widthPixels / DESIGN_WIDTH;
	}

	private static float heightRatio() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.heightPixels / DESIGN_HEIGHT;
	}

	/**
	 * -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) come back unchanged; any other value, negative
	 * margins included, is scaled by the width ratio.
	 */
	public int getwidthMK(int width) {
		if (width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT)
			return width;
		return (int) (width * widthRatio());
	}

	/**
	 * As getwidthMK, by the height ratio.
	 */
	public int getheightMK(int height) {
		if (height == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.WRAP_CONTENT)
			return height;
		return (int) (height * heightRatio());
	}

	/**
	 * A design text size as screen pixels (for COMPLEX_UNIT_PX), scaled by the height ratio.
	 */
	public float getSize(float size) {
		return size * heightRatio();
	}

	/**
	 * Height comes before width. -1, -2 and 0 (sized by weight) stay; other sizes and the margins
	 * are scaled, left and right by width, top and bottom by height. The view's own params are
	 * edited in place.
	 */
	public void setParams(View v, int height, int width, float left, float top, float right, float bottom) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		params.height = getheightMK(height);
		params.width = getwidthMK(width);
		params.leftMargin = (int) (left * widthRatio());
		params.topMargin = (int) (top * heightRatio());
		params.rightMargin = (int) (right * widthRatio());
		params.bottomMargin = (int) (bottom * heightRatio());
	}

	/**
	 * As above, and sets the scaled padding left, top, right, bottom.
	 */
	public void setParams(View v, int height, int width, float left, float top, float right, float bottom,
			int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		setParams(v, height, width, left, top, right, bottom);
		v.setPadding((int) (paddingLeft * widthRatio()), (int) (paddingTop * heightRatio()),
				(int) (paddingRight * widthRatio()), (int) (paddingBottom * heightRatio()));
	}

	/**
	 * Releases the drawables (backgrounds and images) of this view tree, nested children
	 * included. Called when a screen finishes.
	 */
	public static void recursiveLoopChildren(ViewGroup parent) {
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			View child = parent.getChildAt(i);
			if (child instanceof ViewGroup)
				recursiveLoopChildren((ViewGroup) child);
			else if (child instanceof ImageView)
				((ImageView) child).setImageDrawable(null);
			releaseBackground(child);
		}
		releaseBackground(parent);
	}

	private static void releaseBackground(View view) {
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
			view.setBackground(null);
		}
	}
}
