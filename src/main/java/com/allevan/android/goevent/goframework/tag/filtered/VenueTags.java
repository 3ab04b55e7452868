package com.allevan.android.goevent.goframework.tag.filtered;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TagManager.Tag;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.tag.AbstractTagFilter;
import com.allevan.android.goevent.goframework.tag.TagLoadTask;
import com.allevan.android.goevent.goframework.tag.TagLoadTask.TagsResultListener;
import com.allevan.android.goevent.goframework.tag.TagQueries;

import java.util.ArrayList;
import java.util.Locale;

/**
 * <p>
 * Stores the tags used by the shows of a specific venue.
 * 
 * <p>
 * The tags are loaded with the query from {@link VenueTags#buildQuery()} and
 * returned from {@link VenueTags#getTags()}.
 * 
 * 
 * @see TagLoadTask
 */
public class VenueTags extends AbstractTagFilter implements TagsResultListener
{
	/**
	 * Stays -1 unless the five-argument constructor sets it, and buildQuery then asks for venue_id
	 * = -1.
	 */
	protected int venueId = -1;
	protected ArrayList<Tag> tags;
	protected TagManager.Tag selectedTag;
	protected final int[] tagIds;
	protected final int[] excludedTagIds;
	protected final int tagType;
	protected final int tableResId;
	protected final transient OnTagsChangedListener host;

	/***
	 * Loads the tags of the given venue in the background.
	 */
	public VenueTags( Context context, OnTagsChangedListener host, int tagTypeId , int resId, int venueId )
	{
		// The delegated constructor only stores fields and ignores its async and venueId
		// arguments. Here tagIds and excludedTagIds stay null.
		this( context, host, null, null, tagTypeId, resId, true, venueId );
		
		// buildQuery reads venueId, so it is assigned before the load starts.
		this.venueId = venueId;
		
		TagLoadTask loader = new TagLoadTask( context, this, this );
		// Until onTagsLoaded is called, getTags returns null and mapCursor yields 0 unless a tag
		// is selected.
		loader.execute();
	}

	/***
	 * @param tagTypeId: the tag type the tags are looked up in.
	 * @param tableResId: the text id of this filter's title.
	 */
	public VenueTags( Context context, OnTagsChangedListener host, int[ ] tagIds, int[ ] excludedTagIds, int tagTypeId, int tableResId, boolean async, int venueId )
	{
		this.tagIds = tagIds;
		this.excludedTagIds = excludedTagIds;
		this.tableResId = tableResId;
		this.tagType = tagTypeId;
		this.host = host;
	}

	@Override
	public void onTagsLoaded(final ArrayList<Tag> tags)
	{
		// Stored as delivered. Unlike the synchronous FilteredTags path, no null head entry is
		// added here.
		this.tags = tags;
		
		if( this.host != null )
		{
			this.host.onTagsChanged( this );
		}
	}
	
	@Override
	public String buildQuery()
	{
		// Locale.US keeps %d in ASCII digits whatever the device locale; venue 12 gives "venue_id
		// = 12". DISTINCT lists each tag id once even when many shows of the venue share it.
		return String.format(Locale.US,
				"SELECT DISTINCT tag_id FROM ShowsTags WHERE object_id in (SELECT _id FROM Shows WHERE (venue_id = %d))", venueId);
	}

	@Override
	public TagManager.Tag getSelectedTag( )
	{
		return this.selectedTag;
	}

	@Override
	public int mapCursor( Context context, Cursor cursor )
	{
		if( this.selectedTag != null )
		{
			return this.selectedTag.color;
		}

		int colorId = 0;
		String tags = CursorReader.getString( cursor, "Tags" );
		int[ ] ids = TagQueries.parseTagIds( tags );

		// The first id in the row's own order that is found in the loaded list decides the color.
		if( ( ids != null ) && ( ids.length > 0 ) && ( this.tags != null ) )
		{
			for( int id : ids )
			{
				for( Tag tag : this.tags )
				{
					if( ( tag != null ) && ( tag.tagId == id ) )
					{
						return tag.color;
					}
				}
			}
		}

		return colorId;
	}

	@Override
	public ArrayList< TagManager.Tag > getTags( )
	{
		return this.tags;
	}

	@Override
	protected int getTableType( )
	{
		return this.tagType;
	}

	@Override
	public void setSelectedTag( TagManager.Tag tag )
	{
		this.selectedTag = tag;
	}

	/***
	 * Returns the title of this filter.
	 * 
	 * @param context a Context instance.
	 * @return the localized name of this filter.
	 */
	@Override
	public String getTitle( Context context )
	{
		return TextManager.getInstance( context ).getText( this.tableResId );
	}

	/***
	 * Appends the clause matching the selected tag or the tag ids on the object table.
	 */
	@Override
	@SuppressWarnings( "deprecation" )
	public void appendWhere( StringBuilder query )
	{
		// Once formatted, id 5 gives LIKE "%,5,%", matching 5 only as a comma-bounded entry.
		TagQueries.appendTagClause( query, this.tagType, this.tagIds, this.selectedTag, "%s.%s" + " LIKE \"%%,%d,%%\"", " AND ", TagQueries.TagTableKind.ObjectTable );
	}

	/***
	 * Appends the clause including the tag ids on the tag association table.
	 */
	@Override
	@SuppressWarnings( "deprecation" )
	public void appendInclusion( StringBuilder query )
	{
		TagQueries.appendIdClause( query, this.tagType, this.tagIds, "%s.%s" + " = %d", " OR ", TagQueries.TagTableKind.TagAssociationTable );
	}

	/***
	 * Appends the clause excluding the excluded tag ids on the tag association table.
	 */
	@Override
	@SuppressWarnings( "deprecation" )
	public void appendExclusion( StringBuilder query )
	{
		// Terms are joined by AND, so a row is kept only if it differs from every excluded id.
		TagQueries.appendIdClause( query, this.tagType, this.excludedTagIds, "%s.%s" + " != %d", " AND ", TagQueries.TagTableKind.TagAssociationTable );
	}
}
