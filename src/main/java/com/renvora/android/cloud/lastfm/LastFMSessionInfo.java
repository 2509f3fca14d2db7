package com.renvora.android.cloud.lastfm;

import de.umass.lastfm.Session;

/**
 * The user's Last.fm credentials and the session Authenticator.getMobileSession gives for them.
 * The API key and secret are the app's own.
 */
public class LastFMSessionInfo {
	private static final String KEY = "YOUR_LASTFM_API_KEY";
	private static final String SECRET = "YOUR_LASTFM_API_SECRET";

	private String username;
	private String password;
	private Session session;

	public static String getKey() {
		return KEY;
	}
	public static String getSecret() {
		return SECRET;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public Session getSession() {
		return session;
	}
	public void setSession(Session session) {
		this.session = session;
	}
}
