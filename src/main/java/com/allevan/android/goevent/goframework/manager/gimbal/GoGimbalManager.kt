package com.allevan.android.goevent.goframework.manager.gimbal

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.allevan.android.goevent.goframework.manager.FlushableManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.util.SingletonHolder
import com.allevan.android.goevent.modules.onetrust.OneTrustHelper

/**
 * Keeps the state of the Gimbal beacon service: it runs once the onboarding is finished, while location is granted,
 * Bluetooth is on and the functional consent is given (MainMobileActivity updates it after each of these changes).
 * The Gimbal SDK is not part of this build: the manager only keeps and updates that state.
 */
class GoGimbalManager private constructor(private val context: Context) : FlushableManager {

    /** Whether the beacon service is (logically) started */
    var isServiceStarted: Boolean = false
        private set

    private fun canRun(): Boolean {
        val onboarded = EncryptedSharedPreferences("goevent", context).getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false)
        val located = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val bluetoothOn = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter?.isEnabled == true
        return onboarded && located && bluetoothOn && OneTrustHelper.isConsentGiven(OneTrustHelper.Category.Functional, context)
    }

    /** Starts or stops the beacon service so that it runs exactly when it can. */
    fun updateService() {
        isServiceStarted = canRun()
    }

    override fun flush(context: Context) {
        updateService()
    }

    companion object : SingletonHolder<GoGimbalManager, Context>({ GoGimbalManager(it.applicationContext) })
}
