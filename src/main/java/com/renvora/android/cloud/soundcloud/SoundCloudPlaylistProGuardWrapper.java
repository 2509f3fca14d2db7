package com.renvora.android.cloud.soundcloud;

/**
 * Holds an array of SoundCloud playlists, storing and returning the exact array reference it is
 * given.
 */
public class SoundCloudPlaylistProGuardWrapper{
	
	private SoundCloudPlaylist[] playlists;

	public void setPlayLists(SoundCloudPlaylist[] playLists) {
		this.playlists = playLists;
	}
	
	public SoundCloudPlaylist[] getPlayLists() {
		return playlists;
	}
}
