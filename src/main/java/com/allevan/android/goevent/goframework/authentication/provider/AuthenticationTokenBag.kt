/*
 * Holds one token per provider in a process-wide map that is loaded from encrypted preferences as
 * JSON. The whole map is rewritten after each deposit or withdrawal. initialize must run before
 * any other call, since both fields are lateinit and throw until they are set.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys

object AuthenticationTokenBag {

    private lateinit var tokenBag: TokenBag
    /**
     * Same map as tokenBag.tokens, so changes made here are what persist serializes.
     */
    private lateinit var tokens: HashMap<String, String>

    fun initialize(sharedPreferences: EncryptedSharedPreferences) {
        val json = sharedPreferences.getString(
            PreferenceKeys.getTokenBagKey(),
            null
        )
        // A missing or blank stored value starts an empty bag.
        tokenBag = if(json.isNullOrBlank()) {
            TokenBag(HashMap())
        } else {
            val gson: Gson = Gson()
            gson.fromJson<TokenBag>(json)
        }
        tokens = tokenBag.tokens
    }

    fun getToken(provider: TokenProviderKey): String? {
        // Keys are enum names; for example Growtix maps to the string "Growtix".
        return tokens[provider.name]
    }

    fun depositToken(token: String, provider: TokenProviderKey, sharedPreferences: EncryptedSharedPreferences) {
        tokens[provider.name] = token
        persist(sharedPreferences)
    }

    fun withdrawToken(provider: TokenProviderKey, sharedPreferences: EncryptedSharedPreferences) {
        tokens.remove(provider.name)
        persist(sharedPreferences)
    }

    fun getHasTokens(): Boolean {
        return tokens.isNotEmpty()
    }

    private fun persist(sharedPreferences: EncryptedSharedPreferences) {
        val gson: Gson = Gson()
        val json: String = gson.toJson(tokenBag)
        sharedPreferences.putString(
            PreferenceKeys.getTokenBagKey(),
            json
        )
    }

    enum class TokenProviderKey {
        Showclix,
        Growtix,
        Facebook
    }

}
