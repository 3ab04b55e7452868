/*
 * Styles a SwitchCompat for onboarding screens: it sets the label, full-width wrap-height params
 * with an 8dp top margin, the themed onboarding text color and the bold small font, then starts
 * the switch checked.
 */
package com.allevan.android.goevent.goframework.widget

import android.os.Build
import android.util.TypedValue

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Constraints

import com.allevan.android.goevent.goframework.manager.ThemeDrawables

import fm.golive.copenhellf6afdf3d.R

fun SwitchCompat.applyOnboardingStyle(name: String) {
    text = name
    val params = Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.WRAP_CONTENT)
    // Converts dp to pixels using the screen density; for example, 8dp at density 2.0 gives 16 px,
    // and toInt truncates any fraction.
    val margin8Dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
    // Left, right and bottom are the view's current position properties, not earlier margins; only
    // the top is set to 8dp.
    params.setMargins(left, margin8Dp, right, bottom)
    layoutParams = params

    setTextColor(ThemeDrawables.getInstance(context).getColorValue("onboarding_main_color"))
    // Before API 23 only the overload that takes a Context is available.
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
        setTextAppearance(R.style.FontTextSmall_Bold)
    }else{
        setTextAppearance(context, R.style.FontTextSmall_Bold)
    }

    // Set again after the text appearance, because a text appearance can carry its own text color.
    setTextColor(ThemeDrawables.getInstance(context).getColorValue("onboarding_main_color"))
    isChecked = true
}
