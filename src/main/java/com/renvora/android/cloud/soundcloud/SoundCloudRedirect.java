package com.renvora.android.cloud.soundcloud;

/**
 * SoundCloud's answer to a stream_url.json request: {"status":"302 - Found","location":"..."}.
 */
public class SoundCloudRedirect {
	private String location;

	public String getLocation() {
		return location;
	}
}
