/*
 * Show filter whose tags load in the background through the FilteredTags constructors. It also
 * rewrites query text: transform swaps each "##TAG_FILTER##" marker for a clause on the show table
 * built from the configured tag ids.
 */
package com.allevan.android.goevent.goframework.tag.filtered;

import android.content.Context;

import com.allevan.android.goevent.goframework.tag.TagNameFormatter;
import com.allevan.android.goevent.goframework.tag.TagQueries;

/**
 * Filtered tags that can put a filter on the shows table into a query.
 */
public class ShowTagFilter extends FilteredTags implements TagNameFormatter
{
	
	public ShowTagFilter( Context context, OnTagsChangedListener host, int[ ] tagIds, int tagSetId, int resourceId )
	{
		super( context, host, tagIds, tagSetId, resourceId );
	}

	public ShowTagFilter( Context context, OnTagsChangedListener host, int[ ] tagIds, int[ ] excludedTagIds, int tagSetId, int resourceId )
    {
	    super( context, host, tagIds, excludedTagIds, tagSetId, resourceId );
    }
	
	@Override
	public String transform( String text )
	{
		if( text == null )
		{
			return null;
		}
		
		StringBuilder builder = new StringBuilder();
		
		// The ids are joined with AND, so a show must hold every id; for id 7 the pattern formats
		// to LIKE "%,7,%", whose commas keep 17 from matching.
		TagQueries.appendIdClause( builder, tagType, tagIds, "%s.%s LIKE \"%%,%d,%%\"", " AND ", TagQueries.TagTableKind.ShowTable );
		
		if( builder.length() != 0 )
		{
			TagQueries.prependKeyword( builder, false );
		}
		
		String query = text.replaceAll( "##TAG_FILTER##", builder.toString() );
		
		return query;
	}

}
