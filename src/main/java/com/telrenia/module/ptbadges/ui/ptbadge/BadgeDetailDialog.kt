/*
 * Builds a badge's detail dialog entirely in code: a vertical column holding the image, name,
 * description and a close button, padded by 16 dp. Each colour argument is applied only when it is
 * given. The optional PTButton styles the close button after those colours are set. The image is
 * loaded from the earned or unearned URL once the views exist. Nothing is shown when the activity
 * is null.
 */
package com.telrenia.module.ptbadges.ui.ptbadge

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telrenia.module.ptbadges.types.PTBadge
import com.telrenia.module.ptcore.media.PTMediaLoader
import com.telrenia.module.ptcore.media.PTMediaTarget
import com.telrenia.module.ptcore.models.PTButton

/** Shows one badge: its image (earned or not), name and description, and a close button, in the template's colours. */
class BadgeDetailDialog {

    fun showDialog(
        activity: Activity?,
        mediaLoader: PTMediaLoader,
        badge: PTBadge,
        nameColor: Int?,
        descColor: Int?,
        bgColor: Int?,
        closeBtnBgColor: Int?,
        closeBtnTextColor: Int?,
        closeBtn: PTButton?
    ) {
        activity ?: return
        val dialog = Dialog(activity)
        // The screen density converts dp to pixels, e.g. 16 dp at density 2.0 is 32 px; the image
        // below is made 160 dp square the same way.
        val padding = (16 * activity.resources.displayMetrics.density).toInt()

        val image = ImageView(activity)
        val size = (160 * activity.resources.displayMetrics.density).toInt()
        val name = TextView(activity).apply {
            text = badge.name
            gravity = Gravity.CENTER
            textSize = 20f
            nameColor?.let { setTextColor(it) }
        }
        val description = TextView(activity).apply {
            text = badge.description
            gravity = Gravity.CENTER
            descColor?.let { setTextColor(it) }
        }
        val close = Button(activity).apply {
            text = activity.getString(android.R.string.ok)
            closeBtnBgColor?.let { setBackgroundColor(it) }
            closeBtnTextColor?.let { setTextColor(it) }
            closeBtn?.styleButton(this)
            setOnClickListener { dialog.dismiss() }
        }

        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            bgColor?.let { setBackgroundColor(it) }
            addView(image, LinearLayout.LayoutParams(size, size))
            addView(name)
            addView(description)
            addView(close)
        }

        val img = if (badge.isEarned) badge.earnedImageUrl else badge.unearnedImageUrl
        // When the badge has no URL for its current state, the image view stays empty.
        img?.let { mediaLoader.load(it, PTMediaTarget.Into(image)).asDrawable() }

        dialog.setContentView(content)
        dialog.show()
    }
}
