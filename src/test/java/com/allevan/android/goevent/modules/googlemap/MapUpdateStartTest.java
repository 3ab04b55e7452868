package com.allevan.android.goevent.modules.googlemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.map.MapSyncingService;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Set;

/**
 * The site map's newer version from the stand-in GoEvent server: the content update names it (Maps.overlay_suffix),
 * MapSyncingService fetches its archive, and the map then draws from its tiles. A JVM of its own (*StartTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MapUpdateStartTest {

    /**
     * The servers must be up before the app starts, because the start's content update is what
     * names the newer site map.
     */
    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void startFetchesTheNewerSiteMapAndTheMapDrawsFromIt() throws Exception {
        MainMobileActivity activity = MainMobileActivityTest.startAfterOnboarding();
        MapManager maps = MapManager.getInstance(activity);
        // Map 2 still has the bundled maximum zoom of 19 at this point, so the later 20 can only
        // come from the fetched archive.
        assertEquals(19f, maps.getMaps().get(2).getMaxZoom(), 0f);

        // runJobs gives the job classes it ran; without the sync service here, the checks below
        // would be looking at the bundled map.
        assertTrue(Host.runJobs().contains(MapSyncingService.class));

        // the server's version has tiles down to zoom 18
        assertEquals(20f, maps.getMaps().get(2).getMaxZoom(), 0f);
        // One byte read is enough to show that the fetched archive serves this deep tile;
        // try-with-resources closes the stream.
        try (InputStream tile = maps.openTileStream(2, 18, 140249, 82027)) {
            assertTrue(tile.read() != -1);
        }
        // and the site map opens with its stages
        MainMobileActivityTest.tapLeftMenu(activity, "maps");
        // The sets must be equal, so any extra or missing venue marker fails the test.
        assertEquals(Set.of("Helviti", "Pandæmonium"), MapTest.titles(MapTest.openMap(activity, 1).venueMarkers.values()));
    }
}
