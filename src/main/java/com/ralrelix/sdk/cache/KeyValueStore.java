/*
 * Wraps a persistent store of LongWrapper values kept under one fixed store name, exposed directly
 * through the public store field.
 */
package com.ralrelix.sdk.cache;

import android.content.Context;

import com.ralrelix.sdk.storage.PersistentStore;
import com.qsl.faar.service.cache.privateapi.LongWrapper;

public class KeyValueStore {

    public final PersistentStore<LongWrapper> store;

    public KeyValueStore(Context context) {
        store = new PersistentStore<>(context, "com.qsl.faar.cache.KeyValue", LongWrapper.class);
    }

}
