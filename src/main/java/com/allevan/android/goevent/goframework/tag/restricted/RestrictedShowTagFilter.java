/*
 * Restricted tag filter that also rewrites query text, replacing every "##TAG_FILTER##" marker
 * with a show-table clause over its tag ids, or with nothing when no clause is built.
 */
package com.allevan.android.goevent.goframework.tag.restricted;

import android.content.Context;

import com.allevan.android.goevent.goframework.tag.TagNameFormatter;
import com.allevan.android.goevent.goframework.tag.TagQueries;

public class RestrictedShowTagFilter extends RestrictedTags implements TagNameFormatter {
    public RestrictedShowTagFilter( Context context, OnTagsChangedListener host, int[ ] tagIds, int tagTypeId, int tableResId )
	{
		super( context, host, tagIds, tagTypeId, tableResId );
	}

	/**
	 * Replaces the tag filter placeholder of the query with a filter on the shows table.
	 */
	@Override
	public String transform( String query )
	{
		if( query == null )
		{
			return null;
		}
		
		StringBuilder builder = new StringBuilder();

		// The ids are joined with OR, unlike ShowTagFilter: with ids 3 and 8, a show whose tag
		// string holds ",3," or ",8," passes.
		TagQueries.appendIdClause( builder, this.tagType, this.tagIds, "%s.%s LIKE \"%%,%d,%%\"", " OR ", TagQueries.TagTableKind.ShowTable );

		if (builder.length() != 0) {
			TagQueries.prependKeyword( builder, false);
		}

		String result = query.replaceAll( "##TAG_FILTER##", builder.toString() );
		return result;
	}

}
