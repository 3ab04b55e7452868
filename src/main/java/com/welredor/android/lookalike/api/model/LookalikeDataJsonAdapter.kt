/*
 * Reads and writes LookalikeData as a JSON object whose only known key is "models". The key is
 * required and may not be null. Each list element is handed to the Moshi adapter for
 * LookalikeModel, so errors inside a model come from that adapter.
 */
package com.welredor.android.lookalike.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LookalikeDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LookalikeData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("models")

    private val listOfLookalikeModelAdapter: JsonAdapter<List<LookalikeModel>> =
        moshi.adapter<List<LookalikeModel>>(Types.newParameterizedType(List::class.java,
            LookalikeModel::class.java), emptySet(), "models")

    override fun toString(): String = "GeneratedJsonAdapter(LookalikeData)"

    override fun fromJson(reader: JsonReader): LookalikeData {
        var models: List<LookalikeModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is "models", the only entry in options; any other name gives -1.
            when (reader.selectName(options)) {
                0 -> models = listOfLookalikeModelAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'models' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"other":1} skips "other", ends with models still null, and throws "Required
        // property 'models' missing".
        return LookalikeData(
                models = models ?: throw JsonDataException("Required property 'models' missing at ${reader.path}")
        )
    }

    /**
     * Null input throws instead of writing JSON null; otherwise exactly one key, "models", is
     * written.
     */
    override fun toJson(writer: JsonWriter, value: LookalikeData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("models")
        listOfLookalikeModelAdapter.toJson(writer, value.models)
        writer.endObject()
    }
}
