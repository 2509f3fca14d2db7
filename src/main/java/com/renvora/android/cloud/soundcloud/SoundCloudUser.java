/*
 * Read-only SoundCloud user (id, username and avatar URL), as returned by
 * SoundCloudTrack.getUser().
 */
package com.renvora.android.cloud.soundcloud;

public class SoundCloudUser {
	private int id;
	private String username;
	private String avatar_url;

	public int getId() {
		return id;
	}
	public String getUsername() {
		return username;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
}
