package com.telrenia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import android.net.Uri
import com.allevan.android.goevent.goframework.BaseFragment
import com.telrenia.module.eventpass.interfaces.ScannerListener
import com.telrenia.module.eventpass.models.CodeType
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.scantowin.ScanToWinListener
import fm.golive.copenhellf6afdf3d.R

/**
 * A [BaseFragment] that shows a PT feature: the app's routes ([com.allevan.android.goevent.derivation.DeepLinkRouter.LinkDestination])
 * need a BaseFragment class while PT fragments extend PTBaseFragment, so this host builds the PT fragment through
 * [PTGOFactory.createFragment] and holds it as a child. As the PT fragments' host it opens the PT deeplinks a scanned
 * code leads to (in their place, back returns to the scanner), says when a code is unknown and shows a scan-to-win prize.
 */
class PTHostFragment : BaseFragment(), ScannerListener, ScanToWinListener {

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

    override fun handleDeeplink(deepLink: Uri?, attributes: Bundle?): Boolean {
        val fragment = deepLink?.let { PTCore.core.deeplinkHandler().getFragmentOrNull(it) } ?: return false
        childFragmentManager.beginTransaction().replace(requireView().id, fragment).addToBackStack(null).commit()
        return true
    }

    override fun onBarcode(result: String, type: CodeType) {
        Toast.makeText(requireContext(), getString(R.string.pt_unknown_code, result), Toast.LENGTH_LONG).show()
    }

    override fun onScanned(qrCodeResult: String) {
        Toast.makeText(requireContext(), qrCodeResult, Toast.LENGTH_LONG).show()
    }

    override fun onCancel() {
        childFragmentManager.popBackStack()
    }

    override fun onBackPressed(): Boolean {
        if (childFragmentManager.backStackEntryCount == 0) return super.onBackPressed()
        childFragmentManager.popBackStack()
        return true
    }
}
