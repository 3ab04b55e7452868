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

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Finds and stores the tags of a tag type, of which one may be selected.
 * 
 * The list of tag objects can be obtained via a call to {@link #getTags()}.
 * 
 * Delegate:
 * The "host" entry, if provided, is an object that has to implement the {@link OnTagsChangedListener}
 * interface. The {@link OnTagsChangedListener#onTagsChanged(AbstractTagFilter)} method will be called
 * when the underlying list of available tag objects is loaded.
 * 
 * @see TagLoadTask
 * 
 * @see VenueTags : uses the venue id as collection for tags.
 */
public class FilteredTags extends AbstractTagFilter implements TagsResultListener, Serializable
{
	protected ArrayList<Tag> tags;
	protected TagManager.Tag selectedTag;
	protected final int[] tagIds;
	protected final int[] excludedTagIds;
	protected final int tagType;
	protected final int tableResId;
	/**
	 * Being transient, the host is null after deserialization, so a restored instance notifies
	 * nobody when tags load.
	 */
	protected final transient OnTagsChangedListener host;

	/***
	 * @param tagTypeId: the tag type the tags are looked up in.
	 */
	public FilteredTags( Context context, int[ ] tagIds, int tagTypeId, boolean async )
	{
		// No host is given and the title text id is -1. The same array is passed as both the tag
		// ids and the excluded ids.
		this( context, null, tagIds, tagIds, tagTypeId, -1, async );
	}

	/***
	 * @param tagTypeId: the tag type the tags are looked up in.
	 * @param tableResId: the text id of this filter's title.
	 */
	public FilteredTags( Context context, OnTagsChangedListener host, int[ ] tagIds, int tagTypeId, int tableResId )
	{
		this( context, host, tagIds, tagIds, tagTypeId, tableResId );
	}

	/***
	 * @param tagTypeId: the tag type the tags are looked up in.
	 * @param tableResId: the text id of this filter's title.
	 */
	public FilteredTags( Context context, OnTagsChangedListener host, int[ ] tagIds, int[ ] excludedTagIds, int tagTypeId, int tableResId )
	{
		this( context, host, tagIds, excludedTagIds, tagTypeId, tableResId, true );
	}

	/***
	 * @param tagTypeId: the tag type the tags are looked up in.
	 * @param tableResId: the text id of this filter's title.
	 */
	public FilteredTags( Context context, OnTagsChangedListener host, int[ ] tagIds, int[ ] excludedTagIds, int tagTypeId, int tableResId, boolean async )
	{
		// Fields are assigned before loading starts because in the synchronous path the host
		// callback runs before this constructor returns.
		this.tagIds = tagIds;
		this.excludedTagIds = excludedTagIds;
		this.tableResId = tableResId;
		this.tagType = tagTypeId;
		this.host = host;
		
		if( async )
		{
			// Until onTagsLoaded is called, getTags returns null and mapCursor yields 0 unless a
			// tag is selected.
			TagLoadTask loader = new TagLoadTask( context, this, this );
			loader.execute();
		}
		else
		{
			ArrayList< Tag > tags = TagManager.getInstance( context ).getTags( context, tagTypeId, buildQuery() );
			
			if( tags != null && tags.size() > 0 )
			{
				// A null head entry is added only when at least one tag was found; null or empty
				// results are stored unchanged. Code reading getTags must skip the null, as
				// mapCursor does.
				tags.add( 0, null );
			}
			
			// The host is called from inside the constructor here, so a subclass constructor has
			// not yet run its own body.
			onTagsLoaded( tags );
		}
	}

	@Override
	public void onTagsLoaded( ArrayList< Tag > tags )
	{
		this.tags = tags;
		
		if( this.host != null )
		{
			this.host.onTagsChanged( this );
		}
	}

	@Override
	public TagManager.Tag getSelectedTag( )
	{
		return this.selectedTag;
	}

	@Override
	public int mapCursor( Context context, Cursor cursor )
	{
		// A selected tag colors every row, whatever tags the row has.
		if( this.selectedTag != null )
		{
			return this.selectedTag.color;
		}

		int colorId = 0;
		String tags = CursorReader.getString( cursor, "Tags" );
		int[ ] ids = TagQueries.parseTagIds( tags );

		// The row's id order decides. For Tags ",3,7," with both tags loaded, the color of 3 wins
		// even if 7 comes first in the list.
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
		// Once formatted, id 5 gives LIKE "%,5,%", which matches 5 only between commas, so a row
		// tagged 15 alone does not match.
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
