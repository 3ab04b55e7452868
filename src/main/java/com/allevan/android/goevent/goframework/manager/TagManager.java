/*
 * Caches tags from the database, keyed first by object type and then by tag id. It turns lists of
 * tag ids returned by caller-supplied SQL into sorted Tag objects. loadTags fills the per-type
 * maps from the Tags table, then loadVenueTags replaces type 4 with VenueTag entries from
 * VenueTags. A per-type flag records whether any tag of that type has a colour code. getInstance
 * creates the single instance, and flush reloads everything.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.goframework.filter.FilterOption;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.modules.googlemap.VenueMarker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class TagManager implements FlushableManager {

	private static TagManager instance;
	/**
	 * The outer key is the object type; the inner key is the tag id.
	 */
	private SparseArray<SparseArray<Tag>> tagsByType;
	/**
	 * Becomes true for a type once one of its titled tags has a non-empty colour code.
	 */
	private SparseArray<Boolean> hasVisibleTags;

	private TagManager(Context context) {
		loadTags(context);
	}

	public static TagManager getInstance(Context context) {
		if (instance == null) {
			instance = new TagManager(context);
		}
		return instance;
	}

	/**
	 * Immutable tag value whose natural order is by title, compared case-sensitively; queryTags
	 * sorts with it.
	 */
	public static class Tag implements Comparable<Tag>, FilterOption {
		public final int tagId;
		public final int color;
		public final String title;
		public final boolean visibleInList;
		public final boolean visibleInPage;

		public Tag(int tagId, String externalId, String title,
				String colorString, boolean visibleInList, boolean visibleInPage) {
			super();
			// Any exception from Color.parseColor, including for a null or unrecognised string,
			// leaves the colour at 0.
			int color = 0;
			try {
				color = Color.parseColor(colorString);
			} catch (Exception e) {
			}
			this.color = color;
			this.title = title;
			this.tagId = tagId;
			this.visibleInList = visibleInList;
			this.visibleInPage = visibleInPage;
		}

		@Override
		public int getOrder() {
			return color;
		}

		@Override
		public String getName() {
			return title;
		}

		@Override
		public int compareTo(Tag other) {
			return title.compareTo(other.title);
		}

		@Override
		public int getId() {
			return tagId;
		}

		@Override
		public BitmapDrawable loadIcon(Context context) {
			return null;
		}
	}

	/**
	 * Tag with venue-only fields, annotated with Gson's SerializedName for JSON mapping.
	 */
	public static final class VenueTag extends Tag implements Serializable {

		@SerializedName("can_associate_show")
		public final Boolean canAssociateShow;

		@SerializedName("image_suffix")
		public final String imageSuffix;

		@SerializedName("is_visible_map")
		public final boolean visibleOnMap;

		VenueTag(int tagId, String externalId, String title,
				String colorCode, Boolean canAssociateShow, String imageSuffix,
				boolean visibleInList, boolean visibleInPage,
				boolean visibleOnMap) {
			super(tagId, externalId, title, colorCode, visibleInList,
					visibleInPage);

			this.canAssociateShow = canAssociateShow;
			this.imageSuffix = imageSuffix;
			this.visibleOnMap = visibleOnMap;
		}

		@Override
		public BitmapDrawable loadIcon(Context context) {
			return VenueMarker.loadIndexedVenueTag(context, tagId, imageSuffix);
		}
	}

	/**
	 * Reads VenueTags into a fresh map under type 4, replacing whatever loadTags stored there. It
	 * writes into the tagsByType and hasVisibleTags fields directly, so loadTags must assign both
	 * first.
	 */
	private void loadVenueTags(SQLiteDatabase db) {
		Cursor c = null;

		c = SqliteDateFormats.rawQuery(
				db,
				"SELECT _id, external_id, title, color, can_associate_shows, image_suffix, is_visible_list, is_visible_page, is_visible_map FROM VenueTags");
		SparseArray<Tag> tags = new SparseArray<Tag>();
		tagsByType.put(4, tags);
		hasVisibleTags.put(4, false);
		if (c != null) {
			while (c.moveToNext()) {
				int tagId = c.getInt(0);
				String title = c.getString(2);
				String colorCode = c.getString(3);
				String externalId = c.getString(1);
				Boolean canAssociateShows = CursorReader.getBoolean(c, 4);
				String imageSuffix = c.getString(5);
				boolean visibleList = CursorReader.getBoolean(c, 6);
				boolean visiblePage = CursorReader.getBoolean(c, 7);
				boolean visibleMap = CursorReader.getBoolean(c, 8);

				// Rows with an empty title are skipped and never appear in lookups.
				if (!TextUtils.isEmpty(title)) {

					VenueTag tag = new VenueTag(tagId, externalId, title,
							colorCode, canAssociateShows, imageSuffix,
							visibleList, visiblePage, visibleMap);
					tags.put(tagId, tag);
					if (!TextUtils.isEmpty(colorCode)
							&& !hasVisibleTags.get(4)) {
						hasVisibleTags.put(4, true);
					}

				}
			}
			c.close();
		}
	}

	private void loadTags(Context context) {
		long now = System.currentTimeMillis();

		SparseArray<SparseArray<Tag>> tags = new SparseArray<SparseArray<Tag>>();
		// Reset before the queries because loadVenueTags also writes into it.
		hasVisibleTags = new SparseArray<Boolean>();

		SQLiteDatabase db = SqliteDatabaseManager.getInstance(context)
				.getDatabase();

		Cursor c = null;

		c = SqliteDateFormats.rawQuery(
				db,
				"SELECT _id, external_id, object_type, title, color, is_visible_list, is_visible_page FROM Tags");
		if (c != null) {
			while (c.moveToNext()) {
				int type = c.getInt(2);
				// The first time a type appears, it gets its own map and a false flag.
				SparseArray<Tag> subTags = tags.get(type);
				if (subTags == null) {
					subTags = new SparseArray<TagManager.Tag>();
					tags.put(type, subTags);
					hasVisibleTags.put(type, false);
				}
					int tagId = c.getInt(0);
					String title = c.getString(3);
					String colorCode = c.getString(4);
					String externalId = c.getString(1);
					boolean visibleList = CursorReader.getBooleanByName(c,
							"is_visible_list");
					boolean visiblePage = CursorReader.getBooleanByName(c,
							"is_visible_page");
	
					// As with venue tags, untitled rows are dropped.
					if (!TextUtils.isEmpty(title)) {
						Tag tag = new Tag(tagId, externalId, title, colorCode, visibleList,
								visiblePage);
						subTags.put(tagId, tag);
						
						if (!TextUtils.isEmpty(colorCode) && !hasVisibleTags.get(type)) {
							hasVisibleTags.put(type, true);
						}
		
					}
				}
		
			c.close();
		}
		// Must run before loadVenueTags, which adds type 4 to this field.
		this.tagsByType = tags;

			loadVenueTags(db);
	}

	public Tag getTag(int type, int id) {
		// Returns null for an unknown type and, through SparseArray.get, for an unknown id.
		SparseArray<Tag> subTags = tagsByType.get(type);
		if (subTags != null) {
			return subTags.get(id);
		}
		String message = "Tag issue - Unknown Type:"
				+ type;
		return null;
	}

	public ArrayList<Tag> getTags(Context context, int type,
			String tagsString) {
		return queryTags(context, type, tagsString, false);
	}

	public ArrayList<Tag> getVisibleTags(Context context, int type,
			String tagsString) {
		return queryTags(context, type, tagsString, true);
	}

	private ArrayList<Tag> queryTags(Context context, int type,
			String tagsString, boolean visible) {
		// A null query yields null, not an empty list.
		if (tagsString == null)
			return null;
		SQLiteDatabase db = SqliteDatabaseManager.getInstance(context)
				.getDatabase();
		// The query's first column must hold tag ids of the given type.
		Cursor c = SqliteDateFormats.rawQuery(db, tagsString);
		ArrayList<Tag> productTags = new ArrayList<Tag>();
		if (c != null) {
			while (c.moveToNext()) {
				int tagId = c.getInt(0);
				// Visible mode casts to VenueTag and keeps only tags shown on the map. It
				// therefore needs a type holding VenueTag entries, which in this class is type 4.
				// Otherwise tags must be visible in lists. Ids missing from the cache are dropped
				// in both modes.
				if (visible) {
					VenueTag tag = (VenueTag) getTag(type, tagId);
					if (tag != null && tag.visibleOnMap) {
						productTags.add(tag);
					} else {
						String message = "Tag issue - Unknown:" + tagId;
					}
				} else {
					Tag tag = getTag(type, tagId);
					if (tag != null && tag.visibleInList) {
						productTags.add(tag);
					} else {
						String message = "Tag issue - Unknown:" + tagId;
					}
				}
			}
			c.close();
		}
		// Ordered by title through Tag.compareTo.
		Collections.sort(productTags);
		return productTags;
	}

	@Override
	public void flush(Context context) {
		loadTags(context);
	}

}
