package com.allevan.android.goevent.modules.multiproject

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.allevan.android.goevent.gcframework.sqlite.SqliteUtils
import com.allevan.android.goevent.goframework.ota.DatabaseUpdateTask
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.FileUtils
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import fm.golive.copenhellf6afdf3d.R

/**
 * OTA task that installs the schedule database and takes the HTML of the project selection screen from its texts.
 */
class ScheduleOtaTask(
        context: Context,
        checkUrl: String,
        fetchUrl: String,
        key: String
) : DatabaseUpdateTask(context, checkUrl, fetchUrl, key) {

	override fun getSourceDir(): String {
		return "copenhell-2022"
	}

	override fun getInstallDir(): String {
		return FileUtils.getEventTempSchedulePath(mContext)
	}

	private val scheduleQuery = "SELECT foreign_id, value  FROM TEXTS WHERE foreign_id = " + mContext.resources.getInteger(R.integer.multiproject_selection_text_id)

	private val cursorColumnIndex = 1

	override fun processDatabase(db: SQLiteDatabase?) {
		super.processDatabase(db)

		val enc = EncryptedSharedPreferences("goevent", mContext)
		// Only if Onboarding has been completed
		if (enc.getBoolean(PreferenceKeys.getOnboardingIsFinishedKey(), false)) {
			val editorialContent = MultiProjectManager.getEditorialContent(mContext)
			SqliteUtils.query(db, scheduleQuery)?.let { cursor ->
				while (cursor.moveToNext()) {
					val value = cursor.getString(cursorColumnIndex)
					// Checking if content is actually HTML and
					// if its content is different from the one we would store
					if (value.startsWith("<div") && value != editorialContent) {
						MultiProjectManager.saveEditorialContent(mContext, value)
					}
				}
				cursor.close()
			}
		}
	}

	override fun postProcess() {
		// no-op
	}
}
