package com.allevan.android.goevent.gcframework.util;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads DOM nodes and attributes of the downloaded feeds.
 */
public final class XmlUtils {

	private XmlUtils() {
	}

	/** The attribute's value, or null when the node has no such attribute. */
	public static String getAttribute(NamedNodeMap attributes, String name) {
		Node node = attributes == null ? null : attributes.getNamedItem(name);
		return node == null ? null : node.getNodeValue();
	}

	/** The attribute's value, or "" when the node has no such attribute. */
	public static String getStringAttribute(NamedNodeMap attributes, String name) {
		return XmlAttributeUtils.getStringAttribute(attributes, name);
	}

	public static int getIntAttribute(NamedNodeMap attributes, String name) {
		return XmlAttributeUtils.getIntAttribute(attributes, name);
	}

	public static long getLongAttribute(NamedNodeMap attributes, String name) {
		return XmlAttributeUtils.getLongAttribute(attributes, name);
	}

	/** The text of the element (its text and CDATA children), or null for no node. */
	public static String getNodeText(Node node) {
		return node == null ? null : node.getTextContent();
	}
}
