/*
 * Runs the location-permission onboarding step. onCreateView creates a LocationRationaleDialog
 * whose callbacks advance the step or dismiss the dialog. It then inflates the page with
 * LocationViewData, using the rationale variant when a stored flag or the platform asks for it. A
 * positive click takes one of three permission paths through that helper. onPrepareView advances
 * when the helper reports it is awaiting a result, and isAvailable reports whether fine location
 * is already granted.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.fragment

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.databinding.OnboardingPageBinding
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.OnboardingMetrics.OnboardingOption
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.LocationRationaleDialog
import com.allevan.android.goevent.goframework.util.PermissionManager
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.base.onboarding.step.viewdata.LocationViewData
import fm.golive.copenhellf6afdf3d.R

/**
 * When a request is supplied, a positive click dismisses the dialog and passes it to the helper
 * instead of the system prompt or settings paths.
 */
open class LocationOnboardingFragment(
        private val permissionRequest: PermissionManager.PermissionRequest? = null
) : OnboardingStepFragment() {

    companion object {
        val TAG: String = LocationOnboardingFragment::class.java.simpleName
    }

    override val pageType: OnboardingOption = OnboardingOption.LOCATION

    /**
     * Stays null if onCreateView ran without an activity; then a positive click does nothing.
     */
    private var dialogHelper: LocationRationaleDialog? = null

    override fun onPrepareView() {
        super.onPrepareView()

        // The flag is cleared after advancing so a later prepare call does not advance a second
        // time.
        if (dialogHelper?.isAwaitingResult() == true) {
            this.proceedToNextStep()
            dialogHelper?.setAwaitingResult(false)
        }
    }

    override fun onPositiveClick() {
        super.onPositiveClick()
        // Request location permission
        dialogHelper?.let { helper ->
            if (permissionRequest != null) {
                // Dismissing first keeps the onboarding dialog from staying open over the
                // permission request.
                if (isDialogShown()) dismiss()

                helper.requestPermission(permissionRequest)
            } else if (helper.canRequestPermission()) {
                helper.requestSystemPermission()
            } else {
                helper.showSettingsDialog()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Instantiate dialog helper
        activity?.let { activity ->
            dialogHelper = LocationRationaleDialog(
                    activity,
                    onAlreadyAuthorized = {
                        this.proceedToNextStep()
                    },
                    onSuccess = {
                        this.proceedToNextStep()
                    },
                    onDismiss = {
                        if (isDialogShown()) dismiss()
                    }
            )
        }

        // Create the view
        val binding = DataBindingUtil.inflate<OnboardingPageBinding>(
                inflater,
                R.layout.onboarding_page,
                container,
                false
        )

        // Set the data
        var showOnlyWhileUsingOnboardingVisited: Boolean? = null
        // The preference defaults to false when the key is absent; the variable stays null only
        // when there is no context.
        context?.let {
            showOnlyWhileUsingOnboardingVisited = EncryptedSharedPreferences("goevent", it).getBoolean(PreferenceKeys.locationNeverAskAgainKey(), false)
        }

        // Either source alone is enough: a stored flag of false but a platform rationale of true
        // still gives true. A null activity makes the second check false.
        val shouldShowRationale = showOnlyWhileUsingOnboardingVisited == true ||
                PermissionManager.getInstance(activity)?.shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION) == true

        // With no context the view data, click listeners and body are all skipped, and the unbound
        // layout is returned.
        context?.let { context ->
            viewData = LocationViewData(context, shouldShowRationale)
            binding.setViewData(viewData)

            // Set the click listeners
            bindButtons(binding.nextButton, binding.skipButton)
            bindInfoButton(binding.primaryButton, binding.privacyText)

            // Set the body
            populateBody(binding.bodyContainer)

            applyDialogLayout(binding.rootLayout, binding.scrollView)
        }

        return binding.root
    }

    override fun isAvailable(context: Context): Boolean {
        // Contexts that are not a FragmentActivity, such as an application context, always yield
        // false.
        return (context as? FragmentActivity)?.let {
            PermissionManager.getInstance(it).isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        } ?: false
    }

}
