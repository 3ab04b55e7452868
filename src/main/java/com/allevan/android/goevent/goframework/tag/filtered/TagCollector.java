package com.allevan.android.goevent.goframework.tag.filtered;

import android.content.Context;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TagManager.Tag;
import com.allevan.android.goevent.goframework.tag.TagQueries;

import java.util.ArrayList;

/**
 * Collects the visible tags of a tag set named in a raw tag string,
 * skipping the excluded tag ids.
 */
public class TagCollector
{
	protected final int[] excludedTagIds;
	protected final int tagSetId;
	/**
	 * One list is reused. Each call clears it and returns the same instance, so a list from an
	 * earlier call changes on the next one.
	 */
	protected final ArrayList<Tag> matchedTags = new ArrayList<Tag>();

	public TagCollector( int tagSetId, int[] excludedTagIds )
	{
		this.excludedTagIds = excludedTagIds;
		this.tagSetId = tagSetId;
	}

	public synchronized ArrayList<TagManager.Tag> collectTags( Context context, String rawTags )
	{
		this.matchedTags.clear();

		// Null or empty text yields the empty list without touching TagManager.
		if( TextUtils.isEmpty( rawTags ) )
		{
			return this.matchedTags;
		}

		TagManager tagManager = TagManager.getInstance( context );
		int[] tagIds = TagQueries.parseTagIds( rawTags );
		
		// Order follows the raw string, and an id listed twice is added twice.
		for( int tagId : tagIds )
		{
			// check if this tag id should be ignored
			boolean excluded = false;
			if( this.excludedTagIds != null )
			{
				for( int excludedId : this.excludedTagIds )
				{
					if( excludedId == tagId )
					{
						excluded = true;
						break;
					}
				}
			}

			// if this tag should not be ignored, include it.
			if( !excluded )
			{
				Tag tag = tagManager.getTag( this.tagSetId, tagId );
				// Tags unknown for this set and tags not visibleInPage are dropped.
				if( ( tag != null ) && ( tag.visibleInPage ) )
				{
					this.matchedTags.add( tag );
				}
			}
		}

		return this.matchedTags;
	}
}
