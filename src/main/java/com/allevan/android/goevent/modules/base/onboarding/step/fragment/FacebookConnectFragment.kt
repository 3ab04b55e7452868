/*
 * Onboarding step that offers Facebook login and moves on once FacebookManager reports a connected
 * user. isAvailable decides whether the page is shown, using the feature gate, the favorites
 * provider type and the login state. A positive click registers this fragment as a connection
 * listener and starts login. Advancing happens only through the onUserConnected callback, which
 * also forces a favorites sync first.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.databinding.OnboardingPageBinding
import com.allevan.android.goevent.goframework.authentication.provider.FacebookAuthenticationProvider
import com.allevan.android.goevent.goframework.facebook.FacebookFeatureGate
import com.allevan.android.goevent.goframework.facebook.FacebookManager
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.modules.base.onboarding.step.viewdata.FacebookViewData
import fm.golive.copenhellf6afdf3d.R

open class FacebookConnectFragment() : OnboardingStepFragment(), FacebookManager.ConnectionListener {
    override val pageType: MetricsEvent.OnboardingMetrics.OnboardingOption
        get() = MetricsEvent.OnboardingMetrics.OnboardingOption.FACEBOOK

    /**
     * When the gate is active and favorites use the Facebook provider, the page shows only if the
     * user is already logged in; in every other case it always shows.
     */
    override fun isAvailable(context: Context): Boolean {
        return if (isFacebookConnected(context)) {
            FacebookManager.isLoggedIn()
        } else {
            true
        }
    }

    /**
     * Check if Facebook connect is required.
     *
     * @return true if Facebook connect is required
     */
    private fun isFacebookConnected(context: Context): Boolean {
            // Compares the favorites provider type with the Facebook provider's type; the gate
            // check must also pass for the result to be true.
            val isFacebookProvider: Boolean =
                FavoritesManager.getInstance(context).providerType == FacebookAuthenticationProvider.getType()
            return FacebookFeatureGate(context).hasActiveFeature() && isFacebookProvider
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<OnboardingPageBinding>(
            inflater,
            R.layout.onboarding_page,
            container,
            false
        )

        context?.let {
            viewData = FacebookViewData(it)

            binding.setViewData(viewData)

            // initialize buttons
            bindButtons(binding.nextButton, binding.skipButton)

            // initialize info button
            bindInfoButton(binding.primaryButton, binding.privacyText)

            // initialize view
            populateBody(binding.bodyContainer)

            // apply dialog layout
            applyDialogLayout(binding.rootLayout, binding.scrollView)
        }

        return binding.root
    }

    /**
     * Unlike the Bluetooth and LiveNation steps, this does not call super.onPositiveClick. A
     * missing activity means no listener and no login.
     */
    override fun onPositiveClick() {
        activity?.let {
            val manager = FacebookManager
            // The listener is added before login starts, so the onUserConnected callback can reach
            // this fragment.
            FacebookManager.addListener(it, this)
            manager.logIn(it, object : FacebookManager.LoginCallbackBase() {
                // An already logged-in user closes the dialog without advancing through
                // onUserConnected.
                override fun onAlreadyLoggedIn(context: Context) {
                    if (showsDialog) {
                        dismiss()
                    }
                }

                override fun onLoginCancelled(context: Context) {

                }

                override fun onLoginSucceeded(context: Context) {

                }

                override fun onLoginFailed(context: Context) {

                }
            })

            // A dialog is dismissed right after login starts, whatever its outcome, so advancing
            // relies on the listener callback rather than this page.
            if (showsDialog) {
                dismiss()
            }
        }
    }

    override fun onUserConnected(context: Context) {
        // Favorites are forced to sync before the next step, using both true flags.
        FavoritesManager.getInstance(context).forceSync(true, true)
        proceedToNextStep()
    }

    /**
     * Failed or dropped connections leave the user on this step.
     */
    override fun onUserNotConnected(context: Context) {

    }

    override fun onUserDisconnected(context: Context) {

    }

    companion object {
        /**
         * Always the simple name of this class, even for a subclass.
         */
        private val tag: String = FacebookConnectFragment::class.java.simpleName
        fun getTag(): String {
            return tag
        }
    }
}
