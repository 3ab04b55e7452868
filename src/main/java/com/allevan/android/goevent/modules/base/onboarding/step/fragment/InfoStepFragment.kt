/*
 * Builds the info onboarding step: onCreateView wraps this fragment in a
 * DefaultOnboardingStepView, inflates its layout and returns it as the root view, while
 * isAvailable reports the step as not available.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.allevan.android.goevent.modules.base.onboarding.step.view.DefaultOnboardingStepView

internal class InfoStepFragment : NotificationOnboardingFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = context

        // Without a context no new view is built, so the inflate call and the return below use
        // whatever view the inherited property already holds.
        if (context != null) {
            notificationOnboardingView = DefaultOnboardingStepView(this, context)
        }
        notificationOnboardingView.inflateLayout()

        return notificationOnboardingView
    }

    // Opened from the settings (DefaultOnboardingConfig), this step is always shown
    override fun isAvailable(context: Context): Boolean = false
}
