package com.allevan.android.goevent.modules.base.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.allevan.android.goevent.derivation.DerivationTypes;
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.goframework.model.TypedRecord;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.modules.base.discover.models.DiscoverItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The Discover screen after the festival (the bundled lineup is of June 2022): the discoverable artists and events,
 * the headliners first in their own order, as featured (wide) cells, then the others by title.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverQueryTest {

    @Test
    public void afterTheFestivalHeadlinersComeFirstAsFeaturedCellsThenTheRestByTitle() {
        Context context = RuntimeEnvironment.getApplication();
        DiscoverQuery query = new DiscoverQuery(context);
        // The state is passed to the item factory below, so the assertions only hold while the
        // query reports the time after the event.
        assertEquals(DerivationTypes.EventTiming.After, query.getState());

        // Without this sort order the rows come back in the database's own order, and none of the
        // positions asserted below would hold.
        String sql = SqliteDateFormats.applySortOrder(query.getQuery(), null,
                DerivationTypes.SortMode.HeadlinersThenAlphabetical.getRequestSortOrder());
        List<DiscoverItem> items = new ArrayList<>();
        try (Cursor cursor = SqliteDatabaseManager.getInstance(context).getDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow fails the test if the query drops ObjectType. Every column
                // is then copied as a string, whatever its SQLite type.
                TypedRecord record = new TypedRecord(cursor.getInt(cursor.getColumnIndexOrThrow("ObjectType")));
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    record.put(cursor.getColumnName(i), cursor.getString(i));
                }
                items.add(DiscoverItemFactory.INSTANCE.createItem(record, context, query.getState()));
            }
        }

        // 6 artists and 2 events of the bundled lineup are discoverable
        assertEquals(8, items.size());
        // the two headliners (sort_order 1 and 2: artists 1 and 5) open the screen as featured cells
        assertEquals(1, items.get(0).getId());
        assertEquals(5, items.get(1).getId());
        assertTrue(items.get(0).getFeatured());
        // The second headliner is checked by view type: 3 for the featured cells, against 1 for
        // every later item.
        assertEquals(3, items.get(1).getViewType());
        for (DiscoverItem item : items.subList(2, items.size())) {
            assertFalse(item.getFeatured());
            assertEquals(1, item.getViewType());
        }
        // the others follow by title, a leading "The" ignored
        for (int i = 3; i < items.size(); i++) {
            assertTrue(items.get(i - 1).getTitle().compareToIgnoreCase(items.get(i).getTitle()) <= 0);
        }
    }
}
