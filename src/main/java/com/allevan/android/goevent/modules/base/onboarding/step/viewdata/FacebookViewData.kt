/*
 * Onboarding step whose title, single feature line and button label each come from one of two
 * string sets picked by isPartnerLne, while the skip label is fixed and the body keeps the base
 * default.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.viewdata

import android.content.Context
import android.text.SpannableString
import com.allevan.android.goevent.goframework.manager.GOTextManager

internal class FacebookViewData(private val context: Context) : BaseViewData(context) {

    override val title: String
        get() = if (isPartnerLne) {
            GOTextManager.getLocalString(501700)
        } else {
            GOTextManager.getLocalString(106905)
        }

    /**
     * Builds a new list on every read that always holds exactly one entry, so this step never
     * shows an empty feature list.
     */
    override val features: ArrayList<SpannableString>
        get() = ArrayList<SpannableString>().apply {
            if (isPartnerLne) {
                add(SpannableString((GOTextManager.getLocalString(501699))))
            } else {
                add(SpannableString((GOTextManager.getLocalString(106900))))
            }
        }

    override val skipLabel: String?
        get() = (GOTextManager.getLocalString(108004))

    override val buttonLabel: String?
        get() = if (isPartnerLne) {
            GOTextManager.getLocalString(501704)
        } else {
            GOTextManager.getLocalString(108003)
        }
}
