/*
 * Runs the notification opt-in onboarding step. onCreateView builds a NotificationStepView and
 * prepares its switches. A positive click walks the switches in the body container, saves the
 * opt-in switch states and applies one labelled switch to the reminder settings before advancing.
 * The store and text managers are rebuilt from the current context on each access.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.forEach
import com.allevan.android.goevent.goframework.manager.ReminderManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.OnboardingMetrics.OnboardingOption
import com.allevan.android.goevent.goframework.optins.OptInSwitch
import com.allevan.android.goevent.goframework.optins.OptInsStore
import com.allevan.android.goevent.goframework.optins.model.NotificationOptIns
import com.allevan.android.goevent.modules.base.onboarding.step.view.NotificationStepView

open class NotificationOnboardingFragment : OnboardingStepFragment() {

    /**
     * Assigned in onCreateView only when a context exists; reading it before that throws.
     */
    lateinit var notificationOnboardingView: NotificationStepView

    override val pageType: OnboardingOption = OnboardingOption.NOTIFICATION

    /**
     * Each access builds a new OptInsStore from the current context.
     */
    private val optInsManager: OptInsStore
        get() = OptInsStore(context)

    private val settingsManager: TextManager
        get() = TextManager.from(context)

    override fun onPositiveClick() {
        super.onPositiveClick()

        // Choices are saved before advancing, so the next step sees the stored opt-ins.
        submitOptIns()

        proceedToNextStep()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        context?.let { context ->
            notificationOnboardingView = NotificationStepView(this, context)
        }
        return notificationOnboardingView.apply {
            prepareSwitchesContainer()
        }
    }

    private fun submitOptIns() {
        // A linked map keeps the switches' on-screen order; two switches with the same opt-in id
        // leave only the later state.
        val optInsList = linkedMapOf<Int, NotificationOptIns>()

        val defaultAlertKey = settingsManager.getText(106928)

        // Only direct children are checked, so nested switches are skipped. An OptInSwitch is
        // handled by its own branch and never reaches the label comparison, and one with no optIns
        // is ignored.
        notificationOnboardingView.bodyContainerLayout.forEach { view ->
            if (view is SwitchCompat) {
                if (view is OptInSwitch) {
                    view.optIns?.let {
                        optInsList[it.id] = NotificationOptIns(it.id, it.label, view.isChecked)
                    }
                } else if (view.text == defaultAlertKey) {
                    updateDefaultAlert(view.isChecked)
                }
            }
        }

        // Called even when no opt-in switch was found, in which case the map passed is empty.
        optInsManager.saveOptIns(optInsList)
    }

    /**
     * Only an explicit false disables reminders. Both true and null restore the manager's default
     * delay, so setReminderDelay(defaultDelay) runs for true.
     */
    private fun updateDefaultAlert(enabled: Boolean?) {
        context?.let { safeContext ->
            if (enabled != false) {
                ReminderManager.getInstance(safeContext).setReminderDelay(ReminderManager.getInstance(safeContext).defaultDelay)
            } else {
                ReminderManager.getInstance(safeContext).disableReminders()
            }
        }
    }

    override fun isAvailable(context: Context): Boolean {
        // The step is offered unconditionally.
        return true
    }
}
