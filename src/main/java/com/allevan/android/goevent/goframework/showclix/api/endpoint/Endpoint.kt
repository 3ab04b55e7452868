/*
 * Describes an HTTP call as data and turns it into an OkHttp Request. Implementations supply path
 * segments, optional query parameters, headers and an optional body, and either builder method
 * reads them at the moment it is called.
 */
package com.allevan.android.goevent.goframework.showclix.api.endpoint

import com.allevan.android.goevent.goframework.util.ApiUrls
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody

interface Endpoint<Result> {

    val scheme: String
    val baseUrl: String
    val pathComponents: Array<String>
    val parameters: HashMap<String, String>?
    val headers: HashMap<String, String>?

    val requestBody: RequestBody?

    fun buildGetRequest(): Request = Request.Builder()
        .get()
        .addHeaders()
        .url(buildUrl())
        .build()

    /**
     * requireNotNull throws IllegalArgumentException when requestBody is null, so POST works only
     * for endpoints that set a body.
     */
    fun buildPostRequest(): Request {
        return Request.Builder()
            .post(requireNotNull(requestBody))
            .addHeaders()
            .url(buildUrl())
            .build()
    }

    private fun Request.Builder.addHeaders(): Request.Builder {
        headers?.forEach { header ->
            addHeader(header.key, header.value)
        }
        return this
    }

    /**
     * Appends each path component as one encoded segment after ApiUrls.showclixUrl. For example,
     * [member, status] with user_email=x gives .../member/status?user_email=x.
     */
    private fun buildUrl(): HttpUrl {
        return ApiUrls.showclixUrl.toHttpUrl().newBuilder()
            .apply {
                pathComponents.forEach { component ->
                    addPathSegment(component)
                }

                parameters?.forEach { parameter ->
                    addQueryParameter(parameter.key, parameter.value)
                }
            }
            .build()
    }
}
