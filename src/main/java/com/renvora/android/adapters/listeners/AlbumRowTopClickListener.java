package com.renvora.android.adapters.listeners;

/**
 * Basic interface for any objects interacting with the AlbumRowTop
 *
 */
public interface AlbumRowTopClickListener {
	/**
	 * Adds a new playlist from the select track list.
	 */
	void addPlaylist();
	
	/**
	 * Called when the playlist is deleted.
	 */
	void playlistDeleted();
	
	/**
	 * Plays all the song in the selected track list.
	 */
	void playAll();
	
	/**
	 * Inserts the currently selected songs below the currently playing track.
	 */
	void addBelowCurrentTrack();
	
	/**
	 * Inserts the currently selected songs at the bottom of the playlist.
	 */
	void addBottom();
}
