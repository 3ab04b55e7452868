/*
 * Abstract callback that hands a tapped Vendor to its implementer.
 */
package com.allevan.android.goevent.modules.ordering.listener

import com.allevan.android.goevent.modules.ordering.model.Vendor

abstract class VendorTapListener {
    abstract fun onVendorTapped(vendor: Vendor)
}
