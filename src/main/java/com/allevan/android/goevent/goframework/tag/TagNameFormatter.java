package com.allevan.android.goevent.goframework.tag;

/**
 * Transforms the name of a tag into something else.
 */
public interface TagNameFormatter {

	/**
	 * Transforms a tag name.
	 */
	public String transform(String tagname);

}
