/*
 * Moshi adapter for an Event as a JSON object with name, properties, time and session_id. fromJson
 * collects the keys into nullable locals and, at the end, checks that the three required ones were
 * seen. toJson writes all four keys in a fixed order.
 */
package com.welredor.android.engine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Event>() {
    /**
     * The indices 0 to 3 that selectName returns follow this order, matching the when branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "properties", "time", "session_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "sessionId")

    /**
     * Property values are read as untyped objects, so Moshi's default decoding applies; for
     * example, numbers become Double.
     */
    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter<Map<String, Any>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "properties")

    override fun toString(): String = "GeneratedJsonAdapter(Event)"

    override fun fromJson(reader: JsonReader): Event {
        var name: String? = null
        var properties: Map<String, Any>? = null
        var time: String? = null
        var sessionId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for name, properties or time fails at once with the reader's
                // path; only sessionId may be null.
                0 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'name' was null at ${reader.path}")
                1 -> properties = mapOfStringAnyAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'properties' was null at ${reader.path}")
                2 -> time = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'time' was null at ${reader.path}")
                3 -> sessionId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared fails here instead. For example,
        // {"name":"open","properties":{},"time":"t"} yields an Event with a null sessionId, while
        // the same object without time throws JsonDataException.
        return Event(
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
                properties = properties ?: throw JsonDataException("Required property 'properties' missing at ${reader.path}"),
                time = time ?: throw JsonDataException("Required property 'time' missing at ${reader.path}"),
                sessionId = sessionId
        )
    }

    override fun toJson(writer: JsonWriter, value: Event?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("properties")
        mapOfStringAnyAdapter.toJson(writer, value.properties)
        writer.name("time")
        stringAdapter.toJson(writer, value.time)
        writer.name("session_id")
        // A null sessionId goes through the nullable adapter, so whether the key is written
        // depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.sessionId)
        writer.endObject()
    }
}
