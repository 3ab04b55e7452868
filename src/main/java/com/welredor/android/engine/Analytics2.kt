package com.welredor.android.engine

/** Optional listener that sees every call the engine makes into its script */
interface Analytics2 {
    fun track(name: String, properties: Map<String, String>)
}
