/*
 * Drives swipe and drag gestures on cart rows by moving only each CartViewHolder's foreground
 * layout, so whatever sits behind it stays still and shows as the row slides. ItemTouchHelper
 * calls onSelectedChanged when a gesture starts, onChildDraw and onChildDrawOver on each frame,
 * onSwiped once a swipe completes, and clearView at the end. Each of these hands the foreground
 * view to the default UI util instead of the whole item view. A completed swipe goes to the
 * listener with its direction and adapter position.
 */
package com.allevan.android.goevent.modules.ordering.helper

import android.graphics.Canvas
import android.widget.RelativeLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.modules.ordering.adapter.CartAdapter

class OrderSwipeCallback(dragDirs: Int, swipeDirs: Int, private val listener: SwipeListener) :
    ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * Receives completed swipes; position is the holder's adapter position at the moment the swipe
     * finished.
     */
    interface SwipeListener {
        fun onItemSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int, position: Int)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Accepts every drag move without changing any adapter data.
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // The holder is null when the gesture ends and selection returns to idle, so only a real
        // selection is handled.
        viewHolder?.let {
            val foregroundView: RelativeLayout = (viewHolder as CartAdapter.CartViewHolder).foreground
            getDefaultUIUtil().onSelected(foregroundView)
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition can be RecyclerView.NO_POSITION if the adapter changed and layout has
        // not caught up yet.
        listener.onItemSwiped(viewHolder, direction, viewHolder.adapterPosition)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Resets the translation left on the foreground, so a reused row is not drawn offset.
        val foregroundView: RelativeLayout = (viewHolder as CartAdapter.CartViewHolder).foreground
        getDefaultUIUtil().clearView(foregroundView)
    }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Every draw path casts to CartViewHolder, so attaching this callback to any other holder
        // type throws ClassCastException.
        val foregroundView: RelativeLayout = (viewHolder as CartAdapter.CartViewHolder).foreground
        getDefaultUIUtil().onDraw(
            canvas,
            recyclerView,
            foregroundView,
            dX,
            dY,
            actionState,
            isCurrentlyActive
        )
    }

    override fun onChildDrawOver(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val foregroundView: RelativeLayout = (viewHolder as CartAdapter.CartViewHolder).foreground
        getDefaultUIUtil().onDrawOver(
            canvas,
            recyclerView,
            foregroundView,
            dX,
            dY,
            actionState,
            isCurrentlyActive
        )
    }

}
