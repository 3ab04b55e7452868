/*
 * Onboarding step that asks for Bluetooth connect permission and records, in encrypted
 * preferences, that Bluetooth should be enabled. onCreateView inflates the shared onboarding page,
 * binds BluetoothViewData, wires the base class's button, info, body and dialog helpers, and only
 * then opens the preferences store. A positive click either requests the runtime permission or, on
 * older Android versions, writes the flag at once. Each permission callback calls
 * proceedToNextStep, so refusing does not stop onboarding.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.fragment

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.facebook.FacebookSdk
import com.allevan.android.goevent.databinding.OnboardingPageBinding
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PermissionManager
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.base.onboarding.step.viewdata.BluetoothViewData
import fm.golive.copenhellf6afdf3d.R

class BluetoothPermissionFragment : OnboardingStepFragment() {
    /**
     * Stays null until onCreateView runs with a context; until then the safe calls below skip the
     * flag write without failing.
     */
    private var preferences: EncryptedSharedPreferences? = null

    override val pageType: MetricsEvent.OnboardingMetrics.OnboardingOption
        get() = MetricsEvent.OnboardingMetrics.OnboardingOption.BLUETOOTH

    override fun onPositiveClick() {
        super.onPositiveClick()

        val requestType = PermissionManager.PermissionType.BLUETOOTH_CONNECT

        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API 31, S); on earlier
        // versions no prompt is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // With no attached activity nothing happens: no request is made and the step does not
            // advance.
            activity?.let {
                PermissionManager.getInstance(it).requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_CONNECT), object : PermissionManager.PermissionRequest(requestType) {

                    override fun onRequestPermissionsGranted(requestCode: Int,
                                                             permissions: Array<String>, grantedResults: IntArray) {
                        // The flag is written only on this path, where the grant succeeded.
                        preferences?.edit()?.putBoolean(PreferenceKeys.bluetoothEnableRequiredKey(), true)?.apply()

                        proceedToNextStep()
                    }

                    // Needing a rationale is not shown to the user here; the step advances without
                    // writing the flag.
                    override fun moreExplanationsNeeded(permission: String, requestCode: Int) {
                        proceedToNextStep()
                    }

                    // A refusal also advances, leaving the flag unset.
                    override fun onRequestPermissionsRefused(requestCode: Int,
                                                             permissions: Array<String>, refusedResults: IntArray) {
                        proceedToNextStep()
                    }
                })
            }
        } else {
            preferences?.edit()?.putBoolean(PreferenceKeys.bluetoothEnableRequiredKey(), true)?.apply()
            proceedToNextStep()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<OnboardingPageBinding>(
            inflater,
            R.layout.onboarding_page,
            container,
            false
        )

        context?.let {
            viewData = BluetoothViewData(it)

            binding.setViewData(viewData)

            // initialize buttons
            bindButtons(binding.nextButton, binding.skipButton)

            // initialize info button
            bindInfoButton(binding.primaryButton, binding.privacyText)

            // initialize view
            populateBody(binding.bodyContainer)

            // apply dialog layout
            applyDialogLayout(binding.rootLayout, binding.scrollView)

            // Opened with the Facebook SDK's application context rather than the fragment's, under
            // the store name "goevent".
            preferences = EncryptedSharedPreferences("goevent", FacebookSdk.getApplicationContext())
        }

        return binding.root
    }

    /**
     * This step is offered on every device, whatever its Android version.
     */
    override fun isAvailable(context: Context): Boolean {
        return true
    }
}
