/*
 * Reads a named attribute from a DOM attribute map as text, int, long, float or boolean. A null
 * map, an absent attribute or an unparsable value becomes "", 0 or false, so callers need no
 * checks. Each typed reader trims the text from getStringAttribute before parsing it.
 */
package com.allevan.android.goevent.gcframework.util;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Typed reads of DOM attributes; a missing or malformed attribute reads as "", 0 or false.
 */
public final class XmlAttributeUtils {

	private XmlAttributeUtils() {
	}

	public static String getStringAttribute(NamedNodeMap attributes, String name) {
		Node node = attributes == null ? null : attributes.getNamedItem(name);
		String value = node == null ? null : node.getNodeValue();
		// An attribute node whose value is null also gives "".
		return value == null ? "" : value;
	}

	public static int getIntAttribute(NamedNodeMap attributes, String name) {
		try {
			// Trimming lets " 42 " parse as 42, while "", "4.2" or a value outside the int range
			// throws NumberFormatException and gives 0.
			return Integer.parseInt(getStringAttribute(attributes, name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long getLongAttribute(NamedNodeMap attributes, String name) {
		try {
			return Long.parseLong(getStringAttribute(attributes, name).trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	public static float getFloat(NamedNodeMap attributes, String name) {
		try {
			return Float.parseFloat(getStringAttribute(attributes, name).trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/** "true", "yes" and "1" are true. */
	public static boolean getBooleanAttribute(NamedNodeMap attributes, String name) {
		String value = getStringAttribute(attributes, name).trim();
		// Among digits only "1" counts, while "TRUE" or "Yes" match regardless of case, and
		// anything else, including "", is false.
		return "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "1".equals(value);
	}

	public static boolean getBoolean(NamedNodeMap attributes, String name) {
		return getBooleanAttribute(attributes, name);
	}
}
