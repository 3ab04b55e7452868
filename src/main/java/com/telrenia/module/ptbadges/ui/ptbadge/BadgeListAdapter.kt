/*
 * Shows each badge as one image cell in a RecyclerView. The adapter inflates badge_list_item rows
 * and passes the Activity, media loader and column count it was given into every ViewHolder it
 * creates. Each ViewHolder chooses the earned or unearned image URL from the badge's earned flag
 * and has the shared loader draw it into the row's ImageView.
 */
package com.telrenia.module.ptbadges.ui.ptbadge

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import fm.golive.copenhellf6afdf3d.R
import com.telrenia.module.ptbadges.types.PTBadge
import com.telrenia.module.ptcore.media.PTMediaLoader
import com.telrenia.module.ptcore.media.PTMediaTarget

class BadgeListAdapter(private val ctx: Activity, private val mediaLoader: PTMediaLoader,
                                 private val badgeList: List<PTBadge>,
                                 private val cols: Int) : RecyclerView.Adapter<BadgeListAdapter.ViewHolder>() {

    /**
     * The adapter keeps the list it was built with, so the fragment installs a new adapter when
     * new badges arrive.
     */
    override fun getItemCount() = badgeList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = badgeList[position]
        holder.bindItems(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.badge_list_item, parent, false)
        // attachToRoot is false because RecyclerView attaches item views itself.
        return ViewHolder(ctx, mediaLoader, view, cols)
    }

    class ViewHolder(private val ctx: Activity, private val mediaLoader: PTMediaLoader, itemView: View, private val cols: Int) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(badge: PTBadge) {
            val mediaLayoutView: ImageView = itemView.findViewById(R.id.badge_item_image)!!
            val displayMetrics = DisplayMetrics()
            ctx.windowManager.defaultDisplay.getMetrics(displayMetrics)

            // An earned badge (true) shows earnedImageUrl and any other badge shows
            // unearnedImageUrl.
            val imgUrl = when (badge.isEarned) {
                true -> badge.earnedImageUrl
                false -> badge.unearnedImageUrl
            }
            // When the chosen URL is null, no load starts and the ImageView keeps its current
            // content.
            imgUrl?.let { mediaLoader.load(it, PTMediaTarget.Into(mediaLayoutView)).asDrawable() }
        }
    }
}
