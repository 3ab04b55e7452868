package com.allevan.android.goevent.goframework.sqlite

import android.database.Cursor
import android.database.CursorWrapper
import android.text.Html
import java.text.Normalizer

/**
 * [Cursor] wrapper which only exposes the rows whose title, subtitle or description contains the search phrase.
 *
 * @param cursor        `Cursor` instance which will be wrapped.
 * @param searchPhrase  The phrase used to filter the rows.
 */
class SearchCursor
/**
 * Constructor, receives a query to filter with and the resulting cursor from the query.
 *
 * @param cursor         The cursor to filter.
 * @param searchPhrase  The search phrase to filter by.
 */
(cursor: Cursor, searchPhrase: String) : CursorWrapper(cursor) {
	private var currentPosition: Int = -1
	private val positionMatches: MutableList<Int> = ArrayList<Int>()
	private var positionMatch: Int = 0

	init {
		val lowerPhrase = stripDiacritics(searchPhrase).toLowerCase()
		val count = super.getCount()

		if (count > 0) {
			var i = 0

			do {
				val nextIndex = i + 1
				super.moveToPosition(i)
				val title = searchableText("Title")
				val subtitle = searchableText("Subtitle")
				val descriptions = searchableText("Description")

				if (title.contains(lowerPhrase) || subtitle.contains(lowerPhrase) || descriptions.contains(
						lowerPhrase
					)
				) {
					positionMatches.add(positionMatch++, i)
				}

				i = nextIndex
			} while (nextIndex < count)
		}

		this.moveToFirst()
	}

	/**
	 * Returns the lower-cased text of the given column without accents and HTML tags,
	 * or an empty string if the column doesn't exist.
	 */
	private fun searchableText(column: String): String {
		var text = ""
		try {
			text = stripHtml(stripDiacritics(this.getString(getColumnIndexOrThrow(column))).toLowerCase())
		} catch (ignored: IllegalArgumentException) {
		}
		return text
	}

	/**
	 * Method removes the HTML tags from a string.
	 *
	 * @param input The string input which contains HTML tags to strip.
	 * @return returns the string without HTML tags.
	 */
	private fun stripHtml(input: String): String {
		return Html.fromHtml(input).toString()
	}

	private fun stripDiacritics(input: String?): String {
		return if (input == null) "" else Normalizer.normalize(
			input,
			Normalizer.Form.NFD
		).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
	}

	override fun getCount(): Int {
		return positionMatch
	}

	override fun getPosition(): Int {
		return currentPosition
	}

	override fun moveToFirst(): Boolean = moveToPosition(0)

	override fun moveToNext(): Boolean = moveToPosition(currentPosition + 1)

	override fun moveToPosition(position: Int): Boolean {
		val success: Boolean

		success = if (position < positionMatch && position >= 0) {
			super.moveToPosition(positionMatches.get(position))
		} else {
			super.moveToPosition(if (position < 0) -1 else super.getCount())
		}

		if (success) {
			currentPosition = position
		}

		return success
	}
}
