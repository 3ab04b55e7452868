/*
 * Holds one shared Gson instance that parses beacon trigger and action JSON, routing
 * abstract-typed fields through type-dispatching deserializers and reading dates in the
 * "yyyy-MM-dd HH:mm:ss" pattern.
 */
package com.allevan.android.goevent.goframework.beacons;

import android.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allevan.android.goevent.goframework.beacons.model.action.BeaconAction;
import com.allevan.android.goevent.goframework.beacons.model.deserializer.GOBeaconActionTypeDeserializer;
import com.allevan.android.goevent.goframework.beacons.model.deserializer.GOBeaconTriggerTypeDeserializer;
import com.allevan.android.goevent.goframework.beacons.model.deserializer.GOIntegerDeserializer;
import com.allevan.android.goevent.goframework.beacons.model.deserializer.GOUUIDDeserializer;
import com.allevan.android.goevent.goframework.beacons.model.trigger.BeaconTrigger;

import java.util.UUID;

public class BeaconGsonFragment<T> extends Fragment {

    /**
     * The field is public, static and not final, so every fragment shares it. The deserializers
     * also call back into it for concrete subclasses. registerTypeAdapter binds each adapter to
     * that exact class only.
     */
    public static Gson gson = new GsonBuilder()
            .registerTypeAdapter(BeaconTrigger.class, new GOBeaconTriggerTypeDeserializer())
            .registerTypeAdapter(BeaconAction.class, new GOBeaconActionTypeDeserializer())
            .registerTypeAdapter(UUID.class, new GOUUIDDeserializer())
            .registerTypeAdapter(Integer.class, new GOIntegerDeserializer())
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();
}
