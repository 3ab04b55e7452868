/*
 * Binds a fixed list of overlays to recycler rows. Each row shows the overlay's preview through
 * the image binder. When a placeholder image is given, the row also gets it as a background,
 * loaded asynchronously through BackgroundUpdater. Taps are passed to the optional click callback.
 * The view holder exposes the content image view that the bind step fills.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.module.fancammodule.FanCamIds
import com.telrenia.module.fancammodule.FanCamLayouts
import com.telrenia.module.fancammodule.support.ImageRequestBinder
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.PTMediaLoader
import com.telrenia.module.ptcore.media.PTMediaTarget
import com.telrenia.module.ptcore.models.PTImage

internal class OverlayListAdapter(private val imageBinder: ImageRequestBinder,
                                  private val overlays: List<PTOverlay> = emptyList(),
                                  private val placeholderImage: PTImage? = null,
                                  @LayoutRes private val layoutId: Int = FanCamLayouts.item_overlay_list,
                                  private val onItemClick: ((PTOverlay) -> Unit)? = null
) : RecyclerView.Adapter<OverlayListAdapter.OverlayViewHolder>() {
    private val mediaLoader: PTMediaLoader = PTCore.core.mediaLoader()

    override fun getItemCount() = overlays.size

    override fun onBindViewHolder(holder: OverlayViewHolder, position: Int) {
        val overlay = overlays[position]
        imageBinder.loadImage(overlay.preview, holder.imageView)
        // Rows are recycled, so the background is either loaded again or cleared; without the else
        // branch a row could keep a background from an earlier bind.
        if (placeholderImage != null) {
            mediaLoader.load(placeholderImage, PTMediaTarget.MatchView(holder.itemView))
                .asDrawable()
                .get(BackgroundUpdater(holder))
        } else {
            holder.itemView.setBackground(null)
        }

        // The listener is replaced on every bind and does nothing when no onItemClick was given.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(overlays[position])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OverlayViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(layoutId, parent, false)
        return OverlayViewHolder(view)
    }

    inner class OverlayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view with id content in the inflated layout must be an ImageView, or the cast throws
         * when the holder is built.
         */
        val imageView: ImageView = itemView.findViewById<View>(FanCamIds.content) as ImageView
    }
}
