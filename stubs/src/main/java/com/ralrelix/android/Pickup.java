// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a curbside pickup; its states in
// order.
package com.ralrelix.android;

public class Pickup {

    public enum State {
        OPEN,
        ON_THE_WAY,
        ARRIVED,
        AWAITING,
        ARRIVAL_CONFIRMED,
        COMPLETED,
        CANCELLED
    }
}
