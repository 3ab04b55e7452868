/*
 * Onboarding page whose positive button pairs a themed icon with a label. Both button labels come
 * through a TextManager that is assigned only when bindViews runs.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context

import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.OnboardingStepFragment

class SpotifyOnboardingStepView(parentFragment: OnboardingStepFragment, context : Context) : OnboardingStepView(parentFragment, context) {

	private var textManager : TextManager? = null

	override val positiveButtonImage: String?
		get() = "onboarding_spotify_icon"

	override val positiveButtonText: String?
		get() = textManager?.getText(110203)

	override val negativeButtonText: String?
		get() = textManager?.getText(110204)

	override fun bindViews() {
		// Assigned before super.bindViews, because the base reads both button texts there. While
		// it is still null, both labels are null: the negative button would be hidden and the
		// positive one would show only its icon.
		textManager = TextManager.getInstance(context)
		super.bindViews()
	}

}
