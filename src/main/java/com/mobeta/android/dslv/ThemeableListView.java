/*
 * Extends ListView so getSolidColor always reports black, the value Android uses when it draws
 * fading edges over scrolled content.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

public class ThemeableListView extends ListView {
	public ThemeableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getSolidColor() {
		return Color.BLACK;
	}

}
