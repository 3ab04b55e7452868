/*
 * Supplies the Deezer-branded PartnerView for the recommender screen. Texts come from TextManager
 * by numeric ID, colors and button backgrounds come from ThemeDrawables, and bitmaps come from
 * GoImageManager. Logos go through loadScaledLogo, which fits them to the Deezer button width
 * minus 60 while keeping their aspect ratio. Lookups that return nothing are skipped rather than
 * failing, so a missing view or bitmap leaves that part unstyled.
 */
package com.allevan.android.goevent.modules.recommender.partner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.allevan.android.goevent.gcframework.util.ViewUtils
import com.allevan.android.goevent.goframework.audio.deezer.DeezerManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import fm.golive.copenhellf6afdf3d.R

internal class DeezerPartner(private val context: Context) : PartnerView {

    fun getContext() = context

    /**
     * If the localized button title contains "dark", the black logo is loaded, otherwise the white
     * one.
     */
    private fun createDeezerButtonDrawable(): Drawable? {
        val buttonTitle = TextManager.from(context).getString(502320 /* DEEZER_MUSIC_RECOMMENDER_RESULTS_ADD_ON_DEEZER_BUTTON */)
        return loadScaledLogo(if (buttonTitle.contains("dark")) "deezer_logo_black" else "deezer_logo_white")
    }

    private fun loadScaledLogo(name: String): Drawable? {
        // Returns null when the named bitmap cannot be loaded, which leaves the button without a
        // logo.
        val logoBitmap = GoImageManager.obtain(context).loadBitmap(name) ?: return null
        // Example: a 300px dimension gives a width of 240, and a 400x100 bitmap then scales to
        // 240x60 (240 / 400 * 100).
        val logoSize = getContext().resources.getDimension(R.dimen.deezer_button_width) - 60
        return BitmapDrawable(getContext().resources,
                Bitmap.createScaledBitmap(logoBitmap, logoSize.toInt(), (logoSize / logoBitmap.width * logoBitmap.height).toInt(), false))
    }

    /**
     * The logo name comes from DeezerManager's logo provider and is scaled like the button logo.
     */
    override fun getLogo(): Drawable? {
        val logo = DeezerManager.getInstance(context).logoProvider.logoName
        return loadScaledLogo(logo)
    }

    override fun getWelcomeTitle(): String? {
        return TextManager.from(context).getString(502316 /* DEEZER_MUSIC_RECOMMENDER_WELCOME_TITLE */)
    }

    override fun bindEmptyView(root: View) {
        // TextManager is the outer receiver, so the bare getString calls inside the view blocks
        // resolve to it.
        TextManager.from(context).apply {
            // The three texts share the list_cell_title color; a view missing from the layout is
            // skipped.
            root.findViewById<TextView>(R.id.empty_top_paragraph)?.apply {
                setTextColor(ThemeDrawables.getInstance(this@DeezerPartner.context).getColorValue("list_cell_title"))
                text = getString(502321)
            }
            root.findViewById<TextView>(R.id.empty_middle_title)?.apply {
                setTextColor(ThemeDrawables.getInstance(this@DeezerPartner.context).getColorValue("list_cell_title"))
                text = getString(502322)
            }
            root.findViewById<TextView>(R.id.empty_bottom_paragraph)?.apply {
                setTextColor(ThemeDrawables.getInstance(this@DeezerPartner.context).getColorValue("list_cell_title"))
                text = getString(502323)
            }
            // The playlist button gets the big bundled Deezer logo on its right and a themed text
            // color and background.
            root.findViewById<Button>(R.id.button_editorial_playlist)?.apply {
                setCompoundDrawablesWithIntrinsicBounds(null, null, GoImageManager.obtain(this@DeezerPartner.context).loadBundledDrawable("deezer_logo_big"), null)
                setTextColor(ThemeDrawables.getInstance(this@DeezerPartner.context).createButtonTextColorList())
                ViewUtils.setBackgroundCompat(this, ThemeDrawables.getInstance(this@DeezerPartner.context).createButtonDrawable(true))
                text = getString(502319)
            }
        }
    }

    /**
     * The Deezer logo goes into the bottom drawable slot, and the button is made visible with the
     * given title; a null button is ignored.
     */
    override fun bindButton(title: String, button: Button?) {
        button?.apply {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, createDeezerButtonDrawable())
            setTextColor(ThemeDrawables.getInstance(this@DeezerPartner.getContext()).createButtonTextColorList())
            ViewUtils.setBackgroundCompat(this, ThemeDrawables.getInstance(this@DeezerPartner.getContext()).createButtonDrawable(true))
            text = title
            visibility = View.VISIBLE
        }
    }
}
