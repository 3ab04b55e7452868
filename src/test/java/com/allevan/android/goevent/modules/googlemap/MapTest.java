/*
 * Robolectric tests of the map job. Each opens the left menu's map list and taps a row with
 * openMap, which waits until the GoogleMapFragment has venue markers. The test then acts on the
 * map through the filter picker, a long press and its dialog, the search flow or the directions
 * button. It reads marker titles from the fragment's venueMarkers, customVenueMarkers or
 * selectedVenue. Screens that another activity starts are built by hand from the recorded intents,
 * and a picker's result is fed back with receiveResult. The helpers openMap, rowWithText, labelled
 * and titles are package-visible; MapUpdateStartTest calls openMap and titles.
 */
package com.allevan.android.goevent.modules.googlemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.jobs.Lineup;
import com.allevan.android.goevent.goframework.filter.FilterPickerButton;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.base.maplist.MapListFragment;
import com.allevan.android.goevent.modules.search.SearchActivity;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;

import com.allevan.android.goevent.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import fm.golive.copenhellf6afdf3d.R;

/**
 * The map job: the left menu's map list, the site map with its venue pins, filters, personal markers, directions and
 * venue search, on the bundled maps (Maps, VenuesLocations, assets/Maps) and the Google Maps stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void leftMenuMapsListsTheMapsAndOpensTheSiteMapWithItsStages() {
        // The maps item must put a MapListFragment into R.id.fragment, and its rows name the site
        // and the festival site map.
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("maps");
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(String.valueOf(list), list instanceof MapListFragment);
        assertTrue(MainMobileActivityTest.screenTexts(activity).containsAll(List.of("Refshaleøen", "Festival site")));

        // Row 1 is the festival site map; its venue markers are the two stages.
        GoogleMapFragment map = openMap(activity, 1);
        assertEquals(Set.of("Helviti", "Pandæmonium"), titles(map.venueMarkers.values()));

        // left for another left-menu item (the pins it drew recycled bitmaps of the image cache), then opened again
        MainMobileActivityTest.tapLeftMenu(activity, "artists");
        MainMobileActivityTest.tapLeftMenu(activity, "maps");
        // A second openMap on the same activity checks the pins are drawn again after leaving the
        // map.
        assertEquals(Set.of("Helviti", "Pandæmonium"), titles(openMap(activity, 1).venueMarkers.values()));
    }

    @Test
    public void filterPickedInTheMenuBarShowsOnlyThatKindOfVenue() {
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("maps");
        GoogleMapFragment map = openMap(activity, 1);
        // Lineup.find gives the first FilterPickerButton in the window; its click starts the
        // picker for a result.
        Lineup.find(activity.getWindow().getDecorView(), FilterPickerButton.class).performClick();

        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is built as its own GOOneFragmentActivity from the recorded intent, because
        // Robolectric records started activities without creating them.
        GOOneFragmentActivity screen = Robolectric.buildActivity(GOOneFragmentActivity.class, picker).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = Lineup.find(screen.getWindow().getDecorView(), ListView.class);
        // rowWithText finds the Tent option among the laid-out rows, so the click does not rely on
        // the order of options.
        int tent = rowWithText(options, "Tent");
        options.performItemClick(options.getChildAt(tent), tent, options.getItemIdAtPosition(tent));
        // Hands the picker's result code and intent back to the main activity as if the picker had
        // finished, which applies the filter.
        shadowOf(activity).receiveResult(picker, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // the venues' loader runs again in the background
        Host.waitFor("only the tent on the map", () -> titles(map.venueMarkers.values()).equals(Set.of("Pandæmonium")));
    }

    @Test
    public void longPressOnTheMapKeepsAPersonalMarker() {
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("maps");
        GoogleMapFragment map = openMap(activity, 0);
        // A long click on the inner map fragment's view acts as the long press on the map and
        // opens the dialog that asks for the marker's name.
        map.getChildFragmentManager().findFragmentById(R.id.map).requireView().performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Lineup.find(dialog.getWindow().getDecorView(), EditText.class).setText("Our tent");
        // The positive button saves the marker under the typed name; idling lets it be added
        // before the personal titles are read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Set.of("Our tent"), titles(map.customVenueMarkers.values()));

        // kept: the maps reloaded (as after a content update) and opened again still have it
        MapManager.getInstance(activity).flush(activity);
        MainMobileActivity again = MainMobileActivityTest.openFromLeftMenu("maps");
        GoogleMapFragment reopened = openMap(again, 0);
        assertEquals(Set.of("Our tent"), titles(reopened.customVenueMarkers.values()));
        // MapManager outlives the test (a process singleton): the other tests start without the marker
        MapManager.getInstance(again).removePersonalMarker(reopened.customVenueMarkers.values().iterator().next(), 1);
    }

    @Test
    @Config(shadows = SystemSearch.class)
    public void searchOnTheMapSelectsTheVenueFound() {
        // Onboarding is marked finished directly in the encrypted preferences, so launch() goes to
        // the main screen and keeps the controller for pause and resume.
        new EncryptedSharedPreferences("goevent", RuntimeEnvironment.getApplication()).edit().putBoolean(PreferenceKeys.onboardingIsFinishedKey(), true).apply();
        ActivityController<MainMobileActivity> controller = MainMobileActivityTest.launch();
        MainMobileActivity activity = MainMobileActivityTest.tapLeftMenu(controller.get(), "maps");
        GoogleMapFragment map = openMap(activity, 1);
        // labelled finds the search button by content description or text anywhere in the map's
        // view tree.
        labelled(map.requireView(), "Search the map").performClick();

        // the system's search: the user types "pand" and picks the first result
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(activity, SearchActivity.class)
                .putExtra(SearchManager.QUERY, "pand").putExtra(SearchManager.APP_DATA, SystemSearch.appData);
        // Pausing the main activity matches it leaving the foreground while the results screen is
        // in front.
        controller.pause();
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = results.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // Picking a result finishes SearchActivity; resuming the map activity and idling five
        // seconds lets it act on the pick.
        assertTrue(results.isFinishing());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("Pandæmonium", map.selectedVenue.getTitle2());
    }

    @Test
    public void directionsFromTheStageGoFromWhereYouAreToTheStage() {
        // The permission is granted and a fix simulated before the map opens, so directions use
        // that fix as the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.69100);
        here.setLongitude(12.60200);
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);

        Intent navigation = directionsToHades();
        // The navigation URI gives the start with six decimals from the simulated fix, and the
        // stage's position as destination.
        assertTrue(navigation.getDataString(), navigation.getDataString().contains("saddr=55.691000,12.602000&daddr=55.692880,12.605510"));
    }

    @Test
    public void directionsWithoutLocationSayTheyNeedIt() {
        // Without the permission no ACTION_VIEW intent is started, so the helper returns null and
        // a toast says what is missing.
        assertEquals(null, directionsToHades());
        assertEquals("Your position is not known yet: allow location and try again.", ShadowToast.getTextOfLatestToast());
    }

    /** Hades in the stages list, its locate button, then the directions button of the map: the app it opens, if any. */
    private static Intent directionsToHades() {
        // The menu item venues/R:100003 opens the stage list, in which rowWithText locates Hades
        // among the laid-out rows.
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("venues/R:100003");
        ListView list = activity.findViewById(android.R.id.list);
        int hades = rowWithText(list, "Hades");
        list.performItemClick(list.getChildAt(hades), hades, list.getItemIdAtPosition(hades));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Fragment stage = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        labelled(stage.requireView(), "Find it on the map").performClick();

        // The locate button starts the map screen; it is built from that intent and idled so the
        // map and its buttons exist.
        GOOneFragmentActivity mapScreen = Robolectric.buildActivity(GOOneFragmentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        labelled(mapScreen.getWindow().getDecorView(), "Directions").performClick();
        // the map asked for the location permission first (refused here unless the test granted it)
        for (Intent started; (started = shadowOf(mapScreen).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    /** The system's search UI: it keeps the app data the app passes, for the searchable activity it starts. */
    @Implements(SearchManager.class)
    public static class SystemSearch {
        /**
         * Static so the test, which never holds the shadow instance, can read what the last
         * startSearch received.
         */
        static Bundle appData;

        @Implementation
        protected void startSearch(String initialQuery, boolean selectInitialQuery, ComponentName launchActivity, Bundle appSearchData, boolean globalSearch) {
            // Only the app data is kept; the test supplies the query itself when it builds the
            // search intent.
            appData = appSearchData;
        }
    }

    /** Taps a row of the map list and gives the map screen it opens. */
    static GoogleMapFragment openMap(MainMobileActivity activity, int row) {
        ListView list = activity.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        // Idling five seconds lets the fragment transaction commit before R.id.fragment is read as
        // the map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        GoogleMapFragment map = (GoogleMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // A map whose loader finds no venues would never pass this wait.
        Host.waitFor("the map's venues", () -> !map.venueMarkers.isEmpty()); // the venues' loader runs in the background
        return map;
    }

    static int rowWithText(ListView list, String text) {
        // Only laid-out child views are searched, so a row outside them ends in an AssertionError
        // naming the missing text.
        for (int row = 0; row < list.getChildCount(); row++) {
            List<String> texts = new ArrayList<>();
            MainMobileActivityTest.collectTexts(list.getChildAt(row), texts);
            if (texts.contains(text)) {
                return row;
            }
        }
        throw new AssertionError(text + " is in no row");
    }

    /** The view with that text or content description. */
    static View labelled(View view, String label) {
        // A view matches by content description or, for a TextView, by its text; a null
        // description becomes the string null through String.valueOf.
        if (label.contentEquals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first: returns the first match in pre-order, or null when there is none.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")

    static Set<String> titles(Iterable<? extends VenueMarker> markers) {
        // A TreeSet drops duplicate titles and sorts them, so comparing with Set.of ignores marker
        // order and repeats.
        Set<String> titles = new TreeSet<>();
        for (VenueMarker marker : markers) {
            titles.add(marker.getTitle2());
        }
        return titles;
    }
}
