package com.allevan.android.goevent.gcframework.util;

import android.content.ContentResolver;

import java.io.InputStream;

/**
 * Parses a stream and stores what it holds through the content resolver.
 */
public abstract class StreamParser extends BaseParser {

	/**
	 * @return the number of rows stored
	 */
	public abstract int parse(InputStream inputStream, ContentResolver resolver) throws ParserException;
}
