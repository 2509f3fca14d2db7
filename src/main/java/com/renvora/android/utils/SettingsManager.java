/*
 * Reads and writes app settings in two stores. Plain SharedPreferences hold shuffle, repeat, the
 * scrobble device and the setup address. A SecurePreferences instance holds service user names,
 * passwords, tokens and the first-run marker. Getters and setters pair up by key string, so a key
 * renamed in one must be matched in the other.
 */
package com.renvora.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvora.android.security.SecurePreferences;

/**
 * Saves and loads settings for the ROCKI Android app.
 * 
 *
 */
public class SettingsManager {

	/**
	 * Keys shared by each flag's getter and its enable and disable methods.
	 */
	private final static String SHUFFLEKEY = "shuffle";
	private final static String REPEATKEY = "repeat";

	private SharedPreferences prefs;
	private Context ctx;

	SecurePreferences securePrefs;

	/**
	 * Create a new SettingsManager.
	 * @param ctx
	 */
	public SettingsManager(Context ctx) {
		this.ctx = ctx;
		// App-private file; the setters use commit(), which writes synchronously and blocks the
		// calling thread until the value is saved.
		prefs = ctx.getSharedPreferences("com.renvora.android", Context.MODE_PRIVATE);

		securePrefs = new SecurePreferences(ctx, "rocki-secure-prefs","YOUR_SECURE_PREFS_KEY", true);


     	}

	/** The Rocki's address on its own hotspot during setup, 192.168.0.1 unless set otherwise. */
	public String getSetupAddress() {
		return prefs.getString("setup-address", "192.168.0.1");
	}

	public boolean isShuffling() {
		// False until enableShuffling or disableShuffling has stored a value.
		return prefs.getBoolean(SHUFFLEKEY, false);
	}

	public void enableShuffling() {
		prefs.edit().putBoolean(SHUFFLEKEY, true).commit();
	}

	public void disableShuffling() {
		prefs.edit().putBoolean(SHUFFLEKEY, false).commit();
	}
	
	/**
	 * Same key that getScrobbleDevice reads, kept in the plain store, not the secure one.
	 */
	public void setScrobbleDevice(String device) {
		prefs.edit().putString("lastfm-scrobbledevice", device).commit();
	}

	public void enableRepeat() {
		prefs.edit().putBoolean(REPEATKEY, true).commit();
	}

	public void disableRepeat() {
		prefs.edit().putBoolean(REPEATKEY, false).commit();
	}

	public boolean isRepeatOn() {
		// False until a repeat setter has run.
		return prefs.getBoolean(REPEATKEY, false);
	}

	public String getLastFMUserName() {
		return securePrefs.getString("lastfm-username");
	}
	
	public String getLastFMPassword() {
		return securePrefs.getString("lastfm-password");
	}

	public void saveLastFMUserName(String userName) {
		securePrefs.put("lastfm-username", userName);
	}
	
	public void saveLastFMPassword(String password) {
		securePrefs.put("lastfm-password", password);
	}
	
	public String getSoundCloudUserName() {
		return securePrefs.getString("soundcloud-username");
	}
	
	public String getSoundCloudPassword() {
		return securePrefs.getString("soundcloud-password");
	}
	
	public String getDeezerToken() {
		return securePrefs.getString("deezer-token");
	}
	
	public void saveDeezerToken(String token) {
		securePrefs.put("deezer-token", token);
	}
	
	public String getFamilystreamToken() {
		return securePrefs.getString("familystream-token");
	}
	
	public void saveFamilystreamToken(String token) {
		securePrefs.put("familystream-token", token);
	}
		
	public String getFirstRun() {
		return securePrefs.getString("firstrun");
	}

	/**
	 * Stores the string "false"; getFirstRun returns that string rather than a boolean, so callers
	 * compare text.
	 */
	public void setFirstRun() {
		securePrefs.put("firstrun", "false");
	}
	
	public void saveSoundCloudUserName(String userName) {
		securePrefs.put("soundcloud-username", userName);
	}
		
	public void saveSoundCloudPassword(String password) {
		securePrefs.put("soundcloud-password", password);
	}
	
	public String getScrobbleDevice() {
		// Null when no device has been stored.
		return prefs.getString("lastfm-scrobbledevice", null);
	}
	
	
	
}
