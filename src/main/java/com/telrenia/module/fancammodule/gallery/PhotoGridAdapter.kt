/*
 * Shows gallery photos in a RecyclerView whose cells are built in code, each an image above a
 * details caption. New lists are applied through a DiffUtil diff against the previous list.
 * Switching mode rebinds every item, because the view type follows the mode. Each cell passes its
 * photo to the click callback given at construction.
 */
package com.telrenia.module.fancammodule.gallery

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.module.fancammodule.gallery.support.PhotoDiffCallback
import com.telrenia.module.fancammodule.support.ImageRequestBinder
import com.telrenia.module.fancammodule.types.PTPhoto

/** The gallery's photos: square cells of a three-column grid, or full-width photos with their details in list mode. */
internal class PhotoGridAdapter(
    private val onPhotoClick: (PTPhoto) -> Unit
) : RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder>() {

    private var photos: List<PTPhoto> = emptyList()
    private var listMode = false

    fun setPhotos(newPhotos: List<PTPhoto>) {
        // The diff is computed before photos is replaced, because the callback needs both the old
        // list and the new one.
        val diff = DiffUtil.calculateDiff(PhotoDiffCallback(photos, newPhotos))
        photos = newPhotos
        diff.dispatchUpdatesTo(this)
    }

    fun setListMode(isListMode: Boolean) {
        if (listMode != isListMode) {
            listMode = isListMode
            // A full refresh is needed because every item's view type depends on listMode, so the
            // existing holders no longer match.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = photos.size

    override fun getItemViewType(position: Int) = if (listMode) VIEW_TYPE_LIST else VIEW_TYPE_GRID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val context = parent.context
        // The image height is the full parent width in list mode or a third of it in grid mode,
        // e.g. 1080 px gives 360 px; a parent not yet measured gives 0.
        val size = if (viewType == VIEW_TYPE_LIST) parent.width else parent.width / GRID_COLUMNS
        val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val detailsView = TextView(context)
        val cell = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(imageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size))
            addView(detailsView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return PhotoViewHolder(cell, imageView, detailsView)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val photo = photos[position]
        photo.image?.let { ImageRequestBinder(holder.itemView.context).loadImage(it, holder.imageView) }
        // The caption shows only in list mode, and only when the photo has a date.
        holder.detailsView.visibility = if (listMode && photo.date != null) View.VISIBLE else View.GONE
        if (holder.detailsView.visibility == View.VISIBLE) {
            holder.detailsView.text = photo.detailsSpannable
        }
        holder.itemView.setOnClickListener { onPhotoClick(photo) }
    }

    class PhotoViewHolder(itemView: View, val imageView: ImageView, val detailsView: TextView) :
        RecyclerView.ViewHolder(itemView)

    private companion object {
        const val VIEW_TYPE_GRID = 0
        const val VIEW_TYPE_LIST = 1
        const val GRID_COLUMNS = 3
    }
}
