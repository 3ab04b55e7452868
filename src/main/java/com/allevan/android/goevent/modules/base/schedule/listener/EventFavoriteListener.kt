/*
 * Toggles an event's favourite state in GOFavoriteManager with a single editor commit, copies the
 * new state onto the model and passes it to the subclass through onFavoriteChanged. Subclasses
 * also supply onEventSelected.
 */
package com.allevan.android.goevent.modules.base.schedule.listener

import android.content.Context
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.model.EventModel

abstract class EventFavoriteListener {

    fun toggleFavorite(context: Context, event: EventModel?) {
        // A null event, or an event with a null id, returns at once with no edit and no callback.
        val eventId = event?.id ?: return

        val eventTitle = event.title ?: "Event #$eventId"

        val isAlreadyFavorite = GOFavoriteManager.getOrCreate(context).isEventFavorite(eventId)

        val editor = GOFavoriteManager.getOrCreate(context).edit()

        if (isAlreadyFavorite) {
            editor.remove(eventTitle, 0, eventId)
        } else if (!isAlreadyFavorite) {
            editor.add(eventTitle, 0, eventId)
        }

        editor.commit()

        // The new flag is the opposite of the value read before the edit, so the manager is not
        // queried again after commit.
        event.isFavorite = !isAlreadyFavorite

        onFavoriteChanged(event.isFavorite)
    }

    abstract fun onFavoriteChanged(status: Boolean)

    abstract fun onEventSelected(context: Context, event: EventModel?)
}
