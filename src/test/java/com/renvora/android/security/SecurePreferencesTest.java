package com.renvora.android.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private SecurePreferences open() {
		return new SecurePreferences(ctx, "rocki-secure-prefs", "YOUR_SECURE_PREFS_KEY", true);
	}

	/** What one instance stores, a new one (the service after a restart) reads back; a null put removes it. */
	@Test
	public void returnsWhatWasStoredAndNothingAfterNull() {
		open().put("deezer-token", "tok-123");
		open().put("lastfm-username", "ann");

		assertEquals("tok-123", open().getString("deezer-token"));
		assertEquals("ann", open().getString("lastfm-username"));
		assertNull(open().getString("familystream-token"));

		open().put("deezer-token", null);

		assertNull(open().getString("deezer-token"));
		assertEquals("ann", open().getString("lastfm-username"));
	}

	@Test
	public void storesNeitherKeyNorValueInPlainText() {
		open().put("lastfm-password", "hunter2");

		String raw = ctx.getSharedPreferences("rocki-secure-prefs", Context.MODE_PRIVATE).getAll().toString();
		assertFalse(raw, raw.contains("lastfm-password"));
		assertFalse(raw, raw.contains("hunter2"));
	}

}
