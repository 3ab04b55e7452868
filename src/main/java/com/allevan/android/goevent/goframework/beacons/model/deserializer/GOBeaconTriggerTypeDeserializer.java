/*
 * Builds the BeaconTrigger subclass named by the JSON "type" field: "always" and "datetime" get
 * their own classes. Other types and unreadable JSON become a plain BeaconTrigger with every field
 * null.
 */
package com.allevan.android.goevent.goframework.beacons.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.allevan.android.goevent.goframework.beacons.BeaconGsonFragment;
import com.allevan.android.goevent.goframework.beacons.model.trigger.AlwaysTrigger;
import com.allevan.android.goevent.goframework.beacons.model.trigger.BeaconTrigger;
import com.allevan.android.goevent.goframework.beacons.model.trigger.DateTimeTrigger;

import java.lang.reflect.Type;

public class GOBeaconTriggerTypeDeserializer extends BeaconTypeReader implements JsonDeserializer<BeaconTrigger> {

    @Override
    public BeaconTrigger deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            String type = readType(json);

            switch(type) {
                case "always":
                    // The shared Gson parses the concrete class reflectively, while the nested
                    // "actions" list still passes through the action deserializer.
                    return BeaconGsonFragment.gson.fromJson(json, AlwaysTrigger.class);
                case "datetime":
                    return BeaconGsonFragment.gson.fromJson(json, DateTimeTrigger.class);
            }
            return new BeaconTrigger();
        } catch (JsonSyntaxException | IllegalStateException e) {
            return new BeaconTrigger();
        }
    }
}
