/*
 * Checks that RadioGridAdapter drops repeated radio stations. Each case parses a JSON array of
 * stations with Gson, builds the adapter under Robolectric, and compares the names the adapter
 * keeps against the expected list.
 */
package com.renvora.android.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.renvora.android.radio.RadioStation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioGridAdapterTest {

	/**
	 * Builds a throwaway Robolectric activity as the adapter's context. Returns the station names
	 * in the order getRadioStations yields them.
	 */
	private static List<String> shown(String json) {
		Activity a = Robolectric.buildActivity(Activity.class).get();
		List<String> names = new ArrayList<String>();
		for (RadioStation s : new RadioGridAdapter(a, Arrays.asList(new Gson().fromJson(json, RadioStation[].class))).getRadioStations())
			names.add(s.getName());
		return names;
	}

	/** The grid shows each station once: a run of entries with one id keeps its first; order stays. */
	@Test
	public void repeatedStationsShowOnce() {
		// Ids 1,1,2,3 give A, A2, B, C: the second id-1 entry, A2, is dropped, so three names
		// remain.
		assertEquals(Arrays.asList("A", "B", "C"), shown("[{radiostationid:1,name:A},{radiostationid:1,name:A2},{radiostationid:2,name:B},{radiostationid:3,name:C}]"));
		assertEquals(Arrays.asList("A", "B"), shown("[{radiostationid:1,name:A},{radiostationid:2,name:B}]"));
		assertEquals(Arrays.asList("A", "B"), shown("[{radiostationid:1,name:A},{radiostationid:2,name:B},{radiostationid:2,name:B2}]"));
		assertEquals(Arrays.asList("A"), shown("[{radiostationid:1,name:A}]"));
		assertEquals(0, shown("[]").size());
	}
}
