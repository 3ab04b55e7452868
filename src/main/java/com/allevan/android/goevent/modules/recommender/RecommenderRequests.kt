/*
 * Builds a recommendation request from liked names, favorite IDs and Deezer artist names, posts it
 * and reports the parsed result through a ResultReceiver. fetchRecommendations picks the endpoint,
 * sends the JSON from buildSeedJson as the form field "data", and hands the reply body to
 * parseRecommendations. Result code 1 carries a parcelable MusicRecommendations in the bundle, and
 * code 0 with a null bundle reports any exception.
 */
package com.allevan.android.goevent.modules.recommender

import android.os.Bundle
import android.os.ResultReceiver
import com.google.gson.GsonBuilder
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.goframework.addAuthFields
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager
import com.allevan.android.goevent.goframework.util.ApiUrls
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

private val typeKey = "type"
private val idKey = "id"
val nameKey = "name"
val facebookLikesKey = "facebook_likes"
private val favoritesKey = "favorites"

public fun MusicRecommenderService.parseRecommendations(raw: String): MusicRecommendations {
    val db = SqliteDatabaseManager.getInstance(this).database
    // Each MusicRecommendation in the reply goes through CustomDeserializer, which is given the
    // open database rather than plain field mapping.
    val gson = GsonBuilder()
            .registerTypeAdapter(MusicRecommendation::class.java, MusicRecommendation.CustomDeserializer(db))
            .create()
    return gson.fromJson(raw, MusicRecommendations::class.java)
}

public fun MusicRecommenderService.fetchRecommendations(receiver: ResultReceiver,
                                                        likes: List<String>,
                                                        favorites: List<String>,
                                                        deezerArtists: List<String>) {
    val upid = FavoritesManager.getInstance(this).upid
    val url: String
    val formBodyBuilder = FormBody.Builder()
    // The per-user URL, formatted with upid, and the auth fields are used only when useFacebook is
    // set and upid is positive; otherwise the generic URL is posted without auth fields.
    if (useFacebook && upid > 0) {
        formBodyBuilder.addAuthFields(this)
        url = String.format(Locale.US, ApiUrls.userRecommendationsUrlFormat(), upid)
    } else {
        url = ApiUrls.recommendationsUrl()
    }
    // Anything thrown in this block ends in send(0, null): a non-success status, a network
    // failure, a parse failure, or a non-numeric favorite ID in buildSeedJson.
    try {
        formBodyBuilder.addEncoded("data", buildSeedJson(likes, favorites, deezerArtists))
        val request = Request.Builder().url(url).post(formBodyBuilder.build()).build()
        val response = GCSyncService.getHttpClient(this).newCall(request).execute()
        if (response.isSuccessful) {
            println("TODO Dispatch parsing state")
        } else {
            throw RuntimeException("Http error ${response.code} ${response.message}")
        }
        // With a null body the run block is skipped, so the receiver gets neither code.
        val reply = response.body?.string()
        reply?.run {
            val result = parseRecommendations(reply)
            val bundle = Bundle()
            bundle.putParcelable("com.allevan.android.goevent.result.RECOMMENDATIONS", result)
            receiver.send(1, bundle)
        }
    } catch (e: Exception) {
        receiver.send(0, null)
    }
}

public fun MusicRecommenderService.buildSeedJson(likes: List<String>,
                                                 favorites: List<String>,
                                                 deezerArtists: List<String>): String {
    val likesArray = JSONArray()
    likes.forEach {
        likesArray.put(JSONObject().put(nameKey, it))
    }
    val favoritesArray = JSONArray()
    favorites.forEach {
        // Each favorite string must parse as an Int, or toInt throws; "42" becomes
        // {"type":2,"id":42}.
        val artist = JSONObject().put(typeKey, 2)
        favoritesArray.put(artist.put(idKey, it.toInt()))
    }
    val deezer = JSONArray()
    deezerArtists.forEach {
        deezer.put(JSONObject().put(nameKey, it))
    }
    val seedForRecommendations = JSONObject()
    seedForRecommendations.put(facebookLikesKey, likesArray)
    seedForRecommendations.put(favoritesKey, favoritesArray)
    // Deezer entries are appended to likesArray after it was put into the object, so they end up
    // under facebook_likes; likes ["A"] and Deezer ["B"] give facebook_likes
    // [{"name":"A"},{"name":"B"}].
    for (i in 0 until deezer.length()) likesArray.put(deezer.get(i))
    return seedForRecommendations.toString()
}
