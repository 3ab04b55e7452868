/*
 * Lets DiffUtil compare an old and a new photo list so a RecyclerView update can be worked out.
 * Both the identity check and the content check come down to PTPhoto equality.
 */
package com.telrenia.module.fancammodule.gallery.support

import androidx.recyclerview.widget.DiffUtil
import com.telrenia.module.fancammodule.types.PTPhoto

class PhotoDiffCallback(private val oldList: List<PTPhoto>, private val newList: List<PTPhoto>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]

    /**
     * Identity already uses full equality, so an edited photo is never reported as changed in
     * place: DiffUtil sees it as one item removed and another inserted.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        areItemsTheSame(oldItemPosition, newItemPosition)

    override fun getNewListSize() = newList.size

    override fun getOldListSize() = oldList.size
}
