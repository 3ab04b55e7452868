/*
 * Fetches a badge circuit for the current brand, event and attendee, and maps each server badge to
 * a PTBadge. getAll sends one list right away, then another on each "badges" update, each paired
 * with the caller's template.
 */
package com.telrenia.module.ptbadges.support

import com.telrenia.module.ptbadges.types.PTBadge
import com.telrenia.module.ptbadges.types.PTBadgeTemplate
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.api.repositories.PTRepository
import com.telrenia.module.ptcore.models.PTImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce

class BadgeRepository(api: PTApi, private val scope: CoroutineScope = GlobalScope)
    : PTRepository(api) {

    /**
     * Created once per repository from the inherited Retrofit instance.
     */
    private val badgeApi: BadgeApi = retrofit().create(BadgeApi::class.java)

    private fun brandId() = PTCore.core.brandId

    /**
     * Keeps server order; a missing isEarned becomes false and both image URLs get an "https:"
     * prefix.
     */
    private fun makeBadgeCollection(badgeList: BadgeList): List<PTBadge> {
        val badges: MutableList<PTBadge> = mutableListOf()
        // Throws if the response has no badge list.
        for (badge in badgeList.badges!!) {
            badges.add(
                PTBadge(
                    badgeId = badge.badgeId,
                    description = badge.description,
                    name = badge.name,
                    isEarned =  badge.isEarned ?: false,
                    earnedImageUrl = PTImage.FromUrl(requireNotNull("https:" + badge.earnedImageUrl)),
                    unearnedImageUrl = PTImage.FromUrl(requireNotNull("https:" + badge.unearnedImageUrl))
                )
            )
        }
        return badges
    }

    /**
     * Capacity 0 makes each send suspend until the receiver takes the list; platformConfigId is
     * used as the circuit id.
     */
    @ExperimentalCoroutinesApi
    suspend fun getAll(
        platformConfigId: String,
        template: PTBadgeTemplate?
    ): ReceiveChannel<Pair<List<PTBadge>, PTBadgeTemplate?>> = scope.produce(Dispatchers.IO, 0) {
        channel.send(Pair(getBadges(platformConfigId), template)) // Получаем данные с сервера и собираем стенку
        // Each "badges" update triggers a fresh fetch with the same id and template.
        updTrigger()
            .onUpdate("badges")
            .collectOn(Dispatchers.IO) {
                channel.send(Pair(getBadges(platformConfigId), template)) // если сообщение пришло еще раз обновляем список
            }
    }

    /**
     * Runs the request on the IO dispatcher and throws if brand, event or attendee token is null.
     */
    suspend fun getBadges(badgeId: String): List<PTBadge> = withContext(Dispatchers.IO) {
        badgeApi.getBadges(
            brandId = brandId()!!,
            eventId = eventId()!!,
            badgeCircuitId = badgeId,
            attendeeToken = qr()!!
        ).await().let { makeBadgeCollection(it) }
    }
}
