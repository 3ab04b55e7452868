/*
 * Single shared cache that maps drawable resource names to ids. Each name is looked up once
 * through Resources.getIdentifier and afterwards served from a map.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;

import java.util.HashMap;

public class DrawableIdManager implements FlushableManager {

    private static DrawableIdManager instance;
    private HashMap<String, Integer> drawableIds;
    private Context context;

    private DrawableIdManager(Context context) {
        // Keeps the application context so the single instance doesn't hold on to the caller's
        // Context. The given context is used only when that call returns null.
        this.context = context.getApplicationContext();

        if (this.context == null)
            this.context = context;

        drawableIds = new HashMap<String, Integer>();
    }

    public static DrawableIdManager getInstance(Context context) {
        if (instance == null)
            instance = new DrawableIdManager(context);

        return instance;
    }

    public int getDrawableId(String name) {
        // A name with no drawable resolves to 0, which is cached like any other id.
        if (drawableIds.get(name) == null) {
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            drawableIds.put(name, id);
            return id;
        } else
            return drawableIds.get(name);
    }

    /**
     * Leaves the cache intact, since the ids come from app resources rather than the database.
     */
    @Override
    public void flush(Context context) {
    }
}
