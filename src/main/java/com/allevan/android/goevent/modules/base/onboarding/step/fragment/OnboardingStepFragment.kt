/*
 * Base for onboarding step screens that run either inside a host activity or as a dialog. onAttach
 * picks up the activity as the OnboardingHost listener, and bindButtons wires the buttons to
 * onPositiveClick and onNegativeClick. The negative path records a skip metric and then calls
 * proceedToNextStep, which advances the host and dismisses the fragment when it was shown as a
 * dialog. Each show override sets dialogShown before delegating, and applyDialogLayout and
 * proceedToNextStep branch on that flag. populateBody turns viewData.features into text views,
 * each led by a marker drawn by IndentMarkerSpan.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.fragment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.OnboardingMetrics
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.OnboardingMetrics.OnboardingOption
import com.allevan.android.goevent.goframework.util.InternalLinkUtils
import com.allevan.android.goevent.goframework.util.UrlUtils
import com.allevan.android.goevent.modules.base.onboarding.OnboardingEnvironment
import com.allevan.android.goevent.modules.base.onboarding.OnboardingHost
import com.allevan.android.goevent.modules.base.onboarding.step.viewdata.BaseViewData

import fm.golive.copenhellf6afdf3d.R

/**
 * This base class takes care of notifying the parent view if the onboarding is finished.
 * Subclasses are also responsible of the layout inflation and display.
 */
abstract class OnboardingStepFragment : BaseFragment(), OnboardingEnvironment {

    override val fragmentActivity: FragmentActivity?
        get() = activity

    override val config: BaseFragment
        get() = this

    /**
     * Assigned in onAttach and used to advance or finish the onboarding; when it is null, those
     * calls do nothing.
     */
    open var listener: OnboardingHost? = null
    open var viewData: BaseViewData? = null
        set(value) {
            field = value
        }

    /**
     * The parent passed to onCreateView. Subclasses can read it, but only this class assigns it.
     */
    var container: ViewGroup? = null
        private set

    /**
     * Becomes true once any show overload runs, and this class never sets it back to false.
     */
    private var dialogShown = false
    private var fastBackgroundDrawing = false

    /**
     * Empty hook; subclasses override it to set their texts.
     */
    open fun refreshTexts() {}

    override fun getViewMetric(): MetricsEvent {
        return OnboardingMetrics.createScreenView(this::class.java.simpleName)
    }

    /**
     * Called from onStart, so it runs again every time the fragment starts.
     */
    open fun onPrepareView() {}

