/*
 * Turns the vendor list into RecyclerView rows: a header row and then its vendor rows, first for
 * optional and then for essential vendors. Each vendor row has a switch. Flipping it adds or
 * removes the vendor in checkedVendors, the set the caller passed in, which getCheckedVendors
 * hands back without copying.
 */
package com.allevan.android.goevent.goframework.evidon

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.goframework.manager.TextManager
import fm.golive.copenhellf6afdf3d.R

class VendorAdapter(goTextManager: TextManager, vendors: List<EvidonVendor>, private val checkedVendors: MutableSet<EvidonVendor>) : RecyclerView.Adapter<VendorAdapter.VendorViewHolder>() {
    /**
     * The secondary constructor makes a vendor row with no subtitle and a visible switch,
     * clickable only when the vendor is not essential. The primary defaults describe a header with
     * no vendor.
     */
    private class VendorItem2(val title: String, val subtitle: String?, val header: Boolean = true, val clickable: Boolean = false, val vendor: EvidonVendor? = null) {
        constructor(vendor: EvidonVendor) : this(vendor.title, null, false, !vendor.isEssential, vendor)

        /**
         * INVISIBLE, not GONE, so an empty subtitle still takes its space.
         */
        val subtitleVisibility get() = if (subtitle.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        val toggleVisibility get() = if (header) View.INVISIBLE else View.VISIBLE
        val backgroundColor get() = if (header) Color.TRANSPARENT else Color.WHITE
    }

    class VendorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: View = itemView
        val toggle = itemView.findViewById<Switch>(R.id.evidon_switch)!!
        val titleView = itemView.findViewById<TextView>(R.id.title)!!
        val subtitleView = itemView.findViewById<TextView>(R.id.subtitle)!!
    }

    /**
     * The capacity is only a hint, since headers can add up to two rows beyond vendors.size.
     */
    private val items = ArrayList<VendorItem2>(vendors.size)

    init {
        // partition keeps input order, so vendors [A optional, B essential, C optional] give rows
        // header, A, C, header, B.
        val (essentialVendors, optionalVendors) = vendors.partition { it.isEssential }

        // Optional vendors are listed first, each group under its own header
        if (optionalVendors.isNotEmpty()) {
            items.add(VendorItem2(
                goTextManager.getText(501733),
                goTextManager.getText(501735)
            ))

            optionalVendors.forEach {
                items.add(VendorItem2(it))
            }
        }
        if (essentialVendors.isNotEmpty()) {
            items.add(VendorItem2(
                goTextManager.getText(501734),
                goTextManager.getText(501736)
            ))

            essentialVendors.forEach {
                items.add(VendorItem2(it))
            }
        }
    }

    override fun getItemCount() = items.size

    fun getCheckedVendors() = checkedVendors as Collection<EvidonVendor>

    /**
     * Header rows carry no vendor, so toggles on them change nothing.
     */
    private fun onVendorToggled(item: VendorItem2, adapter: VendorAdapter, buttonView: CompoundButton, isChecked: Boolean) = item.vendor?.let { vendor ->
        if (isChecked) adapter.checkedVendors.add(vendor)
        else adapter.checkedVendors.remove(vendor)
    }

    override fun onBindViewHolder(holder: VendorViewHolder, position: Int) = items[position].let { item ->
        holder.titleView.text = item.title
        holder.subtitleView.apply {
            text = item.subtitle
            visibility = item.subtitleVisibility
        }
        holder.toggle.let {
            // The listener is cleared first because a recycled holder still has the previous
            // item's listener, and setting isChecked would fire it against that item.
            it.setOnCheckedChangeListener(null)
            // Essential vendors are always shown checked, whether or not they are in
            // checkedVendors.
            it.isChecked = item.vendor?.let { vendor -> vendor.isEssential || vendor in checkedVendors } ?: false
            it.visibility = item.toggleVisibility
            it.isClickable = item.clickable
            it.setOnCheckedChangeListener { buttonView, isChecked -> onVendorToggled(item, this@VendorAdapter, buttonView, isChecked) }
        }
        holder.root.setBackgroundColor(item.backgroundColor)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VendorViewHolder {
        return VendorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.evidon_vendor_item, parent, false))
    }
}
