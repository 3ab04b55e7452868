/*
 * Wraps four ShowClix member calls behind blocking methods. Each one builds an endpoint object
 * with the shared authentication string, runs its request synchronously on a new OkHttpClient, and
 * maps the reply to parsed data, a Boolean or null. The calling thread waits until the server
 * answers, and no state is kept between calls.
 */
package com.allevan.android.goevent.goframework.showclix.api

import com.google.gson.Gson
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicVerificationEndpoint
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMemberEndpoint
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMemberStatusEndpoint
import com.allevan.android.goevent.goframework.util.RandomStringGenerator
import okhttp3.OkHttpClient

class MagicLinkService(private val authentication: String) {

    /**
     * Creates a member for the email, passing a random 14-character string to the endpoint. It
     * returns the parsed data only on a 2xx reply with a body, and null otherwise.
     */
    fun checkEmailAndCreate(email: String): ShowclixAuthenticationResult.Data? {
        val endpoint = ShowClixMemberEndpoint(
            email,
            RandomStringGenerator().generate(14),
            authentication
        )
        val request = endpoint.buildPostRequest()

        val client = OkHttpClient()
        val response = client.newCall(request).execute()
        val json = response.body?.string()

        return when {
            response.isSuccessful && json != null -> Gson().fromJson(json, ShowclixAuthenticationResult::class.java).data
            else -> {
                null
            }
        }
    }

    fun checkMemberStatus(email: String): Boolean? {
        val endpoint = ShowClixMemberStatusEndpoint(
            email,
            authentication
        )
        val request = endpoint.buildGetRequest()

        val client = OkHttpClient()
        val response = client.newCall(request).execute()
        val json = response.body?.string()

        return when {
            // A 2xx reply counts as true only when its data type is exactly "member-status". A 404
            // gives false and any other failure gives null, so callers can tell "not found" apart
            // from "unknown".
            response.isSuccessful && json != null -> Gson().fromJson(json, ShowclixMemberStatusResult::class.java).data.type == "member-status"
            response.code == 404 -> false
            else -> null
        }
    }

    fun sendMagicLink(
        email: String,
        origin: ShowClixMagicLinkEndpoint.MagicLinkOrigin
    ): Boolean {

        val endpoint = ShowClixMagicLinkEndpoint(
            email,
            origin,
            authentication
        )
        val request = endpoint.buildPostRequest()

        val client = OkHttpClient()
        val response = client.newCall(request).execute()

        // Only the HTTP status decides the result, and the body is never read.
        return response.isSuccessful
    }

    fun verifyMagicLinkToken(token: String): ShowclixAuthenticationResult.Data? {

        val endpoint = ShowClixMagicVerificationEndpoint(
            token,
            authentication
        )
        val request = endpoint.buildPostRequest()

        val client = OkHttpClient()
        val response = client.newCall(request).execute()
        val json = response.body?.string()


        // Parses any non-null body whatever the HTTP status, and returns null only when there is
        // no body.
        return json?.let {
            Gson().fromJson(it, ShowclixAuthenticationResult::class.java).data
        }
    }
}
