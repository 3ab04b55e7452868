/*
 * Loads and saves the notification opt-in choices as a map keyed by id that keeps insertion order.
 * readOptIns prefers JSON kept in SecurePreferences under the opt-ins key and falls back to the
 * NotificationOptins table. saveOptIns writes the map back as JSON and sends the ids of checked
 * entries to the store. With a null context, reading returns null and saving neither stores nor
 * dispatches anything.
 */
package com.allevan.android.goevent.goframework.optins

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.gcframework.sqlite.SqliteQueryHelper
import com.allevan.android.goevent.goframework.beacons.BeaconGsonFragment
import com.allevan.android.goevent.goframework.optins.model.NotificationOptIns
import com.allevan.android.goevent.goframework.security.SecurePreferences
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.store.ChangeOptIns
import com.allevan.android.goevent.modules.store.StoreManager

/**
 * OptIns parsing and storing
 */
class OptInsStore(private val context: Context?) {

	/**
	 * Reads the opt ins stored in the database
	 */
	private fun loadOptInsFromDatabase(context: Context): LinkedHashMap<Int, NotificationOptIns>? {

		val database = SqliteDatabaseManager.getInstance(context).database
		val cursor = SqliteQueryHelper.query(database, "SELECT NotificationOptins._id AS Id, " +
				"NotificationOptins.label AS Label " +
				"FROM NotificationOptins")
		// Stays null when the query gives no cursor; an empty table gives an empty map instead.
		var optIns: LinkedHashMap<Int, NotificationOptIns>? = null

		if(cursor != null) {
			// Walks the cursor until moveToNext fails, making one entry per row. A duplicate id
			// keeps the last row, and copying into a LinkedHashMap keeps row order.
			optIns = generateSequence { if (cursor.moveToNext()) cursor else null }.map {
				NotificationOptIns(it)
			}.associateBy(NotificationOptIns::id)
				.let(::LinkedHashMap)

			cursor.close()
		}

		return optIns
	}

	/**
	 * Returns the stored opt ins, or the ones from the database when none are stored
	 */
	fun readOptIns(): LinkedHashMap<Int, NotificationOptIns>?{

		context?.let { context ->
			val jsonPreferences = SecurePreferences("goevent", context)

			// No stored JSON means nothing was saved yet, so the database list is returned, with
			// every entry unchecked.
			val json = jsonPreferences.getString(PreferenceKeys.getOptInsKey(), null)
				?: return loadOptInsFromDatabase(context)
			// The TypeToken keeps the generic types, so Gson builds Int keys and
			// NotificationOptIns values rather than plain maps.
			val type = object : TypeToken<LinkedHashMap<Int, NotificationOptIns>>() {}.type
			return BeaconGsonFragment.gson.fromJson<LinkedHashMap<Int, NotificationOptIns>>(json, type)
		}

		return null
	}

	/**
	 * Save optIns to shared preference
	 */
	fun saveOptIns(optIns: LinkedHashMap<Int, NotificationOptIns>){

		val type = object : TypeToken<LinkedHashMap<Int, NotificationOptIns>>() {}.type
		val typeAdapter = Gson()
		val optInsString: String = typeAdapter.toJson(optIns, type)

		context?.let { context ->
			val secureSharedPreferences = SecurePreferences("goevent", context)

			secureSharedPreferences.putString(PreferenceKeys.getOptInsKey(), optInsString)

			// Only keys of checked entries are sent. For example, {1 checked, 2 unchecked}
			// dispatches {1}.
			StoreManager.from(context).store.dispatch(ChangeOptIns(optIns.filterValues { selectedOptIn -> selectedOptIn.isChecked }.keys))
		}
	}
}
