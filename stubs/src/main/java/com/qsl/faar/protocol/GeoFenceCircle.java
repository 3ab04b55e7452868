// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a place's circular geofence.
package com.qsl.faar.protocol;

public class GeoFenceCircle extends GeoCircle {
}
