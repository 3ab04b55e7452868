package com.allevan.android.goevent.goframework.util

import android.view.View
import android.widget.ImageView
import com.allevan.android.goevent.goframework.manager.GoImageManager

/**
 * Data-binding adapters of views: app images by name or URL, backgrounds by name, selected and visible states.
 */
object ViewUtils {

    @JvmStatic
    fun setImageByName(imageView: ImageView, imageName: String?) = ImageViewBindings.bindImage(imageView, imageName)

    @JvmStatic
    fun setImageFromKey(imageView: ImageView, imageName: String?) = ImageViewBindings.bindImage(imageView, imageName)

    @JvmStatic
    fun setIconFromKey(imageView: ImageView, imageName: String?) = ImageViewBindings.bindImage(imageView, imageName)

    /**
     * Shows the image at this URL (GoImageManager loads names it does not know as URLs).
     */
    @JvmStatic
    fun loadImage(imageView: ImageView, imageUrl: String?) = ImageViewBindings.bindImage(imageView, imageUrl)

    @JvmStatic
    fun setImageFromUrl(imageView: ImageView, imageUrl: String?) = loadImage(imageView, imageUrl)

    @JvmStatic
    fun setImageUrl(imageView: ImageView, imageUrl: String?) = loadImage(imageView, imageUrl)

    /**
     * Shows the image at this URL, and the app image [placeholderName] until it is loaded.
     */
    @JvmStatic
    fun loadImage(imageView: ImageView, imageUrl: String?, placeholderName: String?) {
        GoImageManager.obtain(imageView.context).loadImageWithPlaceholder(imageUrl ?: "", imageView, placeholderName)
    }

    /**
     * Sets the app image of this name as the view's background (OTA images first, then the bundled drawables).
     */
    @JvmStatic
    fun setBackgroundFromKey(view: View, imageName: String?) {
        val images = GoImageManager.obtain(view.context)
        imageName?.let { view.background = images.loadCachedDrawable(it) ?: images.loadBundledDrawable(it) }
    }

    @JvmStatic
    fun setOverlayStyle(view: View, imageName: String?) = setBackgroundFromKey(view, imageName)

    @JvmStatic
    fun setHeaderStyle(view: View, imageName: String?) = setBackgroundFromKey(view, imageName)

    @JvmStatic
    fun setSelected(view: View, selected: Boolean) {
        view.isSelected = selected
    }

    @JvmStatic
    fun setFavorite(view: View, favorite: Boolean) = setSelected(view, favorite)

    @JvmStatic
    fun setChecked(view: View, checked: Boolean) = setSelected(view, checked)

    @JvmStatic
    fun setToggleState(view: View, on: Boolean) = setSelected(view, on)

    @JvmStatic
    fun setVisibleFlag(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
