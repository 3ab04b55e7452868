package com.allevan.android.goevent.goframework.util

import android.graphics.drawable.Drawable
import android.view.View

/**
 * Data-binding adapters of buttons: backgrounds and visibility.
 */
object ButtonBackgroundUtils {

    /**
     * Sets the app image of this name (e.g. "button_background") as the button's background.
     */
    @JvmStatic
    fun setBackground(view: View, imageName: String?) = ViewUtils.setBackgroundFromKey(view, imageName)

    @JvmStatic
    fun setBackground(view: View, background: Drawable?) {
        view.background = background
    }

    @JvmStatic
    fun setButtonBackground(view: View, imageName: String?) = setBackground(view, imageName)

    @JvmStatic
    fun setBackgroundByName(view: View, imageName: String?) = setBackground(view, imageName)

    /**
     * Shows the button only when there is a link for it.
     */
    @JvmStatic
    fun setVisibilityIfPresent(view: View, link: String?) = ViewUtils.setVisibleFlag(view, !link.isNullOrEmpty())

    /**
     * Shows the button only when it has something to act on.
     */
    @JvmStatic
    fun setVisibilityIfNotEmpty(view: View, value: Any?) =
        ViewUtils.setVisibleFlag(view, value != null && (value as? CharSequence)?.isNotEmpty() != false)
}
