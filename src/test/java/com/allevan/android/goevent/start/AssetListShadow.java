package com.allevan.android.goevent.start;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The host's AssetManager.list as Android has it: the names directly in a folder of the assets. Robolectric 4.18
 * gives the files of the sub-folders with their whole path below it ("map_2/tiles/16/1/2.png" for "map_2"), which
 * hides the bundled maps' folders (MapManager lists assets/Maps, then a map's tiles folder for its zoom levels).
 * Registered for every run in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 35, isInAndroidSdk = false)
public class AssetListShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        // Robolectric's own listing, which gives the nested paths; its null is handed on.
        String[] entries = ShadowArscAssetManager10.nativeList(ptr, path);
        if (entries == null) {
            return null;
        }
        Set<String> names = new LinkedHashSet<>();
        for (String entry : entries) {
            // Only the first part of a nested path is kept: "map_2/tiles/16/1/2.png" gives
            // "map_2", and the set drops its repeats while keeping first-seen order.
            names.add(entry.contains("/") ? entry.substring(0, entry.indexOf('/')) : entry);
        }
        return names.toArray(new String[0]);
    }
}
