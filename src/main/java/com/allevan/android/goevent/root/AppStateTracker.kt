/*
 * Counts started activities to tell the foreground from the background, once registered as the
 * application's lifecycle callbacks. The count and the listeners live in the companion object, so
 * every instance shares them. Listeners receive the application as context, and only on the 0-to-1
 * and 1-to-0 transitions.
 */
package com.allevan.android.goevent.root

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Tracks whether the app is in the foreground (at least one of its activities started) and tells
 * the listeners when it comes to the foreground or goes to the background.
 */
class AppStateTracker(private val application: Application) : Application.ActivityLifecycleCallbacks {

    interface AppStateListener {
        fun onForeground(context: Context)
        fun onBackground(context: Context)
    }

    override fun onActivityStarted(activity: Activity) {
        // Because of the post-increment, only the start that raises the count from 0 to 1
        // notifies. A second activity starting while one is visible notifies nobody.
        if (startedActivities++ == 0) {
            // Iterating over a copy lets a listener add or remove listeners while it is being
            // notified.
            listeners.toList().forEach { it.onForeground(application) }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going negative when a stop arrives without a counted
        // start.
        if (startedActivities > 0 && --startedActivities == 0) {
            listeners.toList().forEach { it.onBackground(application) }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private var startedActivities = 0
        private val listeners = LinkedHashSet<AppStateListener>()

        @JvmStatic
        fun isInForeground(): Boolean = startedActivities > 0

        @JvmStatic
        fun addListener(listener: AppStateListener) {
            listeners.add(listener)
        }

        @JvmStatic
        fun removeListener(listener: AppStateListener) {
            listeners.remove(listener)
        }
    }
}
