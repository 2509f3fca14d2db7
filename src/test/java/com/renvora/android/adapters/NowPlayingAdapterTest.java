/*
 * Checks how NowPlayingAdapter moves and removes queue rows while keeping the playing position on
 * the same track, using tracks that carry only a title.
 */
package com.renvora.android.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.renvora.android.R;
import com.renvora.android.objects.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingAdapterTest {

	private static List<Track> queue(String... titles) {
		List<Track> tracks = new ArrayList<Track>();
		for (String t : titles) {
			Track s = new Track();
			s.setTitle(t);
			tracks.add(s);
		}
		return tracks;
	}

	private static List<String> titles(NowPlayingAdapter a) {
		List<String> t = new ArrayList<String>();
		for (Track s : a.getTracks())
			t.add(s.getTitle());
		return t;
	}

	/** A dropped row lands where it was dropped; removing a row above the playing one moves the mark with it; only that row is marked. */
	@Test
	public void queueMovesAndRemovesKeepThePlayingMark() {
		NowPlayingAdapter a = new NowPlayingAdapter(null, queue("A", "B", "C", "D", "E"));
		// A moves from 0 to 3, so A B C D E becomes B C D A E; the first argument is the target
		// and the second the source.
		a.addTrack(3, 0, a.getItem(0));
		assertEquals(Arrays.asList("B", "C", "D", "A", "E"), titles(a));
		a.addTrack(0, 4, a.getItem(4));
		assertEquals(Arrays.asList("E", "B", "C", "D", "A"), titles(a));

		a.setActiveTrackPos(2); // C plays
		// Removing A at 4, after the playing row, leaves the active position at 2.
		a.removeItem(4);
		assertEquals(2, a.getActiveTrackPos());
		// Removing E at 0, before the playing row, shifts the active position from 2 to 1, so it
		// still points at C.
		a.removeItem(0);
		assertEquals(1, a.getActiveTrackPos());
		assertEquals("C", a.getItem(a.getActiveTrackPos()).getTitle());
		assertEquals(Arrays.asList("B", "C", "D"), titles(a));

		FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());
		// Row 1 (C) shows the marker; row 2 hides it with INVISIBLE rather than GONE, so the row
		// keeps the marker's space.
		assertEquals(View.VISIBLE, a.getView(1, null, list).findViewById(R.id.nowPlayingImageView).getVisibility());
		assertEquals(View.INVISIBLE, a.getView(2, null, list).findViewById(R.id.nowPlayingImageView).getVisibility());
	}
}
