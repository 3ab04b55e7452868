/*
 * Specializes the base form for this lounge. The URL is rebuilt from configured texts on every
 * read, and the user's stored profile is written into the form fields after each page load. A show
 * dropdown on the page is filled from the local database. DeezerWebViewClient extends the base
 * client: after the base handling it loads dropdownScript, which defines the dropdown helpers, and
 * then adds one option per matching show. When the completion page loads, finishWithResult records
 * a completed flag in encrypted preferences before the base class closes the activity.
 */
package com.allevan.android.goevent.modules.form

import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import com.allevan.android.goevent.gcframework.sqlite.CursorReader
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats
import com.allevan.android.goevent.gcframework.util.DateUtils2
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import java.util.Locale

/**
 * The form fragment
 */
class DeezerVipLoungeFragment : BaseFormFragment() {

    /**
     * Queries the show info.
     */
    private fun queryShows(): ArrayList<Array<String>> {
        // Lists the shows whose tags contain a configured artist text, as string arrays of id,
        // title, weekday and time, sorted by date, start time and localized title; a null cursor
        // yields an empty list.
        val manager = SqliteDatabaseManager.getInstance(context)
        val database = manager.database

        // Single quotes are doubled so the text can sit inside the SQL string literal: O'Neil
        // becomes O''Neil.
        val artistName = TextManager.from(context).getString(502218).replace("'", "''")
        // In the format string each %% becomes %, so the clause reads LIKE '%O''Neil%' and matches
        // the name anywhere in tags.
        val query = String.format(Locale.US,
                "SELECT ShowsExtended._id               AS Id, " +
                        "ShowsExtended.object_type       AS ObjectType, " +
                        "ShowsExtended.object_id         AS ObjectId, " +
                        "ShowsExtended.object_title             AS Title, " +
                        "ShowsExtended.date_start        AS DateStart, " +
                        "ShowsExtended.time_start        AS TimeStart, " +
                        "ShowsExtended.ref_date          AS RefDate " +
                        "FROM ShowsExtended " +
                        "WHERE ShowsExtended.tags LIKE '%%%1\$s%%' " +
                        "ORDER BY ShowsExtended.date_start ASC, ShowsExtended.time_start ASC, ShowsExtended.object_title COLLATE LOCALIZED ASC",
                artistName)
        val cursor = SqliteDateFormats.rawQuery(database, query)

        val shows = ArrayList<Array<String>>()
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val id = CursorReader.getInt(cursor, "Id")
                val title = CursorReader.getString(cursor, "Title")
                // The weekday is formatted from RefDate and the time from TimeStart.
                val startDate = CursorReader.getDate(cursor, "RefDate")
                val startTime = CursorReader.getTime(cursor, "TimeStart")
                val showDate = DateUtils2.formatDate(context, DateUtils2.DateFormatStyle.EEE, startDate)
                val showTime = DateUtils2.formatDate(context, DateUtils2.DateFormatStyle.HHmm, startTime)
                // Index 0 holds the id, 1 the title, 2 the weekday and 3 the time;
                // addShowsToDropdown depends on this order.
                shows.add(arrayOf(id.toString(), title, showDate, showTime))
            }
            // The cursor is closed once every row has been read, which releases its database
            // resources.
            cursor.close()
        }

        return shows
    }

    /**
     * Escapes a value so that it can be placed inside a JavaScript string literal.
     */
    private fun escapeJs(value: String?): String? =
            value?.replace("\\", "\\\\")?.replace("'", "\\'")?.replace("\"", "\\\"")

    /**
     * Must run after dropdownScript has been loaded into the same page, because each call invokes
     * addItemInDeezerShowsDropdown, which that script defines.
     */
    private fun addShowsToDropdown(webView: WebView?) {
        val shows = queryShows()
        if (!shows.isEmpty()) {
            for (showDetails in shows) {
                // The label reads weekday, time, title, for example "Fri, 21:00, Night Set";
                // escapeJs doubles backslashes first, so the backslashes it then adds before
                // quotes are not escaped again, and quotes in titles can't end the JS string.
                val showDetailsString = escapeJs(showDetails[2] + ", " + showDetails[3] + ", " + showDetails[1])
                // The same text is passed as both value and label, so each option's value is its
                // label rather than the show id.
                val showDetailsScript = "javascript:addItemInDeezerShowsDropdown(\"" + showDetailsString + "\", \"" + showDetailsString + "\");"
                if (webView != null) {
                    // Each show is a separate loadUrl call, so the scripts for a long list are
                    // issued one after another in query order.
                    webView.loadUrl(showDetailsScript)
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun finishWithResult() {
        // The completion flag is stored only when a context is available; the base call runs
        // either way.
        context?.let {
            val preferences = EncryptedSharedPreferences("goevent", it)

            val editor = preferences.edit()
                    .putBoolean(PreferenceKeys.deezerVipLoungeFormCompletedKey(), true)

            editor?.apply()
        }

        // Saving comes first, so the flag is set before the activity is closed.
        super.finishWithResult()
    }

    /**
     * {@inheritDoc}
     */
    override val formUrl: String?
        get() {
            // Without a context no text can be read, so the URL is null.
            val context = context ?: return null
            val manager = TextManager.from(context)
            // An empty configured project tag falls back to examplefest-2022, the same default the
            // base webUrl uses.
            val projectTag = manager.getString(502212).let {
                if (TextUtils.isEmpty(it)) {
                    "examplefest-2022"
                } else {
                    it
                }
            }
            // A null or empty token becomes an empty string, so buildFormUrl always receives a
            // non-null token.
            val formToken = manager.getString(502213).let {
                if (TextUtils.isEmpty(it)) {
                    ""
                } else {
                    it
                }
            }

            // The URL is rebuilt on every read, so a change to the configured texts or the
            // language takes effect the next time it is requested.
            return buildFormUrl(context, projectTag, formToken)
        }

    /**
     * The form URL is always built from the configuration, so it is never stored.
     */
    override fun setFormUrl(formUrl: String?) {
    }

    /**
     * {@inheritDoc}
     */
    override val userDataScript: String?
        get() {
            // Without a context the script is an empty string rather than null.
            val context = context ?: return ""
            // The profile is read from a separate encrypted preferences file named by
            // PreferenceKeys.getDeezer(), with empty strings as defaults for missing entries.
            val preferences = EncryptedSharedPreferences(PreferenceKeys.getDeezer(), context)
            // Each value is escaped because it goes inside a single-quoted JS literal: O'Brien
            // becomes O\'Brien and the assignment stays valid. The page needs elements with the
            // ids DeezerID, name, prenom and mail, because getElementById returns null for a
            // missing id and setting value on it stops the script.
            return String.format(Locale.US, """
                    javascript:(function() {
                            document.getElementById('DeezerID').value='%s';
                            document.getElementById('name').value='%s';
                            document.getElementById('prenom').value='%s';
                            document.getElementById('mail').value='%s';
                        })();
                """, escapeJs(preferences.getString("id", "")), escapeJs(preferences.getString("lastname", "")), escapeJs(preferences.getString("firstname", "")), escapeJs(preferences.getString("email", "")))
        }

    /**
     * {@inheritDoc}
     */
    override val completionUrl: String?
        get() = formUrl + TextManager.from(context).getString(502208)

    /**
     * {@inheritDoc}
     */
    override val webContentViewClient: WebViewClient
        get() = DeezerWebViewClient(completionUrl, userDataScript)

    /**
     * {@inheritDoc}
     */
    override val bodyPadding: Int
        get() = 0

    /**
     * The deezer web view client.
     */
    private inner class DeezerWebViewClient(completionUrl: String?, userDataScript: String?) : FormWebViewClient(completionUrl, userDataScript) {

        /**
         * Adds the dropdown only after the base client has filled in the user data and run the
         * completion check.
         */
        override fun onPageFinished(webView: WebView, url: String) {
            super.onPageFinished(webView, url)

            // Defines the dropdown variable and its helper functions in the page; this must happen
            // before the per-show option scripts that follow.
            webView.loadUrl(dropdownScript)

            // The show query runs again on every finished page, the completion page included.
            addShowsToDropdown(webView)
        }
    }
}
