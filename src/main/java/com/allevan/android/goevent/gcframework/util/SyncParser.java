package com.allevan.android.goevent.gcframework.util;

import android.content.ContentResolver;

import java.io.InputStream;

/**
 * Parses the answer of a sync and stores it through the content resolver.
 */
public abstract class SyncParser extends BaseParser {

	/**
	 * @return the number of rows stored
	 */
	public abstract int parse(InputStream inputStream, ContentResolver resolver) throws SyncException;
}
