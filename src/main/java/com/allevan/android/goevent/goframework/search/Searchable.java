/*
 * Lists what a searchable entry exposes: the text fields that search shows and matches against, an
 * icon built from a context, an id and a rank.
 */
package com.allevan.android.goevent.goframework.search;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface Searchable {

	String getTitle();

	String getSubtitle();

	String getCategory();

	String getDescription();

	Drawable getIcon(Context context);

	int getId();
	
	int getRank();
}
