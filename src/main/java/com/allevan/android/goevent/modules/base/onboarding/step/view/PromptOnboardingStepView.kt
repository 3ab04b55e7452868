/*
 * Onboarding page using the base layout and info line, with both action button labels read from
 * TextManager. Each button shows and forwards clicks whenever its label is non-blank.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context

import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.OnboardingStepFragment

class PromptOnboardingStepView(parentFragment: OnboardingStepFragment, context : Context) : OnboardingStepView(parentFragment, context) {

    override val positiveButtonText: String?
        get() = TextManager.getInstance(context).getText(109006)

    override val negativeButtonText: String?
        get() = TextManager.getInstance(context).getText(109007)

}
