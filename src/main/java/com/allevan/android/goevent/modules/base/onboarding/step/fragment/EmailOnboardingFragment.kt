/*
 * Hosts an email sign-in fragment as one onboarding step. onCreateView builds a SimpleStepView,
 * hides its scrolling content, shows its fragment container, and hands the step's title and
 * buttons to a new EmailFragment placed in that container. The step's button clicks are then
 * forwarded to that fragment's listener. When the fragment calls back through authAction, the
 * "magic_link_origin" argument decides whether onboarding finishes or moves to the next step.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.goframework.authentication.provider.magiclink.EmailFragment
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.OnboardingMetrics.OnboardingOption
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint.MagicLinkOrigin
import com.allevan.android.goevent.modules.base.onboarding.step.view.SimpleStepView
import fm.golive.copenhellf6afdf3d.R

class EmailOnboardingFragment : OnboardingStepFragment() {

    /**
     * Set only in onCreateView, so a click forwarded before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var authFragment: EmailFragment

    override val pageType: OnboardingOption = OnboardingOption.SHOWCLIX

    override fun onNegativeClick() {
        authFragment.onboardingClickListener.negativeClicked()
    }

    override fun onPositiveClick() {
        authFragment.onboardingClickListener.positiveClicked()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = SimpleStepView(this, requireContext()).apply {
            done()
        }

        // The scroll view is hidden so the child fragment's container holds the step's visible
        // content.
        view.findViewById<ScrollView>(ViewIds.onboarding_scrollview)!!.visibility = View.INVISIBLE
        view.findViewById<FrameLayout>(ViewIds.fragment_container)!!.visibility = View.VISIBLE

        authFragment = EmailFragment()
        authFragment.setupComponents(
                view.titleTextView,
                authAction,
                view.getPositiveButton(),
                view.getNegativeButton(),
                arguments?.getString("magic_link_origin")
        )

        // Replace, rather than add, keeps a single EmailFragment in the container each time the
        // view is rebuilt.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container, authFragment)
            commit()
        }

        return view
    }

    /**
     * Each text is parsed with Kotlin's toBoolean, so only "true" in any letter case gives true; a
     * missing text gives null, which never equals false and so counts for neither condition.
     */
    override fun isAvailable(context: Context): Boolean {
        val favoritesManager = FavoritesManager.getInstance(context)
        val isShowClixEnabled = TextManager.from(context).getText(800000)?.toBoolean()

        return (isShowClixEnabled == false ||
                TextManager.from(context).getText(800005)?.toBoolean() == false ||
                favoritesManager.isShowclixConnected)
    }

    /**
     * This property initializer runs when the fragment is constructed, so it is ready before
     * onCreateView passes it on, even though it is declared later.
     */
    private val authAction = object : AuthAction {
        override fun onAction() {
            // A missing argument gives null and takes the else branch; a name that matches no enum
            // constant makes valueOf throw IllegalArgumentException.
            val magicLinkOrigin: MagicLinkOrigin? = arguments?.getString("magic_link_origin")?.let { MagicLinkOrigin.valueOf(it) }

            // These origins finish the onboarding instead of moving to the next step
            when (magicLinkOrigin) {
                MagicLinkOrigin.Tickets,
                MagicLinkOrigin.RightMenu -> {
                    notifyOnboardingFinished()
                }
                else -> proceedToNextStep()
            }
        }
    }

    interface AuthAction {

        fun onAction()
    }

}
