/*
 * Builds the account panel for this ticketing service. Each constructor inflates the same layout
 * into the view, fills the description, welcome and login prompt views with text and one theme
 * color, underlines the prompt and sets an accessibility description. setState then switches
 * between the logged-in and logged-out arrangement by toggling which child views are visible.
 * updateFavoriteText fills the status view. Inflation must come before any findViewById lookup,
 * because every lookup uses !! and would throw if the child view were not yet attached.
 */
package com.allevan.android.goevent.goframework.showclix

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.modules.login.AccountView
import fm.golive.copenhellf6afdf3d.R
import kotlinx.coroutines.launch

/**
 * Every child view is looked up through ViewIds and asserted non-null, so showclix_account_layout
 * must contain the description, welcome, login prompt and status ids, or the view throws on
 * construction or on the first state change.
 */
class ShowclixAccountView : AccountView {

    /**
     * Constructor for creating the view in code. The two XML constructors below repeat the same
     * setup, so a change to the initial texts, colors or underline has to be made in all three.
     */
    constructor(context: Context) : super(context) {
        // A single color, looked up by the menubar_global key, is applied to every text view so
        // that they all match.
        val colorValue = ThemeDrawables.getInstance(context).getColorValue("menubar_global")

        // Inflating with this as the root attaches the layout's views as children, which the
        // findViewById calls that follow depend on.
        LayoutInflater.from(context).inflate(R.layout.showclix_account_layout, this)

        findViewById<AppCompatTextView>(ViewIds.service_description)!!.text =
            TextManager.getInstance(context).getText(800003)
        findViewById<AppCompatTextView>(ViewIds.service_description)!!.setTextColor(colorValue)

        findViewById<AppCompatTextView>(ViewIds.service_welcome)!!.text =
            TextManager.getInstance(context).getText(800002)
        findViewById<AppCompatTextView>(ViewIds.service_welcome)!!.setTextColor(colorValue)

        findViewById<AppCompatTextView>(ViewIds.service_login_prompt)!!.text =
            TextManager.getInstance(context).getText(800004)
        findViewById<AppCompatTextView>(ViewIds.service_login_prompt)!!.setTextColor(colorValue)
        // This must follow the text assignment, because underlineText wraps whatever text the view
        // holds at that moment. Setting the text again afterwards would drop the underline.
        underlineText(findViewById(ViewIds.service_login_prompt)!!)

        // Sets one accessibility description for the whole panel, separate from the texts of the
        // child views.
        contentDescription =
            TextManager.getInstance(context).getText(800016)
    }

    /**
     * Constructor used when the view is inflated from XML; attrs is passed to the parent
     * unchanged.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val colorValue = ThemeDrawables.getInstance(context).getColorValue("menubar_global")

        LayoutInflater.from(context).inflate(R.layout.showclix_account_layout, this)

        findViewById<AppCompatTextView>(ViewIds.service_description)!!.text =
            TextManager.getInstance(context).getText(800003)
        findViewById<AppCompatTextView>(ViewIds.service_description)!!.setTextColor(colorValue)

        findViewById<AppCompatTextView>(ViewIds.service_welcome)!!.text =
            TextManager.getInstance(context).getText(800002)
        findViewById<AppCompatTextView>(ViewIds.service_welcome)!!.setTextColor(colorValue)

        findViewById<AppCompatTextView>(ViewIds.service_login_prompt)!!.text =
            TextManager.getInstance(context).getText(800004)
        findViewById<AppCompatTextView>(ViewIds.service_login_prompt)!!.setTextColor(colorValue)
        underlineText(findViewById(ViewIds.service_login_prompt)!!)

        contentDescription =
            TextManager.getInstance(context).getText(800016)
    }

    /**
     * Constructor for XML inflation with a default style attribute, which is forwarded to the
     * parent as attributeSetId.
     */
    constructor(context: Context, attrs: AttributeSet?, attributeSetId: Int) : super(context, attrs, attributeSetId) {
        val colorValue = ThemeDrawables.getInstance(context).getColorValue("menubar_global")

        LayoutInflater.from(context).inflate(R.layout.showclix_account_layout, this)

        findViewById<AppCompatTextView>(ViewIds.service_description)!!.text =
            TextManager.getInstance(context).getText(800003)
        findViewById<AppCompatTextView>(ViewIds.service_description)!!.setTextColor(colorValue)

        findViewById<AppCompatTextView>(ViewIds.service_welcome)!!.text =
            TextManager.getInstance(context).getText(800002)
        findViewById<AppCompatTextView>(ViewIds.service_welcome)!!.setTextColor(colorValue)

        findViewById<AppCompatTextView>(ViewIds.service_login_prompt)!!.text =
            TextManager.getInstance(context).getText(800004)
        findViewById<AppCompatTextView>(ViewIds.service_login_prompt)!!.setTextColor(colorValue)
        underlineText(findViewById(ViewIds.service_login_prompt)!!)

        contentDescription =
            TextManager.getInstance(context).getText(800016)
    }

    /**
     * Wraps the current text in a SpannableString with one UnderlineSpan from 0 to its length. For
     * example, a 12-character prompt gets a single span over 0..12. An empty text gets a
     * zero-length span and shows no line.
     */
    private fun underlineText(textView: TextView) {
        val content = SpannableString(textView.text)
        content.setSpan(UnderlineSpan(), 0, textView.text.length, 0)
        textView.text = content
    }

    /**
     * The view changes run inside a coroutine started by launch from the inherited scope. Any
     * state other than LOGGED_IN or LOGGED_OUT falls to the empty else branch and leaves the views
     * as they are.
     */
    override fun setState(state: AccountView.ConnectionState) {
        launch {
            when (state) {
                // Logged in: show the welcome and status views, and hide the description and login
                // prompt.
                AccountView.ConnectionState.LOGGED_IN -> {
                    findViewById<AppCompatTextView>(ViewIds.service_welcome)!!.visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(ViewIds.service_status)!!.visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(ViewIds.service_description)!!.visibility = View.GONE
                    findViewById<AppCompatTextView>(ViewIds.service_login_prompt)!!.visibility = View.GONE
                    // The text is rebuilt from the stored welcome text on every call instead of
                    // being appended to the current text, so repeated calls never repeat the name.
                    // Text X and user name Y give "X Y".
                    findViewById<AppCompatTextView>(ViewIds.service_welcome)!!.text =
                        TextManager.getInstance(context).getText(800002) + " " + FavoritesManager
                            .getInstance(context).userName
                }
                // Logged out: the reverse arrangement. The welcome view keeps its last text with
                // the user name, but it is hidden.
                AccountView.ConnectionState.LOGGED_OUT -> {
                    findViewById<AppCompatTextView>(ViewIds.service_welcome)!!.visibility = View.GONE
                    findViewById<AppCompatTextView>(ViewIds.service_status)!!.visibility = View.GONE
                    findViewById<AppCompatTextView>(ViewIds.service_description)!!.visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(ViewIds.service_login_prompt)!!.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }
    }

    /**
     * Sets the status line that is only visible while logged in. The theme color is applied again
     * on each call, and any spans in the caller's Spanned are kept.
     */
    override fun updateFavoriteText(text: Spanned) {
        findViewById<AppCompatTextView>(ViewIds.service_status)!!.text = text
        findViewById<AppCompatTextView>(ViewIds.service_status)!!.setTextColor(
            ThemeDrawables.getInstance(context).getColorValue("menubar_global")
        )
    }
}
