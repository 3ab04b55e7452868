/*
 * Resolves an id with IntentFactory.createDerivation using code 2, the same call
 * ItemNavigator.openArtist makes, and passes the class and arguments to launchScreen. A null
 * result opens nothing.
 */
package com.allevan.android.goevent.modules.base.schedule.listener

import android.os.Bundle
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.IntentFactory

abstract class ScreenLauncher {

    fun openScreen(id: Int) {
        val destination = IntentFactory.createDerivation(2, id)
        destination?.let {
            launchScreen(it.targetClass, it.arguments)
        }
    }

    abstract fun launchScreen(clazz: Class<out BaseFragment>, args: Bundle)
}
