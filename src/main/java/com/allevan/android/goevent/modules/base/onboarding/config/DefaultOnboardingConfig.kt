/*
 * Replaces the inherited step list with a single info step, clearing it first so a rerun never
 * duplicates it.
 */
package com.allevan.android.goevent.modules.base.onboarding.config

import com.allevan.android.goevent.modules.base.onboarding.step.fragment.InfoStepFragment

class DefaultOnboardingConfig : OnboardingConfig() {
    override fun createSteps() {
        getMutableSteps().clear()
        getMutableSteps().add(InfoStepFragment())
    }
}
