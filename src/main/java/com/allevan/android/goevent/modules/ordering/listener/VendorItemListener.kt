/*
 * Abstract callback that hands a selected VendorItem, together with a Vendor, to its implementer.
 */
package com.allevan.android.goevent.modules.ordering.listener

import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem

abstract class VendorItemListener {
    abstract fun onVendorItemSelected(vendorItem: VendorItem, vendor: Vendor)
}
