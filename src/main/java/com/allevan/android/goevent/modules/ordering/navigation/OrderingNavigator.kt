/*
 * Navigation for the ordering module. It builds fragments and argument bundles and hands them to
 * the main activity, the current fragment or its FragmentManager, and it launches external intents
 * for email and vendor location. The smaller navigator and router classes each forward a subset of
 * these calls here. Arguments travel under fixed string keys, and the receiving fragments have to
 * read them under the same keys. When the passed fragment has no FragmentManager, the safe calls
 * in the reset and pop methods do nothing.
 */
package com.allevan.android.goevent.modules.ordering.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.schedule.listener.VenueMapListener
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.OrderDetailFragment
import com.allevan.android.goevent.modules.ordering.OrderingCartFragment
import com.allevan.android.goevent.modules.ordering.OrderingConfirmationFragment
import com.allevan.android.goevent.modules.ordering.OrderingItemDetailFragment
import com.allevan.android.goevent.modules.ordering.OrderingTabsFragment
import com.allevan.android.goevent.modules.ordering.OrderingVendorFragment
import com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderItem
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import fm.golive.copenhellf6afdf3d.R

class OrderingNavigator(private val activity: MainMobileActivity) {

    /**
     * Replaces the content of R.id.fragment with a new OrderingTabsFragment, then pops the back
     * stack inclusively from its first entry, which removes every entry; finally it selects the
     * next tab on the new fragment.
     */
    fun resetToStart(currentFragment: BaseFragment) {
        val fm = currentFragment.fragmentManager
        val transaction = fm?.beginTransaction()
        // newInstance goes through the no-argument constructor, so the tabs fragment starts
        // without arguments.
        val fragment = OrderingTabsFragment::class.java.newInstance()
        transaction?.replace(R.id.fragment, fragment, OrderingVendorFragment::class.java.name)
        transaction?.commit()
        val firstEntry = currentFragment.fragmentManager?.getBackStackEntryAt(0)
        firstEntry?.let {
            currentFragment.fragmentManager?.popBackStack(firstEntry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        fragment.selectNextTab()
    }

    /**
     * Does the same replace and back-stack removal as resetToStart, without selecting a tab
     * afterwards.
     */
    fun popToStart(currentFragment: BaseFragment) {
        val fm = currentFragment.fragmentManager
        val transaction = fm?.beginTransaction()
        val fragment = OrderingTabsFragment::class.java.newInstance()
        transaction?.replace(R.id.fragment, fragment, OrderingVendorFragment::class.java.name)
        transaction?.commit()
        val firstEntry = currentFragment.fragmentManager?.getBackStackEntryAt(0)
        firstEntry?.let {
            currentFragment.fragmentManager?.popBackStack(firstEntry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * Unlike the other openers, this goes through the footer fragment's startFragment rather than
     * activity.pushFragment, passing the new instance, its class and the order under ORDER_KEY.
     */
    fun openOrderCart(footerFragment: BaseFragment, order: Order) {
        val fragment = OrderingCartFragment::class.java.newInstance()
        footerFragment.startFragment(fragment, OrderingCartFragment::class.java, bundleOf(
                "ORDER_KEY" to order
        ))
    }

    fun openOrderItem(currentFragment: BaseFragment, orderItem: OrderItem) {
        // The key is the cart fragment's qualified name plus ORDER_ITEM while the target is
        // OrderingItemDetailFragment, so the detail fragment has to look it up under this exact
        // string.
        activity.pushFragment(currentFragment, OrderingItemDetailFragment::class.java, bundleOf(
                "com.allevan.android.goevent.modules.ordering.OrderingCartFragment.ORDER_ITEM" to orderItem
        ))
    }

    fun openVendorItem(currentFragment: BaseFragment, vendor: Vendor, vendorItem: VendorItem) {
        // Pushes the same detail fragment as openOrderItem but with a different pair of keys, one
        // for the vendor item and one for its vendor.
        activity.pushFragment(currentFragment, OrderingItemDetailFragment::class.java, bundleOf(
                "com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR_ITEM" to vendorItem,
                "com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR" to vendor
        ))
    }

    fun openOrderDetail(currentFragment: BaseFragment, order: Order) {
        // The order goes under ORDER_BUNDLE_KEY, a different key from the ORDER_KEY the cart
        // receives.
        activity.pushFragment(currentFragment, OrderDetailFragment::class.java, bundleOf(
                "ORDER_BUNDLE_KEY" to order
        ))
    }

    /**
     * Builds a mailto: URI from one TextManager string and shows a chooser titled by another;
     * ACTION_SENDTO limits the choice to apps that handle mailto.
     */
    fun openContactEmail() {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:" + TextManager.getInstance(activity).getText(250054))
        activity.startActivity(Intent.createChooser(intent, TextManager.getInstance(activity).getText(250064)))
    }

    /**
     * Pushes the confirmation fragment with the caller's bundle as it is, including null.
     */
    fun openConfirmation(currentFragment: BaseFragment, bundle: Bundle?) {
        activity.pushFragment(currentFragment, OrderingConfirmationFragment::class.java, bundle)
    }

    /**
     * Uses the same VENDOR key as openVendorItem.
     */
    fun openVendorItems(currentFragment: BaseFragment, vendor: Vendor) {
        activity.pushFragment(currentFragment, OrderingVendorItemsFragment::class.java, bundleOf(
                "com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR" to vendor
        ))
    }

    fun openVendorLocation(vendor: Vendor) {
        // buildVenueIntent may return null, and in that case no activity is started.
        val intent = VenueMapListener.buildVenueIntent(activity, Ordering.loadVenue(activity, vendor))
        intent?.let { activity.startActivity(it) }
    }

}
