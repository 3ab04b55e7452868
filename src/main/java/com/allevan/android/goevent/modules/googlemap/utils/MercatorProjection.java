/*
 * Converts a latitude/longitude into Google Maps tile indices at a given zoom. project maps the
 * position onto a 256-unit world square using a Mercator formula, and toTileCoordinate scales that
 * by 2^zoom and divides by the 256-pixel tile size.
 */
package com.allevan.android.goevent.modules.googlemap.utils;

import com.google.android.gms.maps.model.LatLng;

public class MercatorProjection
{
    public class Point2
    {
        public double x;
        public double y;

        public Point2(double x, double y)
        {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString()
        {
            return "x : "+x+", y : "+y;
        }
    }

    private Point2 worldSize = new Point2(128, 128);
    private double pixelsPerDegree = 0.7111111111111111;
    private double originOffset = 40.74366543152521;
    
    /**
     * A null bound is not applied.
     */
    private double clamp(double x, Double min,  Double max)
    {
        if (min!=null)
            x = Math.max(x, min);
        
        if (max!=null)
            x = Math.min(x, max);
        
        return x;
    }
    
    private Point2 project(LatLng latlng)
    {
        Point2 point = new Point2(0, 0);
        
        // Longitude -180 gives 0, 0 gives 128, 180 gives 256.
        point.x = worldSize.x + pixelsPerDegree * latlng.longitude;

        double x = Math.sin(toRadians(latlng.latitude));
        // Keeps the log argument finite at the poles, where sin reaches ±1.
        x = clamp(x, -0.9999, 0.9999);
        point.y = worldSize.y + (0.5*Math.log((1 + x) / (1 - x)) * -originOffset);

        return point;
    }
    
    private double toRadians(double dec)
    {
        return dec * 0.017453292519943295;
    }

    public Point2 toTileCoordinate(LatLng loc, int zoom)
    {
        Point2 point = project(loc);

        double scale = (double)(1 << zoom);
        point = new Point2(point.x*scale, point.y*scale);

        // Example: longitude 0 at zoom 1 gives x 128*2=256, and floor(256/256)=1.
        return new Point2(Math.floor(point.x / 256.0), Math.floor(point.y / 256.0));
    }
}
