/*
 * Builds the ordered list of onboarding step fragments on first read of onboardingSteps and lets
 * subclasses swap in their own sequence by overriding createSteps. The base sequence runs nine
 * steps, from email through Bluetooth permission. Subclasses refill the existing list through
 * getMutableSteps, while the base version assigns a new list, so both routes leave the result in
 * steps.
 */
package com.allevan.android.goevent.modules.base.onboarding.config

import com.allevan.android.goevent.derivation.partners.deezer.DeezerOnboardingFragment
import com.allevan.android.goevent.modules.base.onboarding.OnboardingEnvironment
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.BluetoothPermissionFragment
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.EmailConsentStepFragment
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.EmailOnboardingFragment
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.FacebookConnectFragment
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.LiveNationFragment
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.LocationOnboardingFragment
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.NotificationOnboardingFragment
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.PrivacyStepFragment

open class OnboardingConfig {
    /**
     * Starts empty, and that emptiness is what makes the getter call createSteps.
     */
    private var steps = ArrayList<OnboardingEnvironment>()

    val onboardingSteps: ArrayList<OnboardingEnvironment>
        get() {
            // The check runs on every read, so a createSteps that yields no steps is called again
            // each time the list is read.
            if (steps.isEmpty()) {
                createSteps()
            }
            // Returns the live list, so a caller that changes it changes this config's steps.
            return steps
        }

    protected open fun createSteps() {
        val page1 = EmailOnboardingFragment()
        val page2 = PrivacyStepFragment()
        val page3 = DeezerOnboardingFragment()
        val page4 = LiveNationFragment()
        val page5 = FacebookConnectFragment()
        val page6 = NotificationOnboardingFragment()
        val page7 = LocationOnboardingFragment(null)
        val page8 = EmailConsentStepFragment()
        val page9 = BluetoothPermissionFragment()

        // Order here is the order the steps appear; location receives null for its constructor
        // argument.
        steps = arrayListOf(page1, page2, page3, page4, page5, page6, page7, page8, page9)
    }

    /**
     * Returns the same list object the getter returns, which lets overrides clear and add in
     * place.
     */
    protected fun getMutableSteps(): ArrayList<OnboardingEnvironment> {
        return steps
    }

}
