/*
 * Keeps one application-wide redux store, restores it from encrypted preferences at start-up, and
 * fills in version and carrier data. The manager subscribes to its own store; every new state
 * restarts a 10 s quiet timer. When that timer fires, the whole state is saved locally and, if the
 * config flag allows, also sent to the user-state service. Each step is an action creator: a
 * function of (state, store) whose non-null result is dispatched as the next action.
 */
package com.allevan.android.goevent.modules.store

import android.content.Context
import android.os.Handler
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.store.userState.callUserState
import org.rekotlin.Action
import org.rekotlin.Store
import org.rekotlin.StoreSubscriber
import org.rekotlin.StoreType
import java.lang.ref.WeakReference

class StoreManager(
    private val context: WeakReference<Context>,
    val store: Store<RootState> = Store(
        reducer = ::goeventReducer,
        state = null,
        middleware = listOf(
            actionLoggingMiddleware,
            stateLoggingMiddleware
        )
    )
) : StoreSubscriber<RootState> {

    private val handler: Handler = Handler()
    /**
     * 10 * 1000 gives 10,000 ms. With states at 0 s, 4 s and 7 s, the runnable runs once, at 17 s.
     */
    private val quietTimeMilliseconds: Long = 10 * 1000L

    // Runs once no new state has arrived for quietTimeMilliseconds
    private val debounceRunnable = Runnable {
        // Persisting happens on every quiet period. The upload also depends on the
        // user_state_enabled config flag.
        store.dispatch(this::persistActionCreator)
        if (isUserStateEnabled())
            store.dispatch(this::sendToUserStateActionCreator)
    }

    init {
        // Subscribing comes before the restore dispatch, so the Restore action already starts the
        // quiet timer.
        store.subscribe(this)
        store.dispatch(this::restoreActionCreator)
        // Dispatched after the restore, so the version and carrier actions come after any Restore
        // action.
        store.dispatch(this::setInfoActionCreator)
    }

    private fun isUserStateEnabled() : Boolean {
        // Returns false once the weak context has been collected.
        return context.get()?.let { ConfigManager.getInstance(it).getBoolean("user_state_enabled") } ?: false
    }

    private fun persistActionCreator(state: RootState, store: StoreType<RootState>): Action? {
        var rootStateJson: String
        // Uses plain reflective Gson, unlike the upload, which registers rootStateSerializer.
        GsonBuilder().create().also {
            rootStateJson = it.toJson(state)
        }


        context.get()?.also {
            EncryptedSharedPreferences("goevent", it).edit()
                .putString(PreferenceKeys.getRootStateKey(), rootStateJson)
                .apply()
        }

        // Returns null so that no further action follows. If the context is gone, nothing is
        // written.
        return null
    }

    private fun restoreActionCreator(state: RootState, store: StoreType<RootState>): Action? {
        var restoreAction: Restore? = null
        context.get()?.also { ctx ->
            EncryptedSharedPreferences("goevent", ctx)
                .getString(PreferenceKeys.getRootStateKey(), null)
                ?.also { json ->
                    try {
                        GsonBuilder().create().also {
                            val stateInJson = it.fromJson<RootState>(json, object : TypeToken<RootState>() {}.type)
                            restoreAction = Restore(stateInJson)
                        }
                    } catch (e: Exception) {
                        GOCrashTracker.from(ctx).logException(e)
                    }
                }
        }

        // Stays null when the context is gone, no JSON is stored, or parsing throws. In each of
        // those cases the store keeps its initial state.
        return restoreAction
    }

    private fun sendToUserStateActionCreator(state: RootState, store: StoreType<RootState>): Action? {
        context.get()?.also {
            var rootStateJson: String
            GsonBuilder()
                .registerTypeAdapter(RootState::class.java, rootStateSerializer)
                .create()
                .also {
                    rootStateJson = it.toJson(state)
                }

            callUserState(it, rootStateJson, {
                store.dispatch(CleanSyncable())
            })
        }

        return null
    }

    private fun setInfoActionCreator(state: RootState, store: StoreType<RootState>): Action? {
        var carrierAction: SetCarrier? = null
        context.get()?.also {
            try {
                it.packageManager.getPackageInfo(it.packageName, 0).let {
                    // Dispatched directly rather than returned, so this creator can still return
                    // the carrier action. A null versionName becomes "".
                    store.dispatch(SetVersion(
                        name = it.versionName ?: "",
                        code = it.versionCode
                    ))
                }

                (it.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                    ?.networkOperatorName
                    ?.let {
                        // A blank operator name is stored as null. If no TelephonyManager is
                        // available, no carrier action is made.
                        carrierAction = SetCarrier(
                            name = if (it.isBlank()) null else it
                        )
                    }
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }

        // Both lookups share one try block. A NameNotFoundException from getPackageInfo therefore
        // also skips the carrier lookup, and null is returned.
        return carrierAction
    }

    fun persist() {
        // Saves at once, without waiting for the quiet timer. It does not cancel a pending
        // debounce run.
        store.dispatch(this::persistActionCreator)
    }

    override fun newState(state: RootState) {
        // Clearing every queued callback restarts the quiet period, so only the last state change
        // in a burst schedules a run.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(debounceRunnable, quietTimeMilliseconds)
    }

    companion object {
        private var instance: StoreManager? = null
            get() = field

        fun from(context: Context): StoreManager {
            if (instance != null)
                return instance!!

            // Prefers the application context so no activity is held. Later calls return this
            // instance and ignore their context.
            instance = StoreManager(WeakReference(context.applicationContext ?: context))
            return instance!!
        }
    }
}
