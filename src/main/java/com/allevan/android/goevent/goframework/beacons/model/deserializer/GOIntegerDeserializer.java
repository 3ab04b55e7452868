/*
 * Gson deserializer that reads an Integer from a JSON number or a numeric string, trimming it
 * first, and gives null instead of failing on malformed input.
 */
package com.allevan.android.goevent.goframework.beacons.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GOIntegerDeserializer implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A non-primitive element makes getAsString throw, and that case, like text such as
            // "12a", gives null instead of aborting the whole parse.
            return Integer.valueOf(json.getAsString().trim());
        } catch (NumberFormatException | IllegalStateException | UnsupportedOperationException e) {
            return null;
        }
    }
}
