/*
 * Money choice row built from the checkbox layout, used by VariationView for variations that are
 * not single-quantity.
 */
package com.allevan.android.goevent.modules.ordering.view

import android.content.Context
import fm.golive.copenhellf6afdf3d.R

class CheckboxChoiceView(context: Context) : MoneyChoiceView(context) {
    override val layout: Int
        get() = R.layout.checkbox_money_layout
}
