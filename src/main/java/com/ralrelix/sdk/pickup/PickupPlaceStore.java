/*
 * Preferences-backed store of PickupPlace records keyed by place identifier; PlaceArrivalTracker
 * looks places up here by a pickup's place UUID.
 */
package com.ralrelix.sdk.pickup;

import android.content.SharedPreferences;

import com.ralrelix.internal.orders.PickupPlace;
import com.ralrelix.sdk.store.PreferencesStore;

public class PickupPlaceStore extends PreferencesStore {

    public PickupPlaceStore(SharedPreferences sharedPreferences) {
        super(sharedPreferences, PickupPlace.class);
    }

    @Override public Object getKey(Object element) {
        return ((PickupPlace) element).getIdentifier();
    }

}
