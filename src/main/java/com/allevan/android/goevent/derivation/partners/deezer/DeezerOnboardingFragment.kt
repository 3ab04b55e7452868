/*
 * Onboarding step that offers to link a Deezer account. The positive button starts Deezer
 * authorization with this fragment as the AudioCallback, and a completed authorization moves
 * onboarding to the next step. The view is inflated through data binding with DeezerViewData, and
 * the base class wires the buttons and layout. isAvailable weighs the music partner switch, a text
 * setting and the stored Deezer session.
 */
package com.allevan.android.goevent.derivation.partners.deezer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.allevan.android.goevent.databinding.OnboardingStepBindingBase2
import com.allevan.android.goevent.goframework.audio.deezer.DeezerManager
import com.allevan.android.goevent.goframework.manager.MusicPartner
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.modules.base.audio.AudioCallback
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.OnboardingStepFragment
import com.allevan.android.goevent.modules.base.onboarding.step.viewdata.DeezerViewData

import fm.golive.copenhellf6afdf3d.R

class DeezerOnboardingFragment : OnboardingStepFragment(), AudioCallback {

    override val pageType: MetricsEvent.OnboardingMetrics.OnboardingOption = MetricsEvent.OnboardingMetrics.OnboardingOption.DEEZER

    override fun onComplete(args: Bundle) {
        proceedToNextStep()
    }

    override fun onError() {
    }

    override fun onCancel() {
    }

    override fun onPositiveClick() {
        super.onPositiveClick()
        // The permission list holds only manage_library. The result comes back through this
        // fragment's AudioCallback methods.
        DeezerManager.getInstance(context).authorizeWithPermissions(activity, this, arrayOf("manage_library"))
    }

    override fun getViewMetric() = MetricsEvent.OnboardingMetrics.createScreenView(this::class.java.simpleName)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: OnboardingStepBindingBase2 = DataBindingUtil.inflate(inflater, R.layout.onboarding_page, container, false)
        // Without an attached context, no view data is set and no buttons are bound, but the
        // inflated root is still returned.
        context?.let {
            viewData = DeezerViewData(it)
            binding.setViewData(viewData)

            bindButtons(binding.nextButton, binding.skipButton)
            bindInfoButton(binding.primaryButton, binding.privacyText)
            applyDialogLayout(binding.rootLayout, binding.scrollView)
        }

        return binding.root
    }

    override fun isAvailable(context: Context): Boolean {
        if (!MusicPartner.isEnabled()) {
            return true
        }

        val textManager = TextManager.getInstance(context)
        // A missing text counts as false, and toBoolean accepts only "true" in any letter case, so
        // "1" or "yes" also leave linking off.
        val deezerEnabled = textManager.getText(502104)?.toBoolean() ?: false
        // only false when Deezer linking is enabled and there is no valid session yet
        return when {
            !deezerEnabled -> true
            DeezerManager.getInstance(context).hasValidSession() -> true
            else -> false
        }
    }
}
