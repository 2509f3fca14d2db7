/*
 * The username and password of each instance are written through setters and read back unchanged,
 * while the client id and secret are static constants that every instance shares and that static
 * getters return without needing an object.
 */
package com.renvora.android.cloud.soundcloud;

/**
 * The user's SoundCloud credentials. The client id and secret are the app's own.
 */
public class SoundCloudSessionInfo {
	private static final String CLIENTID = "YOUR_SOUNDCLOUD_CLIENT_ID";
	private static final String SECRET = "YOUR_SOUNDCLOUD_CLIENT_SECRET";

	private String username;
	private String password;

	public static String getClientid() {
		return CLIENTID;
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
}
