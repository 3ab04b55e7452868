package com.welredor.android.common

/** Where the engine writes its trace lines */
interface Logger {
    fun log(message: String)
}
