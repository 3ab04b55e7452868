/*
 * Shows an event pass: once a style template is available, it sets up the scanner button, waits
 * for the pass view's first layout, and then asks the view model to load images sized to the
 * measured views. Three LiveData streams from the view model deliver the background, the framed
 * code bitmap and the positioned barcode, and one helper unwraps each result. Shown, dismiss and
 * can-dismiss callbacks go first to the activity and then to the activity's fragments. viewModel
 * is a lateinit set in onActivityCreated, so any template binding or loading needs it to be
 * assigned first.
 */
package com.telrenia.module.eventpass.pass

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.lifecycle.Observer
import com.telrenia.module.eventpass.IdRes
import com.telrenia.module.eventpass.LayoutRes
import com.telrenia.module.eventpass.PassHost
import com.telrenia.module.eventpass.interfaces.PassListener
import com.telrenia.module.eventpass.models.DataWrapper
import com.telrenia.module.eventpass.models.ImgSpec
import com.telrenia.module.eventpass.models.PTEventPassTemplate
import com.telrenia.module.eventpass.support.SwipeTouchListener
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.error
import kotlinx.android.synthetic.main.fragment_eventpass.*

class PTPassFragment : PTBaseFragment() {
    private lateinit var viewModel: PTPassViewModel
    // The pass view of layout fragment_eventpass
    internal val eventpassView: PTPassView get() = requireView().findViewById(IdRes.eventpassView)!!

    // Wraps a success handler into an Observer; a successful wrapper must carry non-null data and
    // a failed one a non-null error, or the !! throws.
    private fun <T> observeResult(success: (T) -> Unit) = Observer<DataWrapper<T>> {
        if (it.isSuccessful) success.invoke(it.data!!) else showError(it.error!!)
    }

    // Hides the progress indicator before the toast so a failed load does not leave the spinner
    // running, then logs the throwable.
    private fun showError(e: Throwable) {
        setProgressVisible(false)
        Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
        error(e)
    }

    private fun setProgressVisible(visible: Boolean) {
        if (visible) progressView.visibility = View.VISIBLE
        else progressView.visibility = View.GONE
    }

    // Fires once after the pass view is laid out, so the image specs use real pixel sizes instead
    // of the zero sizes a view has before layout.
    class PassLayoutListener(private val observer: ViewTreeObserver,
                             private val view: View,
                             private val fragment: PTPassFragment,
                             private val template: PTEventPassTemplate)
        : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The observer captured at registration may no longer be alive, so the listener is
            // also removed from the view's current observer; this keeps loadPass from running
            // again on later layouts.
            if (observer.isAlive) observer.removeOnGlobalLayoutListener(this)
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)

            // A detached fragment has no context, so loading is skipped.
            if(null != fragment.context) {
                // loadPass is a suspend function, so it must run inside the block given to onUI.
                fragment.onUI {
                    val backgroundSpec = ImgSpec(template.background,
                            fragment.layout?.width, fragment.layout?.height)
                    val frameSpec = ImgSpec(template.qrCodeFrame,
                            fragment.eventpassView?.width, fragment.eventpassView?.height)
                    fragment.viewModel.loadPass(backgroundSpec, frameSpec)
                }
            }
        }
    }

    // On a downward swipe, sends onDismiss to the activity if it is a PassListener and then to the
    // activity's fragments.
    class SwipeDismissListener(private val fragment: PTPassFragment, context: Context) : SwipeTouchListener(context) {
        override fun onSwipeDown() {
            val dismiss: (PassListener) -> Unit = { it.onDismiss() }
            (fragment.activity as? PassListener)?.let(dismiss)
            fragment.activity?.supportFragmentManager?.fragments?.let {
                fragment.checkFragments(dismiss, it, PassListener::class.java)
            }
        }
    }

    // The scanner button is styled only when the template has a scanner; otherwise it is hidden.
    private fun bindTemplate(template: PTEventPassTemplate) {
        if (!template.hasScanner()) scannerButton.visibility = View.GONE
        else {
            scannerButton.visibility = View.VISIBLE
            template.scannerTemplate?.scanButton?.styleButton(scannerButton)
        }

        // The progress indicator stays visible until the code bitmap arrives or an error is shown.
        setProgressVisible(true)
        val passView = eventpassView
        val observer = passView.viewTreeObserver
        val layoutListener = PassLayoutListener(observer, passView, this, template)
        observer.addOnGlobalLayoutListener(layoutListener)
        // The swipe listener is attached only when the template allows swipe-down dismissal.
        if(template.allowSwipeDownToDismiss)
            passView.setOnTouchListener(SwipeDismissListener(this, context!!))
    }

    // Observers are bound to the fragment's lifecycle, so results posted while it is stopped
    // arrive when it starts again.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = getConfiguredViewModel(PTPassViewModel::class.java)

        viewModel.backgroundLiveData.observe(this, observeResult {
            layout.background = it
        })

        // The code bitmap is treated as the moment the pass is ready: progress is hidden and
        // onShown goes to the activity and its fragments.
        viewModel.bitmapLiveData.observe(this, observeResult { bitmap ->
            eventpassView.setBackground(bitmap)

            setProgressVisible(false)
            val shown: (PassListener) -> Unit = { it.onShown() }
            (activity as? PassListener)?.let(shown)
            activity?.supportFragmentManager?.fragments?.let {
                checkFragments(shown, it, PassListener::class.java)
            }
        })

        viewModel.barcodeLiveData.observe(this, observeResult {
            eventpassView.setBarcode(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutRes.fragment_eventpass, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If no style template is available, nothing is bound and no load starts.
        onUI {
            viewModel.getStyleTemplate()?.let { bindTemplate(it) }
        }
        scannerButton.setOnClickListener {
            // The parent is asked to dismiss only when neither the activity nor a child fragment handles it
            val canDismiss: (PassListener) -> Boolean = { it.canDismiss() }
            // Because of the short-circuiting ||, the fragments are not asked when the activity
            // already returns true.
            val handled = (activity as? PassListener)?.let(canDismiss) == true
                    || activity?.supportFragmentManager?.fragments?.let {
                        checkFragmentsFlow(canDismiss, it, PassListener::class.java)
                    } == true
            if (!handled) {
                notifyParentDismiss()
            }
        }
    }

    private fun notifyParentDismiss() {
        (parentFragment as? PassHost)?.dismissPass(true)
    }
}
