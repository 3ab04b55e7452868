package com.allevan.android.goevent.modules.base.settings

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.PelveVikManager
import com.allevan.android.goevent.modules.onetrust.OneTrustHelper

/**
 * Used wherever a (category, granted) callback is expected. Invoking it forwards to
 * onConsentChanged.
 */
internal class ConsentListener(private val activity: FragmentActivity, private val fragment: SettingsListFragment): (OneTrustHelper.Category, Boolean) -> Unit {
    /**
     *  Process OneTrust consent choice and act accordingly
     */
    fun onConsentChanged(category: OneTrustHelper.Category, result: Boolean) {
        when (category) {

            // Only the Functional category has side effects. Other categories are no-ops, and the
            // result flag is not read here. The PelveVik state is updated before refreshColocator,
            // which depends on that service's state.
            OneTrustHelper.Category.Functional -> {
                // update PelveVik state
                PelveVikManager.getInstance(activity).updateState(activity)

                // update colocator logic to take
                // the PelveVik service into consideration or not
                fragment.refreshColocator()
            }

            else -> {

            }
        }
    }

    override fun invoke(category: OneTrustHelper.Category, result: Boolean) {
        onConsentChanged(category, result)
    }
}
