/*
 * A ListView that always reports black as its solid color, so Android draws its fading edges in
 * black.
 */
package com.renvora.android.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

public class ThemeableListView extends ListView{

	public ThemeableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override public int getSolidColor(){
		return Color.BLACK;
	}
}
