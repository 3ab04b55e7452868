/*
 * Quantity counter whose add and subtract buttons change a count that starts at 1 and is never
 * lowered below 1 by subtract. Every change made through the buttons, reset or setCount goes
 * through refresh. Refresh enables or disables the subtract button, sets its colour, updates the
 * count label and then calls onChange. setCurrentCount is the one setter that skips refresh, so it
 * only stores the value.
 */
package com.allevan.android.goevent.modules.ordering.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import fm.golive.copenhellf6afdf3d.R

class CounterView constructor(context: Context,
                              attrs: AttributeSet?,
                              defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Starts at 1 to match the disabled subtract button set up in init. setCount and
     * setCurrentCount store any value they are given without a lower bound.
     */
    private var count = 1
    /**
     * Called with this view at the end of every refresh, so it also fires on reset and setCount,
     * not only on button clicks.
     */
    var onChange: ((View) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    init {
        inflate(context, R.layout.counter_layout, this)
        findViewById<AppCompatButton>(ViewIds.counter_add)!!.setOnClickListener { increment() }
        findViewById<AppCompatButton>(ViewIds.counter_substract)!!.setOnClickListener { decrement() }

        // Sets the count-of-1 state directly instead of calling refresh, so onChange does not fire
        // during construction.
        findViewById<AppCompatButton>(ViewIds.counter_substract)!!.isEnabled = false
        findViewById<AppCompatButton>(ViewIds.counter_substract)!!.setTextColor(ThemeDrawables.getInstance(context).getColorValue("text_hint"))
    }

    private fun increment() {
        this.count++
        refresh()
    }

    private fun decrement() {
        // The subtract button is disabled at 1, and this guard also keeps the count at 1 for any
        // click that still arrives.
        if (this.count == 1) {
            return
        }
        this.count--
        refresh()
    }

    private fun refresh() {
        // Example: going from 1 to 2 enables subtract with the "text" colour, and returning to 1
        // disables it with the "text_hint" colour.
        val enable = this.count != 1
        findViewById<AppCompatButton>(ViewIds.counter_substract)!!.isEnabled = enable
        if (enable) {
            findViewById<AppCompatButton>(ViewIds.counter_substract)!!.isEnabled = true
            findViewById<AppCompatButton>(ViewIds.counter_substract)!!.setTextColor(ThemeDrawables.getInstance(context).getColorValue("text"))
        }
        else {
            findViewById<AppCompatButton>(ViewIds.counter_substract)!!.isEnabled = false
            findViewById<AppCompatButton>(ViewIds.counter_substract)!!.setTextColor(ThemeDrawables.getInstance(context).getColorValue("text_hint"))
        }
        findViewById<AppCompatTextView>(ViewIds.counter_current_count_textview)!!.text = "${this.count}"
        onChange?.invoke(this)
    }

    fun reset() {
        this.count = 1
        refresh()
    }

    fun setCount(newCount: Int) {
        this.count = newCount
        refresh()
    }

    fun getCurrentCount(): Int = this.count

    /**
     * Does not update the label or the subtract button and does not call onChange until the next
     * refresh.
     */
    fun setCurrentCount(value: Int) {
        this.count = value
    }
}
