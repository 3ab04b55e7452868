/*
 * Timeline variant of the favorite cell that draws its star with AutocolorDrawable, tinted from
 * named timeline colors, in place of the cached drawable; binding and toggling still come from the
 * base class.
 */
package com.allevan.android.goevent.goframework.widget

import android.content.Context

import com.allevan.android.goevent.gcframework.drawable.AutocolorDrawable
import com.allevan.android.goevent.goframework.manager.TextManager

class TimelineFavoriteCell(context: Context) : FavoriteStarView(context) {
    override fun updateFavoriteIcon() {
        favoriteButtonView?.apply {
            // The on state uses the favorited title color and the off state uses the plain content
            // title color, so the star follows the row's title styling.
            this.setImageDrawable(if (isOn()) AutocolorDrawable(context, "favorite_cell_on", "timeline_cell_title_favorited", "timeline_cell_title_favorited") else AutocolorDrawable(context, "favorite_cell_off", "timeline_content_title", "timeline_content_title"))
            // text ids of the "on" / "off" accessibility descriptions
            this.contentDescription = TextManager.getInstance(context).getText(if (isOn()) 51801 else 51800)
        }
    }
}
