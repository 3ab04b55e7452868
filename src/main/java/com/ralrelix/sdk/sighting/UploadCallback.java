/*
 * Wraps a caller's callback for a sightings upload: on success it notifies the processor, and on
 * failure it logs the error and returns the batch to the processor's sighting store; either way it
 * then forwards the outcome to the wrapped callback.
 */
package com.ralrelix.sdk.sighting;

import com.ralrelix.proximity.core.service.protocol.EmptyResponse;
import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.core.sighting.SightingProcessorImpl;
import com.ralrelix.sdk.callback.ResponseCallback;

import java.util.List;

class UploadCallback implements ResponseCallback {

    private final SightingProcessorImpl processor;
    private final List sightings;
    private final ResponseCallback callback;

    public UploadCallback(final SightingProcessorImpl processor,
                          final List sightings,
                          final ResponseCallback callback) {
        this.processor = processor;
        this.sightings = sightings;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final Object response) {
        // Throws ClassCastException if the response is not an EmptyResponse.
        EmptyResponse emptyResponse = (EmptyResponse) response;
        processor.onUploadSucceeded();

        // Passes null to the caller instead of the response.
        callback.onSuccess(null);
    }

    @Override
    public void onFailure(int status, String reason) {
        SightingProcessorImpl.LOG.warn("Sightings upload failure:[" + status + "/" + reason + "]");
        // Each sighting in the batch is cast to Sighting and added back to the store.
        for (Object sighting : sightings) {
            processor.sightingStore.add((Sighting) sighting);
        }

        // Forwards the same status and reason after the store has been refilled.
        callback.onFailure(status, reason);
    }

}
