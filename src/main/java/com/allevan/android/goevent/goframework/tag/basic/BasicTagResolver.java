/*
 * Resolves a display color for a record from its "Tags" string and "TagType" number, read either
 * from a database cursor (mapCursor) or from a TypedRecord (getTagType). Both paths feed
 * findTagType, which parses the ids and asks the shared TagManager for each one in turn. It
 * returns the first known tag's color, or 0 when no id is known.
 */
package com.allevan.android.goevent.goframework.tag.basic;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.model.TypedRecord;
import com.allevan.android.goevent.goframework.tag.TagCursorMapper;
import com.allevan.android.goevent.goframework.tag.TagQueries;

/**
 * Finds the color of an object from its tags.
 * 
 * @see TagManager#getTag(int, int)
 */
public class BasicTagResolver implements TagCursorMapper
{
	private int findTagType( Context context, String tagsStringValue, int tagsTagTypeFieldValue )
	{
		int[] tagIds = TagQueries.parseTagIds( tagsStringValue );
		if( tagIds != null )
		{
			TagManager.Tag tag = null;
			
			// The first id known in this type wins: with ids 4 then 9 and only 9 known, 9's color
			// is returned.
			for( int tagId : tagIds )
			{
				tag = TagManager.getInstance( context ).getTag( tagsTagTypeFieldValue, tagId );
				if( tag != null )
				{
					return tag.color;
				}
			}
		}

		// no known tag: no color
		return 0;
	}
	
	@Override
	public int mapCursor( Context context, Cursor c )
	{
		String tags = CursorReader.getString( c, "Tags" );
		int tagTypeId = CursorReader.getInt( c, "TagType" );
		return findTagType( context, tags, tagTypeId );
	}
	
	public int getTagType( Context context, TypedRecord record )
	{
		String tags = record.getString( "Tags" );
		int tagTypeId = record.getInt( "TagType" );
		return findTagType( context, tags, tagTypeId );
	}
}
