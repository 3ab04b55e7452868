package com.allevan.android.goevent.goframework.notification

import com.allevan.android.goevent.goframework.util.ApiUrls

/**
 * URLs of the notification server, built on [ApiUrls.notificationsUrl].
 */
object NotificationUrls {

    /** One notification in one language: language index, notification id */
    @JvmStatic
    fun buildUrl(languageIndex: Int, notificationId: String): String =
        ApiUrls.notificationsUrl() + "/" + notificationId + "?lang=" + languageIndex

    /** Where the device's push token is registered */
    @JvmStatic
    fun registrationUrl(): String = ApiUrls.notificationsUrl() + "/devices"
}
