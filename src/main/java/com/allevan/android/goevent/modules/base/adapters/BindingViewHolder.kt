package com.allevan.android.goevent.modules.base.adapters

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Simple class for a RecyclerView.ViewHolder which also holds the
 * generic ViewBinding
 */
open class BindingViewHolder(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Returns the same binding every time; its root is this holder's itemView.
     */
    fun getBinding() = binding

}
