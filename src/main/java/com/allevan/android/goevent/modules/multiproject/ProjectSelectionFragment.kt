/*
 * Onboarding step, also usable on its own, that shows the project selection HTML from
 * MultiProjectManager in a web content view. While its view exists it hides the onboarding logo
 * and indicator and listens for two local broadcasts. A project reload either advances onboarding
 * or, once onboarding is finished, closes the activity, and a selection-close broadcast always
 * closes it. onDestroyView shows the indicator again and unregisters both receivers.
 */
package com.allevan.android.goevent.modules.multiproject

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.web.WebContentFragment
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity
import com.allevan.android.goevent.modules.base.onboarding.OnboardingEnvironment

class ProjectSelectionFragment : WebContentFragment(), OnboardingEnvironment {

	/**
	 * Top-most container extra padding for aesthetic dimension adjustment
	 */
	override val bodyPadding: Int
		get() = 3


	/**
	 * Show project selection screen if app is reloaded before
	 */
	private val reloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			val enc = EncryptedSharedPreferences("goevent", context)
			// The onboarding-finished flag decides the path: until it is set this screen is an
			// onboarding step, and a reload moves on to the next step.
			if (!enc.getBoolean(PreferenceKeys.getOnboardingIsFinishedKey(), false)) {
				proceedOnboarding()
			} else {
				activity?.finish()
			}
		}
	}

	/**
	 * Finish the activity of the project selection screen when another project is selected
	 */
	private val finishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			// ProjectLoaderFragment sends this when the chosen project is already active.
			activity?.finish()
		}
	}

	/**
	 * Exposes the host activity, null when detached, to the onboarding environment.
	 */
	override val fragmentActivity
		get() = activity

	/**
	 * Get the HTML content for the project selection screen
	 * Returns an error message as fallback
	 */
	override val webContent: String
		get() = context?.let { MultiProjectManager.getEditorialContent(it) }
				?: "<h3 style=\"text-align: center;\"><span style=\"color: #ffffff;\">An error happened while loading the project selection screen</span></h3>"

	/**
	 * Updates the logo and indicator of the current onboarding step
	 */
	fun updateOnboardingIndicator(context: Context, visibility: Int) {
		val enc = EncryptedSharedPreferences("goevent", context)
		// Acts only while onboarding is unfinished and only when the host is an
		// OnboardingActivity; otherwise the call does nothing.
		if (!enc.getBoolean(PreferenceKeys.getOnboardingIsFinishedKey(), false)) {
			(activity as? OnboardingActivity)?.changeLogoAndIndicatorView(visibility)
		}
	}

	/**
	 * Proceeds to the next onboarding step
	 */
	fun proceedOnboarding() {
		(activity as OnboardingActivity).proceedToNextStep()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		context?.let {
			// Shows the indicator again after onViewCreated hid it.
			updateOnboardingIndicator(it, View.VISIBLE)
			LocalBroadcastManager.getInstance(it).unregisterReceiver(reloadReceiver)
			LocalBroadcastManager.getInstance(it).unregisterReceiver(finishReceiver)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		context?.let {
			updateOnboardingIndicator(it, View.GONE)
			LocalBroadcastManager.getInstance(it).apply {
				// ProjectLoaderFragment sends the reload after a sub-project OTA finishes.
				registerReceiver(reloadReceiver, IntentFilter("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_RELOAD"))
				registerReceiver(finishReceiver, IntentFilter("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_SELECTION_CLOSE"))
			}
		}
	}

	override val config: BaseFragment
		get() = this

	/**
	 * The screen is offered for any context.
	 */
	override fun isAvailable(context: Context): Boolean {
		return true
	}
}
