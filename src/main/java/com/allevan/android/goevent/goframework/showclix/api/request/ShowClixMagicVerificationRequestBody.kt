/*
 * Wraps a ShowClix verification token and serializes it with Gson into a UTF-8 JSON OkHttp request
 * body, e.g. {"token":"abc"}; the JSON is built anew on each call.
 */
package com.allevan.android.goevent.goframework.showclix.api.request

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

data class ShowClixMagicVerificationRequestBody(
		@SerializedName("token")
		val token: String
) {
	fun createRequestBody(): RequestBody {
		val MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
		val bodyString = Gson().toJson(this)
		return RequestBody.create(MEDIA_TYPE, bodyString)
	}
}
