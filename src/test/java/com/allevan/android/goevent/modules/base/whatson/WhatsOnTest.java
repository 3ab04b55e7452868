/*
 * Robolectric tests of the What's On popup. Each test sets the host clock to a moment of the
 * festival and starts the main activity past onboarding. It then taps the menu bar button, found
 * by its content description, and waits until the popup's progress bar is gone. Finally it reads
 * titles from the popup's list adapter or texts from its views. Servers start once per class, the
 * battery level is set before each test, and the clock is reset after each so later tests run on
 * real time. The titles helper looks up the popup's views, so openWhatsOn must run first.
 */
package com.allevan.android.goevent.modules.base.whatson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/** What's On: the menu bar's button while the festival runs, on a festival day of the bundled lineup. */
@RunWith(RobolectricTestRunner.class)
public class WhatsOnTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Before
    public void charged() {
        Host.setBattery(80, false);
    }

    @After
    public void realTime() throws Exception {
        Host.resetClock();
    }

    @Test
    public void whatsOnListsTheShowsOnNowAndNextAndOpensOne() throws Exception {
        Host.setClock("2022-06-16 22:15:00");
        MainMobileActivity activity = openWhatsOn();

        // Sabre Tide plays until 22:30, Nordic Wraith starts at 23:45: both within the next two hours (whatson_time_range)
        assertEquals(List.of("Sabre Tide", "Nordic Wraith"), titles(activity));
        ListView shows = activity.findViewById(R.id.popup_whatson).findViewById(R.id.list);
        // The adapter builds a fresh row 1 (null convert view), so its texts can be read whether
        // or not the ListView has laid that child out.
        View row = shows.getAdapter().getView(1, null, shows);
        assertTrue(texts(row).toString(), texts(row).containsAll(List.of("Nordic Wraith", "Pandæmonium")));
        // Clicking row 1 with the adapter's id for it opens the show; openedTexts reads the screen
        // that click started, whose time range runs past midnight, 23:45 - 00:45.
        shows.performItemClick(row, 1, shows.getItemIdAtPosition(1));
        List<String> opened = MainMobileActivityTest.openedTexts(activity);
        assertTrue(opened.toString(), opened.containsAll(List.of("Nordic Wraith", "Thu 16 June 23:45 - 00:45", "Pandæmonium")));
    }

    @Test
    public void whatsOnListsOnlyTheShowsWithinItsTimeRange() throws Exception {
        // Thursday 19:30: Sabre Tide (21:00) is within two hours
        Host.setClock("2022-06-16 19:30:00");
        assertEquals(List.of("Sabre Tide"), titles(openWhatsOn()));
        // Thursday 18:30: nothing within two hours, the next show is told
        Host.setClock("2022-06-16 18:30:00");
        // A new activity is started for the second clock value, so the popup loads its shows again
        // instead of keeping the 19:30 list.
        MainMobileActivity activity = openWhatsOn();
        // With no show in range the empty layout is read instead of the list, and its texts name
        // the next show relative to today.
        List<String> texts = texts(activity.findViewById(R.id.layout_empty));
        assertTrue(texts.toString(), texts.containsAll(List.of("Next show", "Today at 21:00")));
    }

    /** Starts after onboarding and taps the menu bar's What's On button. */
    private static MainMobileActivity openWhatsOn() {
        MainMobileActivity activity = MainMobileActivityTest.startAfterOnboarding();
        ArrayList<View> buttons = new ArrayList<>();
        // Searching by content description finds the button whatever it displays; exactly one
        // match is required so the click cannot land on another view with the same label.
        activity.getWindow().getDecorView().findViewsWithText(buttons, "What's on", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        // Idling the main looper for a second runs posted and delayed work up to that time, so the
        // popup exists before its views are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the shows are read in the background
        View loading = activity.findViewById(R.id.popup_whatson).findViewById(R.id.progress_bar);
        // waitFor polls until the loader hides the progress bar; reading the list earlier could
        // see an empty adapter.
        Host.waitFor("the shows loaded", () -> loading.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Titles come from the adapter's WhatsOnItem objects, not from row views, so the order is the
     * adapter's and rows not laid out are counted too.
     */
    private static List<String> titles(MainMobileActivity activity) {
        ListView shows = activity.findViewById(R.id.popup_whatson).findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < shows.getAdapter().getCount(); i++) {
            titles.add(((WhatsOnItem) shows.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    /**
     * Collects the texts under one view with the shared collector; used on single rows and on the
     * empty layout.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        MainMobileActivityTest.collectTexts(view, texts);
        return texts;
    }
}
