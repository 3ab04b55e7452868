/*
 * Tests the news list and the RSS blog opened from the info page, including how configuration rows
 * change the blog. openFeed opens a link, runs the sync jobs and waits until the stateful view
 * leaves state 669. The tests then read list texts, open items into web pages, or check the 666,
 * 667 and 668 states that the filled, empty and error cases expect. startWithConfig and setConfig
 * rewrite a row of the AppConfiguration table after the first content update and record each row's
 * first value in changedConfig, so @After can write it back before calling serverDown(null).
 * pullToRefresh is public because the photos test reuses it.
 */
package com.allevan.android.goevent.modules.rssfeed;

import static com.allevan.android.goevent.modules.editorial.EditorialStartTest.openFromMediaPage;
import static com.allevan.android.goevent.modules.editorial.EditorialStartTest.openNext;
import static com.allevan.android.goevent.modules.editorial.EditorialStartTest.texts;
import static com.allevan.android.goevent.modules.editorial.EditorialStartTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.goframework.web.WebContentFragment;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fm.golive.copenhellf6afdf3d.R;

/** The festival news (GoEvent) and the blog (the RSS feed of rss_url), from the info page's links. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndRssStartTest {

    /**
     * Holds each changed key's value from before its first change in the test. putIfAbsent keeps
     * that first value across later changes, so the restore goes back to the state before the
     * test.
     */
    private final Map<String, String> changedConfig = new HashMap<>();

    @Before
    public void servers() {
        Host.startServers();
    }

    @After
    public void restore() {
        // Restores each row through setConfig itself. Every key is already present, so putIfAbsent
        // adds nothing while the map is being iterated.
        changedConfig.forEach(this::setConfig);
        Host.serverDown(null);
    }

    /** Opens a feed from the info page and lets its sync run; gives the screen once its list or state shows. */
    private static GOOneFragmentActivity openFeed(String link) throws Exception {
        // Starts the app past onboarding first; the overload below takes a home screen that a test
        // has already prepared.
        return openFeed(MainMobileActivityTest.startAfterOnboarding(), link);
    }

    private static GOOneFragmentActivity openFeed(MainMobileActivity home, String link) throws Exception {
        GOOneFragmentActivity screen = openFromMediaPage(home, link);
        // Runs the queued feed sync, then waits for any state but 669, so the wait ends whether
        // the feed filled, came back empty or failed.
        Host.runJobs();
        StatefulView state = screen.findViewById(R.id.stateful_view);
        Host.waitFor("the feed's items or state", () -> state.getState() != 669);
        return screen;
    }

    @Test
    public void newsListsTheServersItemsAndOpensOne() throws Exception {
        GOOneFragmentActivity news = openFeed("internal://feature/news");
        assertTrue(texts(news).toString(), texts(news).containsAll(List.of("Set times are out", "Harbour bus every ten minutes",
                "Iron Hallows close the festival", "Getting to Refshaleøen is easy.")));

        ListView list = news.findViewById(android.R.id.list);
        // Opens the second item, whose web page must hold that item's title and body text.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        GOOneFragmentActivity item = openNext(news);
        String page = Host.loadPage(webView(item.getWindow().getDecorView()));
        assertTrue(page, page.contains("Harbour bus every ten minutes") && page.contains("sails every ten minutes from Nyhavn"));
    }

    @Test
    public void blogListsTheFeedsItemsWithThumbnails() throws Exception {
        GOOneFragmentActivity blog = openFeed("internal://feature/rss");
        // titles, descriptions as plain text, dates, from the tags the rss_item_* settings name
        assertTrue(texts(blog).toString(), texts(blog).containsAll(List.of("Ten bands you should not miss",
                "Our picks for this year's festival.", "14 Jun", "What to pack for Refshaleøen")));
        // With the default configuration, the first row's thumbnail is visible.
        assertEquals(View.VISIBLE, thumbnail(blog.findViewById(android.R.id.list), 0).getVisibility());

        // an item with content shows it; an item without opens its link
        ListView list = blog.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        String content = Host.loadPage(webView(openNext(blog).getWindow().getDecorView()));
        assertTrue(content, content.contains("our ten picks"));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        GOOneFragmentActivity link = openNext(blog);
        // The linked item must open in a WebContentFragment. The exact class is compared, so a
        // subclass would not pass.
        assertTrue(link.getSupportFragmentManager().getFragments().get(0).getClass() == WebContentFragment.class);
        String page = Host.loadPage(webView(link.getWindow().getDecorView()));
        assertTrue(page, page.contains("Earplugs, a rain jacket"));
    }

    @Test
    public void blogWithoutThumbnailsHidesTheImages() throws Exception {
        // startWithConfig changes the row only after the first content update has run, so that
        // update cannot write the old value back.
        GOOneFragmentActivity blog = openFeed(startWithConfig("rss_has_thumbnail", "false"), "internal://feature/rss");
        ImageView image = thumbnail(blog.findViewById(android.R.id.list), 0);
        // Either the row has no image view or the image is hidden.
        assertTrue(image == null || image.getVisibility() == View.GONE);
    }

    @Test
    public void feedWithoutItemsOfTheMappedTagShowsTheEmptyState() throws Exception {
        // Items are looked for under the entry tag, which this feed does not use, so no item is
        // found.
        GOOneFragmentActivity blog = openFeed(startWithConfig("rss_items", "entry"), "internal://feature/rss");
        // 667 is the state this empty case expects, along with its empty text.
        assertEquals(667, ((StatefulView) blog.findViewById(R.id.stateful_view)).getState());
        assertTrue(texts(blog).toString(), texts(blog).contains("No news yet"));
    }

    @Test
    public void unreachableFeedShowsTheErrorAndPullToRefreshLoadsIt() throws Exception {
        // Takes down only the RSS files path.
        Host.serverDown("/files/rss/");
        GOOneFragmentActivity blog = openFeed("internal://feature/rss");
        StatefulView state = blog.findViewById(R.id.stateful_view);
        assertEquals(668, state.getState());
        assertTrue(texts(blog).toString(), texts(blog).contains("The content could not be loaded. Please try again later."));

        // Brings the path back, pulls to refresh, runs the sync and waits for 666 with the feed's
        // first item listed.
        Host.serverDown(null);
        pullToRefresh(blog);
        Host.runJobs();
        Host.waitFor("the feed after the refresh", () -> state.getState() == 666);
        assertTrue(texts(blog).toString(), texts(blog).contains("Ten bands you should not miss"));
    }

    /** The user's pull on a list: its SwipeRefreshLayout tells its listener. */
    public static void pullToRefresh(android.app.Activity screen) {
        // SwipeRefreshLayout keeps its listener in a private field, so the field is read by
        // reflection and onRefresh is called as a finished pull would call it.
        Object layout = screen.findViewById(R.id.swipe_to_refresh);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    private static ImageView thumbnail(ListView list, int row) {
        // Reads the row view's imageView field by reflection; it may be null, which the
        // no-thumbnail test allows.
        return ReflectionHelpers.getField(list.getChildAt(row), "imageView");
    }

    /** A start whose content update has run, then a row of its configuration changed. */
    private MainMobileActivity startWithConfig(String key, String value) throws Exception {
        MainMobileActivity home = MainMobileActivityTest.startAfterOnboarding();
        // Lets the content update run first, so it cannot write the configuration back over the
        // change.
        Host.runJobs();
        setConfig(key, value);
        return home;
    }

    /** Changes a row of the bundled configuration (as a content update would); the test's end restores it. */
    private void setConfig(String key, String value) {
        Context context = RuntimeEnvironment.getApplication();
        // The current value is read before the update, so the first value recorded is the one
        // restored.
        changedConfig.putIfAbsent(key, ConfigManager.getInstance(context).getString(key));
        // Writes the row straight into the app's SQLite database, with the value and key bound as
        // arguments.
        SqliteDatabaseManager.getInstance(context).getDatabase()
                .execSQL("UPDATE AppConfiguration SET value = ? WHERE config_key = ?", new Object[]{value, key});
        // Flushed after the write; tests that open the blog next depend on the changed value being
        // read.
        ConfigManager.getInstance(context).flush(context);
    }
}
