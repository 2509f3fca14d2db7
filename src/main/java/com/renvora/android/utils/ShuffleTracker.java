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
	
	public int getPlayedTracks() {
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
	
	public int getShufflePos() {
		return this.shufflePos;
	}
	
	
	public Track shuffle() {
		Track track = null;
		int songIndex = 0;
		if (currentTracks.size() > 0) {
			boolean songFound = false;
			if (!songFound) {				
				// The cast truncates, so the index runs from 0 to size-2. With 4 tracks that is 0
				// to 2, and with 1 track it is always 0.
				songIndex = (int) (Math.random() * (currentTracks.size() - 1));
				Track candidate = currentTracks.get(songIndex);
				// Nothing is returned until at least one track has been played, for example via
				// setInitialSong.
				if (playedTracks.size() != 0) {					
					for (Track s : playedTracks) {
						if (candidate.getId() == s.getId()) {							
							continue;
						} else {							
							track = candidate;
							break;
						}						
					}
				}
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
