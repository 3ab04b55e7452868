package com.allevan.android.goevent.gcframework.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Folds letters for alphabetic indexes: accents are dropped ("É" gives "E").
 */
public final class CharUtils {

	private CharUtils() {
	}

	/** The text without its accents (combining marks). */
	public static String normalize(String text) {
		if (text == null) {
			return null;
		}
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
	}

	/** The letter without its accent, in upper case: the section letter of an index. */
	public static char normalizeChar(char c) {
		return normalizeToUpperCase(c);
	}

	public static char normalizeToUpperCase(char c) {
		String folded = normalize(String.valueOf(c)).toUpperCase(Locale.US);
		return folded.isEmpty() ? c : folded.charAt(0);
	}
}
