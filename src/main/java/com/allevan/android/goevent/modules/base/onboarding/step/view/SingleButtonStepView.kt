/*
 * Onboarding page with only a positive button. Its label comes from TextManager, and the negative
 * button is removed from the layout after the base binding.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.view.View

import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.OnboardingStepFragment

class SingleButtonStepView(parentFragment: OnboardingStepFragment, context: Context) : OnboardingStepView(parentFragment, context) {

    /**
     * Fetched once, with the parent fragment's context at construction time.
     */
    private var textManager: TextManager? = TextManager.getInstance(parentFragment.context)

    override val positiveButtonText: String?
        get() = textManager?.getText(120101)

    override val negativeButtonText: String?
        get() = null

    override val positiveButtonImage: String?
        get() = null

    override fun bindViews() {
        super.bindViews()
        // Must follow super.bindViews, which only makes the null-labelled button INVISIBLE. GONE
        // also frees its space.
        getNegativeButton().visibility = View.GONE
    }

}
