package com.allevan.android.goevent.goframework.manager.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.map.model.MapLocation;
import com.allevan.android.goevent.modules.googlemap.utils.MapTileProvider;
import com.google.android.gms.maps.model.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;

/**
 * The rules the map rests on: the bundled maps' tiles under assets/Maps/map_<id>_<date>/, and the Maps columns
 * read into each map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MapManager manager = MapManager.getInstance(context);

    @Test
    public void siteMapTilesAreFoundByZoomAndPosition() throws IOException {
        // Index 2 is the site map with the overlay; index 1 is the map without one.
        MapLocation site = manager.getMaps().get(2);
        // tiles/16 and tiles/17 are bundled; the map may zoom two levels past the last one
        assertTrue(site.getClickable());
        assertEquals(16f, site.getMinZoom(), 0f);
        // The bundled zooms are 16 and 17, and the maximum is two past the last one: 17 + 2 = 19.
        assertEquals(19f, site.getMaxZoom(), 0f);
        // Zoom-17 tile (70124, 41013) lies on the site. Try-with-resources closes both streams
        // even when an assertion fails.
        try (InputStream tile = manager.openTileStream(2, 17, 70124, 41013); InputStream thumbnail = manager.openThumbnail(context, 2)) {
            // A first read other than -1 means each stream holds at least one byte.
            assertTrue(tile.read() != -1 && thumbnail.read() != -1);
        }
        // the map without overlay has no tiles
        assertFalse(manager.getMaps().get(1).getClickable());
    }

    @Test
    public void tileProviderCropsADeeperTileFromTheLastBundledZoomAndIsBlankOffTheSite() {
        MapTileProvider provider = new MapTileProvider(context, false, manager.getMaps().get(2), 2);
        Tile bundled = provider.getTile(70124, 41013, 17);
        assertEquals(256, bundled.width);
        assertTrue(bundled.data.length > 0);
        // zoom 18 is not bundled: the quarter of the zoom-17 tile that holds it, as a tile of its own
        Tile cropped = provider.getTile(2 * 70124 + 1, 2 * 41013, 18);
        // Zoom 18 is not bundled. Tile (140249, 82026) is the right half and top half of zoom-17
        // tile (70124, 41013), cropped to 256 / 2 = 128 px.
        assertEquals(128, cropped.width);
        // Tile (0, 0) is far off the site. assertSame checks that the provider hands back its one
        // shared BLANK_TILE rather than an equal copy.
        assertSame(provider.BLANK_TILE, provider.getTile(0, 0, 17));
    }

    @Test
    public void mapsColumnsGiveTheGoogleMarkersSwitchAndTheBackground() {
        // display_google_markers: 1 on the Refshaleøen map, 0 on the site map (Google's own markers hidden there)
        assertEquals(1, manager.getMaps().get(1).getSortOrder());
        // The getters do not read the columns their names suggest: the sort order holds
        // display_google_markers, and the name holds the background value "000000".
        assertEquals(0, manager.getMaps().get(2).getSortOrder());
        assertEquals("000000", manager.getMaps().get(2).getName());
        assertTrue(manager.getMaps().get(2).getDraggable());
    }
}
