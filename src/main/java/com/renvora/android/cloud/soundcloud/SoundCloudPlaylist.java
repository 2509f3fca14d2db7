/*
 * Read-only SoundCloud playlist with id, title, artwork URL and track array; getTracks returns the
 * array itself, not a copy.
 */
package com.renvora.android.cloud.soundcloud;

public class SoundCloudPlaylist {
	private int id;
	private String title;
	private String artwork_url;
	private SoundCloudTrack tracks[];

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getArtwork_url() {
		return artwork_url;
	}
	public SoundCloudTrack[] getTracks() {
		return tracks;
	}
}
