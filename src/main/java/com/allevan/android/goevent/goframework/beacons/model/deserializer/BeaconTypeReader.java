/*
 * Base for deserializers that pick a subclass from the JSON object's "type" string.
 */
package com.allevan.android.goevent.goframework.beacons.model.deserializer;

import com.google.gson.JsonElement;

public abstract class BeaconTypeReader {

    protected String readType(JsonElement json) {
        return json.getAsJsonObject().get("type").getAsString();
    }
}
