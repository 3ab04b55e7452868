package com.allevan.android.goevent.gcframework.util;

/**
 * Parses an XML stream and stores what it holds through the content resolver.
 */
public abstract class BaseXmlParser extends StreamParser {
}
