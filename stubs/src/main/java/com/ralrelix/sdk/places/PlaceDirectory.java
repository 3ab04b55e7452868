// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the organization's places (from
// Gimbal's server: none here).
package com.ralrelix.sdk.places;

import com.qsl.faar.protocol.OrganizationPlace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlaceDirectory {

    private final List<OrganizationPlace> places = new CopyOnWriteArrayList<>();

    public List<OrganizationPlace> getPlaces() {
        return places;
    }
}
