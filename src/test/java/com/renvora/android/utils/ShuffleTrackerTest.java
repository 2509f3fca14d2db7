/*
 * Checks that ShuffleTracker plays every track once per round, and that MusicUtil's random pick
 * keeps working once every song has been picked. The tracks come from tracks(n), which builds
 * LOCAL tracks with ids 1 to n.
 */
package com.renvora.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvora.android.objects.Track;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShuffleTrackerTest {

	private static List<Track> tracks(int n) {
		List<Track> list = new ArrayList<Track>();
		for (int i = 1; i <= n; i++)
			list.add(new Track(i, 1, "A", null, "T" + i, "T" + i + ".mp3", "/m/T" + i + ".mp3", "0", 180000, 1, null,
					"2014", "Al", 0, 1, 0, Track.SOURCE.LOCAL));
		return list;
	}

	/** Every track, the last one too, plays once before any repeats; then a new round starts; previous walks back. */
	@Test
	public void shuffleNeverRepeatsBeforeAllPlayed() {
		// The order is random, so the check runs twenty times.
		for (int run = 0; run < 20; run++) {
			List<Track> list = tracks(5);
			ShuffleTracker st = new ShuffleTracker(list);
			// Before an initial song is set, shuffle returns null.
			assertNull(st.shuffle());
			st.setInitialSong(list.get(0));
			Set<Integer> heard = new HashSet<Integer>();
			heard.add(1);
			Track last = list.get(0);
			for (int i = 0; i < 4; i++) {
				Track t = st.shuffle();
				// Each of the four picks must be a track not heard yet, so together with track 1
				// all five are covered.
				assertTrue(heard.add(t.getId()));
				assertEquals(t, list.get(st.getShufflePos()));
				// Previous must walk back to the track picked just before.
				assertEquals(last, st.getPreviousShuffle(t));
				last = t;
			}
			Track next = st.shuffle();
			// The fifth pick starts a new round, but never with the track that just played.
			assertTrue(next != null && next.getId() != last.getId());
		}
		ShuffleTracker one = new ShuffleTracker(tracks(1));
		one.setInitialSong(tracks(1).get(0));
		// A one-track list has nothing else to shuffle to after its initial song, so shuffle
		// returns null.
		assertNull(one.shuffle());
	}

	/** MusicUtil's random pick starts a new round once every song was picked, instead of recursing for ever. */
	@Test
	public void randomSongStartsANewRound() {
		List<Track> list = tracks(2);
		MusicUtil mu = new MusicUtil();
		Set<Integer> heard = new HashSet<Integer>();
		for (int i = 0; i < 4; i++)
			heard.add(mu.getRandomSong(list, false).getId());
		// Four picks from two songs must cover both, across a new round.
		assertEquals(2, heard.size());
	}
}
