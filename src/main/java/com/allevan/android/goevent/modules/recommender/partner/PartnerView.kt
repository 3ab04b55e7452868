/*
 * Contract that lets the recommender screen show one partner's branding: a logo, a welcome title,
 * the empty-state layout and an action button.
 */
package com.allevan.android.goevent.modules.recommender.partner

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button

interface PartnerView {

    fun getLogo(): Drawable?
    fun getWelcomeTitle(): String?
    fun bindEmptyView(rootView: View)
    fun bindButton(buttonTitle: String, button: Button?)
}
