/*
 * Process-wide holder for the active project: its tag, the gomanager tag, the project id, the left
 * menu list and the selection-screen HTML, each mirrored into encrypted preferences. switchProject
 * and loadProjectState save the project tag and then the gomanager tag, and each save raises its
 * own pending flag. Only when both flags are raised and the app is in the foreground does
 * applyPendingChanges run the change: a forced sync, the analytics property, a local
 * project-changed broadcast and push registration. In the background the object registers as an
 * AppStateTracker listener and retries in onForeground.
 */
package com.allevan.android.goevent.modules.multiproject

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GONotificationManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.UpdateManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.util.PushRegistrar
import com.allevan.android.goevent.root.AppStateTracker
import fm.golive.copenhellf6afdf3d.R
import org.json.JSONException
import org.json.JSONObject

object MultiProjectManager : AppStateTracker.AppStateListener {

	@JvmStatic
	var currentProjectTag: String = "copenhell/2022"
		private set

	@JvmStatic
	var gomanagerTag: String = "copenhell-2022"
		private set

	/**
	 * Slash becomes dash, e.g. "copenhell/2022" gives "copenhell-2022".
	 */
	@JvmStatic
	val projectSlug: String get() = currentProjectTag.replace('/', '-')

	/**
	 * Starts blank and changes only when a saved project tag is a key of projectUrlMap.
	 */
	@JvmStatic
	var currentProjectId: String = ""
		private set

	@JvmStatic
	var leftMenuUrls: String = "discover,shows/R:100001,maps,ptthuziwebview/810000,ptthuziscanner,playlist,network,artists,shows/R:100002,venues/R:100003,tickets,infos,ordering"
		private set

	/**
	 * Maps each project tag to its project id
	 */
	val projectUrlMap = parseTertiaryProjectList().zip(parseSecondaryProjectList()).toMap()

	/**
	 * Raised by saveProjectTag and cleared together with projectIdPending once applyPendingChanges
	 * has acted on a complete switch.
	 */
	private var projectTagPending = false

	/**
	 * Raised by saveGomanagerTag; because a switch needs both flags, a project tag saved without a
	 * gomanager tag stays pending until a later gomanager save.
	 */
	private var projectIdPending = false

	/**
	 * In-memory copy of the selection-screen HTML; getEditorialContent treats the error HTML like
	 * null, so a later call retries the lookup.
	 */
	private var editorialContent: String? = null

	@JvmStatic
	fun getEditorialContent(context: Context): String {
		// If editorialContent is null, or holds error message, load and save the saved content from DB
		if (editorialContent == null || editorialContent == "<h3 style=\"text-align: center;\"><span style=\"color: #ffffff;\">An error happened while loading the project selection screen</span></h3>") {
			// Looks the text up through TextManager under the id from the
			// multiproject_selection_text_id resource.
			var schedules = TextManager.getInstance(context).getTextByType(context.resources.getInteger(R.integer.multiproject_selection_text_id), 4, context)
			// If the content is null or blank, set it to the error message
			if (schedules.isNullOrBlank()) {
				schedules = "<h3 style=\"text-align: center;\"><span style=\"color: #ffffff;\">An error happened while loading the project selection screen</span></h3>"
			}
			saveEditorialContent(context, schedules)
		}
		return editorialContent ?: "<h3 style=\"text-align: center;\"><span style=\"color: #ffffff;\">An error happened while loading the project selection screen</span></h3>"
	}

	@JvmStatic
	fun saveEditorialContent(context: Context, editorialContent: String) {
		// Updates the in-memory and the persisted copy together; ScheduleOtaTask and
		// loadProjectState also write through here.
		val enc = EncryptedSharedPreferences("goevent", context)
		this.editorialContent = editorialContent
		enc.putString(PreferenceKeys.getMultiProjectEditorialKey(), editorialContent)
	}

	@JvmStatic
	fun loadProjectState(context: Context) {
		val enc = EncryptedSharedPreferences("goevent", context)

		// Retrieve values from Secure Prefs
		saveProjectTag(context, enc.getString(PreferenceKeys.getMultiProjectTagKey(), null))
		// When both tags were stored, restoring them raises both pending flags, so loading also
		// runs the full project change in applyPendingChanges.
		saveGomanagerTag(context, enc.getString(PreferenceKeys.getMultiProjectGomanagerTagKey(), null))
		saveEditorialContent(context, enc.getStringOrDefault(PreferenceKeys.getMultiProjectEditorialKey(),
				"<h3 style=\"text-align: center;\"><span style=\"color: #ffffff;\">An error happened while loading the project selection screen</span></h3>"))
	}

