/*
 * Computes the MD5 digest of a string as lowercase hex, or returns null if the platform lacks MD5.
 */
package com.allevan.android.goevent.gcframework.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils
{
	public static String md5(String s)
	{
		MessageDigest digest;
		String toReturn = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes as that
			// encoding's bytes.
			digest.update(s.getBytes());
			toReturn = toHex(digest.digest());
		} catch (NoSuchAlgorithmException ignored) {
		}

		return toReturn;
	}

	private static String toHex(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Each byte gives two hex digits, high nibble first: 0xAB gives "a" then "b". The mask
			// removes sign extension from negative bytes.
			sb.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
			sb.append(Character.forDigit(bytes[i] & 0x0f, 16));
		}
		return sb.toString();
	}
}
