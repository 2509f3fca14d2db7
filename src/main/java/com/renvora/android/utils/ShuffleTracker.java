package com.renvora.android.utils;

import com.renvora.android.objects.Track;

import java.util.ArrayList;
import java.util.List;

public class ShuffleTracker {
	
	List<Track> currentTracks = new ArrayList<Track>();
	List<Track> playedTracks = new ArrayList<Track>();
	
	private int shufflePos = 0;
	
	public ShuffleTracker(List<Track> currentTrackList) {
		// Keeps the caller's list by reference, so later changes to it show up here.
		this.currentTracks = currentTrackList;
	}
	
	public void setInitialSong(Track s) {
		playedTracks.add(s);
	}
	
	public int getPlayedTrackCount() {
		return playedTracks.size();
	}
	
	/**
	 * Returns the track played before the given one, or the first played
	 * track if there is none before it; null if nothing was played.
	 * @param currentSong
	 * @return
	 */
	public Track getPreviousShuffle(Track currentSong) {
		// With played [A, B, C]: current C gives B, current A gives A, and a track not in the list
		// gives B.
		if (playedTracks.size() > 0) {			
			int i = -1;			
			for (Track s : playedTracks) {
				i++;
				if (currentSong.getId() == s.getId()) {
					break;
				}
			}	
			if (i-1 < 0) {
				i = 1;
			}
			return playedTracks.get(i -1);
		}
		return null;
	}
	
	private int roundStart = 0;

	private List<Integer> unplayed() {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < currentTracks.size(); i++) {
			boolean played = false;
			for (Track s : playedTracks.subList(roundStart, playedTracks.size()))
				played |= s.getId() == currentTracks.get(i).getId();
			if (!played) out.add(i);
		}
		return out;
	}

	public int getShufflePos() {
		return this.shufflePos;
	}
	
	
	public Track shuffle() {
		Track track = null;
		int songIndex = 0;
		// Nothing is returned until at least one track has been played, for example via
		// setInitialSong. The pick is among the tracks not played in this round; once all were
		// played, a new round starts after the last one.
		if (currentTracks.size() > 0 && playedTracks.size() != 0) {
			List<Integer> unplayed = unplayed();
			if (unplayed.isEmpty()) {
				roundStart = playedTracks.size() - 1;
				unplayed = unplayed();
			}
			if (!unplayed.isEmpty()) {
				songIndex = unplayed.get((int) (Math.random() * unplayed.size()));
				track = currentTracks.get(songIndex);
			}
		}
		if (track != null) {
			// shufflePos is an index into currentTracks, not into the played history.
			shufflePos = songIndex;
			playedTracks.add(track);			 
		} 
		return track;						
	}
	
	

}
