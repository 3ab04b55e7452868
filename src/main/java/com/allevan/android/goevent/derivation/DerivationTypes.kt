/*
 * Groups the enums that set how listings are ordered, how an event relates to the current time,
 * which derivation mode is active and which notification channel a notification uses. SortMode
 * turns a mode into an SQL ORDER BY fragment. ChannelType registers its own Android notification
 * channel when asked and returns the id to post with.
 */
package com.allevan.android.goevent.derivation

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.os.Build

import com.allevan.android.goevent.goframework.util.TimeConstants

/**
 * Declaration of types used by GoEvent Derivation features
 */
interface DerivationTypes {

    enum class SortMode(val modeName: String) {
        Random("random"),
        Alphabetical("alphabetical"),
        HeadlinersThenAlphabetical("headliners_then_alphabetical"),
        HeadlinersThenRandom("headliners_then_random");

        /**
         * Returns an ORDER BY clause over the TitleOrder and SortOrder columns. RANDOM() gives a
         * fresh order on each query, and COLLATE LOCALIZED orders titles by the device locale.
         */
        fun getRequestSortOrder(): String {
            return when (this) {
                Random -> "RANDOM()"
                Alphabetical -> "TitleOrder COLLATE LOCALIZED ASC"
                // SortOrder IS NULL is 0 for headliners and 1 for other rows, so headliners come
                // first. Rows with SortOrder 2, null and 1 sort as 1, then 2, then the null row,
                // and titles break ties among rows that share a position.
                HeadlinersThenAlphabetical -> "SortOrder IS NULL ASC, SortOrder ASC, TitleOrder COLLATE LOCALIZED ASC"
                HeadlinersThenRandom -> "SortOrder IS NULL ASC, SortOrder ASC, RANDOM()"
            }
        }

    }

    enum class EventTiming(val value: Int) {
        Before(-1),
        During(0),
        After(1),
        /**
         * Unknown uses Integer.MIN_VALUE so it cannot collide with -1, 0 or 1.
         */
        Unknown(Integer.MIN_VALUE)
    }

    enum class DerivationMode {
        Disabled, ArtistEvent, Show
    }

    enum class ChannelType(
            val importance: Int,
            private val contentType: Int,
            private val usage: Int,
            private val sound: Boolean = true
    ) {

        Default(NotificationManager.IMPORTANCE_DEFAULT, AudioAttributes.CONTENT_TYPE_UNKNOWN, AudioAttributes.USAGE_UNKNOWN),
        Audio(NotificationManager.IMPORTANCE_DEFAULT, AudioAttributes.CONTENT_TYPE_MUSIC, AudioAttributes.USAGE_MEDIA, false),
        Notification(NotificationManager.IMPORTANCE_HIGH, AudioAttributes.CONTENT_TYPE_UNKNOWN, AudioAttributes.USAGE_UNKNOWN),
        Reminder(NotificationManager.IMPORTANCE_HIGH, AudioAttributes.CONTENT_TYPE_UNKNOWN, AudioAttributes.USAGE_UNKNOWN),
        Beacon(NotificationManager.IMPORTANCE_DEFAULT, AudioAttributes.CONTENT_TYPE_UNKNOWN, AudioAttributes.USAGE_UNKNOWN),
        Photo(NotificationManager.IMPORTANCE_HIGH, AudioAttributes.CONTENT_TYPE_UNKNOWN, AudioAttributes.USAGE_UNKNOWN),
        CoLocator(NotificationManager.IMPORTANCE_HIGH, AudioAttributes.CONTENT_TYPE_UNKNOWN, AudioAttributes.USAGE_UNKNOWN);

        /**
         * Built from the constant name, so Audio yields an id ending in Constants.Audio and each
         * entry gets a distinct, stable id.
         */
        private val channelId = "com.allevan.android.goevent.derivation.Constants.$name"

        private fun initChannel(context: Context) {
            val channel = NotificationChannel(channelId, name, importance)
            // Only Audio passes sound = false. Its channel gets a null sound with the music and
            // media attributes, so its notifications play silently.
            if (!sound) {
                channel.setSound(null, AudioAttributes.Builder().apply {
                    setContentType(contentType)
                    setUsage(usage)
                }.build())
            }
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }

        fun getChannelId(context: Context): String {
            // NotificationChannel exists only from API 26, so older versions just get the id.
            // Creating a channel that already exists does not reset its importance or sound, so
            // calling this before every notification is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                initChannel(context.applicationContext)
            }
            return channelId
        }

    }

    companion object {
        private val durationInMillis = TimeConstants.SECOND_IN_MILLIS
    }

}
