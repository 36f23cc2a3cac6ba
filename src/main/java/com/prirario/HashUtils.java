/*
 * Turns a text into a fixed-length hex string using the MD5 digest.
 */
package com.prirario;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

	/**
	 * MD5 of the UTF-8 text as 32 lower-case hex digits. The server checks passwords hashed this
	 * way (RequestManager.hashWithSalt), so both sides must agree on it.
	 */
	public static String hash(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			// Each byte yields two digits, high nibble first. Masking with 0xf undoes sign
			// extension, so byte -1 gives "ff" and byte 10 gives "0a".
			hex.append(Character.forDigit((b >> 4) & 0xf, 16));
			hex.append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}
}
