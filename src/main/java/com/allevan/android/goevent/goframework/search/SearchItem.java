/*
 * Wraps a Searchable and forwards each accessor to it unchanged. This gives search lists a common
 * serializable element type, which subclasses extend with their own forwarding accessors.
 */
package com.allevan.android.goevent.goframework.search;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class SearchItem<T extends Searchable> implements Serializable {

	/**
	 * Subclasses read this field directly to forward their extra accessors.
	 */
	protected T	item;

	public SearchItem(T item) {
		this.item = item;
	}

	public String getTitle() {
		return item.getTitle();
	}

	public String getSubtitle() {
		return item.getSubtitle();
	}

	public Drawable getIcon(Context context) {
		return item.getIcon(context);
	}

	public int getId() {
		return item.getId();
	}

	public String getDescription() {
		return item.getDescription();
	}

	public String getCategory() {
		return item.getCategory();
	}
	
	public int getRank() {
		return item.getRank();
	}
}
