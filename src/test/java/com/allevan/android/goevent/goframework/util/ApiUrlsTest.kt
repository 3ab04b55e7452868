/*
 * Checks ApiUrls after init has read the goevent_api_base_url string. Every endpoint must be built
 * under that base, and the format strings must take arguments in the order and types callers pass.
 * init runs before each test, so the urls come from the resource.
 */
package com.allevan.android.goevent.goframework.util

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import fm.golive.copenhellf6afdf3d.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ApiUrlsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Read when the test object is built, before init runs; it is the resource that ApiUrls is
     * expected to prefix to every endpoint.
     */
    private val setting = context.getString(R.string.goevent_api_base_url)

    @Before
    fun readSetting() {
        ApiUrls.init(context)
    }

    @Test
    fun buildsEveryEndpointFromTheSetting() {
        // The test build points the base at a local HTTP server.
        assertTrue(setting.startsWith("http://127.0.0.1:"))
        val endpoints = listOf(
            ApiUrls.getBaseUrl(), ApiUrls.getCurrentUrl(), ApiUrls.getDatabaseUrl(), ApiUrls.getImageUrl(),
            ApiUrls.getScheduleUrl(), ApiUrls.getMainProjectUrl(), ApiUrls.getMapUrlFormat(), ApiUrls.notificationsUrl(),
            ApiUrls.syncUrl(), ApiUrls.listUrl(), ApiUrls.friendsFavoriteUrl(), ApiUrls.getFetchRatingsUrl(),
            ApiUrls.getSubmitRatingsUrl(), ApiUrls.getAlbumsUrl(), ApiUrls.getPhotosUrl(), ApiUrls.getPhotoUploadUrl(),
            ApiUrls.getVideosUrlFormat(), ApiUrls.getNewsUrlFormat(), ApiUrls.getLaunchVideoUrl(), ApiUrls.recommenderUrl(),
            ApiUrls.recommendationsUrl(), ApiUrls.userRecommendationsUrlFormat(), ApiUrls.vipLoungeFormUrl(),
            ApiUrls.endpoints.accountUrl()
        )
        // Format strings are checked unfilled, since their placeholders come after the base and
        // the prefix check still holds.
        for (url in endpoints) {
            assertTrue(url, url.startsWith(setting))
        }
    }

    @Test
    fun fillsTheFormatsTheWayCallersPassThem() {
        // getBaseUrl appends the project segment and a trailing slash to the base.
        val project = setting + "copenhell-2022/"
        assertEquals(project, ApiUrls.getBaseUrl())
        assertEquals(project + "favorites/42/sync", String.format(Locale.US, ApiUrls.syncUrl(), 42))
        assertEquals(project + "maps/3.zip", String.format(Locale.US, ApiUrls.getMapUrlFormat(), 3))
        // getPhotosUrl takes an album id, a language number and a trailing string; an empty third
        // argument leaves nothing after lang=1.
        assertEquals(project + "albums/77/photos?lang=1", String.format(Locale.US, ApiUrls.getPhotosUrl(), "77", 1, ""))
        // vipLoungeFormUrl takes the project as its first argument instead of building on
        // getBaseUrl, so the expected value spells it out after the base.
        assertEquals(setting + "copenhell-2022/forms/viplounge?lang=0&token=abc",
            String.format(Locale.US, ApiUrls.vipLoungeFormUrl(), "copenhell-2022", 0, "abc"))
    }
}
