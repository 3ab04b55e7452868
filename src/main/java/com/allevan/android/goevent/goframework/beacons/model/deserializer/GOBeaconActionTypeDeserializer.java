/*
 * Turns a JSON action object into the BeaconAction subclass named by its "type" field. When the
 * type is unrecognised or the JSON can't be read, it falls back to an empty MessageAction.
 */
package com.allevan.android.goevent.goframework.beacons.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.allevan.android.goevent.goframework.beacons.BeaconGsonFragment;
import com.allevan.android.goevent.goframework.beacons.model.action.BeaconAction;
import com.allevan.android.goevent.goframework.beacons.model.action.MessageAction;
import com.allevan.android.goevent.goframework.beacons.model.action.OpenUrlAction;

import java.lang.reflect.Type;

public class GOBeaconActionTypeDeserializer extends BeaconTypeReader implements JsonDeserializer<BeaconAction> {

    @Override
    public BeaconAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            String type = readType(json);

            switch (type) {
                case "open_url":
                    // Asking the shared Gson for the concrete class uses reflection rather than
                    // this adapter, which is bound to BeaconAction only, so no recursion occurs.
                    return BeaconGsonFragment.gson.fromJson(json, OpenUrlAction.class);
                case "alert":
                case "notify":
                    return BeaconGsonFragment.gson.fromJson(json, MessageAction.class);
            }
            return new MessageAction();
        } catch(JsonSyntaxException | IllegalStateException e) {
            return new MessageAction();
        }
    }
}
