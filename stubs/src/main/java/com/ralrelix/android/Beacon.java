// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a beacon of a place.
package com.ralrelix.android;

public class Beacon {
}
