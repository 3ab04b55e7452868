/*
 * Shows ListItemModel rows in a layout chosen by the caller (details_event_speakers_item by
 * default), binding each model as variable 26 and a shared ScreenLauncher as variable 18.
 */
package com.allevan.android.goevent.modules.base.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.allevan.android.goevent.goframework.model.ListItemModel
import com.allevan.android.goevent.modules.base.schedule.listener.ScreenLauncher
import fm.golive.copenhellf6afdf3d.R

class SpeakersAdapter(items: List<ListItemModel>? = null,
                      @LayoutRes private val layoutRes: Int = R.layout.details_event_speakers_item,
                      listener: ScreenLauncher? = null) : BaseListAdapter<ListItemModel>(items) {

    /**
     * A null list gives 0 rows. setItems swaps it without a change notification, so the caller
     * must notify the adapter.
     */
    private var items: List<ListItemModel>? = items
    private var listener: ScreenLauncher? = listener

    override fun getItemCount(): Int {
        return getItems()?.size ?: 0
    }

    override fun setItems(items: List<ListItemModel>?) {
        this.items = items
    }

    fun getItems() = items

    override fun onBindViewHolder(holder: BindingViewHolder,
                                  position: Int) {
        // Positions past the end bind null via getOrNull; the listener may also be null.
        holder.getBinding().setVariable(26, getItems()?.getOrNull(position))
        holder.getBinding().setVariable(18, listener)
    }

    /**
     * viewType is ignored, so every row uses the same layoutRes.
     */
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): BindingViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), layoutRes, parent, false)
        return BindingViewHolder(binding)
    }

}
