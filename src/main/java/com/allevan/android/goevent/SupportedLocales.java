/*
 * Holds the language codes "da" and "en" as a shared static array.
 */
package com.allevan.android.goevent;

/**
 * Supported Locales
 */
public final class SupportedLocales {
    public static final String[] locales = new String[]{"da", "en"};
}
