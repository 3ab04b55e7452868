// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: objects to and from JSON (Gson).
package com.ralrelix.internal.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonMapper {

    private static final Gson GSON = new Gson();

    public <T> T fromJson(Class<T> type, String json) throws JsonMappingException {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new JsonMappingException(e);
        }
    }

    public static String toJson(Object object, int flags) {
        return GSON.toJson(object);
    }
}
