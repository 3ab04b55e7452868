/*
 * Money choice row built from the radio layout, used by VariationView for single-quantity
 * variations.
 */
package com.allevan.android.goevent.modules.ordering.view

import android.content.Context
import fm.golive.copenhellf6afdf3d.R

class RadioChoiceView(context: Context) : MoneyChoiceView(context) {
    override val layout: Int
        get() = R.layout.radio_money_layout
}
