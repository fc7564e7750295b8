package com.calnoria.sdk.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the request's V field, the server's answers and the sync notices, keyed by the AppKey:
 * AES/ECB/PKCS5Padding under the MD5 digest of the key, UTF-8 text, Base64 without line breaks.
 */
public class Crypter {
	private static final String CIPHER = "AES/ECB/PKCS5Padding";

	private static SecretKeySpec keyOf(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(digest, "AES");
	}

	/**
	 * Returns null when the text or the key is null.
	 */
	public static String encryptBase64(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null when the text is not Base64 or the key does not decrypt it.
	 */
	public static String decryptBase64(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
