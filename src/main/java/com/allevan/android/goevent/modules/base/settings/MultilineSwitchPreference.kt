/*
 * A switch preference whose title can wrap across several lines instead of being cut off after
 * one.
 */
package com.allevan.android.goevent.modules.base.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference

class MultilineSwitchPreference: SwitchPreference {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // This runs after super so it acts on the view the base class has just bound. The layout
        // must hold a TextView with android.R.id.title, or the cast fails.
        super.onBindViewHolder(holder)
        (holder.findViewById(android.R.id.title) as TextView).isSingleLine = false
    }
}
