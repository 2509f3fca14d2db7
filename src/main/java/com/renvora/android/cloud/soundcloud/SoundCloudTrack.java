/*
 * Read-only SoundCloud track holding its uploader as a SoundCloudUser, plus the stream URL, flags
 * and artwork; only getters exist. The int duration in milliseconds tops out at Integer.MAX_VALUE,
 * about 24.8 days.
 */
package com.renvora.android.cloud.soundcloud;

public class SoundCloudTrack {
	private int id;
	private String title;
	private SoundCloudUser user;
	private boolean streamable;
	private String stream_url;
	private boolean user_favorite;
	private String artwork_url;
	/** In milliseconds. */
	private int duration;

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public SoundCloudUser getUser() {
		return user;
	}
	public boolean isStreamable() {
		return streamable;
	}
	public String getStream_url() {
		return stream_url;
	}
	public boolean isUser_favorite() {
		return user_favorite;
	}
	public String getArtwork_url() {
		return artwork_url;
	}
	public int getDuration() {
		return duration;
	}
}
