/*
 * Onboarding step for a LiveNation notice that logs whether the user accepts push and submits
 * consent vendors. onAttach loads the consent provider and a remote on/off text setting; both
 * click handlers read these, so the fragment must be attached before any click. The page is an
 * AppNoticeStepView whose open button launches the Evidon notice only when the setting is on. The
 * step is skipped whenever a music partner is enabled.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.EvidonLauncher
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.MusicPartner
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.modules.base.onboarding.step.view.AppNoticeStepView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.plus

class LiveNationFragment : OnboardingStepFragment() {
    private var appNoticeView: AppNoticeStepView? = null
    private var notificationsEnabled = false
    private var openButton: View? = null
    /**
     * Set in onAttach; a click before attach would throw because it is still uninitialized.
     */
    private lateinit var consentProvider: ConsentProvider

    override val pageType: MetricsEvent.OnboardingMetrics.OnboardingOption
        get() = MetricsEvent.OnboardingMetrics.OnboardingOption.LIVENATION

    override fun getViewMetric(): MetricsEvent =
        MetricsEvent.OnboardingMetrics.createScreenView(
            LiveNationFragment::class.java.simpleName
        )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        consentProvider = ConsentProvider.from(context.applicationContext)
        // toBoolean gives true only for the text "true" in any letter case; any other value counts
        // as off.
        notificationsEnabled = TextManager.getInstance(context).getText(501740).toBoolean()
    }

    /**
     * Logs accept_push "false", then opens the Evidon notice when the setting is on; this override
     * itself never calls proceedToNextStep.
     */
    override fun onNegativeClick() {
        super.onNegativeClick()

        val acceptPush = false
        val bundle: Bundle = bundleOf(
            "accept_push" to acceptPush.toString()
        )
        context?.let {
            GOAnalyticsManager.from(it).trackEvent("livenation_fans", bundle)
        }

        if (notificationsEnabled) {
            context?.let {
                EvidonLauncher.launch(it)
            }
        }
    }

    override fun onPositiveClick() {
        super.onPositiveClick()

        val acceptPush = true
        val bundle: Bundle = bundleOf(
            "accept_push" to acceptPush.toString()
        )
        context?.let {
            GOAnalyticsManager.from(it).trackEvent("livenation_fans", bundle)
        }

        // Setting off: submit segment vendors. Setting on with no active vendors: submit all.
        // Setting on with vendors already active: submit nothing. The empty handler swallows
        // submit failures, and the lifecycle scope ends the work with the fragment.
        if (!notificationsEnabled) {
            consentProvider.submitSegmentVendors(lifecycleScope + CoroutineExceptionHandler { _, _ -> })
        } else if (notificationsEnabled && !consentProvider.hasActiveVendors()) {
            // no active vendors yet: activate all of them
            consentProvider.submitAllVendors(lifecycleScope + CoroutineExceptionHandler { _, _ -> })
        }

        // Advances right away, without waiting for the vendor submission to finish.
        proceedToNextStep()
    }

    override fun isAvailable(context: Context): Boolean {
        return !MusicPartner.isEnabled()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The super view is created but not used; this step shows its own view.
        super.onCreateView(inflater, container, savedInstanceState)

        context?.let {
            appNoticeView = AppNoticeStepView(this, it)
        }
        appNoticeView?.inflateLayout()

        openButton = appNoticeView?.appNoticeOpenBtn
        openButton?.setOnClickListener { openAppNotice() }

        // Null when there was no context, so the fragment then shows no view.
        return appNoticeView
    }

    private fun openAppNotice() {
        // With the setting off, tapping the open button does nothing.
        if(notificationsEnabled) {
            context?.let {
                EvidonLauncher.launch(it)
            }
        }
    }
}
