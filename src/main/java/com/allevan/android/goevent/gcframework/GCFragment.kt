package com.allevan.android.goevent.gcframework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.allevan.android.goevent.goframework.BaseFragment
import fm.golive.copenhellf6afdf3d.R

/**
 * A fragment that hosts another fragment in its container view [containerId]: the one
 * [getCurrentFragment] gives (by default [getContentFragment]), in the fragment manager that holds this one, so that the
 * screens the hosted fragment pushes on top can hide it. It passes its active state on to it.
 */
abstract class GCFragment : BaseFragment() {

    /** The id of the view that holds the hosted fragment. */
    open val containerId: Int = R.id.fragment_container

    /** The fragment to show, or null for none. */
    open fun getContentFragment(): BaseFragment? = null

    /** The fragment shown now; the content fragment by default. */
    open fun getCurrentFragment(): BaseFragment? = getContentFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        FrameLayout(inflater.context).apply { id = containerId }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reloadFragment()
    }

    /** Shows the current fragment in the container. */
    fun reloadFragment() {
        val fragment = getCurrentFragment() ?: return
        if (!isAdded || view == null) {
            return
        }
        parentFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .commit()
        fragment.activateFragmentIfInactive()
    }

    /** Moves on to the fragment [getCurrentFragment] gives now. */
    fun showNextFragment() {
        reloadFragment()
    }

    override fun onFragmentActive() {
        super.onFragmentActive()
        getCurrentFragment()?.activateFragmentIfInactive()
    }

    override fun onFragmentInactive() {
        super.onFragmentInactive()
        getCurrentFragment()?.onFragmentInactive()
    }
}