    /**
     * Returns null while detached from a context. A blank string yields a bare TextView with
     * default layout params and no text.
     */
    private fun createTextView(string: SpannableString, iconSize: Int, smallSpacing: Int): TextView? {
        val context = context

        return if (context == null) {
            null
        } else {
            AppCompatTextView(context).apply {
                if (!string.isBlank()) {
                    // Converts dp values to pixels, e.g. an iconSize of 20 at density 2.0 gives a
                    // 40 px indent.
                    val computedIconSize = (iconSize * resources.displayMetrics.density).toInt()
                    val computedSmallSpacing = (smallSpacing * resources.displayMetrics.density).toInt()
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.setMargins(0,0,0,computedSmallSpacing)
                    layoutParams = params
                    gravity = Gravity.START
                    setTextColor(ThemeDrawables.getInstance(context).getColorValue("onboarding_main_color"))
                    // getDimension returns pixels, and the textSize setter takes sp, so dividing
                    // by density converts back; e.g. 28 px at density 2.0 sets 14.
                    textSize = (resources.getDimension(R.dimen.text_small) / resources.displayMetrics.density)
                    // Because the string is not blank it has at least one character, so the 0..1
                    // range is valid. The span indents every line of the text but draws its marker
                    // only on the first line.
                    string.setSpan(IndentMarkerSpan(computedIconSize), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    text = string
                }
            }
        }
    }

    fun isDialogShown() = dialogShown

    private fun openLink(url: String?) {
        // Analytics are not tracked here.
        if (url != null && url.isNotBlank()) {
            if (url.startsWith("internal://") && InternalLinkUtils.isInternalLinkSupported(context, url)) {
                activity?.startActivity(InternalLinkUtils.resolveInternalLink(context, url))
            } else {
                activity?.startActivity(UrlUtils.createUrlIntent(context, url))
            }
        }
    }

    /**
     * Without a terms link, both views become INVISIBLE, so they keep their layout space;
     * otherwise the button opens the link.
     */
    protected fun bindInfoButton(infoButton: AppCompatButton, infoText: AppCompatTextView) {
        val url = this.viewData?.termsLink

        if (url.isNullOrBlank()) {
            infoText.visibility = View.INVISIBLE
            infoButton.visibility = View.INVISIBLE
        } else {
            infoButton.setOnClickListener { openLink(url) }
        }
    }

    protected fun bindButtons(positiveButton: AppCompatButton, negativeButton: AppCompatButton) {
        positiveButton.setOnClickListener { onPositiveClick() }
        negativeButton.setOnClickListener { onNegativeClick() }
    }

    /**
     * Acts only in dialog mode and only when viewData and a dialog window exist. It sizes the
     * window to full width and content height, and gives the layout padding on every side except
     * the bottom.
     */
    protected fun applyDialogLayout(mainLayout: ConstraintLayout, scrollView: ScrollView) {
        if (dialogShown) {
            viewData?.run {
                val backgroundColor = this.backgroundColor
                val padding = this.largeSpacing
                dialog?.window?.let { window ->
                    val attributes = window.attributes

                    scrollView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                    attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT

                    mainLayout.setBackgroundColor(backgroundColor)
                    mainLayout.setPadding(padding, padding, padding, 0)

                    window.attributes = attributes
                    window.requestFeature(Window.FEATURE_NO_TITLE)
                }
            }

        }
    }

    /**
     * Existing children stay in place when viewData is null or has no features; otherwise they are
     * replaced, one text view per feature.
     */
    protected fun populateBody(bodyContainer: LinearLayout) {
        val viewData = this.viewData

        if (viewData != null && !viewData.features.isEmpty()) {
            bodyContainer.removeAllViews()
            viewData.features.forEach {
                bodyContainer.addView(createTextView(it, viewData.iconSize, viewData.smallSpacing))
            }
        }
    }

    override fun isFastBackgroundDrawingRequested(): Boolean {
        return fastBackgroundDrawing
    }

    protected fun notifyOnboardingFinished() {
        listener?.onboardingIsFinished()
    }

    /**
     * Its title is the label sent with the skip metric in trackAnalytics.
     */
    abstract val pageType: OnboardingOption

    open fun onPositiveClick() {}

    /**
     * Records the skip before advancing, so the metric is sent while the fragment is still
     * attached.
     */
    open fun onNegativeClick() {
        trackAnalytics()
        proceedToNextStep()
    }

    /**
     * The host advances first. A dialog is dismissed afterwards, while an embedded step stays in
     * place for the host to handle.
     */
    open fun proceedToNextStep() {
        listener?.proceedToNextStep()
        if (dialogShown) {
            dismiss()
        }
    }

    /**
     * Sends nothing while the fragment is detached from a context.
     */
    fun trackAnalytics() {
        val context = context

        if (context != null) {
            GOAnalyticsManager.AnalyticsProvider.from(context).trackMetrics(OnboardingMetrics.createSkipEvent(pageType.title))
        }
    }

    /**
     * An activity that is not an OnboardingHost leaves the previous listener untouched.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A missing activity also resets the listener.
        if (activity is OnboardingHost?) {
            listener = activity as OnboardingHost?
        }
    }

    /**
     * Stores the parent before delegating, so subclasses that call super can read it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.container = container

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        onPrepareView()
    }

    /**
     * Each show variant sets the flag before delegating, so views created during the show,
     * including right away in showNow, already see dialog mode.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        dialogShown = true
        super.show(manager, tag)
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        dialogShown = true
        super.showNow(manager, tag)
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        dialogShown = true
        return super.show(transaction, tag)
    }

    /**
     * Reserves indent pixels at the start of every line and paints the marker character in that
     * space.
     */
    protected inner class IndentMarkerSpan(
        private val indent: Int
    ) : LeadingMarginSpan {

        override fun getLeadingMargin(first: Boolean): Int {
            return indent
        }

        override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int,
                                       baseline: Int, bottom: Int, text: CharSequence,
                                       start: Int, end: Int, first: Boolean, layout: Layout) {
            val spanned = text as Spanned
            val style = p.style

            // Only the line where the span starts gets the marker. It is drawn at the left edge,
            // with its baseline lifted by the descent above the line bottom. The paint style is
            // restored because the same paint is used afterwards.
            if (spanned.getSpanStart(this) == start) {
                p.style = Paint.Style.FILL
                c.drawText("\u3009", 0f, bottom - p.descent(), p)
                p.style = style
            }
        }
    }
}
