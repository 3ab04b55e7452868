/*
 * Declares an optional fragment activity, a BaseFragment config, and a per-context availability
 * check.
 */
package com.allevan.android.goevent.modules.base.onboarding

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.BaseFragment

interface OnboardingEnvironment {
    val fragmentActivity: FragmentActivity?

    val config: BaseFragment

    fun isAvailable(context: Context): Boolean

}
