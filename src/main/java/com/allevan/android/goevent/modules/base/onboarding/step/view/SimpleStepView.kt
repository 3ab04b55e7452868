package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context

import com.allevan.android.goevent.modules.base.onboarding.step.fragment.OnboardingStepFragment

/**
 * A plain step page whose content is a fragment of its own (in the page's fragment container), which drives the title
 * and the two buttons.
 */
class SimpleStepView(parentFragment: OnboardingStepFragment, context: Context) : OnboardingStepView(parentFragment, context) {

    /** Inflates and binds the page */
    fun done() {
        inflateLayout()
    }

    /** The content fragment sets the buttons' texts: each button goes to the step whatever its text */
    override fun bindViews() {
        super.bindViews()
        getPositiveButton().setOnClickListener { parentFragment.onPositiveClick() }
        getNegativeButton().setOnClickListener { parentFragment.onNegativeClick() }
    }
}
