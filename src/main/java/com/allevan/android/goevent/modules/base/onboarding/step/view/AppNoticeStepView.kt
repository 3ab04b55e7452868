package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.view.View

import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.OnboardingStepFragment

/**
 * The step that asks for consent to the partners' notices, with a link-button that opens the app notice (the consent
 * vendors' list).
 */
class AppNoticeStepView(parentFragment: OnboardingStepFragment, context: Context) : OnboardingStepView(parentFragment, context) {

    override val positiveButtonText: String?
        get() = TextManager.getInstance(context).getText(108022)

    override val negativeButtonText: String?
        get() = TextManager.getInstance(context).getText(108023)

    override fun bindViews() {
        super.bindViews()
        titleTextView.text = TextManager.getInstance(context).getText(501730)
        getBodyTextView().text = TextManager.getInstance(context).getText(501731)
    }

    /** The button that opens the app notice */
    val appNoticeOpenBtn: View
        get() = getInfoButton()
}
