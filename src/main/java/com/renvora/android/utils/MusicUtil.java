/*
 * Picks random tracks without repeating one within a round: alreadyPlayedList keeps the chosen
 * tracks across calls, matched by id, and is cleared when every song was played or a reset is
 * asked for.
 */
package com.renvora.android.utils;

import com.renvora.android.objects.Track;

import java.util.ArrayList;
import java.util.List;

public class MusicUtil {
	
	List<Track> alreadyPlayedList = new ArrayList<Track>();
	
	public Track getRandomSong(List<Track> songs, boolean resetShuffle) {
		// Once every song has been played, a new round starts.
		int played = 0;
		for (Track s : songs)
			for (Track t : alreadyPlayedList)
				if (s.getId() == t.getId()) {
					played++;
					break;
				}
		if (resetShuffle || played == songs.size()) {
			alreadyPlayedList.clear();
		}
		int max = songs.size() - 1;
		int songNumber = Math.round(max * (float) Math.random());		
		Track s = songs.get(songNumber);
		boolean alreadyPlayed = false;			
		for (Track t : alreadyPlayedList) {
			if (s.getId() == t.getId()) {
				alreadyPlayed = true;
			}
		}
		if (!alreadyPlayed) {
			alreadyPlayedList.add(s);
		} else {
			// Redraws recursively; the clearing above leaves at least one unplayed song, so a draw
			// eventually succeeds.
			s = getRandomSong(songs, false);
		}
		return s;	
	}

}
