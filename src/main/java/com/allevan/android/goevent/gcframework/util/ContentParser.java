package com.allevan.android.goevent.gcframework.util;

import android.content.ContentResolver;

import java.io.InputStream;

/**
 * Parses the content of an album and stores it through the content resolver.
 */
public abstract class ContentParser extends BaseParser {

	/**
	 * @return the number of rows stored
	 */
	public int parse(InputStream inputStream, ContentResolver resolver) throws ParserException {
		return parseAlbums(inputStream, resolver);
	}

	public abstract int parseAlbums(InputStream inputStream, ContentResolver resolver) throws ParserException;
}
