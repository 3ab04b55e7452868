package com.allevan.android.goevent.gcframework.util;

/**
 * Base of the parsers that turn downloaded documents into the app's data.
 */
public abstract class BaseParser {
}
