package com.allevan.android.goevent.goframework.util

import android.content.Context
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences

/**
 * The API tokens the app sends to the servers, kept by name in encrypted preferences.
 */
object AuthTokens {

    @JvmField
    val tokenStore = TokenStore("goevent_tokens")

    class TokenStore(private val preferencesName: String) {

        fun read(context: Context, name: String): String? =
            EncryptedSharedPreferences(preferencesName, context).getString(name, null)?.takeIf { it.isNotEmpty() }

        fun getToken(context: Context, name: String): String? = read(context, name)
    }

    @JvmStatic
    fun getToken(context: Context, name: String): String? = tokenStore.read(context, name)

    /**
     * @return the Authorization header value for the token of this name, or null when there is none
     */
    @JvmStatic
    fun getAuthorization(context: Context, name: String): String? = getToken(context, name)?.let { "Bearer $it" }
}
