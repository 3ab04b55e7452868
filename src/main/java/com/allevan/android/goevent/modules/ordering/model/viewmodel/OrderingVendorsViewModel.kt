/*
 * Holds a map of vendors keyed by string and publishes it as read-only LiveData. The
 * MutableLiveData is created lazily on first access and seeded with the map given to the
 * constructor.
 */
package com.allevan.android.goevent.modules.ordering.model.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.allevan.android.goevent.modules.ordering.model.Vendor

class OrderingVendorsViewModel(private var vendorMap: HashMap<String, Vendor>) : ViewModel() {

    private val lazyVendors: MutableLiveData<HashMap<String, Vendor>> by lazy {
        MutableLiveData<HashMap<String, Vendor>>().apply { this.value = vendorMap }
    }

    private val mutableVendors: MutableLiveData<HashMap<String, Vendor>>
        get() = lazyVendors

    val vendorsLiveData: LiveData<HashMap<String, Vendor>>
        get() = mutableVendors
}
