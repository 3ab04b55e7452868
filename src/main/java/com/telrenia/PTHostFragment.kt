package com.telrenia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.allevan.android.goevent.goframework.BaseFragment

/**
 * A [BaseFragment] that shows a PT feature: the app's routes ([com.allevan.android.goevent.derivation.DeepLinkRouter.LinkDestination])
 * need a BaseFragment class while PT fragments extend PTBaseFragment, so this host builds the PT fragment through
 * [PTGOFactory.createFragment] and holds it as a child.
 */
class PTHostFragment : BaseFragment() {

    companion object {
        const val EXTRA_FEATURE = "com.telrenia.extra.PT_FEATURE"
        const val EXTRA_PARAMS = "com.telrenia.extra.PT_PARAMS"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) return

        val factory = PTGOFactory.from(requireContext())
        val feature = factory.findFeatureType(arguments?.getString(EXTRA_FEATURE))
        val params = arguments?.getStringArrayList(EXTRA_PARAMS) ?: arrayListOf()
        val fragment = factory.createFragment(feature, params) ?: return

        childFragmentManager.beginTransaction()
            .replace(view.id, fragment)
            .commit()
    }
}
