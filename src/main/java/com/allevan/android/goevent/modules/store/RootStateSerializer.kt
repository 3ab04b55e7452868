/*
 * Serializes a RootState into one JSON object holding only the syncable sub-states flagged dirty,
 * which goeventReducer sets when a sub-state differs from the previous state.
 */
@file:JvmName("RootStateKt")

package com.allevan.android.goevent.modules.store

import com.github.salomonbrys.kotson.jsonSerializer
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer

/**
 * Serialize a [RootState] using its Syncables.
 */
val rootStateSerializer: JsonSerializer<RootState> = jsonSerializer { (src, _, context) ->
            val content: JsonObject = JsonObject()

            src.getSyncableStates().forEach { syncableState ->
                if (syncableState.isDirty) {
                    // Each dirty sub-state writes its own fields into the shared content object.
                    syncableState.serializeTo(content, context)
                }
            }

            return@jsonSerializer content
        }
