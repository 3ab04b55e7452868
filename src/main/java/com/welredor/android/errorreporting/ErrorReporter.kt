package com.welredor.android.errorreporting

/** Receives the errors the engine's script reports (SDK.errors) */
interface ErrorReporter {
    fun report(errorMessage: String)
}
