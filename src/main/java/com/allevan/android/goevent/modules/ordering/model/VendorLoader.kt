/*
 * Base for vendor loaders: subclasses implement load to report a vendor map and an optional error,
 * matching the pair type this LiveData holds.
 */
package com.allevan.android.goevent.modules.ordering.model

import androidx.lifecycle.MutableLiveData

abstract class VendorLoader {
    val vendorsLiveData: MutableLiveData<Pair<HashMap<String, Vendor>, String?>?> =
        MutableLiveData()

    abstract fun load(completion: (vendors: HashMap<String, Vendor>, error: String?) -> Unit)
}
