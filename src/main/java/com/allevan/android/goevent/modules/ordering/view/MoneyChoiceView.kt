/*
 * Base row for one selectable priced choice. Each subclass supplies a layout resource, which every
 * constructor inflates into this view before binding the choice_box button. Assigning choice shows
 * its title on the button, unchecks it and shows any price as "+" plus the formatted money. Parent
 * views read and drive the checked and enabled state through the wrapper methods and listen
 * through setOnCheckedChange.
 */
package com.allevan.android.goevent.modules.ordering.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.allevan.android.goevent.modules.ordering.model.Choice
import fm.golive.copenhellf6afdf3d.R

abstract class MoneyChoiceView : LinearLayout {
    private val checkBox: CompoundButton
    var choice: Choice? = null
        @SuppressLint("SetTextI18n")
        set(value) {
            field = value
            if (value != null) {
                checkBox.text = value.title
                // Each newly assigned choice starts unchecked, and VariationView applies its
                // default checks after assigning it.
                checkBox.isChecked = false
                // With no price the early return skips money_textview and leaves its existing text
                // in place.
                val money = value.price ?: return
                findViewById<TextView>(R.id.money_textview)!!.text = "+" + money.format()
            }
        }

    constructor(context: Context) : super(context){
        inflateLayout()
        checkBox = findViewById<CompoundButton>(R.id.choice_box)!!
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
        checkBox = findViewById<CompoundButton>(R.id.choice_box)!!
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout()
        checkBox = findViewById<CompoundButton>(R.id.choice_box)!!
    }

    /**
     * Read from the superclass constructor before subclass initializers run, so subclasses
     * override it with a getter that returns a resource id instead of a stored field.
     */
    abstract val layout: Int

    private fun inflateLayout() {
        inflate(context, this.layout, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun isChecked() = this.checkBox.isChecked

    fun setOnCheckedChange(listener: (CompoundButton) -> Unit) {
        // The callback gets only the button and not the new state, so callers read the state from
        // it or from isChecked.
        this.findViewById<CompoundButton>(R.id.choice_box)?.setOnCheckedChangeListener{ compoundButton, _ ->
            listener(compoundButton)
        }
    }

    fun setChecked(value: Boolean) {
        this.checkBox.isChecked = value
    }

    fun setChoiceEnabled(value: Boolean) {
        this.checkBox.isEnabled = value
    }
}
