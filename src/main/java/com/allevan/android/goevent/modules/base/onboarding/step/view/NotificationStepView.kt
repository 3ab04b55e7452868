package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat

import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.optins.OptInSwitch
import com.allevan.android.goevent.goframework.optins.OptInsStore
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.OnboardingStepFragment

/**
 * The notification step: a switch for each notification opt-in the user can choose, and one for the default alert
 * before a favourite show, in the body container.
 */
open class NotificationStepView(parentFragment: OnboardingStepFragment, context : Context) : OnboardingStepView(parentFragment, context) {

    override val positiveButtonText: String?
        get() = TextManager.getInstance(context).getText(109006)

    override val negativeButtonText: String?
        get() = TextManager.getInstance(context).getText(109007)

    /** Inflates the page and fills its body container with the switches */
    fun prepareSwitchesContainer() {
        inflateLayout()
        val container = bodyContainerLayout
        OptInsStore(context).readOptIns()?.values?.forEach { optIns ->
            container.addView(OptInSwitch(optIns, context).apply {
                text = optIns.label
                isChecked = optIns.isChecked
                style()
            })
        }
        container.addView(SwitchCompat(context).apply {
            text = TextManager.getInstance(context).getText(106928)
            isChecked = true
            style()
        })
    }

    private fun SwitchCompat.style() {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextColor(ThemeDrawables.getInstance(context).getColorValue("onboarding_main_color"))
    }
}
