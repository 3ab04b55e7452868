/*
 * Supplies the positive and negative button labels for a step view built on NotificationStepView.
 * Both labels are read by numeric key from the TextManager for the parent fragment's context each
 * time they are accessed.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context

import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.OnboardingStepFragment

class DefaultOnboardingStepView(parentFragment: OnboardingStepFragment, context : Context) : NotificationStepView(parentFragment, context) {
    private val textManager : TextManager
        get() = TextManager.getInstance(parentFragment.context)

    override val negativeButtonText: String?
        get() = textManager.getText(108023)

    override val positiveButtonText: String?
        get() = textManager.getText(108022)
}
