/*
 * Supplies Google Maps overlay tiles through MapManager. getTile calls loadTile, which opens a
 * tile stream, reads it fully into bytes with readStream and wraps them as a 256x256 Tile. When
 * useCache is false the stream is the per-map tile for the coordinates; when it is true it is the
 * default overlay stream. If opening fails near the map's maximum zoom, createZoomedTile cuts the
 * matching region out of a tile up to retryCount levels lower. Any null result is turned into
 * BLANK_TILE.
 */
package com.allevan.android.goevent.modules.googlemap.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.manager.map.model.MapLocation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MapTileProvider implements TileProvider
{
    /**
     * Empty zero-size tile returned by getTile whenever loading yields nothing.
     */
    public final Tile BLANK_TILE = new Tile(0, 0, new byte[0]);

    private MapLocation mapModel;
    private Context context;
    /**
     * Unboxed in loadTile, so it must be non-null.
     */
    private Boolean useCache;
    /**
     * Number of lower zoom levels to try when a tile cannot be opened; the three-argument
     * constructor passes 0, which skips the fallback loop.
     */
    private int retryCount;

    public MapTileProvider(Context context, Boolean useCache, MapLocation mapModel)
    {
       this(context, useCache, mapModel, 0);
    }

    public MapTileProvider(Context context, Boolean useCache, MapLocation mapModel, int retryCount)
    {
        this.context = context;
        this.useCache = useCache;
        this.mapModel = mapModel;
        this.retryCount = retryCount;
    }

    private Tile loadTile(int x, int y, int zoom)
    {
        byte[] tile;

        InputStream tileStream = null;

        try
        {
            if (!useCache)
            {
                tileStream = MapManager.getInstance(context).openTileStream(mapModel.getId(), zoom, x, y);
            }
            else
            {
                tileStream = MapManager.getInstance(context).openOverlayDefault();
            }
        }
        catch (IOException e)
        {
            // Fall back to cropping and scaling a tile from a lower zoom level
            for (int i=1; i<=retryCount; i++)
            {
                // This test does not depend on i, so either every level is tried or none is; with
                // maxZoom 18 and retryCount 2, zooms 17 and 18 try zoom-1 then zoom-2.
                if (zoom>mapModel.getMaxZoom()-retryCount)
                {
                    Tile tile1 = createZoomedTile(zoom, x, y, zoom-i);

                    if (tile1!=null)
                    {
                        return tile1;
                    }
                }
            }

            // A null stream makes readStream return null, so loadTile returns null and getTile
            // serves BLANK_TILE.
            tileStream = null;
        }

        tile = readStream(tileStream);

        if (tile!=null)
        {
            // Size is fixed at 256x256 whatever the decoded image is.
            Tile tile1 = new Tile(256, 256, tile);

            return tile1;
        }

        return null;
    }

    private Tile createZoomedTile(int zoom, int x, int y, int destZoom)
    {
        // Example: zoom 18, destZoom 16 gives offsetScale 4; tile x=10 maps to source column 2,
        // and 10%4=2 picks a 64-pixel-wide slice starting at pixel 128 of a 256-pixel source.
        int offsetScale = (int) Math.pow(2, zoom - destZoom);

        try
        {
            Bitmap sourceTile = MapManager.getInstance(context).decodeTile(mapModel.getId(), destZoom, x / offsetScale, y / offsetScale);
            if (sourceTile==null)
                return null;

            Bitmap zoomedBitmap = Bitmap.createBitmap
                    (sourceTile,
                     sourceTile.getWidth() / offsetScale * (x % offsetScale),
                     sourceTile.getHeight() / offsetScale * (y % offsetScale),
                     sourceTile.getWidth() / offsetScale,
                     sourceTile.getHeight() / offsetScale);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            zoomedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            zoomedBitmap.recycle();

            // The tile keeps the cropped size rather than a full tile size.
            Tile tile = new Tile(zoomedBitmap.getWidth(), zoomedBitmap.getHeight(), stream.toByteArray());

            return tile;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies the stream in 16 KiB chunks until end of stream and closes both streams in finally;
     * returns null for a null stream, an IOException or an OutOfMemoryError.
     */
    private byte[] readStream(InputStream is)
    {
        if (is==null)
            return null;

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];

        try
        {
            int count;
            while ((count = is.read(buffer, 0, buffer.length)) != -1)
            {
                os.write(buffer, 0, count);
            }

            os.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (Exception e) {}
            }

            try
            {
                os.close();
            } catch (Exception e) {}
        }

        return os.toByteArray();
    }

    @Override
    public Tile getTile(int x, int y, int zoom)
    {
        Tile tile = loadTile(x, y, zoom);

        if (tile==null)
            return BLANK_TILE;

        return tile;
    }
}
