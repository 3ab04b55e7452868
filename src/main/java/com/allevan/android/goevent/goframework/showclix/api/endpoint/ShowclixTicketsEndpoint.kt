/*
 * Defines a GET to festival-2022/tickets that authenticates with HTTP Basic credentials built from
 * the user id and token. It sends no query parameters and no body.
 */
package com.allevan.android.goevent.goframework.showclix.api.endpoint

import android.util.Base64

import com.allevan.android.goevent.goframework.showclix.api.ShowclixTicketResponse
import com.allevan.android.goevent.goframework.util.AppBuildUtils

import okhttp3.RequestBody

class ShowclixTicketsEndpoint(
    val userId: String?,
    val token: String?
) : Endpoint<ShowclixTicketResponse> {

    override val parameters: HashMap<String, String>? = null

    override val requestBody: RequestBody? = null

    override val scheme: String = "https"

    override val baseUrl: String =
        if (AppBuildUtils.isLocalBuild()) {
            "api.eventapp.example"
        } else {
            "preprod-api.eventapp.example"
        }

    override val pathComponents: Array<String> =
        arrayOf(
            "showclix",
            "festival-2022",
            "tickets"
        )

    /**
     * Recomputed on each read. A null userId or token is templated as the text null, so a missing
     * token gives userId:null before encoding.
     */
    override val headers: HashMap<String, String>
        get() = hashMapOf(
            "Authorization" to "Basic " + Base64.encodeToString(
                "$userId:$token".toByteArray(),
                Base64.NO_WRAP
            ),
        )
}