	private fun saveGomanagerTag(context: Context, gomanagerTag: String?) {
		if (gomanagerTag != null) {
			val enc = EncryptedSharedPreferences("goevent", context)
			this.gomanagerTag = gomanagerTag
			projectIdPending = true
			enc.putString(PreferenceKeys.getMultiProjectGomanagerTagKey(), this.gomanagerTag)
			applyPendingChanges(context)
		}
	}

	private fun saveProjectTag(context: Context, projectTag: String?) {
		if (projectTag != null) {
			val enc = EncryptedSharedPreferences("goevent", context)
			currentProjectTag = projectTag
			// The tag is looked up as a key; if it is not found, the previous currentProjectId
			// stays.
			projectUrlMap[projectTag]?.let {
				currentProjectId = it
			}
			enc.putString(PreferenceKeys.getMultiProjectTagKey(), currentProjectTag)
			// The left menu list is chosen by currentProjectId, so this must run after the id
			// update above.
			saveLeftMenuUrls(context)

			projectTagPending = true
			applyPendingChanges(context)
		}
	}

	private fun saveLeftMenuUrls(context: Context) {
		val enc = EncryptedSharedPreferences("goevent", context)
		try {
			val urlsJson = JSONObject("{}")
			// When the object has no entry for currentProjectId, getString throws JSONException
			// and leftMenuUrls and its stored value stay as they were.
			leftMenuUrls = urlsJson.getString(currentProjectId)
			enc.putString(PreferenceKeys.multiProjectLeftMenuKey(), leftMenuUrls)
		} catch (e: JSONException) {
			e.message?.let {
				MultiProjectManager.javaClass.simpleName
			}
		}
	}

	/**
	 * This is used to match a project id (which are short to be used in the UI)
	 * with its respective project pair.
	 */
	fun findProjectPair(id: String): Pair<String, String> {
		// Keys come from the secondary list, and each maps to the tertiary and primary entries at
		// the same index, e.g. index 0 gives secondary[0] to (tertiary[0], primary[0]); zip stops
		// at the shortest list, and unknown ids get the copenhell pair.
		return parseSecondaryProjectList().zip(parseTertiaryProjectList().zip(parsePrimaryProjectList())).toMap()[id]
				?: Pair("copenhell/2022", "copenhell-2022")
	}

	private fun parsePrimaryProjectList() = "".split(",")

	private fun parseSecondaryProjectList() = "".split(",")

	private fun parseTertiaryProjectList() = "".split(",")

	/**
	 * Switch project by swapping the project ids to be used from backend
	 *
	 * @param context The current context
	 * @param projectTag The project id that should identify the new project
	 * @param gomanagerTag The gomanager tag, used to fetch data from within the project
	 */
	fun switchProject(context: Context, projectTag: String?, gomanagerTag: String?) {
		// The project tag goes first so currentProjectId is already updated when the gomanager
		// save completes the pair and applyPendingChanges publishes it.
		saveProjectTag(context, projectTag)
		saveGomanagerTag(context, gomanagerTag)
	}

	private fun applyPendingChanges(context: Context) {
		if (AppStateTracker.isInForeground()) {
			// Removed on every foreground pass, even when the flags are incomplete, so no listener
			// is left behind.
			AppStateTracker.removeListener(this)

			if (projectTagPending && projectIdPending) {
				projectTagPending = false
				projectIdPending = false

				// Update Manager
				UpdateManager.getInstance(context).requestSync(true)

				// Analytics
				GOAnalyticsManager.from(context).setUserProperties(
					bundleOf("project_id" to currentProjectId))

				// Notify subscribers
				val intent = Intent("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_CHANGED")
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

				// Push Registrar
				if (GONotificationManager.from(context).isNotificationsEnabled()) {
					PushRegistrar(context).startRegistrationService()
				}
			}
		} else {
			AppStateTracker.addListener(this)
		}
	}

	override fun onForeground(context: Context) {
		applyPendingChanges(context)
	}

	override fun onBackground(context: Context) {
		// no-op
	}
}
