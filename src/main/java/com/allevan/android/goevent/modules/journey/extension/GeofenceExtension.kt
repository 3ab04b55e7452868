/*
 * Fills a geofence builder from a colon-separated partial holding a request id, latitude,
 * longitude and radius.
 */
package com.allevan.android.goevent.modules.journey.extension

import com.google.android.gms.location.Geofence

/**
 * Utils methods for Geofence partials
 */

fun Geofence.Builder.fromPartial(partial: String): Geofence.Builder? {
    val fields = partial.split(":")
    return when {
        // Any field count other than four returns null; for example "gate:1.0:2.0" has only three
        // fields.
        fields.size != 4 -> {
            (
                    "Provided fields does not match required number" +
                            " of field in the following partial: $partial"
                    )
            null
        }
        else -> try {
            this.setRequestId(fields[0])
            // setCircularRegion returns the builder itself, so a successful parse returns this
            // same builder.
            this.setCircularRegion(
                    fields[1].toDouble(),
                    fields[2].toDouble(),
                    fields[3].toFloat())

        } catch (e: NumberFormatException) {
            (
                    "Could not parse numerical fields in the following partial: $partial"
                    )
            // A field that doesn't parse as a number gives null instead of throwing.
            null
        }
    }

}
