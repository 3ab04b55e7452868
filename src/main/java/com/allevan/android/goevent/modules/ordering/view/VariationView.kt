/*
 * Shows one item variation as a titled group of choice rows. Single-quantity variations get radio
 * rows and the required cell layout, and all others get checkbox rows. Construction adds one row
 * per choice and pre-checks the first getRange().first of them. A shared checked-change listener
 * then pulls the checked count back into the range, records the last toggled row and reports the
 * summed price of the checked choices through onChange.
 */
package com.allevan.android.goevent.modules.ordering.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.ItemVariation
import com.allevan.android.goevent.modules.ordering.model.Money
import fm.golive.copenhellf6afdf3d.R

@SuppressLint("ViewConstructor")
class VariationView(val variation: ItemVariation, context: Context) : LinearLayout(context) {
    var onChange: ((Money?) -> Unit)? = null
    private val choiceViews: List<MoneyChoiceView>
    private val layoutRes: Int
    /**
     * The row most recently toggled or pre-checked. It is the one unchecked when a new check
     * pushes the count above the range's upper bound.
     */
    private var checkedView: MoneyChoiceView? = null

    /**
     * Re-filtered on every read, so counts taken later in the same listener call see the rows it
     * has just changed.
     */
    val checkedSequence: Sequence<MoneyChoiceView>
        get() = this.choiceViews.asSequence().filter { it.isChecked() }

    private val checkedSum: Money?
        get() = Ordering.PriceCalculator.sumChoicePrices(this.checkedSequence.map { it.choice })

    init {
        this.choiceViews = variation.choices.values.map {
            val view = if (this.variation.isSingleQuantity()) {
                RadioChoiceView(context)
            }
            else {
                CheckboxChoiceView(context)
            }
            view.choice = it
            view
        }
        this.layoutRes = if (variation.isSingleQuantity()) {
            R.layout.ordering_item_required_variation_cell
        } else {
            R.layout.ordering_item_variation_cell
        }

        View.inflate(context, layoutRes, this)
        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        this.findViewById<TextView>(R.id.variation_title)!!.text = this.variation.title

        val root = this.findViewById<LinearLayout>(R.id.choice_group)!!

        for (choiceView in choiceViews) {
            root.addView(choiceView)
        }

        // Example: a range starting at 1 checks only the first row, and a start of 0 checks none.
        // Listeners are attached only after this, so these default checks do not call onChange.
        val defaultSelection = choiceViews.take(this.variation.getRange().first)

        for (view in defaultSelection) {
            view.setChecked(true)
            this.checkedView = view
        }

        // Keeps the number of checked choices within the variation's quantity range
        for (view in choiceViews) {
            view.setOnCheckedChange {

                // Example: with range 1..1 and row A checked, checking B makes the count 2, so A,
                // held in checkedView, is unchecked and only B stays checked.
                if (checkedSequence.count() > this.variation.getRange().last) {
                    this.checkedView?.setChecked(false)
                }

                // Unchecking a row that would leave fewer than the minimum checks that row again.
                if (checkedSequence.count() < variation.getRange().first) {
                    view.setChecked(true)
                }

                // Below the minimum, the checked rows are disabled so they cannot be unchecked.
                // Once the count reaches the minimum, every row is enabled again.
                if (checkedSequence.count() < variation.getRange().first) {
                    for (it in checkedSequence) {
                        it.setChoiceEnabled(false)
                    }
                }
                else {
                    for (it in choiceViews) {
                        it.setChoiceEnabled(true)
                    }
                }

                this.checkedView = view

                this.onChange?.invoke(checkedSum)
            }
        }
    }
    /**
     * Each row whose state changes here runs the range listener above, which can uncheck or
     * recheck rows and calls onChange.
     */
    fun setSelected(choiceIds: List<String>) {
        for (view in choiceViews) {
            view.setChecked(choiceIds.contains(view.choice?.id))
        }
    }
}
