/*
 * Converts QueryState to and from a JSON object with six keys, using Moshi adapters built once per
 * instance. Reading scans keys in any order, records each known one in a local, skips unknown
 * ones, and builds the QueryState only after the object closes. Writing always emits all six keys
 * in a fixed order.
 */
package com.welredor.android.engine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class QueryStateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QueryState>() {
    /**
     * Order matters: selectName returns the position of the matched name here, and fromJson's
     * branches 0 to 5 depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "tags", "checksum", "state",
        "result", "activations")

    /**
     * Reused for both id and checksum, since both are plain strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "id")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "tags")

    /**
     * Reused for both state and result, which share the Map<String, Any> shape.
     */
    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter<Map<String, Any>>(Types.newParameterizedType(Map::class.java, String::class.java,
        Any::class.java), emptySet(), "state")

    private val mapOfStringListOfStringAdapter: JsonAdapter<Map<String, List<String>>> =
        moshi.adapter<Map<String, List<String>>>(Types.newParameterizedType(Map::class.java, String::class.java,
        Types.newParameterizedType(List::class.java, String::class.java)), emptySet(), "activations")

    override fun toString(): String = "GeneratedJsonAdapter(QueryState)"

    /**
     * A key whose value is JSON null fails at once, while a key that never appears fails only
     * after endObject. If a key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): QueryState {
        var id: String? = null
        var tags: List<String>? = null
        var checksum: String? = null
        var state: Map<String, Any>? = null
        var result: Map<String, Any>? = null
        var activations: Map<String, List<String>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'id' was null at ${reader.path}")
                1 -> tags = listOfStringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'tags' was null at ${reader.path}")
                2 -> checksum = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'checksum' was null at ${reader.path}")
                3 -> state = mapOfStringAnyAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'state' was null at ${reader.path}")
                4 -> result = mapOfStringAnyAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'result' was null at ${reader.path}")
                5 -> activations = mapOfStringListOfStringAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'activations' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object with id, tags, checksum, state and result but no activations throws
        // "Required property 'activations' missing".
        return QueryState(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                tags = tags ?: throw JsonDataException("Required property 'tags' missing at ${reader.path}"),
                checksum = checksum ?: throw JsonDataException("Required property 'checksum' missing at ${reader.path}"),
                state = state ?: throw JsonDataException("Required property 'state' missing at ${reader.path}"),
                result = result ?: throw JsonDataException("Required property 'result' missing at ${reader.path}"),
                activations = activations ?: throw JsonDataException(
                        "Required property 'activations' missing at ${reader.path}")
        )
    }

    /**
     * A null QueryState is rejected outright rather than written as JSON null; callers wanting
     * that must use nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: QueryState?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("tags")
        listOfStringAdapter.toJson(writer, value.tags)
        writer.name("checksum")
        stringAdapter.toJson(writer, value.checksum)
        writer.name("state")
        mapOfStringAnyAdapter.toJson(writer, value.state)
        writer.name("result")
        mapOfStringAnyAdapter.toJson(writer, value.result)
        writer.name("activations")
        mapOfStringListOfStringAdapter.toJson(writer, value.activations)
        writer.endObject()
    }
}
