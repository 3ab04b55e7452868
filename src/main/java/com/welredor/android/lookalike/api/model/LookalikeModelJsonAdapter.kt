/*
 * Reads and writes LookalikeModel as a JSON object with keys "id", "data_preference" and
 * "weights", all required and non-null. fromJson fills locals in whatever order the keys arrive,
 * skips unknown keys, and checks for missing ones after the object closes. toJson writes the three
 * keys in fixed order, using the snake_case name for dataPreference.
 */
package com.welredor.android.lookalike.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LookalikeModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LookalikeModel>() {
    /**
     * Branch numbers in fromJson follow this order: 0 id, 1 data_preference, 2 weights.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "data_preference",
        "weights")

    /**
     * Shared by id and dataPreference, both plain strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    /**
     * The boxed Double type is used because map values must be objects, not primitive doubles.
     */
    private val mapOfStringDoubleAdapter: JsonAdapter<Map<String, Double>> =
        moshi.adapter<Map<String, Double>>(Types.newParameterizedType(Map::class.java,
        String::class.java, Double::class.javaObjectType), emptySet(), "weights")

    override fun toString(): String = "GeneratedJsonAdapter(LookalikeModel)"

    override fun fromJson(reader: JsonReader): LookalikeModel {
        var id: String? = null
        var dataPreference: String? = null
        var weights: Map<String, Double>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'id' was null at ${reader.path}")
                // Error messages name the Kotlin property dataPreference, although the JSON key is
                // data_preference.
                1 -> dataPreference = stringAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'dataPreference' was null at ${reader.path}")
                2 -> weights = mapOfStringDoubleAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'weights' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"a","extra":1,"weights":{"x":0.5}} sets id, skips extra, sets weights,
        // then throws because dataPreference is missing.
        return LookalikeModel(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                dataPreference = dataPreference ?: throw JsonDataException(
                        "Required property 'dataPreference' missing at ${reader.path}"),
                weights = weights ?: throw JsonDataException("Required property 'weights' missing at ${reader.path}")
        )
    }

    /**
     * Null input throws rather than emitting JSON null; wrap with nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, value: LookalikeModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        // Written under its JSON name so the output can be read back by fromJson, which matches
        // "data_preference".
        writer.name("data_preference")
        stringAdapter.toJson(writer, value.dataPreference)
        writer.name("weights")
        mapOfStringDoubleAdapter.toJson(writer, value.weights)
        writer.endObject()
    }
}
