/*
 * Lets Gson write and read BaseNotification values as their real subclass. serialize writes the
 * subclass fields and adds a notification_kind property. deserialize reads that property back and
 * has gson build the matching subclass from the same JSON, so both methods must agree on the
 * property name and its values.
 */
package com.allevan.android.goevent.goframework.notification

import com.allevan.android.goevent.goframework.notification.model.notification.BaseNotification
import com.allevan.android.goevent.goframework.notification.model.notification.ManagerNotification
import com.allevan.android.goevent.goframework.notification.model.notification.ReminderNotification
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Gson hierarchy adapter for [BaseNotification]: writes the subclass fields through [gson] plus the
 * kind of notification, and reads the kind back to pick the subclass.
 */
class NotificationAdapter(private val gson: Gson) : JsonSerializer<BaseNotification>, JsonDeserializer<BaseNotification> {

    /**
     * The tree is built from src.javaClass rather than the declared type, so subclass fields are
     * written; a ReminderNotification, for example, gets notification_kind = reminder.
     */
    override fun serialize(src: BaseNotification, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        gson.toJsonTree(src, src.javaClass).also { it.asJsonObject.addProperty(KIND_FIELD, if (src is ReminderNotification) KIND_REMINDER else KIND_MANAGER) }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): BaseNotification? {
        if (!json.isJsonObject) return null
        val kind = json.asJsonObject.get(KIND_FIELD)?.asString ?: return null
        // Any kind other than reminder, unknown values included, is read as a ManagerNotification;
        // a non-object or a missing kind gives null instead.
        val cls = if (kind == KIND_REMINDER) ReminderNotification::class.java else ManagerNotification::class.java
        return gson.fromJson(json, cls)
    }

    companion object {
        private const val KIND_FIELD = "notification_kind"
        private const val KIND_REMINDER = "reminder"
        private const val KIND_MANAGER = "manager"
    }
}
