package com.allevan.android.goevent.goframework.manager.gimbal

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.FlushableManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.util.SingletonHolder

/**
 * Keeps the state of the Gimbal beacon service: it should run when the feature is enabled in the
 * config (`gimbal_enabled`), the onboarding is finished, location is granted and Bluetooth is on.
 * The Gimbal SDK is not part of this build: the manager only keeps and updates that state.
 */
class GoGimbalManager private constructor(private val context: Context) : FlushableManager {

    /** Whether the config enables the beacon service */
    var isEnabled: Boolean = readEnabled()
        private set

    /** Whether the beacon service is (logically) started */
    var isServiceStarted: Boolean = false
        private set

    private fun readEnabled(): Boolean = ConfigManager.getInstance(context).getBoolean(CONFIG_KEY)

    private fun canRun(): Boolean {
        val onboarded = EncryptedSharedPreferences("goevent", context).getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false)
        val located = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val bluetoothOn = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter?.isEnabled == true
        return isEnabled && onboarded && located && bluetoothOn
    }

    /** Starts or stops the beacon service so that it runs exactly when it can. */
    fun updateService() {
        isServiceStarted = canRun()
    }

    /** Stops the beacon service. */
    fun stopService() {
        isServiceStarted = false
    }

    override fun flush(context: Context) {
        isEnabled = readEnabled()
        updateService()
    }

    companion object : SingletonHolder<GoGimbalManager, Context>({ GoGimbalManager(it.applicationContext) }) {
        private const val CONFIG_KEY = "gimbal_enabled"
    }
}
