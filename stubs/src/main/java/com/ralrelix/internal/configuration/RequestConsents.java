// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the consents sent with a request
// (null: not answered).
package com.ralrelix.internal.configuration;

public class RequestConsents {

    private Boolean places;

    public void setPlaces(Boolean places) {
        this.places = places;
    }
}
