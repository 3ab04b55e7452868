/*
 * Shows the user's Facebook account state in a menu area. When logged in, it reveals the profile
 * frame, name and favorites text and loads the profile picture. When logged out, it clears those
 * and shows a language-specific login button only if FacebookFeatureGate reports an active
 * feature. Each constructor inflates the same layout into this view, then themes the overlay
 * image, text colours and login button through the image, theme, locale and text managers.
 * setState and updateFavoriteText work on views found in that inflated layout, so they rely on a
 * constructor having run first.
 */
package com.allevan.android.goevent.goframework.facebook

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.Profile
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.modules.login.AccountView
import fm.golive.copenhellf6afdf3d.R
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The three constructors match the standard View constructors and repeat identical setup, so a
 * change to the layout or styling must be made in all three to keep views built in code and from
 * XML alike.
 */
class FacebookAccountView : AccountView {

    constructor(context: Context) : super(context) {
        // Inflating with this as the root attaches the layout's children to this view, which lets
        // the findViewById calls below resolve the ids; an id missing from the layout makes the !!
        // throw NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.facebook_account_layout, this)

        val languageCode = GOLocaleManager.getInstance(context).languageCode
        findViewById<AppCompatImageView>(ViewIds.user_image_overlay)!!.setImageDrawable(
            GoImageManager.obtain(context).getCachedDrawable(
                "rightmenu_userinfozone_userimageborder"
            )
        )
        findViewById<AppCompatTextView>(ViewIds.user_name)!!.setTextColor(
            ThemeDrawables.getInstance(context).getColorValue("rightMenu_userInfoZone_text")
        )
        findViewById<AppCompatTextView>(ViewIds.user_favorites)!!.setTextColor(
            ThemeDrawables.getInstance(context).getColorValue("rightMenu_userInfoZone_text")
        )
        findViewById<AppCompatImageView>(ViewIds.facebook_login_button)!!.let {
            // The login image name carries the language code and is formatted with Locale.US, so
            // it does not depend on the device's default locale; for a code of "de" the name
            // becomes rightmenu_userinfozone_button_facebooklogin_de.
            it.setImageDrawable(
                GoImageManager.obtain(it.context).getPressedAutocolorDrawable(
                    String.format(
                        Locale.US, "rightmenu_userinfozone_button_facebooklogin_%s", languageCode
                    )
                )
            )
            // The accessibility description is looked up from the text manager by numeric key, so
            // the button's spoken label follows the managed texts rather than a layout string.
            it.setContentDescription(TextManager.getInstance(it.context).getText(100518))
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.facebook_account_layout, this)

        val languageCode: String = GOLocaleManager.getInstance(context).languageCode
        findViewById<AppCompatImageView>(ViewIds.user_image_overlay)!!.setImageDrawable(
            GoImageManager.obtain(context).getCachedDrawable(
                "rightmenu_userinfozone_userimageborder"
            )
        )
        findViewById<AppCompatTextView>(ViewIds.user_name)!!.setTextColor(
            ThemeDrawables.getInstance(context).getColorValue("rightMenu_userInfoZone_text")
        )
        findViewById<AppCompatTextView>(ViewIds.user_favorites)!!.setTextColor(
            ThemeDrawables.getInstance(context).getColorValue("rightMenu_userInfoZone_text")
        )
        findViewById<AppCompatImageView>(ViewIds.facebook_login_button)!!.let {
            it.setImageDrawable(
                GoImageManager.obtain(it.context).getPressedAutocolorDrawable(
                    String.format(
                        Locale.US, "rightmenu_userinfozone_button_facebooklogin_%s", languageCode
                    )
                )
            )
            it.contentDescription = TextManager.getInstance(it.context).getText(100518)
        }
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.facebook_account_layout, this)

