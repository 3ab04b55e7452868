/*
 * Gson target for the member status reply; checkMemberStatus reads only data.type.
 */
package com.allevan.android.goevent.goframework.showclix.api

data class ShowclixMemberStatusResult(
    val data: Data,
) {
    data class Data(
        val id: String,
        val type: String? = null,
        var attributes: Attributes? = null,
        var relationships: List<String>,
    ) {
        data class Attributes(
            val email: String,
        )
    }
}
