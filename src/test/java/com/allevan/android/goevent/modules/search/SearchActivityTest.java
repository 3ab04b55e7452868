/*
 * Starts SearchActivity directly with the intent a search delivers: ACTION_SEARCH with the query
 * and an app data bundle holding a search type. It then reads the texts of the result list. One
 * test expects a band whose subtitle matches and leaves out one that does not. The other expects
 * the list's empty view to be shown with its no-results text. No test servers are started, so the
 * search runs without them.
 */
package com.allevan.android.goevent.modules.search;

import static com.allevan.android.goevent.root.mobile.MainMobileActivityTest.collectTexts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The lineup's search header asks the system for a search with its search type as app data; the system then starts
 * SearchActivity with ACTION_SEARCH and the query the user typed.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void artistSearchListsTheMatchingBands() {
        SearchActivity activity = search("doom");

        List<String> texts = new ArrayList<>();
        // collectTexts gathers the texts of the list's child views.
        collectTexts(activity.findViewById(android.R.id.list), texts);
        // "doom" is in Grave Lanterns' subtitle only
        assertTrue(texts.toString(), texts.contains("Grave Lanterns") && !texts.contains("Iron Hallows"));
    }

    @Test
    public void searchWithNoMatchSaysSo() {
        SearchActivity activity = search("polka");

        // The empty view is the separate view the list shows when it has no items. isShown also
        // requires its parents to be visible.
        View empty = ((ListView) activity.findViewById(android.R.id.list)).getEmptyView();
        List<String> texts = new ArrayList<>();
        collectTexts(empty, texts);
        assertTrue(texts.toString(), empty.isShown() && texts.contains("No results"));
    }

    private static SearchActivity search(String query) {
        Bundle appData = new Bundle();
        // The search type is put in the SearchManager.APP_DATA bundle, not in the intent's own
        // extras.
        appData.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", 1283);
        // setClass targets the activity directly, because Robolectric does not run the system's
        // search dispatch.
        Intent search = new Intent(Intent.ACTION_SEARCH)
                .setClass(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchManager.QUERY, query)
                .putExtra(SearchManager.APP_DATA, appData);

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        // Idled so work the activity posted during setup has run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
