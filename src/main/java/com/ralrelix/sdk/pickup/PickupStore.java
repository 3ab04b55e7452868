/*
 * Preferences-backed store of InternalPickup records keyed by pickup UUID; PickupManager reads and
 * saves pickups here within transactions.
 */
package com.ralrelix.sdk.pickup;

import android.content.SharedPreferences;

import com.ralrelix.internal.orders.InternalPickup;
import com.ralrelix.sdk.store.PreferencesStore;

public class PickupStore extends PreferencesStore {

    public PickupStore(SharedPreferences sharedPreferences) {
        super(sharedPreferences, InternalPickup.class);
    }

    @Override public Object getKey(Object element) {
        return ((InternalPickup) element).getPickupUuid();
    }
}
