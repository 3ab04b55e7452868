/*
 * Connects a pull-to-refresh gesture to the sync lifecycle: a pull starts a sync, and the spinner
 * stops once the sync callbacks report that content was created or new items arrived. inflate
 * finds the refresh view after the base inflation, themes it and registers the listener.
 * onDestroyView drops the reference so that later callbacks do nothing.
 */
package com.allevan.android.goevent.goframework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import fm.golive.copenhellf6afdf3d.R

/**
 * Base class for fragments using Android's built-in swipe-to-refresh behavior.
 * The layout is expected to contain a SwipeRefreshLayout with the id swipe_to_refresh.
 */
abstract class SwipeRefreshListFragment : SyncFragment() {

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    private fun onRefreshRequested() {
        swipeRefreshLayout?.isRefreshing = true
        startSync()
    }

    private fun stopRefreshingIfLoaded(loaded: Boolean) {
        if (swipeRefreshLayout == null) {
            return
        }

        // Only a true flag stops the spinner. A false report leaves it spinning until a later
        // callback reports loaded.
        if (loaded && swipeRefreshLayout!!.isRefreshing) {
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    override fun onNewItemsChanged(newItems: Boolean, args: Bundle?) {
        super.onNewItemsChanged(newItems, args)
        stopRefreshingIfLoaded(newItems)
    }

    override fun onCreatedChanged(created: Boolean, args: Bundle?) {
        super.onCreatedChanged(created, args)
        stopRefreshingIfLoaded(created)
    }

    override fun inflate(inflater: LayoutInflater, resource: Int, root: ViewGroup?): View {
        val view = super.inflate(inflater, resource, root)

        val refreshView: View? = view.findViewById<View>(R.id.swipe_to_refresh)

        // If the id is missing or belongs to another view type, the field stays null and both
        // refresh helpers return without acting.
        if (refreshView != null && refreshView is SwipeRefreshLayout) {
            swipeRefreshLayout = refreshView
            swipeRefreshLayout?.setBackgroundColor(ThemeDrawables.getInstance(view.context).getColorValue("application_general_background"))
            swipeRefreshLayout?.setColorSchemeColors(
                    ThemeDrawables.getInstance(view.context).getColorValue("text"),
                    ThemeDrawables.getInstance(view.context).getColorValue("list_cell_pressed"))
            swipeRefreshLayout?.setOnRefreshListener { onRefreshRequested() }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Sync callbacks that arrive after the view is destroyed then return early in
        // stopRefreshingIfLoaded.
        swipeRefreshLayout = null
    }
}
