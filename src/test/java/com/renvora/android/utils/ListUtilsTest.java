package com.renvora.android.utils;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;
import android.widget.ArrayAdapter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListUtilsTest {

	/** A list inside a ScrollView is as tall as its rows, each 60 dp rounded to whole pixels as layout rounds it. */
	@Test
	public void heightIsRowsTimesRowHeightInPixels() {
		ArrayAdapter<String> twentyRows = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0,
				Collections.nCopies(20, "row"));
		DisplayMetrics dm = new DisplayMetrics();

		dm.density = 1f;
		assertEquals(1200, ListUtils.getAltListViewHeightBasedOnChildren(60, twentyRows, dm));
		dm.density = 2f;
		assertEquals(2400, ListUtils.getAltListViewHeightBasedOnChildren(60, twentyRows, dm));
		dm.density = 1.33125f; // tvdpi: 79.875 px a row, laid out as 80
		assertEquals(1600, ListUtils.getAltListViewHeightBasedOnChildren(60, twentyRows, dm));
	}
}
