package com.allevan.android.goevent.goframework.tag;

import com.allevan.android.goevent.goframework.manager.TagManager;

import java.util.Locale;

/**
 * Utility functions for tags.
 */
public class TagQueries {
	
	/**
	 * Returns a new array with the tag's ID appended, e.g. [3, 5] plus 7 gives [3, 5, 7]. A null
	 * tag returns idList itself, and a null idList gives a one-element array.
	 */
	public static int[] appendTagId(int[] idList, TagManager.Tag tag) {
		int[] newList = null;
		if (tag == null) {
			newList = idList;
		}
		else if (idList == null) {
			newList = new int[] {tag.tagId};
		}
		else {
			newList = new int[idList.length + 1];
			for (int i = 0; i< idList.length; i++) {
				newList[i] = idList[i];
			}
			newList[idList.length] = tag.tagId;
		}
		return newList;
	}
	
	
	/**
	 * Constructs a parenthesized clause with one condition per tag ID, joined by separator.
	 * <p/>
	 * Each condition is produced by format from the table name (derived from kind and tableType),
	 * the tag column of kind and the ID, e.g. with format "%s.%s = %d" and separator " OR ":
	 * <p/>
	 * (VenuesTags.tag_id = 11 OR VenuesTags.tag_id = 22)
	 * <p/>
	 * Nothing is appended when idList is null or empty.
	 * 
	 * @param objectBuilder A builder to which the clause will be appended.
	 * @param idList A list of IDs to build the clause with.
	 * @param format The format of a single condition.
	 */
	public static final void appendIdClause(StringBuilder objectBuilder, int tableType, int[] idList,
			String format, String separator, TagTableKind kind) {
		// The parenthesis opens before the first condition and closes after the last, so a single
		// ID yields "(VenuesTags.tag_id = 11)".
		if (idList != null && idList.length > 0) {
			for (int i = 0;i < idList.length; i++) {
				if (i!=0) {
					objectBuilder.append(separator);
				}
				else {
					objectBuilder.append("(");
				}
				// format receives the table name, the column and the ID, in that order. Locale.US
				// keeps %d in ASCII digits so the SQL stays valid.
				objectBuilder.append(String.format(Locale.US,
						format, 
						getTableName(kind, tableType), kind.getTagColumn(),
						idList[i]));
				if (i == idList.length - 1) {
					objectBuilder.append(")");
				}
			}
		}
	}
	
	/**
	 * Same as {@link #appendIdClause}, with the ID of tag added to idList.
	 */
	public static final void appendTagClause(StringBuilder objectBuilder,
			int tableType, int[] idList, TagManager.Tag tag,
			String format, String separator, TagTableKind kind) {
		appendIdClause(objectBuilder, tableType, appendTagId(idList, tag), format, separator, kind);
	}
	
	/**
	 * Simple enum to define the "type" of a table mapping of table type.
	 */
	public static enum TagTableKind {
		
		/**
		 * A Type descriptor for the table storing the association with tags (Events, Venues, Artists, Shows)
		 */
		TagAssociationTable("tag_id"),
		
		/**
		 * A Type descriptor for the table storing the objects data (Events, Venues, Artists, Shows)
		 */
		ObjectTable("tags"),
		
		/**
		 * A Type descriptor for the table storing the shows data
		 */
		ShowTable("tags");
		
		private String mTagColumn;

		private TagTableKind(String tagColumn) {
			mTagColumn = tagColumn;			
		}
		
