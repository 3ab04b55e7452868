package com.allevan.android.goevent.modules.googlemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.modules.base.maplist.MapListFragment;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("maps");
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(String.valueOf(list), list instanceof MapListFragment);
        assertTrue(MainMobileActivityTest.screenTexts(activity).containsAll(List.of("Refshaleøen", "Festival site")));

        GoogleMapFragment map = openMap(activity, 1);
        assertEquals(Set.of("Helviti", "Pandæmonium"), titles(map.venueMarkers.values()));
    }

    /** Taps a row of the map list and gives the map screen it opens. */
    static GoogleMapFragment openMap(MainMobileActivity activity, int row) {
        ListView list = activity.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return (GoogleMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    static Set<String> titles(Iterable<? extends VenueMarker> markers) {
        Set<String> titles = new TreeSet<>();
        for (VenueMarker marker : markers) {
            titles.add(marker.getTitle2());
        }
        return titles;
    }
}
