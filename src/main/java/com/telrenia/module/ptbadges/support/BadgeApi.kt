/*
 * Retrofit interface that returns one circuit's badge list as a Deferred, which the repository
 * awaits.
 */
package com.telrenia.module.ptbadges.support

import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * All four path values are non-null strings, so callers must resolve them before calling.
 */
interface BadgeApi {

    // Get Badges
    @GET("brand/{brandId}/event/{eventId}/Badges/Circuits/{badgeCircuitId}/token/{attendeeToken}")
    fun getBadges(
        @Path(value = "brandId") brandId: String,
        @Path(value = "eventId") eventId: String,
        @Path(value = "badgeCircuitId") badgeCircuitId: String,
        @Path(value = "attendeeToken") attendeeToken: String
    ): Deferred<BadgeList>
}
