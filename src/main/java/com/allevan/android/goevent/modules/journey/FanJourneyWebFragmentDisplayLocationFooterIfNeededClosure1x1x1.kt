/*
 * Handles the result of a location permission request for the fan journey web fragment. Once
 * permission is granted, it hides the fragment's web view button. On refusal, if the never-ask
 * flag was not set when this callback was built, it saves that flag when no rationale should be
 * shown. If the flag was already set, it opens the app's system settings screen instead. When more
 * explanation is requested, it asks for fine location again and skips the rationale.
 */
package com.allevan.android.goevent.modules.journey

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Button
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PermissionManager
import com.allevan.android.goevent.goframework.util.PreferenceKeys

class FanJourneyWebFragmentDisplayLocationFooterIfNeededClosure1x1x1(
        private val fragment: FanJourneyWebFragment,
        private val hasCheckNeverAskForLocationAgain: Boolean,
        private val permissionHelper: PermissionManager,
        private val button: Button,
        permissionType: PermissionManager.PermissionType?) : PermissionManager.PermissionRequest(permissionType) {

    override fun onRequestPermissionsGranted(requestCode: Int, permissions: Array<String>, grantedResults: IntArray) {
        (fragment.view?.findViewById<Button>(ViewIds.web_view_button))!!.visibility = View.GONE
    }

    override fun onRequestPermissionsRefused(requestCode: Int, permissions: Array<String>, refusedResults: IntArray) {
        if (!hasCheckNeverAskForLocationAgain) {
            // Compared with false, so a null result saves nothing; only a definite false records
            // the flag for the next refusal.
            if (permissionHelper.shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION) == false) {
                EncryptedSharedPreferences("goevent", button.context).edit()
                        .putBoolean(PreferenceKeys.locationNeverAskAgainKey(), true)
                        ?.apply()
            }
        } else {
            // The system no longer prompts for this permission, so the user is sent to the app
            // details page to grant it by hand.
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", button.context.packageName, null)
            button.context.startActivity(intent)
        }
    }

    override fun moreExplanationsNeeded(permission: String, requestCode: Int) {
        // The callback passed here does nothing in onRequestPermissions.
        permissionHelper.requestPermissionSkippingRationale(Manifest.permission.ACCESS_FINE_LOCATION, object : PermissionManager.SimplePermissionRequest(PermissionManager.PermissionType.LOCATION) {
            override fun onRequestPermissions() {
                // ignore
            }
        }, false, true)
    }
}
