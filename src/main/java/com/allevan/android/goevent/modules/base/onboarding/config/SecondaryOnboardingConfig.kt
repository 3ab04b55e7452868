/*
 * Supplies a five-step onboarding sequence: privacy, Spotify, Facebook connect, location and email
 * consent, in that order. The list is cleared before the adds, so each step appears once even if
 * createSteps runs again; as in the base sequence, location receives null for its constructor
 * argument.
 */
package com.allevan.android.goevent.modules.base.onboarding.config

import com.allevan.android.goevent.modules.base.onboarding.step.fragment.EmailConsentStepFragment
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.FacebookConnectFragment
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.LocationOnboardingFragment
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.PrivacyStepFragment
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.SpotifyStepFragment

class SecondaryOnboardingConfig : OnboardingConfig() {
    override fun createSteps() {
        getMutableSteps().clear()
        getMutableSteps().add(PrivacyStepFragment())
        getMutableSteps().add(SpotifyStepFragment())
        getMutableSteps().add(FacebookConnectFragment())
        getMutableSteps().add(LocationOnboardingFragment(null))
        getMutableSteps().add(EmailConsentStepFragment())
    }
}
