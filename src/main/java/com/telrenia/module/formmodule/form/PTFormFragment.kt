/*
 * Shows a form in a fragment. onViewCreated reads the form and an optional cache namespace from
 * the arguments and shows a progress view. showForm then fills cached values, binds the form with
 * its FormViewModel style and wires the submit button. On submit, every item is checked before
 * listeners are told. Cache calls block the calling thread through runBlocking.
 */
package com.telrenia.module.formmodule.form

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fm.golive.copenhellf6afdf3d.R
import com.telrenia.module.formmodule.IdRes
import com.telrenia.module.formmodule.form.support.PTFormCache
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.media.PTMediaTarget
import kotlinx.android.synthetic.main.fragment_form.*
import kotlinx.coroutines.runBlocking

class PTFormFragment : PTBaseFragment() {
    /**
     * Stays null without a cache namespace argument; every cache call then does nothing.
     */
    private var formCache : PTFormCache? = null
    // The form view of layout fragment_form (none once the view is destroyed)
    private val formView: PTFormView? get() = view?.findViewById(IdRes.formView)
    private val itemRenderers = arrayListOf(FormItemRenderer())


    // Caches the form, marks items that report an error and notifies listeners only when none did
    private fun submitForm(form : PTForm){
        // Caching comes before the checks, so entries are kept even when an item fails.
        runBlocking {
            formCache?.cacheForm(form)
        }
        var formOk = true
        // There is no early exit, so every item gets its error shown. With three items where only
        // the second fails, only the second is marked and no listener is notified.
        form.formItems.forEach {
            itemRenderers.forEach { renderer ->
                val error = renderer.renderItem(it)
                if (error != null) {
                    formOk = false
                    formView?.setFormError(it, error)
                }
            }
        }
        if (formOk) {
            // The same callback goes to the host activity, when it implements FormListener, and to
            // the fragment list passed to checkFragments.
            val notify: (FormListener) -> Unit = { it.onFormSubmitted(form) }
            (activity as? FormListener)?.let(notify)
            activity?.supportFragmentManager?.fragments?.let {
                checkFragments(notify, it, FormListener::class.java)
            }
        }
    }

    private fun showProgress(show: Boolean) {
        if (show) {
            formView?.visibility = View.GONE
            submitBtn.visibility = View.GONE
            progressView.visibility = View.VISIBLE
        } else {
            formView?.visibility = View.VISIBLE
            submitBtn.visibility = View.VISIBLE
            progressView.visibility = View.GONE
        }
    }

    fun showForm(form: PTForm) {
        onUI {
            val formViewModel = getConfiguredViewModel(FormViewModel::class.java)
            val ptFormConfig = formViewModel.getStyleTemplate()
            showProgress(false)
            runBlocking {
                // Cached values go into the form before setFormData, so the first bind already
                // shows them.
                formCache?.fillFromCache(form)
            }
            formView?.setFormData(form, ptFormConfig)
            // The style template may be null; then no background is loaded and the default submit
            // text is used.
            if (ptFormConfig?.bg != null) {
                PTCore.getCore().mediaLoader()
                    .load(ptFormConfig.bg, PTMediaTarget.MatchView(layout))
                    .asDrawable()
                    .get({ drawable -> layout.background = drawable })
            }
            val submitButton = ptFormConfig?.submitButton
            if (submitButton != null) {
                submitButton.styleButton(submitBtn)
            } else {
                submitBtn.setText(R.string.submit)
            }
            // Each call replaces the earlier listener, so a click submits the form shown last.
            submitBtn.setOnClickListener {
                submitForm(form)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_form, container, false)

    override fun onDestroyView() {
        // Caches before calling super, while formView is still read from the fragment's view.
        runBlocking {
            formView?.form?.let { form ->
                formCache?.cacheForm(form)
            }
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        runBlocking {
            formView?.form?.let { form ->
                formCache?.cacheForm(form)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing arguments bundle throws. A missing FORM leaves the progress view shown, since
        // showForm is never called.
        val form = arguments!!.getParcelable<PTForm>("FORM")
        arguments!!.getString("CACHE_NAMESPC")?.let {
            formCache = PTFormCache(it)
        }

        showProgress(true)

        form?.let {
            onUI {
                showForm(it)
            }
        }
    }

}