        val languageCode = GOLocaleManager.getInstance(context).languageCode
        findViewById<AppCompatImageView>(ViewIds.user_image_overlay)!!.setImageDrawable(
            GoImageManager.obtain(context).getCachedDrawable(
                "rightmenu_userinfozone_userimageborder"
            )
        )
        findViewById<AppCompatTextView>(ViewIds.user_name)!!.setTextColor(
            ThemeDrawables.getInstance(context).getColorValue("rightMenu_userInfoZone_text")
        )
        findViewById<AppCompatTextView>(ViewIds.user_favorites)!!.setTextColor(
            ThemeDrawables.getInstance(context).getColorValue("rightMenu_userInfoZone_text")
        )
        findViewById<AppCompatImageView>(ViewIds.facebook_login_button)!!.let {
            it.setImageDrawable(
                GoImageManager.obtain(it.context).getPressedAutocolorDrawable(
                    String.format(
                        Locale.US, "rightmenu_userinfozone_button_facebooklogin_%s", languageCode
                    )
                )
            )
            it.contentDescription = TextManager.getInstance(it.context).getText(100518)
        }
    }

    override fun setState(state: AccountView.ConnectionState) {
        // The switch runs inside launch, called on this view itself, so the view changes happen in
        // a coroutine started from its scope rather than directly in the setState call.
        launch {
            when (state) {
                AccountView.ConnectionState.LOGGED_IN -> {
                    findViewById<ConstraintLayout>(ViewIds.image_frame_layout)!!.visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(ViewIds.user_favorites)!!.visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(ViewIds.user_name)!!.visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(ViewIds.facebook_login_button)!!.visibility = View.GONE
                    // The name is only written when the SDK holds a current profile; with none,
                    // the name view is shown with its previous text, which is null after a logout.
                    Profile.getCurrentProfile()?.let { profile ->
                        findViewById<AppCompatTextView>(ViewIds.user_name)!!.text = profile.name
                    }
                    // Picture loading is handed to FacebookManager along with the target image
                    // view; LOGGED_OUT clears that same view.
                    FacebookManager.loadProfilePicture(findViewById<AppCompatImageView>(ViewIds.user_image)!!)
                }

                AccountView.ConnectionState.LOGGED_OUT -> {
                    findViewById<ConstraintLayout>(ViewIds.image_frame_layout)!!.visibility = View.GONE
                    // Clearing the picture and texts keeps a previous user's data from reappearing
                    // if these views are shown again before new data is set.
                    findViewById<AppCompatImageView>(ViewIds.user_image)!!.setImageDrawable(null)
                    findViewById<AppCompatTextView>(ViewIds.user_name)!!.visibility = View.GONE
                    findViewById<AppCompatTextView>(ViewIds.user_name)!!.text = null
                    findViewById<AppCompatTextView>(ViewIds.user_favorites)!!.visibility = View.GONE
                    findViewById<AppCompatTextView>(ViewIds.user_favorites)!!.text = null
                    // The login button is only offered when some Facebook feature is active
                    val hasActiveFeature = FacebookFeatureGate(context).hasActiveFeature()
                    // The two checks are complementary, so exactly one of them sets the button's
                    // visibility on each logout.
                    if (hasActiveFeature) {
                        findViewById<AppCompatImageView>(ViewIds.facebook_login_button)!!.visibility =
                            View.VISIBLE
                    }
                    if (!hasActiveFeature) {
                        findViewById<AppCompatImageView>(ViewIds.facebook_login_button)!!.visibility =
                            View.GONE
                    }
                }

                else -> { /* do nothing */
                }
            }
        }
    }

    /**
     * Sets the favorites line and recolours it with menubar_global, replacing the colour the
     * constructor applied. Visibility is not touched, so text set while logged out stays hidden
     * until LOGGED_IN shows the view.
     */
    override fun updateFavoriteText(text: Spanned) {
        findViewById<AppCompatTextView>(ViewIds.user_favorites)!!.setText(text)
        findViewById<AppCompatTextView>(ViewIds.user_favorites)!!.setTextColor(
            ThemeDrawables.getInstance(context).getColorValue("menubar_global")
        )
    }
}
