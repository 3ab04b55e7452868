package com.allevan.android.goevent.goframework.util

import android.content.Context
import fm.golive.copenhellf6afdf3d.R

/**
 * Every endpoint of the GoEvent content server, built from one base URL: the setting
 * `goevent_api_base_url` (res/values/config.xml). The formats take what their callers pass
 * (user id, language index, album id ...).
 */
object ApiUrls {

    private const val MAIN_PROJECT_TAG = "copenhell-2022"

    private var baseUrl: String? = null

    /**
     * Reads the base URL from the app's settings; called once when the application starts.
     */
    @JvmStatic
    fun init(context: Context) {
        baseUrl = context.applicationContext.getString(R.string.goevent_api_base_url).let { if (it.endsWith("/")) it else "$it/" }
        showclixUrl = context.applicationContext.getString(R.string.showclix_api_url)
        showclixMagicLinkUrl = context.applicationContext.getString(R.string.showclix_magic_link_url)
    }

    /** Root of the Showclix member and ticket API (setting `showclix_api_url`) */
    @JvmStatic
    lateinit var showclixUrl: String

    /** The magic link that Showclix mails, back to the app (setting `showclix_magic_link_url`) */
    @JvmStatic
    lateinit var showclixMagicLinkUrl: String

    private fun serverUrl(): String = checkNotNull(baseUrl) { "ApiUrls.init was not called" }

    /** Root of the main project on the server */
    @JvmStatic
    fun getBaseUrl(): String = serverUrl() + MAIN_PROJECT_TAG + "/"

    /** Root of the project whose content is shown (this build's project lists hold only the main project) */
    @JvmStatic
    fun getCurrentUrl(): String = serverUrl() + MAIN_PROJECT_TAG + "/"

    /** Format of the schedule archive (the database of each language): version */
    @JvmStatic
    fun getDatabaseUrl(): String = getCurrentUrl() + "schedule/%d.zip"

    /** Format of the images archive of one version (ImageUpdateTask fetches each version it lacks): version */
    @JvmStatic
    fun getImageUrl(): String = getCurrentUrl() + "images/%d.zip"

    /** Format: version */
    @JvmStatic
    fun getScheduleUrl(): String = getBaseUrl() + "schedule/%d.zip"

    /** Format: version */
    @JvmStatic
    fun getMainProjectUrl(): String = getBaseUrl() + "images/%d.zip"

    /** Format of a map archive: map id */
    @JvmStatic
    fun getMapUrlFormat(): String = getBaseUrl() + "maps/%d.zip"

    @JvmStatic
    fun notificationsUrl(): String = getBaseUrl() + "notifications"

    /** Format: user id */
    @JvmStatic
    fun syncUrl(): String = getBaseUrl() + "favorites/%d/sync"

    /** Format: user id */
    @JvmStatic
    fun listUrl(): String = getBaseUrl() + "favorites/%d"

    /** Format: user id */
    @JvmStatic
    fun friendsFavoriteUrl(): String = getBaseUrl() + "favorites/%d/friends"

    @JvmStatic
    fun getFetchRatingsUrl(): String = getBaseUrl() + "ratings"

    @JvmStatic
    fun getSubmitRatingsUrl(): String = getBaseUrl() + "ratings/submit"

    /** Format: language index, query suffix */
    @JvmStatic
    fun getAlbumsUrl(): String = getBaseUrl() + "albums?lang=%d%s"

    /** Format: album id, language index, query suffix */
    @JvmStatic
    fun getPhotosUrl(): String = getBaseUrl() + "albums/%s/photos?lang=%d%s"

    /** Format: album id, query suffix */
    @JvmStatic
    fun getPhotoUploadUrl(): String = getBaseUrl() + "albums/%s/photos/upload%s"

    /** Format: language index, query suffix */
    @JvmStatic
    fun getVideosUrlFormat(): String = getBaseUrl() + "videos?lang=%d%s"

    /** Format: language index, query suffix */
    @JvmStatic
    fun getNewsUrlFormat(): String = getCurrentUrl() + "news?lang=%d%s"

    @JvmStatic
    fun getLaunchVideoUrl(): String = getBaseUrl() + "teaser.mp4"

    /** Format: user id */
    @JvmStatic
    fun recommenderUrl(): String = getBaseUrl() + "recommender/%d"

    @JvmStatic
    fun recommendationsUrl(): String = getBaseUrl() + "recommendations"

    /** Format: user id */
    @JvmStatic
    fun userRecommendationsUrlFormat(): String = getBaseUrl() + "recommendations/%d"

    /** Format: project tag of the form, language index, form token */
    @JvmStatic
    fun vipLoungeFormUrl(): String = serverUrl() + "%s/forms/viplounge?lang=%d&token=%s"

    /** The account endpoints */
    @JvmStatic
    val endpoints: Endpoints
        get() = Endpoints(getBaseUrl())

    class Endpoints(private val projectUrl: String) {
        fun accountUrl(): String = projectUrl + "account"
    }
}
