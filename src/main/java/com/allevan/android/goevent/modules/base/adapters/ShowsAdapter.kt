/*
 * Binds ScheduleItem rows into a caller-chosen layout, handing each row its item, both listeners,
 * the favourite flag, its position and the shared header through data binding variables. When the
 * layout's binding is ItemListBaseBinding, each bind also sets up a nested tag list.
 * onFavoriteChanged and the payload overload of onBindViewHolder form a light refresh path that
 * re-sends only the favourite flag.
 */
package com.allevan.android.goevent.modules.base.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.allevan.android.goevent.databinding.ItemListBaseBinding
import com.allevan.android.goevent.derivation.DerivationTypes
import com.allevan.android.goevent.derivation.EventTypeConstants
import com.allevan.android.goevent.goframework.model.ScheduleItem
import com.allevan.android.goevent.modules.base.schedule.listener.ItemNavigator
import com.allevan.android.goevent.modules.base.schedule.listener.VenueMapListener
import fm.golive.copenhellf6afdf3d.R

/**
 * Adapter class to be used with the RecyclerView for shows
 */
class ShowsAdapter(items: List<ScheduleItem>? = null,
                   @LayoutRes private val layoutRes: Int = R.layout.details_show_item,
                   itemListener: ItemNavigator? = null,
                   favoriteListener: VenueMapListener? = null,
                   header: String? = null): BaseListAdapter<ScheduleItem>(items) {

    /**
     * Counting and binding read this list. setItems replaces it without notifying, and a null list
     * gives 0 rows.
     */
    private var items: List<ScheduleItem>? = items
    private var itemListener: ItemNavigator? = itemListener
    private var favoriteListener: VenueMapListener? = favoriteListener
    /**
     * The same header string, possibly null, is bound to every row as variable 2.
     */
    private var header: String? = header

    /**
     * Data manipulation field to notify the adapter
     */
    private val favoritePayload = "favorite"

    /**
     * Whether or not to show FAV icon
     */
    private val isFavoriteEnabled = EventTypeConstants.artistEventType ==
            DerivationTypes.DerivationMode.Show

    override fun getItemCount(): Int {
        return getItems()?.size ?: 0
    }

    override fun setItems(items: List<ScheduleItem>?) {
        this.items = items
    }

    fun getItems() = items

    fun getFavoritePayload(): String = favoritePayload

    /**
     * A null position does nothing. Otherwise the row is changed with the favourite payload, which
     * RecyclerView passes to the payload overload below.
     */
    fun onFavoriteChanged(position: Int?) {
        position?.let {
            notifyItemChanged(it, getFavoritePayload())
        }
    }

    override fun onBindViewHolder(holder: BindingViewHolder,
                                  position: Int) {
        // Each bind installs a new, empty TagsAdapter with a vertical layout manager. Nested
        // scrolling is off so the inner list moves with the outer one.
        holder.getBinding().apply {
            if(this is ItemListBaseBinding) {
                this.recyclerView.adapter = TagsAdapter()
                this.recyclerView.setHasFixedSize(false)
                this.recyclerView.isNestedScrollingEnabled = false
                this.recyclerView.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.VERTICAL, false)
            }
        }
        holder.getBinding().setVariable(29, getItems()?.getOrNull(position))
        holder.getBinding().setVariable(18, itemListener)
        holder.getBinding().setVariable(44, favoriteListener)
        holder.getBinding().setVariable(12, isFavoriteEnabled)
        holder.getBinding().setVariable(16,  position)
        holder.getBinding().setVariable(2, header)
    }

    /**
     * The super call runs the full bind, so a favourite payload only re-sends variable 12 on top
     * of it. An empty payload list, as for a full rebind, skips that extra step.
     */
    override fun onBindViewHolder(holder: BindingViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if(payloads.contains(favoritePayload)) {
            holder.getBinding().setVariable(12, isFavoriteEnabled)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): BindingViewHolder {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), layoutRes, parent, false)
            return BindingViewHolder(binding)
    }
}
