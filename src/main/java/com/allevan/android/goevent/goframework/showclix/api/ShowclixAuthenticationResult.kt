/*
 * Gson target for authentication replies. It holds one data object with an id, an optional type
 * and optional attributes, which carry the email and the token read from the JSON key
 * validation_token.
 */
package com.allevan.android.goevent.goframework.showclix.api

import com.google.gson.annotations.SerializedName
import com.allevan.android.goevent.modules.login.LoginBase

data class ShowclixAuthenticationResult(
    val data: Data,
) : LoginBase() {
    data class Data(
        val id: String,
        val type: String? = null,
        var attributes: Attributes? = null,
        var relationships: List<String>,
    ) {
        data class Attributes(
            val email: String,
            @SerializedName("validation_token")
            val validationToken: String,
        )
    }
}
