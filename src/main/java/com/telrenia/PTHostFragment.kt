package com.telrenia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.TextManager
import com.telrenia.module.eventpass.PassHost
import com.telrenia.module.eventpass.interfaces.ScannerListener
import com.telrenia.module.eventpass.models.CodeType
import com.telrenia.module.ptcheckin.CheckInCallback
import com.telrenia.module.ptcheckin.PTCheckInFragment
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptwebview.interfaces.WebViewCallback
import com.telrenia.module.ptwebview.types.PTWebRegData
import com.telrenia.module.scantowin.ScanToWinListener
import com.telrenia.module.surveymodule.survey.SurveyCompletionListener
import com.telrenia.module.surveymodule.survey.SurveyFragment
import fm.golive.copenhellf6afdf3d.R

/**
 * A [BaseFragment] that shows a PT feature: the app's routes ([com.allevan.android.goevent.derivation.DeepLinkRouter.LinkDestination])
 * need a BaseFragment class while PT fragments extend PTBaseFragment, so this host builds the PT fragment through
 * [PTGOFactory.createFragment] and holds it as a child. As the PT fragments' host it opens the PT deeplinks a scanned
 * code leads to (in the scanner's place, back returns to the scanner), says when a code is unknown and shows a scan-to-win prize.
 * It also answers the PT screens' other calls to their host: the pass's scan button opens the scanner, a PT page that
 * can't be loaded says so and can be reloaded, a registration page goes on to its redirection address, and a check-in
 * or a survey closes when done.
 */
class PTHostFragment : BaseFragment(), ScannerListener, ScanToWinListener, PassHost, WebViewCallback, CheckInCallback,
    SurveyCompletionListener {

    companion object {
        const val EXTRA_FEATURE = "com.telrenia.extra.PT_FEATURE"
        const val EXTRA_PARAMS = "com.telrenia.extra.PT_PARAMS"
        private const val STATE_CONTAINER_ID = "com.telrenia.state.PT_CONTAINER_ID"
    }

    private var error: AlertDialog? = null

    /**
     * Saved and restored, so child fragments restored after recreation find a container with the
     * same id.
     */
    private var containerId = View.NO_ID

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_CONTAINER_ID, containerId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Kept across view recreation in the same instance. Otherwise it is read back from the
        // saved state.
        if (containerId == View.NO_ID) containerId = savedInstanceState?.getInt(STATE_CONTAINER_ID, View.NO_ID) ?: View.NO_ID
        // A generated id can't clash with ids from the app's layouts.
        if (containerId == View.NO_ID) containerId = View.generateViewId()
        return FrameLayout(inflater.context).apply {
            id = containerId
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child manager restores the PT fragment itself. Showing it again
        // here would add a second one.
        if (savedInstanceState != null) return
        showFeature()
    }

    private fun showFeature() {
        val factory = PTGOFactory.from(requireContext())
        val feature = factory.findFeatureType(arguments?.getString(EXTRA_FEATURE))
        val params = arguments?.getStringArrayList(EXTRA_PARAMS) ?: arrayListOf()
        // An unknown feature or no fragment leaves the host empty.
        val fragment = factory.createFragment(feature, params) ?: return

        childFragmentManager.beginTransaction()
            .replace(requireView().id, fragment)
            .commit()
    }

    /** The scanner is added over the pass, which is kept hidden as it was laid out: back shows the same pass. */
    override fun dismissPass(animated: Boolean) {
        val scanner = PTGOFactory.from(requireContext()).createFragment(PTGOFactory.FeatureType.SCANNER, emptyList()) ?: return
        val pass = childFragmentManager.findFragmentById(requireView().id)
        // The pass is hidden, not removed, so popping the scanner shows it with its state intact.
        childFragmentManager.beginTransaction().apply { if (pass != null) hide(pass) }
            .add(requireView().id, scanner).addToBackStack(null).commit()
    }

    /** A PT page could not be loaded: the app's error message, one at a time, whose Reload shows the feature again. */
    override fun onResult(app: Int, EXTRA_ACTION_SHOW: String?) {
        // While a dialog is showing, further load errors add no other dialog.
        if (error?.isShowing == true) return
        val texts = TextManager.getInstance(requireContext())
        error = AlertDialog.Builder(requireContext())
            .setTitle(texts.getText(112))
            .setMessage(texts.getText(50702))
            .setPositiveButton(R.string.pt_reload) { _, _ -> showFeature() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Called by the PT web page each time a page finished loading: nothing to reload here. */
    override fun reload() = Unit

    /** Called once the PT web view is set up: the host has nothing to close. */
    override fun close() = Unit

    /** Called with the address of each page finished: the page shows itself. */
    override fun showMessage(content: String?) = Unit

    /**
     * Registration pages go to the URL unchanged.
     */
    override fun resolveUrl(webRegData: PTWebRegData?, url: String?): String? = url

    override fun onConfirm() {
        closeShown(PTCheckInFragment::class.java)
    }

    override fun onCancel() {
        // A cancel from a screen other than check-in just goes back one step in the host.
        if (!closeShown(PTCheckInFragment::class.java)) childFragmentManager.popBackStack()
    }

    override fun onCompleted() {
        closeShown(SurveyFragment::class.java)
    }

    /** Closes the screen shown if it is of that type: back to the screen before it, or out of the host. */
    private fun closeShown(type: Class<out Fragment>): Boolean {
        // Checks isAdded first, because requireView throws once the host is detached.
        if (!isAdded || !type.isInstance(childFragmentManager.findFragmentById(requireView().id))) return false
        // With no child back-stack entry, the whole host is left through the activity's back.
        if (!childFragmentManager.popBackStackImmediate()) requireActivity().onBackPressed()
        return true
    }

    /** The code's screen takes the scanner's place; a pass hidden under the scanner is kept as it was laid out. */
    override fun handleDeeplink(deepLink: Uri?, attributes: Bundle?): Boolean {
        val fragment = deepLink?.let { PTCore.core.deeplinkHandler().getFragmentOrNull(it) } ?: return false
        val shown = childFragmentManager.findFragmentById(requireView().id)
        // Only the shown screen (the scanner) is removed. A pass hidden under it stays, and back
        // restores the scanner.
        childFragmentManager.beginTransaction().apply { if (shown != null) remove(shown) }
            .add(requireView().id, fragment).addToBackStack(null).commit()
        return true
    }

    override fun onBarcode(result: String, type: CodeType) {
        // Called for codes no PT screen handles.
        Toast.makeText(requireContext(), getString(R.string.pt_unknown_code, result), Toast.LENGTH_LONG).show()
    }

    override fun onScanned(qrCodeResult: String) {
        Toast.makeText(requireContext(), qrCodeResult, Toast.LENGTH_LONG).show()
    }

    override fun onBackPressed(): Boolean {
        // With no child screens stacked, back falls to the default handling.
        if (childFragmentManager.backStackEntryCount == 0) return super.onBackPressed()
        childFragmentManager.popBackStack()
        return true
    }
}
