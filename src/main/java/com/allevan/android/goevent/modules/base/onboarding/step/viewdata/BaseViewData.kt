/*
 * Supplies the texts, colours, sizes and visibility flags that an onboarding step screen binds to.
 * Subclasses override the open text properties, and the base derives skip and button visibility
 * and the terms text from them. Apart from colorManager, the spacing and size values and the two
 * colour keys, every property is a computed getter, so each read asks ThemeDrawables,
 * GOTextManager or MusicPartner again. The terms wording swaps to a second string set when
 * MusicPartner.isLne() is true.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.viewdata

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import androidx.annotation.ColorInt
import com.allevan.android.goevent.goframework.manager.GOTextManager
import com.allevan.android.goevent.goframework.manager.MusicPartner
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import fm.golive.copenhellf6afdf3d.R

abstract class BaseViewData(private val context: Context) {
    /**
     * Looked up once at construction and shared by every colour getter and by buttonBackground.
     */
    private val colorManager: ThemeDrawables = ThemeDrawables.getInstance(context)
    internal val backgroundColor: Int
        @ColorInt
        get() = colorManager.getColorValue("onboarding_background")
    val mainColor: Int
        @ColorInt
        get() = colorManager.getColorValue("onboarding_main_color")
    val altColor: Int
        @ColorInt
        get() = colorManager.getColorValue("onboarding_alt_color")

    open val title: String
        get() = "Title"

    open val subtitle: String?
        get() = null

    open val body: String
        get() = "Body"

    open val features: ArrayList<SpannableString>
        get() = arrayListOf()

    open val skipLabel: String?
        get() = null

    open val iconName: String?
        get() = null

    open val buttonLabel: String?
        get() = null

    open val termsLink: String
        get() = GOTextManager.getLocalString(108002)

    internal val isPartnerLne: Boolean
        get() = MusicPartner.isLne()

    /**
     * Builds a new SpannableString on each read, picks its text by the same partner check as
     * termsLabel, and underlines it from index 0 to its full length.
     */
    open val underlinedTerms: CharSequence
        get() {
            val terms = SpannableString(if (isPartnerLne) {
                (GOTextManager.getLocalString(501707))
            } else (GOTextManager.getLocalString(108001)))
            terms.setSpan(UnderlineSpan(), 0, terms.length, 0)
            return terms
        }

    open val termsLabel: String
        get() = if (isPartnerLne) {
            GOTextManager.getLocalString(501706)
        } else {
            GOTextManager.getLocalString(108000)
        }

    internal val smallSpacing = 10
    internal val largeSpacing = 25

    internal val iconSize = 20

    // Hidden (but still taking space) when there is neither a skip label nor a subtitle
    val skipVisibility: Int
        get() = if (skipLabel.isNullOrBlank() && subtitle.isNullOrBlank()) View.INVISIBLE else View.VISIBLE

    // Hidden (but still taking space) when there is neither a button label nor an icon
    val buttonVisibility: Int
        get() = if (buttonLabel.isNullOrBlank() && iconName.isNullOrBlank()) View.INVISIBLE else View.VISIBLE

    /**
     * Passes the colour key held in buttonColor, not a resolved colour, and creates a new drawable
     * on each read.
     */
    val buttonBackground: Drawable
        get() = colorManager.createButtonDrawableForColor(buttonColor, R.dimen.onboarding_cta_button_corner_radius)

    val mainColorForText: Int
        @ColorInt
        get() = colorManager.getColorValue("onboarding_main_color")

    internal val mainColorForIcon: Int
        @ColorInt
        get() = colorManager.getColorValue("onboarding_main_color")

    /**
     * These are colour key names, not colour values; buttonColor names the same theme colour that
     * mainColor resolves.
     */
    internal val buttonColor = "onboarding_main_color"
    internal val altColorKey = "onboarding_alt_color"

}
