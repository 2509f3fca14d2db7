package com.renvora.android.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Adapter;

/**
 * Sizes for lists placed inside a ScrollView, which must be as tall as all their rows.
 */
public class ListUtils {

	/**
	 * The height in pixels of all the adapter's rows, each rowHeightDp tall (rounded to whole
	 * pixels per row, as layout rounds each row). Callers add the dividers themselves.
	 */
	public static int getAltListViewHeightBasedOnChildren(int rowHeightDp, Adapter adapter, DisplayMetrics dm) {
		int rowHeightPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rowHeightDp, dm) + 0.5f);
		return adapter.getCount() * rowHeightPx;
	}

}
