/*
 * Defines a GET to api/member/current that signs in with HTTP Basic credentials built from
 * username and password.
 */
package com.allevan.android.goevent.goframework.showclix.api.endpoint

import android.util.Base64

import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult

import okhttp3.RequestBody

class ShowclixAuthenticationEndpoint(
    var username: String,
    val password: String
) : Endpoint<ShowclixAuthenticationResult> {

    override val scheme: String = "https"

    override val baseUrl: String = "www.showclix.com"

    override val pathComponents: Array<String> = arrayOf(
        "api",
        "member",
        "current"
    )

    override val parameters: HashMap<String, String>? = null

    /**
     * A getter, so the header is rebuilt on each read and picks up changes to the mutable
     * username. NO_WRAP keeps the Base64 on one line; for example, a and b give Basic YTpi.
     */
    override val headers: HashMap<String, String>
        get() = hashMapOf(
            "Authorization" to "Basic " + Base64.encodeToString(
                "$username:$password".toByteArray(),
                Base64.NO_WRAP
            ),
        )

    override val requestBody: RequestBody? = null
}
