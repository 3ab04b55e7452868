package com.allevan.android.goevent.goframework.tag;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TextManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Filters venues by tag. Tags are loaded in the constructor on the calling thread, so construction
 * runs a database query.
 */
public class VenueTagFilter extends AbstractTagFilter implements TagLoadTask.TagsResultListener {
	
	protected final int[] includedIds;
	protected final int[] excludedIds;
	protected final OnTagsChangedListener listener;
	protected ArrayList<TagManager.Tag> tags;
	protected TagManager.Tag selectedTag;
	/**
	 * Unboxed in findTagFor, so it must not be null by the time that runs.
	 */
	private Boolean filterEnabled;

	public VenueTagFilter(Context context, OnTagsChangedListener listener,
			String inClause, Boolean filterEnabled) {
		this(context, listener, null, null, inClause, filterEnabled);
	}

	/**
	 * Creates a filter with the specified inclusion and exclusion parameters.
	 * 
	 * The tag data is loaded right away and the listener is notified once the tags are available.
	 * 
	 * @param includedIds: IDs to include         (Logical OR relationship)
	 * @param excludedIds: IDs to exclude         (Logical AND relationship)
	 * @param inClause: the venue IDs to take the tags from
	 * 
	 * The ID arrays may be null, in which case they are ignored.
	 *
	 * @param filterEnabled Whether findTagFor resolves a tag for a row.
	 */
	public VenueTagFilter(Context context, OnTagsChangedListener listener,
			final int[] includedIds, final int[] excludedIds, String inClause, final Boolean filterEnabled) {
		this.includedIds = includedIds;
		this.excludedIds = excludedIds;
		this.listener = listener;
		this.filterEnabled = filterEnabled;
		
		TagManager dataManager = TagManager.getInstance(context);
		StringBuilder b = new StringBuilder();
		// The constructor calls overridable append methods, and the fields they read are assigned
		// above first.
		appendInclusion(b);
		TagQueries.prependKeyword(b, true); //true -> WHERE keyword
		String inclusionWhereClause = b.toString();
		
		b.setLength(0);
		
		//prefix the exclusion values with <table>.
		appendExclusion(b);
		TagQueries.prependKeyword(b, false); //false -> AND keyword
		String exclusionWhereClause = b.toString();
		
		// inClause is inserted verbatim into IN (...), e.g. "1,2,3". The inclusion clause
		// restricts the venue subquery, and the exclusion clause restricts the tags listed.
		String query = String.format(Locale.US,
				"SELECT DISTINCT VenuesTags.tag_id"
			 + " FROM VenuesTags, "
			 + "(SELECT DISTINCT VenuesTags.object_id AS _id FROM VenuesTags"
			 + " LEFT JOIN Venues ON "
			 + " Venues._id = VenuesTags.object_id %1$s) AS Venues"
			 + " WHERE VenuesTags.object_id IN (%2$s) "
			 + "AND VenuesTags.object_id = Venues._id %3$s", inclusionWhereClause, inClause, exclusionWhereClause);
		
		ArrayList<TagManager.Tag> tags = dataManager.getVisibleTags(context, 4, query);
		if (tags != null && tags.size() > 0) {
			// The null at index 0 stands for "no tag selected", matching TagLoadTask.
			tags.add(0, null);
		}
		// The listener is called from within the constructor, before the caller holds the new
		// filter.
		onTagsLoaded(tags);
	}
	
	private boolean containsId(int id, int[] ids) {
		if (ids != null) {
			for (int i = 0; i< ids.length; i++) {
				if (ids[i] == id) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onTagsLoaded(ArrayList<TagManager.Tag> tags) {
		this.tags = tags;
		if (listener != null) {
			listener.onTagsChanged(this);
		}
	}

	@Override
	public TagManager.Tag getSelectedTag() {
		return selectedTag;
	}

	@Override
	public ArrayList<TagManager.Tag> getTags() {
		return tags;
	}

	@Override
	public void setSelectedTag(TagManager.Tag tag) {
		this.selectedTag = tag;
	}

	@Override
	public String getTitle(Context context) {
		return TextManager.getInstance(context).getText(51300);
	}

	@Override
	protected int getTableType() {
		return 4;
	}

	@Override
	public void appendWhere(StringBuilder b) {
		
		//if no tag is selected, use the inclusion criteria
		//if one IS selected, only the selected tag is used
		int[] includedIds = this.includedIds;
		if (selectedTag != null) {
			includedIds = null;
		}
		
		// The tags column holds comma-wrapped IDs, so this yields Venues.tags LIKE "%,7,%", which
		// matches ID 7 but not 17.
		TagQueries.appendTagClause(b, 4, includedIds, selectedTag,
				"%s.%s LIKE \"%%,%d,%%\"", " OR ", TagQueries.TagTableKind.ObjectTable);
	}

	@Override
	public void appendInclusion(StringBuilder b) {
		TagQueries.appendIdClause(b, 4, includedIds,
				"%s.%s = %d", " OR ", TagQueries.TagTableKind.TagAssociationTable);
	}

	@Override
	public void appendExclusion(StringBuilder b) {
		TagQueries.appendIdClause(b, 4, excludedIds,
				"%s.%s != %d", " AND ", TagQueries.TagTableKind.TagAssociationTable);
	}

	@Override
	public int mapCursor(Context context, Cursor cursor) {
		return 0;
	}
	
	
	/**
	 * Returns null when the row has no Tags value or filtering is disabled. Otherwise, the
	 * priority is: the selected tag, then the first non-excluded tag with an icon, then the last
	 * non-excluded tag seen without one, and finally the tag of the first ID even if it is
	 * excluded.
	 */
	public TagManager.Tag findTagFor(Context context, Cursor cursor) {
		String tagString = CursorReader.getString(cursor, "Tags");
		int[] tagIds = TagQueries.parseTagIds(tagString);
		if (tagIds == null || !filterEnabled) {
			return null;
		}
		TagManager.VenueTag first = null;
		for (int id : tagIds) {
			//0) the selected tag wins
			TagManager.Tag selectedTag = this.selectedTag;
			if (selectedTag != null && id == selectedTag.tagId) {
				return selectedTag;
			}
			//10) skip excluded tags
			boolean contains = containsId(id, excludedIds);
			if (!contains) {
				// Assumes getTag for type 4 returns a VenueTag. Any other type throws
				// ClassCastException.
				TagManager.VenueTag tag = (TagManager.VenueTag) TagManager.getInstance(context).getTag(4, id);
				if (tag != null) {
						//20) if has imageSuffix (has an icon) use that
					if (tag.imageSuffix != null) {
						return tag;
					}
						//30) otherwise remember it
					first = tag;
				}
			}
		}
		//40) otherwise choose tag[0]
		if (first == null) {
			first = (TagManager.VenueTag) TagManager.getInstance(context).getTag(4, tagIds[0]);
		}
		
		return first;
	}
}
