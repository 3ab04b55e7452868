package com.allevan.android.goevent.goframework.tag;

import android.content.Context;

import com.allevan.android.goevent.gcframework.sqlite.QueryFilter;
import com.allevan.android.goevent.goframework.manager.TagManager;

import java.util.ArrayList;

/**
 * Classes implementing this interface can supply data for tags
 * and provide an implementation for filtering data according to
 * the selected tag.
 */
public interface TaggableFilter extends TagCursorMapper, QueryFilter {

	/**
	 * Gets the currently selected tag.
	 */
	public TagManager.Tag getSelectedTag();

	/**
	 * Fills the ##TAG_FILTER## placeholder of sql with the filtering
	 * criteria of this filter.
	 *
	 * @param sql The original sql query to filter
	 * @return the filtered query, or null if sql is null
	 */
	public String filter(String sql, boolean isOneOf);

	/**
	 * Gets the list of tags applicable to this filter.
	 */
	public ArrayList<TagManager.Tag> getTags();
	
	/**
	 * Sets the current tag. Passing null as the tag is the equivalent of 'no tag selected'.
	 */
	public void setSelectedTag(TagManager.Tag tag);
	
	/**
	 * Gets a user-friendly name representing the filter.
	 * @param context The context used to look up the name.
	 */
	public abstract String getTitle(Context context);
}
