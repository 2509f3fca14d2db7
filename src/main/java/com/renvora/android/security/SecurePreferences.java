package com.renvora.android.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values (and, if asked, key names) are stored encrypted with AES under a key derived from
 * the given secure key. Values are AES/CBC with a random IV stored in front of the cipher text; key names are a keyed
 * hash, so the same name always finds the same entry.
 * 
 *
 */
public class SecurePreferences {

	private static final String TAG = "SecurePreferences";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private final SharedPreferences preferences;
	private final SecretKeySpec secretKey;
	private final boolean encryptKeys;
	private final SecureRandom random = new SecureRandom();

	/**
	 * @param ctx
	 * @param prefName the name of the SharedPreferences file
	 * @param secureKey the text the AES key is derived from (SHA-256)
	 * @param encryptKeys whether the key names are hidden too
	 */
	public SecurePreferences(Context ctx, String prefName, String secureKey, boolean encryptKeys) {
		this.preferences = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		this.encryptKeys = encryptKeys;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			secretKey = new SecretKeySpec(md.digest(secureKey.getBytes("UTF-8")), "AES");
		} catch (Exception e) {
			throw new IllegalStateException("Cannot derive the preferences key", e);
		}
	}

	/**
	 * Stores the value encrypted; a null value removes the key.
	 */
	public void put(String key, String value) {
		if (value == null) {
			preferences.edit().remove(toKey(key)).commit();
		} else {
			preferences.edit().putString(toKey(key), encrypt(value)).commit();
		}
	}

	/**
	 * Returns the stored value, or null if the key is absent or cannot be decrypted.
	 */
	public String getString(String key) {
		String stored = preferences.getString(toKey(key), null);
		if (stored == null)
			return null;
		return decrypt(stored);
	}

	private String toKey(String key) {
		if (!encryptKeys)
			return key;
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(secretKey);
			return Base64.encodeToString(mac.doFinal(key.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot hash the preference key", e);
		}
	}

	private String encrypt(String value) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
			byte[] out = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot encrypt the preference value", e);
		}
	}

	private String decrypt(String stored) {
		try {
			byte[] in = Base64.decode(stored, Base64.NO_WRAP);
			if (in.length <= IV_LENGTH)
				return null;
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
		} catch (GeneralSecurityException e) {
			Log.e(TAG, "Stored value does not decrypt with this key", e);
		} catch (Exception e) {
			Log.e(TAG, "Cannot read stored value", e);
		}
		return null;
	}
}
