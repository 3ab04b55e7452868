package com.allevan.android.goevent.goframework.util

import android.view.View
import android.widget.ImageView
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.model.DetailItemModel
import com.allevan.android.goevent.goframework.model.DiscoverItem
import com.allevan.android.goevent.goframework.model.ScheduleItem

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

    /**
     * The thumbnail of an artist or an event (its own photo, else the default image of its type).
     */
    @JvmStatic
    fun setItemImage(imageView: ImageView, item: DiscoverItem?) {
        item?.let { GoImageManager.obtain(imageView.context).showThumbnail(imageView, it.viewType, it.id, it.photoSuffix) }
    }

    @JvmStatic
    fun loadArtistImage(imageView: ImageView, item: DiscoverItem?) = setItemImage(imageView, item)

    @JvmStatic
    fun setIcon(imageView: ImageView, item: DiscoverItem?) = setItemImage(imageView, item)

    @JvmStatic
    fun setAvatar(imageView: ImageView, item: DiscoverItem?) = setItemImage(imageView, item)

    /**
     * The header image of an artist or an event detail.
     */
    @JvmStatic
    fun setImage(imageView: ImageView, item: DiscoverItem?) {
        item?.let { GoImageManager.obtain(imageView.context).showDetailImage(imageView, it.viewType, it.id, it.photoSuffix) }
    }

    /**
     * The header image of a venue detail (venues are object type 4).
     */
    @JvmStatic
    fun loadHeaderImage(imageView: ImageView, venue: DetailItemModel?) {
        venue?.let { GoImageManager.obtain(imageView.context).showDetailImage(imageView, 4, it.id, it.photoSuffix) }
    }

    /**
     * The separator under a list cell, in the theme's separator colour.
     */
    @JvmStatic
    fun setDivider(view: View, item: ScheduleItem?) {
        view.setBackgroundColor(ThemeDrawables.getInstance(view.context).getColorValue("list_cell_separator"))
        view.visibility = if (item != null) View.VISIBLE else View.GONE
    }
}
