/*
 * Contract for ending onboarding, advancing a step, or supplying a context.
 */
package com.allevan.android.goevent.modules.base.onboarding

import android.content.Context

interface OnboardingHost {
    fun onboardingIsFinished()

    fun proceedToNextStep()

    val onboardingContext: Context
}
