/*
 * Gson deserializer that turns a trimmed JSON string into a UUID, giving null for malformed text
 * or non-string JSON instead of failing the parse around it.
 */
package com.allevan.android.goevent.goframework.beacons.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.UUID;

public class GOUUIDDeserializer implements JsonDeserializer<UUID> {

    @Override
    public UUID deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // UUID.fromString throws IllegalArgumentException for text not in the dash-separated
            // form, such as "abc", and that becomes null.
            return UUID.fromString(json.getAsString().trim());
        } catch (IllegalArgumentException | IllegalStateException | UnsupportedOperationException e) {
            return null;
        }
    }
}
