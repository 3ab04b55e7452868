/*
 * Location onboarding step whose body and button wording switch on displayExplanationsWording
 * (false by default; JvmOverloads also gives Java a one-argument constructor). Feature lines
 * appear only for the partner when location consent was already given.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.viewdata

import android.content.Context
import android.text.SpannableString
import com.allevan.android.goevent.goframework.manager.PelveVikManager
import com.allevan.android.goevent.goframework.manager.GOTextManager

internal class LocationViewData @JvmOverloads constructor(private val context: Context,
                                private val displayExplanationsWording: Boolean = false) : BaseViewData(context) {

    /**
     * Consent is read once at construction, so consent granted later does not change the features
     * of this instance.
     */
    private val locationEnabled: Boolean = PelveVikManager.getInstance(context).hasConsent()

    override val title: String
        get() =(GOTextManager.getLocalString(106931))

    /**
     * Because this is never blank, buttonVisibility is always VISIBLE for this step, whatever
     * buttonLabel returns.
     */
    override val iconName: String?
        get() = "onboarding_location_icon"

    override val body: String
        get() = if (displayExplanationsWording)
            GOTextManager.getLocalString(106935)
        else {
            GOTextManager.getLocalString(if (isPartnerLne) 501716 else 106934)
        }

    override val features: ArrayList<SpannableString>
        get() = ArrayList<SpannableString>().apply {
            // Both conditions are needed; otherwise the list is empty.
            if (isPartnerLne && locationEnabled) {
                add(SpannableString(GOTextManager.getLocalString(501716)))
                add(SpannableString(GOTextManager.getLocalString(501717)))
                add(SpannableString(GOTextManager.getLocalString(501718)))
            }
        }

    override val skipLabel: String?
        get() = (GOTextManager.getLocalString(108007))

    override val buttonLabel: String?
        get() = if (displayExplanationsWording) {
            GOTextManager.getLocalString(108006)
        } else {
            GOTextManager.getLocalString(108005)
        }
}
