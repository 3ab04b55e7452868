/*
 * A list cell that shows a favorite toggle button in its right accessory slot. init inflates the
 * button, installs it as the right accessory and sends clicks to toggleFavorite. setObjectInfo
 * binds the cell to one item: it stores the key, id and type, sets accessibility labels from the
 * type and position, and reads the stored favorite state from GOFavoriteManager before redrawing
 * the icon. A click flips the state, writes an add or remove through a manager edit, redraws the
 * icon and, if a timeline holder is bound, passes the new state to it. Subclasses can override
 * updateFavoriteIcon to change how the on and off states are drawn.
 */
package com.allevan.android.goevent.goframework.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.allevan.android.goevent.gcframework.util.TouchDelegateUtils
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.timeline.holder.TimelineCellHolder

import fm.golive.copenhellf6afdf3d.R

open class FavoriteStarView(context: Context) : AccessoryListCell(context) {

    /**
     * Optional timeline row that is told about favorite changes; it is null when setObjectInfo was
     * called without a holder.
     */
    private var timelineHolder: TimelineCellHolder? = null
    private var itemId: Int = 0
    private var itemType: Int = 0
    private var itemKey: String? = null

    /**
     * Favorite state that the icon shows; it stays false until setObjectInfo reads it from
     * GOFavoriteManager, and each click flips it.
     */
    private var on: Boolean = false

    private var favoriteButton: ImageView? = null

    protected var favoriteButtonView: ImageView?
        get() = favoriteButton
        set(value) {
            favoriteButton = value
        }

    protected fun isOn(): Boolean {
        return on
    }

    /**
     * Set the alwaysOn of the accessory view. Always forced to true for favorites.
     */
    override fun setAlwaysOn(alwaysOn: Boolean) {
        super.setAlwaysOn(true)
    }

    override fun hasRightMargin(): Boolean {
        // Keeps a right margin whenever the favorite button is visible or invisible, even if the
        // parent class would not add one.
        return super.hasRightMargin() || favoriteButton?.visibility != View.GONE
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The touch area depends on the laid-out bounds, so it is only expanded again when those
        // bounds change.
        if (changed) {
            // enlarge the touch area of the favorite button
            TouchDelegateUtils.expandTouchArea(favoriteButton, 2, 16)
        }
    }

    protected open fun updateFavoriteIcon() {
        favoriteButton?.apply {
            setImageDrawable(GoImageManager.obtain(context).getCachedDrawable(if (isOn()) "favorite_cell_on" else "favorite_cell_off"))
            // text ids of the "on" / "off" accessibility descriptions
            contentDescription = TextManager.getInstance(context).getText(if (isOn()) 51801 else 51800)
        }
    }

    private fun setPrimarySubtitle(text: String, position: Int) {
        this.subtitle2View?.contentDescription = "${text}_Sub_Title_$position"
    }

    private fun setSecondarySubtitle(text: String, position: Int) {
        this.subtitleView?.contentDescription = "${text}_Sub_Title_$position"
    }

    @JvmOverloads
    fun setObjectInfo(itemKey: String?, itemId: Int, itemType: Int, position: Int, holder: TimelineCellHolder? = null) {
        timelineHolder = holder
        this.itemId = itemId
        this.itemType = itemType
        this.itemKey = itemKey

        // Turns the numeric type into a label for the content descriptions; for example, type 2 at
        // position 5 gives Artist_Panel_5, Artist_Title_5 and Artist_Sub_Title_5 on subtitle2View,
        // and an unknown type gets Other with no subtitle label.
        val item = when (itemType) {
            2 -> {
                setPrimarySubtitle("Artist", position)
                "Artist"
            }
            1 -> {
                setSecondarySubtitle("Show", position)
                "Show"
            }
            0 -> {
                setPrimarySubtitle("Event", position)
                "Event"
            }
            4 -> {
                setSecondarySubtitle("Venue", position)
                "Venue"
            }
            else -> {
                "Other"
            }
        }

        this.contentDescription = "${item}_Panel_" + position
        this.titleView?.contentDescription = "${item}_Title_" + position

        // Read again on every bind, so a reused cell does not keep the previous item's state.
        on = GOFavoriteManager.getOrCreate(context).isFavorite(itemType, itemId)

        updateFavoriteIcon()
    }

    protected fun setOn(value: Boolean) {
        this.on = value
    }

    private fun toggleFavorite(v: View) {
        // Flipped before the edit so that isOn() chooses between add and remove.
        on = !on
        val favoriteManager = GOFavoriteManager.getOrCreate(context)
        val edit = favoriteManager.edit()
        if (isOn()) {
            edit.add(itemKey, itemType, itemId)
        } else {
            edit.remove(itemKey, itemType, itemId)
        }
        // The commit argument is true only when a timeline holder is bound.
        edit.commit(timelineHolder != null)

        updateFavoriteIcon()

        timelineHolder?.setFavorited(isOn())
        timelineHolder?.updateBackground()
    }

    init {
        // Inflated with attachToRoot false, so the accessory layout only supplies layout params
        // and the button is placed through setRightAccessoryView.
        favoriteButton = LayoutInflater.from(context).inflate(R.layout.go_listview_cell_favorite_button, rightAccessoryLayout, false) as ImageView
        favoriteButton?.apply {
            setRightAccessoryView(this)

            setOnClickListener { v -> toggleFavorite(v) }

            updateLayoutMargins()
        }
    }
}
