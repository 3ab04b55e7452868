/*
 * Shows the privacy policy as an onboarding step with a single confirm button. onCreateView builds
 * a SingleButtonStepView and adds a PrivacyPolicyFragment as a child inside the onboarding_privacy
 * container. refreshTexts dims and disables the button. The button is enabled once the user
 * scrolls to the bottom, or after five seconds, whichever comes first. Confirming stores the
 * acceptance and advances.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.OnboardingMetrics
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.OnboardingMetrics.OnboardingOption
import com.allevan.android.goevent.modules.base.onboarding.privacy.PrivacyOnboarding
import com.allevan.android.goevent.modules.base.onboarding.privacy.PrivacyPolicyFragment
import com.allevan.android.goevent.modules.base.onboarding.step.view.SingleButtonStepView

import fm.golive.copenhellf6afdf3d.R

internal class PrivacyStepFragment : OnboardingStepFragment() {

    private var textManager: TextManager? = null
    /**
     * Taken from the host in onCreateView. It is used both for texts and for saving the
     * acceptance.
     */
    private var onboardingContext: Context? = null
    private var privacyFragment: PrivacyPolicyFragment? = null
    private var stepView: SingleButtonStepView? = null

    override val pageType: OnboardingOption
        get() = OnboardingOption.PRIVACY

    override fun getViewMetric(): MetricsEvent {
        return OnboardingMetrics.createScreenView(PrivacyStepFragment::class.java.simpleName)
    }

    /**
     * Disables the button at half opacity, and enablePositiveButton reverses this. If refreshTexts
     * runs again after the button was enabled, it disables the button again.
     */
    override fun refreshTexts() {
        super.refreshTexts()

        stepView?.titleTextView?.text = textManager?.getText(120100)
        stepView?.getPositiveButton()?.isEnabled = false
        stepView?.getPositiveButton()?.alpha = 0.5f
    }

    /**
     * Returns false only when the onboarding was skipped and privacy was not accepted, e.g.
     * skipped=true, accepted=false gives false, while skipped=false always gives true.
     */
    override fun isAvailable(context: Context): Boolean {
        return !PrivacyOnboarding.isOnboardingSkipped() || PrivacyOnboarding.isPrivacyAccepted(context)
    }

    /**
     * Reads the host context first, which relies on onAttach having set the listener. Without a
     * context no step view is built, and the method returns null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        onboardingContext = listener?.onboardingContext
        textManager = TextManager.getInstance(onboardingContext)
        privacyFragment = PrivacyPolicyFragment.invoke()

        val context = context

        if (context != null) {
            stepView = SingleButtonStepView(this, context)
        }

        stepView?.inflateLayout()

        val privacyContainer = stepView?.findViewById<LinearLayout>(R.id.onboarding_privacy)

        privacyContainer?.visibility = View.VISIBLE

        if (privacyContainer != null) {
            val transaction = childFragmentManager.beginTransaction()

            if (privacyFragment != null && transaction != null) {
                transaction.add(privacyContainer.id, privacyFragment!!)
                transaction.commit()
            }
        }

        val scrollView = stepView?.findViewById<ScrollView>(R.id.onboarding_scrollview)

        // Fires when the content bottom reaches the visible bottom, e.g. child bottom 2000, height
        // 800 and scrollY 1200 gives 2000 <= 2000, which enables the button.
        scrollView?.viewTreeObserver?.addOnScrollChangedListener {
            if (scrollView.getChildAt(0).bottom <= scrollView.height + scrollView.scrollY) {
                enablePositiveButton()
            }

        }

        // The Handler is bound to the calling thread's looper and enables the button after 5000
        // ms, even if the user never scrolls.
        Handler().postDelayed({
            enablePositiveButton()
        }, 5000)

        return stepView
    }

    private fun enablePositiveButton() {
        stepView?.getPositiveButton()?.isEnabled = true
        stepView?.getPositiveButton()?.alpha = 1f
    }

    /**
     * Saves the acceptance before advancing, then drops the reference to the child fragment.
     */
    override fun onPositiveClick() {
        super.onPositiveClick()

        PrivacyOnboarding.setPrivacyAccepted(onboardingContext)
        proceedToNextStep()
        privacyFragment = null
    }
}
