/*
 * Two rekotlin middlewares over RootState that turn the action or the current state into a string,
 * then pass the action to next.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action
import org.rekotlin.Middleware

const val storeLoggingBaseTag = "GoeventStore"

val actionLoggingMiddleware: Middleware<RootState> = { dispatch, getState ->
    { next ->
        { action ->
            action.toString()
            next(action)
        }
    }
}

val stateLoggingMiddleware: Middleware<RootState> = { dispatch, getState ->
    { next ->
        { action ->
            getState().toString()
            // getState runs before next, so it gives the state from before this action.
            next(action)
        }
    }
}
