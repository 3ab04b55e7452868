// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the body of a sightings upload.
package com.ralrelix.proximity.core.service.protocol;

import com.ralrelix.proximity.core.sighting.Sighting;

import java.util.List;

public class PostSightingsRequest {

    private List<Sighting> sightings;
    private String receiverUuid;

    public void setSightings(List<Sighting> sightings) {
        this.sightings = sightings;
    }

    public void setReceiverUuid(String receiverUuid) {
        this.receiverUuid = receiverUuid;
    }
}
