package com.allevan.android.goevent.goframework.util

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences

/**
 * Asks for the location permission: straight away when the system may still ask, after an
 * explanation when the user refused once, or through the app's settings when the user refused for good.
 *
 * @param onAlreadyAuthorized called by [show] when location is already granted
 * @param onSuccess called when the user grants location
 * @param onDismiss called when the user refuses or dismisses
 * @param backgroundRequired whether location is needed in the background too
 * @param explainFirst whether [show] explains before asking even on the first request
 * @param keepRequestPending whether the request stays registered with PermissionManager after its result
 */
class LocationRationaleDialog @JvmOverloads constructor(
    private val activity: FragmentActivity,
    private val onAlreadyAuthorized: () -> Unit = {},
    private val onSuccess: () -> Unit = {},
    private val onDismiss: () -> Unit = {},
    private val backgroundRequired: Boolean = false,
    private val explainFirst: Boolean = false,
    private val keepRequestPending: Boolean = false
) {

    // Set when the settings page is opened, because no result comes back from there. The caller
    // clears it through setAwaitingResult.
    private var awaitingResult = false

    private val texts: TextManager
        get() = TextManager.getInstance(activity)

    /**
     * @return true while the user was sent to the settings and has not come back to this step
     */
    fun isAwaitingResult(): Boolean = awaitingResult

    fun setAwaitingResult(awaitingResult: Boolean) {
        this.awaitingResult = awaitingResult
    }

    fun isLocationGranted(): Boolean = PermissionManager.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)

    fun shouldShowRationale(): Boolean =
        PermissionManager.getInstance(activity).shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)

    fun isBackgroundRequired(): Boolean = backgroundRequired

    /**
     * @return false once the user refused for good: then only the settings can grant location
     */
    fun canRequestPermission(): Boolean =
        shouldShowRationale() || !EncryptedSharedPreferences("goevent", activity).getBoolean(PreferenceKeys.locationNeverAskAgainKey(), false)

    fun show(explain: Boolean) {
        // The order matters: a granted permission shows nothing, a permanent refusal goes to
        // settings, and only then is an explanation or the system prompt shown.
        when {
            isLocationGranted() -> onAlreadyAuthorized()
            !canRequestPermission() -> showSettingsDialog()
            explain || explainFirst || shouldShowRationale() -> AlertDialog.Builder(activity)
                .setTitle(texts.getText(106931))
                .setMessage(texts.getText(106935))
                .setPositiveButton(texts.getText(108006)) { _, _ -> requestSystemPermission() }
                .setNegativeButton(texts.getText(108007)) { _, _ -> onDismiss() }
                .setOnCancelListener { onDismiss() }
                .show()
            else -> requestSystemPermission()
        }
    }

    fun requestSystemPermission() {
        // From Android 11 on, background location must be asked after foreground location is
        // granted. On Android 10 all three can be asked together.
        if (backgroundRequired && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isLocationGranted()) request(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) else requestLocation()
        } else if (backgroundRequired && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requestBackgroundLocation()
        } else {
            requestLocation()
        }
    }

    fun requestLocation() = request(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))

    fun requestBackgroundLocation() = request(
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    )

    /**
     * Asks for location on behalf of [request], which gets the result.
     */
    fun requestPermission(request: PermissionManager.PermissionRequest?) {
        // A null request asks for nothing.
        request?.let { PermissionManager.getInstance(activity).requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, it) }
    }

    /**
     * Explains that location is refused and offers the app's settings page.
     */
    fun showSettingsDialog() {
        AlertDialog.Builder(activity)
            .setTitle(texts.getText(106931))
            .setMessage(texts.getText(106935))
            .setPositiveButton(texts.getText(108006)) { _, _ ->
                awaitingResult = true
                // Opens this app's details page in the system settings. The user's choice there is
                // read later, not returned here.
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                )
            }
            .setNegativeButton(texts.getText(108007)) { _, _ -> onDismiss() }
            .setOnCancelListener { onDismiss() }
            .show()
    }

    /**
     * Asks the system; the explanations are this dialog's own (see [show]).
     */
    private fun request(permissions: Array<String>) {
        PermissionManager.getInstance(activity).requestPermissionsWithOptions(
            permissions,
            object : PermissionManager.PermissionRequest(PermissionManager.PermissionType.LOCATION) {
                override fun onRequestPermissionsGranted(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
                    // On Android 11 and later the first grant covers foreground only, so
                    // background is asked as a second request. onSuccess runs after that second
                    // grant.
                    if (backgroundRequired && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                        !permissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    ) {
                        request(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                    } else {
                        onSuccess()
                    }
                }

                override fun onRequestPermissionsRefused(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
                    // After a refusal, no rationale and no grant means the system will not prompt
                    // again. Storing this sends the next show to the settings dialog.
                    if (!shouldShowRationale() && !isLocationGranted()) {
                        EncryptedSharedPreferences("goevent", activity).putBoolean(PreferenceKeys.locationNeverAskAgainKey(), true)
                    }
                    onDismiss()
                }

                override fun moreExplanationsNeeded(permission: String, requestCode: Int) {
                    // PermissionManager asks for an explanation, so show runs with explain forced
                    // on.
                    show(true)
                }
            },
            keepRequestPending,
            true
        )
    }
}
