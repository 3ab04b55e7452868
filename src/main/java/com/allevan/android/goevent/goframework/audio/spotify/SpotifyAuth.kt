/*
 * Builds OkHttp requests for the Spotify Web API and its accounts service, and answers
 * token-expiry questions from the encrypted "goevent" preferences. Token requests use the
 * client-credentials grant. Authorized requests carry whichever stored access token is found
 * first. The validity checks compare stored expiry times in milliseconds against the current
 * clock.
 */
package com.allevan.android.goevent.goframework.audio.spotify

import android.content.Context
import android.util.Base64
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import fm.golive.copenhellf6afdf3d.R
import okhttp3.FormBody
import okhttp3.Request

object SpotifyAuth {

    /**
     * Prefers the user access token and falls back to the client-credentials token only when the
     * user token is absent.
     */
    private fun readAccessToken(context: Context): String? {
        val preferences = EncryptedSharedPreferences("goevent", context)
        return preferences.getString(PreferenceKeys.getSpotifyAccessToken(), null)
            ?: preferences.getString(PreferenceKeys.spotifyClientAccessTokenKey(), null)
    }

    @JvmStatic
    fun buildTokenRequest(context: Context): Request {
        return Request.Builder().apply {
            // "api/token" is appended directly to the accounts base URL from resources, with no
            // separator added.
            url(context.getString(R.string.spotify_accounts_url) + "api/token")
            post(FormBody.Builder().add("grant_type", "client_credentials").build())
            // NO_WRAP keeps the Base64 output on one line, since a line break cannot appear inside
            // a header value.
            addHeader(
                "Authorization", String.format(
                    "Basic %s",
                    Base64.encodeToString(
                        "SPOTIFY_CLIENT_ID:SPOTIFY_CLIENT_SECRET".toByteArray(),
                        Base64.NO_WRAP
                    )
                )
            )
        }.build()
    }

    @JvmStatic
    fun buildAuthorizedRequest(url: String, context: Context): Request.Builder {
        // Returns the builder rather than a built request so callers can still set the method,
        // body and extra headers.
        return Request.Builder().apply {
            url(url)
            header("Authorization", String.format("Bearer %s", readAccessToken(context)))
        }
    }

    @JvmStatic
    fun needsTokenRefresh(context: Context): Boolean {
        val preferences = EncryptedSharedPreferences("goevent", context)
        val refreshToken =
            preferences.getString(PreferenceKeys.getSpotifyRefreshToken(), null)
        // With no refresh token stored there is nothing to refresh with, so this reports false
        // even when the access token has expired.
        return if (refreshToken.isNullOrEmpty()) {
            false // No refresh token stored
        } else {
            // A missing expiry reads as 0, which is always in the past, so a stored refresh token
            // with no expiry time always asks for a refresh.
            val expiry = preferences.getLong(PreferenceKeys.getSpotifyTokenExpiration(), 0L)
            System.currentTimeMillis() >= expiry
        }
    }

    @JvmStatic
    fun isAccessTokenValid(context: Context): Boolean {
        val preferences = EncryptedSharedPreferences("goevent", context)
        // A missing expiry reads as 0, so an unset token always counts as invalid.
        val expiry = preferences.getLong(PreferenceKeys.getSpotifyTokenExpiration(), 0L)
        return System.currentTimeMillis() < expiry
    }

    @JvmStatic
    fun isClientTokenValid(context: Context): Boolean {
        val preferences = EncryptedSharedPreferences("goevent", context)
        // The client token has its own expiry key, so its validity is independent of the user
        // token's.
        val expiry = preferences.getLong(PreferenceKeys.spotifyClientTokenExpirationKey(), 0L)
        return System.currentTimeMillis() < expiry
    }
}
