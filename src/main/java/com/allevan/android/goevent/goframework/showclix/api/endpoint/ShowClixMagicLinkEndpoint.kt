/*
 * Defines the POST that requests a magic-link email. The email and a link template form the
 * request body, the authentication string is sent as the Authorization header, and the path ends
 * in member/magic-link.
 */
package com.allevan.android.goevent.goframework.showclix.api.endpoint

import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import com.allevan.android.goevent.goframework.showclix.api.request.ShowClixMagicLinkRequestBody
import com.allevan.android.goevent.goframework.util.ApiUrls
import com.allevan.android.goevent.goframework.util.AppBuildUtils

import okhttp3.RequestBody

class ShowClixMagicLinkEndpoint(
    email: String,
    origin: MagicLinkOrigin,
    authentication: String
) : Endpoint<ShowclixAuthenticationResult> {

    override val parameters: HashMap<String, String>? = null

    private val tinyUrlValue = if ("".isBlank()) {
        "ydfkdtmg"
    } else {
        ""
    }


    /**
     * Kotlin templating leaves %s as literal text. origin.name puts the enum constant's name into
     * the query, so Tickets gives origin=Tickets.
     */
    private val body = ShowClixMagicLinkRequestBody(
        email,
        "${ApiUrls.showclixMagicLinkUrl}?token=%s&event=festival-2022&origin=${origin.name}"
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
            "magic-link"
        )

    /**
     * Built once at construction from body. body must stay declared above this line, or it would
     * still be null here and createRequestBody would throw.
     */
    override val requestBody: RequestBody? = body.createRequestBody()

    override val scheme: String = "https"

    override val headers: HashMap<String, String> =
        hashMapOf(
            "Authorization" to authentication,
            "Accept" to "application/json",
            "Content-Type" to "application/json"
        )

    /**
     * Renaming a constant changes the origin value written into the link template.
     */
    enum class MagicLinkOrigin {
        Onboarding,
        Tickets,
        RightMenu
    }
}
