/*
 * Holds one music recommendation and moves it through two paths: a Parcel, written and read field
 * by field in one fixed order, and JSON, where CustomDeserializer reads the fields and looks up
 * the artist's photo suffix in a SQLite Artists table. Origins are parcelled by
 * RecommendationOrigin's own code, so the byte layout spans both classes.
 */
package com.allevan.android.goevent.modules.recommender

import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.allevan.android.goevent.gcframework.sqlite.getString
import com.allevan.android.goevent.gcframework.sqlite.rawQuery
import java.lang.reflect.Type
import java.util.Locale

data class MusicRecommendation(
        val id: Long,
        val perfectMatch: Boolean,
        val score: Double,
        val type: Int,
        val title: String,
        val from: List<RecommendationOrigin>,
        val photoSuffix: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Field order here must match createFromParcel exactly, since a Parcel carries no field names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        // The Boolean is written as 1 or 0, and any nonzero value reads back as true.
        dest.writeInt(if (perfectMatch) 1 else 0)
        dest.writeDouble(score)
        dest.writeInt(type)
        dest.writeString(title)
        // The count comes first so the reader knows how many origins follow: two origins give the
        // int 2, then two title and origin string pairs.
        dest.writeInt(from.size)
        from.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(photoSuffix)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MusicRecommendation> = object : Parcelable.Creator<MusicRecommendation> {
            override fun createFromParcel(source: Parcel): MusicRecommendation {
                val id = source.readLong()
                val perfectMatch = source.readInt() != 0
                val score = source.readDouble()
                val type = source.readInt()
                // A null title in the parcel throws here instead of producing a recommendation.
                val title = source.readString()!!

                val fromSize = source.readInt()
                val fromArray = ArrayList<RecommendationOrigin>(fromSize)
                for (i in 0 until fromSize)
                    fromArray.add(RecommendationOrigin.CREATOR.createFromParcel(source))

                val photoSuffix = source.readString()

                return MusicRecommendation(id, perfectMatch, score, type, title, fromArray, photoSuffix)
            }

            override fun newArray(size: Int): Array<MusicRecommendation?> = arrayOfNulls(size)
        }
    }

    /**
     * Every call runs one query on this database, so it must stay open while Gson deserializes.
     */
    class CustomDeserializer(val database: SQLiteDatabase) : JsonDeserializer<MusicRecommendation?> {
        override fun deserialize(json: JsonElement?,
                                 typeOfT: Type?,
                                 context: JsonDeserializationContext?): MusicRecommendation? {
            // A null element yields a null recommendation.
            val json = json?.asJsonObject ?: return null

            // A missing key gives a null element here, and calling asLong on it throws.
            val id = json[JsonKey.id.value].asLong
            val type = json[JsonKey.type.value].asInt
            val title = json[JsonKey.title.value].asString
            val score = json[JsonKey.score.value].asDouble
            val perfectMatch = json[JsonKey.perfectMatch.value].asBoolean
            // The Long id is formatted with Locale.US, so the query gets plain ASCII digits.
            val cursor = database.rawQuery(String.format(Locale.US,
                    "SELECT Artists.photo_suffix AS PhotoSuffix FROM Artists WHERE Artists._id = %1\$s", id))
            // With no matching artist row, or no cursor, the suffix stays null.
            val photoSuffix = cursor?.let { if (it.moveToFirst()) it.getString("PhotoSuffix") else null }
            cursor?.close()
            // Every origin is parsed, but only the first three are kept: five origins in the JSON
            // give a list of three.
            val from = json[JsonKey.fromArray.value].asJsonArray?.map {
                Gson().fromJson(it, RecommendationOrigin::class.java)
            }?.take(3)

            return MusicRecommendation(id, perfectMatch, score, type, title, from ?: listOf(), photoSuffix)
        }

        /**
         * Maps each field to its JSON key, which is snake_case for perfect_match.
         */
        private enum class JsonKey(val value: String) {
            id("id"),
            type("type"),
            title("title"),
            score("score"),
            perfectMatch("perfect_match"),
            fromArray("from")
        }
    }
}
