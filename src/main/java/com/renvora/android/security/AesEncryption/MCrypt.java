package com.renvora.android.security.AesEncryption;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC encryption of the cloud logins, shared with the server that decrypts them. Each encrypt uses a new
 * random IV; appendIv puts the IV of the last encrypt in front of the cipher text so the server can decrypt, and
 * bytesToHex makes the whole text-safe.
 * 
 *
 */
public class MCrypt {

	/** The key shared with the server: 16 ASCII characters (AES-128). Replace the placeholder with the real key. */
	static final String SECRET_KEY = "YOUR_AES_16B_KEY";

	static final int IV_LENGTH = 16;

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** The IV of the last encrypt, for appendIv. */
	private static byte[] lastIv;

	private final SecretKeySpec keyspec;
	private final SecureRandom random = new SecureRandom();

	public MCrypt() {
		keyspec = new SecretKeySpec(SECRET_KEY.getBytes(), "AES");
	}

	/**
	 * Encrypts the text (UTF-8, PKCS#5 padding) with a fresh random IV, which appendIv then puts in front.
	 */
	public byte[] encrypt(String text) throws Exception {
		if (text == null || text.length() == 0)
			throw new Exception("Empty string");

		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
		synchronized (MCrypt.class) {
			lastIv = iv;
		}
		return encrypted;
	}

	/**
	 * Returns the IV of the last encrypt followed by the cipher text, or null if there is no cipher text or no IV.
	 */
	public static byte[] appendIv(byte[] cipher) {
		byte[] iv;
		synchronized (MCrypt.class) {
			iv = lastIv;
		}
		if (cipher == null || iv == null)
			return null;
		byte[] out = new byte[iv.length + cipher.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(cipher, 0, out, iv.length, cipher.length);
		return out;
	}

	/**
	 * Lower-case hex of the bytes; null stays null.
	 */
	public static String bytesToHex(byte[] data) {
		if (data == null)
			return null;
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[data[i] & 0x0f];
		}
		return new String(out);
	}
}
