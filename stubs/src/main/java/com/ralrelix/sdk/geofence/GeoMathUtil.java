// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: metre offsets between locations
// and the smallest circle around points (Welzl).
package com.ralrelix.sdk.geofence;

import com.qsl.faar.protocol.Location;
import com.ralrelix.sdk.logging.Logger;

import java.util.ArrayDeque;

public class GeoMathUtil {

    public static final Logger log = new Logger(GeoMathUtil.class.getName());
    private static final double EARTH_RADIUS_METERS = 6.378137E06;

    // metres east (x) and north (y) from one location to another
    public Point calculateOffset(Location from, Location to) {
        double fromLat = Math.toRadians(from.getLatitude());
        double toLat = Math.toRadians(to.getLatitude());
        double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        return new Point(dLon * Math.cos((fromLat + toLat) / 2) * EARTH_RADIUS_METERS,
                (toLat - fromLat) * EARTH_RADIUS_METERS);
    }

    // the smallest circle holding the points, with the boundary points on its edge; null if there is none
    public Circle minimumBoundingCircle(ArrayDeque<Point> points, ArrayDeque<Point> boundary) {
        if (points.isEmpty() || boundary.size() == 3) {
            return circleOn(boundary.toArray(new Point[0]));
        }
        Point point = points.removeFirst();
        Circle circle = minimumBoundingCircle(points, boundary);
        if (circle == null || !circle.holds(point)) {
            boundary.addLast(point);
            circle = minimumBoundingCircle(points, boundary);
            boundary.removeLast();
        }
        points.addFirst(point);
        return circle;
    }

    private static Circle circleOn(Point[] edge) {
        if (edge.length == 0) {
            return null;
        }
        if (edge.length == 1) {
            return new Circle(edge[0].x, edge[0].y, 0);
        }
        if (edge.length == 2) {
            return new Circle((edge[0].x + edge[1].x) / 2, (edge[0].y + edge[1].y) / 2,
                    Math.hypot(edge[0].x - edge[1].x, edge[0].y - edge[1].y) / 2);
        }
        Point a = edge[0];
        Point b = edge[1];
        Point c = edge[2];
        double d = 2 * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y));
        if (d == 0) {
            return null;
        }
        double a2 = a.x * a.x + a.y * a.y;
        double b2 = b.x * b.x + b.y * b.y;
        double c2 = c.x * c.x + c.y * c.y;
        double x = (a2 * (b.y - c.y) + b2 * (c.y - a.y) + c2 * (a.y - b.y)) / d;
        double y = (a2 * (c.x - b.x) + b2 * (a.x - c.x) + c2 * (b.x - a.x)) / d;
        return new Circle(x, y, Math.hypot(a.x - x, a.y - y));
    }

    public static class Point {
        public final double x;
        public final double y;

        public Point(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    public static class Circle {
        public final double x;
        public final double y;
        public final double radius;

        public Circle(double x, double y, double radius) {
            this.x = x;
            this.y = y;
            this.radius = radius;
        }

        boolean holds(Point point) {
            return Math.hypot(point.x - x, point.y - y) <= radius * (1 + 1e-9) + 1e-9;
        }
    }
}
