/*
 * Defines the POST to member/create that registers a member. The username and password are wrapped
 * in a Customer inside the request body, and the given authentication string is sent as the
 * Authorization header.
 */
package com.allevan.android.goevent.goframework.showclix.api.endpoint

import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import com.allevan.android.goevent.goframework.showclix.api.request.ShowclixMemberRequestBody
import com.allevan.android.goevent.goframework.util.AppBuildUtils

import okhttp3.RequestBody

class ShowClixMemberEndpoint(
    username: String,
    password: String,
    authentication: String
) : Endpoint<ShowclixAuthenticationResult> {

    override val parameters: HashMap<String, String>? = null

    /**
     * The username argument is stored as the customer's userEmail.
     */
    private val body = ShowclixMemberRequestBody(
        ShowclixMemberRequestBody.Customer(
            password = password,
            userEmail = username
        )
    )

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
            "member",
            "create"
        )

    /**
     * createRequestBody runs as soon as the endpoint is constructed, after body has been set.
     */
    override val requestBody: RequestBody? = body.createRequestBody()

    override val scheme: String = "https"

    override val headers: HashMap<String, String> =
        hashMapOf(
            "Authorization" to authentication,
            "Accept" to "application/json",
            "Content-Type" to "application/json"
        )
}