		public String getTagColumn() { return mTagColumn;}
		
	}
	
	
	/**
	 * Returns the table name for the type of table descriptor and tableType combination.
	 * Suitable for both Tag Table and Data Table.
	 */
	public static String getTableName(TagTableKind kind, int tableType) {
		String tableName = "";
		// Only types 0, 1, 2 and 4 are mapped, and others yield "". For shows, ObjectTable maps to
		// ShowsExtended, while ShowTable maps to Shows.
		switch(tableType) {
			case 0:
				if (TagTableKind.TagAssociationTable.equals(kind)) {
					tableName = "EventsTags";
				}
				else {
					tableName = "Events";
				}
				break;
			case 1:
				if (TagTableKind.TagAssociationTable.equals(kind)) {
					tableName = "ShowsTags";
				}
				else if (TagTableKind.ShowTable.equals(kind)) {
					tableName = "Shows";
				}
				else {
					tableName = "ShowsExtended";
				}
				break;
			case 2:
				if (TagTableKind.TagAssociationTable.equals(kind)) {
					tableName = "ArtistsTags";
				}
				else {
					tableName = "Artists";
				}
				break;
			case 4:
				if (TagTableKind.TagAssociationTable.equals(kind)) {
					tableName = "VenuesTags";
				}
				else {
					tableName = "Venues";
				}
				break;
		}
		return tableName;
	}
	
	/**
	 * Inserts a keyword as required for the where clause based on the location in the clause.
	 * <p/>
	 * If the builder holds no contents, nothing is prepended, otherwise
	 * the keyword <i>WHERE</i> is prepended if isOneOf is true, otherwise <i>AND</i> is prepended.
	 * 
	 * @param objectBuilder The builder on which the keyword should be prepended
	 * @param isOneOf Whether the keyword should be <i>WHERE</i>.
	 */
	public static void prependKeyword(StringBuilder objectBuilder, boolean isOneOf) {
		// " AND " has a leading space because it follows an earlier clause, while "WHERE " starts
		// the fragment.
		if (objectBuilder.length() != 0) {
			if (isOneOf) {
				objectBuilder.insert(0, "WHERE ");
			}
			else {
				objectBuilder.insert(0, " AND ");
			}
		}
	}

	/**
	 * Expects a leading comma: ",3,17," splits into ["", "3", "17"] and gives [3, 17]. The first
	 * element is always dropped, so "5" gives an empty array. Unparseable entries stay 0.
	 */
	public static int[] parseTagIds(String cursorStringValue) {
		if (cursorStringValue == null) return null;
		String[] ids = cursorStringValue.split(",");
		// the first element precedes the leading comma
		int[] result = new int[ids.length - 1];
		for (int i = 1; i< ids.length; i++) {
			try {
				result[i - 1] = Integer.valueOf(ids[i]);
			} catch(Exception ignored) {
				
			}
		}
		return result;
	}

	/**
	 * %1$s goes inside the subquery selecting objects, and %2$s filters tags in the outer query.
	 * Unknown types return "".
	 */
	public static String getQueryTemplate(int tableType) {
		switch (tableType) {
		case 0:
			return "SELECT DISTINCT EventsTags.tag_id"
				 + " FROM EventsTags, (SELECT DISTINCT EventsTags.object_id AS _id FROM EventsTags"
				 +" %1$s) AS Events "
				 + "WHERE EventsTags.object_id = Events._id %2$s";
		
		case 1:
			return "SELECT DISTINCT ShowsTags.tag_id"
					+ " FROM ShowsTags, (SELECT DISTINCT ShowsTags.object_id AS _id FROM ShowsTags"
					+" %1$s) AS Shows "
					+ "WHERE ShowsTags.object_id = Shows._id %2$s";
						
		case 2:
			return "SELECT DISTINCT ArtistsTags.tag_id"
				+ " FROM ArtistsTags, (SELECT DISTINCT ArtistsTags.object_id AS _id FROM ArtistsTags"
				+" %1$s) AS Artists "
				+ "WHERE ArtistsTags.object_id = Artists._id %2$s";
					
		// Venues also joins the Venues table, so the inclusion clause may refer to venue columns.
		case 4:
			return "SELECT DISTINCT VenuesTags.tag_id"
				 + " FROM VenuesTags,"
				 + "( SELECT DISTINCT VenuesTags.object_id AS _id FROM VenuesTags"
				 + " LEFT JOIN Venues ON "
				 + " Venues._id = VenuesTags.object_id %1$s ) AS Venues"
				 + " WHERE VenuesTags.object_id = Venues._id %2$s";
					
		}
		return "";
	}

}
