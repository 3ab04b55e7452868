/*
 * Moshi adapter that reads and writes an Environment as a JSON object with the keys session_id,
 * segments and lookalike. Each key has its own nested adapter, built once from the Moshi instance.
 * fromJson fills local variables as keys arrive and builds the object at the end. toJson writes
 * all three keys in a fixed order.
 */
package com.welredor.android.engine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EnvironmentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Environment>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so this order
     * must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("session_id", "segments", "lookalike")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "sessionId")

    /**
     * Type arguments of a parameterized type must be classes, hence the boxed javaObjectType for
     * Boolean here and for Double below.
     */
    private val segmentsAdapter: JsonAdapter<Map<String, Map<String, Boolean>>?> =
        moshi.adapter<Map<String, Map<String, Boolean>>?>(Types.newParameterizedType(Map::class.java, String::class.java,
        Types.newParameterizedType(Map::class.java, String::class.java, Boolean::class.javaObjectType)), emptySet(), "segments")

    private val lookalikeAdapter: JsonAdapter<Map<String, Map<String, Map<String, Double>>>?> =
        moshi.adapter<Map<String, Map<String, Map<String, Double>>>?>(Types.newParameterizedType(Map::class.java,
        String::class.java, Types.newParameterizedType(Map::class.java, String::class.java,
        Types.newParameterizedType(Map::class.java, String::class.java, Double::class.javaObjectType))), emptySet(), "lookalike")

    override fun toString(): String = "GeneratedJsonAdapter(Environment)"

    /**
     * Every field is optional: a missing key leaves null, an unknown key is skipped, and a
     * repeated key keeps its last value. For example, {"session_id":"s1","x":1} gives sessionId s1
     * with null segments and null lookalike.
     */
    override fun fromJson(reader: JsonReader): Environment {
        var sessionId: String? = null
        var segments: Map<String, Map<String, Boolean>>? = null
        var lookalike: Map<String, Map<String, Map<String, Double>>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> sessionId = nullableStringAdapter.fromJson(reader)
                1 -> segments = segmentsAdapter.fromJson(reader)
                2 -> lookalike = lookalikeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Environment(sessionId = sessionId, segments = segments, lookalike = lookalike)
    }

    override fun toJson(writer: JsonWriter, value: Environment?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value.sessionId)
        writer.name("segments")
        segmentsAdapter.toJson(writer, value.segments)
        writer.name("lookalike")
        lookalikeAdapter.toJson(writer, value.lookalike)
        writer.endObject()
    }
}
