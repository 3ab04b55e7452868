package com.allevan.android.goevent.goframework.tag.restricted;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TagManager.Tag;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.tag.AbstractTagFilter;
import com.allevan.android.goevent.goframework.tag.TagCursorMapper;
import com.allevan.android.goevent.goframework.tag.TagQueries;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Finds and stores the tags of a tag type that match the given tag ids.
 * 
 * These tag objects can be obtained via the method {@link #getTags()};
 * with fewer than two of them the list is null, otherwise a null entry
 * heads the sorted list.
 */
public class RestrictedTags extends AbstractTagFilter implements TagCursorMapper {
    protected ArrayList<Tag> tags;
	protected TagManager.Tag selectedTag;
	protected final int[] tagIds;
	protected final int tagType;
	protected final int tableResId;
    
    /**
     * The tag list is built at once on the calling thread. The host is notified once here and is
     * not kept for later changes.
     */
    public RestrictedTags( Context context, OnTagsChangedListener host, int[ ] tagIds, int tagTypeId, int tableResId )
	{
		this.tagIds = tagIds;
		this.tagType = tagTypeId;
		this.tableResId = tableResId;
		
		if( tagIds != null && tagIds.length > 0 )
		{
			TagManager tm = TagManager.getInstance ( context );
			
			tags = new ArrayList< Tag > ();
			
			for (final int tagId : tagIds)
			{
				Tag tag = tm.getTag( tagTypeId , tagId);
				
				// Ids unknown for this tag type are dropped.
				if (tag != null)
				{
					tags.add( tag );
				}
			}
		
			// Sorting by the tags' natural order happens before the null head is added, since
			// sorting a list holding null that way throws a NullPointerException.
			Collections.sort( tags );
			
			// With fewer than two tags found the list is null. Two or more get a null head, so
			// three tags give four entries.
			if( tags.size( ) > 1 )
			{
				tags.add( 0, null );
			} 
			else 
			{
				tags = null;
			}
		}
		else
		{
			tags = null;
		}
		
		if( host != null )
		{
			host.onTagsChanged( this );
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
		if( this.selectedTag != null )
		{
			return this.selectedTag.color;
		}

		int colorId = 0;
		String tags = CursorReader.getString( cursor, "Tags" );
		int[ ] ids = TagQueries.parseTagIds( tags );

		// The list is null when fewer than two tags were found, so without a selection every row
		// then yields 0.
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
	 * Appends the clause matching the selected tag, or else any of the tag ids, on the object table.
	 */
	@Override
	public void appendWhere( StringBuilder query )
	{
		// Without a selection a row matches any of the tag ids. With one, only the selected tag is
		// matched and no id list is passed.
		if ( this.selectedTag == null )
		{
			TagQueries.appendIdClause( query, this.tagType, this.tagIds, "%s.%s" + " LIKE \"%%,%d,%%\"", " OR ", TagQueries.TagTableKind.ObjectTable );
		}
		else
		{
			TagQueries.appendTagClause( query, this.tagType, null, this.selectedTag, "%s.%s" + " LIKE \"%%,%d,%%\"", " OR ", TagQueries.TagTableKind.ObjectTable );
		}
	}

}
