/*
 * Provides the sponsor variant of PartnerView, using the bundled sponsor logo and a generic
 * welcome title. Its empty state keeps only the top paragraph, styled like the Deezer one, and
 * hides the middle title, the bottom paragraph and the playlist button. The action button is
 * always hidden, so this partner never offers a partner-specific action.
 */
package com.allevan.android.goevent.modules.recommender.partner

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import fm.golive.copenhellf6afdf3d.R

internal class SponsorPartner(private val context: Context) : PartnerView {
    override fun getLogo(): Drawable? {
        return GoImageManager.obtain(context).loadBundledDrawable("recommender_sponsor")
    }

    override fun getWelcomeTitle(): String? {
        return TextManager.from(context).getString(104400 /* musicRecommenderWelcome_title */)
    }

    override fun bindEmptyView(root: View) {
        TextManager.from(context).apply {
            root.findViewById<TextView>(R.id.empty_top_paragraph)?.apply {
                setTextColor(ThemeDrawables.getInstance(this@SponsorPartner.context).getColorValue("list_cell_title"))
                text = getString(502321)
            }
            // Each of these views is hidden only if it exists in the layout.
            root.findViewById<TextView>(R.id.empty_middle_title)?.visibility = View.GONE
            root.findViewById<TextView>(R.id.empty_bottom_paragraph)?.visibility = View.GONE
            root.findViewById<Button>(R.id.button_editorial_playlist)?.visibility = View.GONE
        }
    }

    override fun bindButton(title: String, button: Button?) {
        // The title is ignored; a null button is a no-op.
        button?.visibility = View.GONE
    }
}
