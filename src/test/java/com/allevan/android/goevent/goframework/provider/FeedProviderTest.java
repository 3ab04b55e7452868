/*
 * Checks that FeedProvider.bulkInsert works as an upsert keyed on _id: its return value counts
 * only the rows that were new, while a row whose _id already exists is updated in place.
 */
package com.allevan.android.goevent.goframework.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedProviderTest {

    /**
     * Builds one row with rss_type fixed at 7, the value the query below filters on.
     */
    private static ContentValues item(int id, String title) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("title", title);
        v.put("rss_type", 7);
        return v;
    }

    @Test
    public void bulkInsertCountsOnlyNewItemsAndUpdatesKnownOnes() {
        FeedProvider provider = Robolectric.setupContentProvider(FeedProvider.class, FeedContract.AUTHORITY);

        assertEquals(2, provider.bulkInsert(FeedContract.RssColumns.CONTENT_URI,
                new ContentValues[] { item(1, "a"), item(2, "b") }));
        // In the second batch id 2 exists, so it is updated and not counted, and id 3 is new,
        // which gives 1.
        assertEquals(1, provider.bulkInsert(FeedContract.RssColumns.CONTENT_URI,
                new ContentValues[] { item(2, "b2"), item(3, "c") }));

        // Sorted by _id, position 1 is id 2. Column 1 of the RSS projection is read as its title,
        // which shows the update to b2 took hold while the row count stayed at 3.
        Cursor c = provider.query(FeedContract.RssColumns.CONTENT_URI, FeedProvider.Projections.RSS, "rss_type=7", null, "_id");
        assertEquals(3, c.getCount());
        c.moveToPosition(1);
        assertEquals("b2", c.getString(1));
        c.close();
    }
}
