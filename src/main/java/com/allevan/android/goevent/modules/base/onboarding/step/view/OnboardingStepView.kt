/*
 * Base onboarding page: a FrameLayout that inflates a dialog or full-page layout, depending on how
 * the owning fragment is shown. It then binds the title, body, two action buttons and an info line
 * to theme colours and texts. Subclasses shape a page mainly by overriding the open button text,
 * button image and info properties; a null or blank value hides the matching control.
 * inflateLayout must run before any view accessor, because each accessor force-unwraps
 * findViewById. Button clicks go to the parent fragment. The info button instead opens
 * infoButtonLink, either as an internal link or as a URL intent.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.gcframework.drawable.ButtonDrawable
import com.allevan.android.goevent.gcframework.util.ViewUtils
import com.allevan.android.goevent.goframework.manager.MusicPartner
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.InternalLinkUtils
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.util.UrlUtils
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.OnboardingStepFragment

import fm.golive.copenhellf6afdf3d.R

abstract class OnboardingStepView(protected var parentFragment : OnboardingStepFragment, context : Context) : FrameLayout(context) {

    open val margin : Int
        get() = 10

    open val bulletGap : Int
        get() = 20

    /**
     * Leading-margin span that reserves the same pixel indent on every line of its paragraph. It
     * draws a fixed glyph only on the line where the span starts, so wrapped lines stay indented
     * without repeating the bullet.
     */
    protected inner class BulletMarginSpan(private val margin: Int) : LeadingMarginSpan {

        override fun getLeadingMargin(first: Boolean): Int {
            return margin
        }

        override fun drawLeadingMargin(canvas: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {
            // createBulletView only attaches this span to a SpannableString, so the cast holds for
            // text built there.
            val sp = text as Spanned
            val st = sp.getSpanStart(this)
            // Called once per line of the paragraph. Only the line whose start offset equals the
            // span's start gets the glyph; with the span on offsets 0..1, that is the first line.
            if (st == start) {
                // The Paint is shared with normal text drawing, so its style is forced to FILL
                // only for the glyph and then restored.
                val style = p.style
                p.style = Paint.Style.FILL
                // The glyph is drawn at the view's left edge (x = 0), with its baseline placed one
                // descent above the line bottom.
                canvas.drawText("\u3009", 0f, bottom - p.descent(), p)
                p.style = style
            }
        }

    }

    /**
     * Defaults for the button properties are null. A button is hidden only when both its text and
     * its image are null or blank.
     */
    open val positiveButtonText: String?
        get() = null

    open val positiveButtonImage: String?
        get() = null

    open val negativeButtonText: String?
        get() = null

    open val negativeButtonImage: String?
        get() = null

    /**
     * The dialog variant inflates into the fragment's container. The page variant inflates with no
     * parent and is added to this frame. bindViews must come last, because it looks up views in
     * the inflated tree.
     */
    fun inflateLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (parentFragment.isDialogShown()) {
            val view = inflater.inflate(R.layout.onboarding_dialog_page, parentFragment.container)
            addView(view)
        } else {
            val view = inflater.inflate(R.layout.onboarding_page, null)
            addView(view)
        }
        bindViews()
    }

    open fun bindViews() {
        // Called before any text or visibility is set below.
        parentFragment.refreshTexts()

        //Set the colors according to the theme
        titleTextView.setTextColor(ThemeDrawables.getInstance(context).getColorValue("onboarding_main_color"))
        getBodyTextView().setTextColor(ThemeDrawables.getInstance(context).getColorValue("onboarding_main_color"))

        // Without a fragment context there are no preferences. processFinished is then null, and
        // the "== true" check below leaves the layout's own background in place.
        val preferences = parentFragment.context?.let { EncryptedSharedPreferences("goevent", it) }
        val processFinished = preferences?.getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false)
        if (processFinished == true) {
            setBackgroundColor(ThemeDrawables.getInstance(context).getColorValue("onboarding_background"))
        }

        // INVISIBLE, not GONE, so a missing button still keeps its slot and the other controls do
        // not shift.
        if (positiveButtonText.isNullOrBlank() && positiveButtonImage.isNullOrBlank()) {
            getPositiveButton().visibility = View.INVISIBLE
        } else { //Has positiveButton
            // Text and image are applied independently: a button can show a label, a left compound
            // icon, or both.
            if (!positiveButtonText.isNullOrBlank()) {
                getPositiveButton().text = positiveButtonText
                getPositiveButton().setTextColor(ThemeDrawables.getInstance(getPositiveButton().context).getColorValue("onboarding_alt_color"))
            }
            if (!positiveButtonImage.isNullOrBlank()) {
                getPositiveButton().setCompoundDrawablesWithIntrinsicBounds(ButtonDrawable(getPositiveButton().context, positiveButtonImage ?: "", "onboarding_alt_color"), null, null, null)
            }
            // The click listener is attached only when the button has content.
            getPositiveButton().setOnClickListener { view -> onPositiveClick(view) }
        }

        // The themed background is applied even to an invisible button, so the button is styled if
        // a subclass later shows it.
        ViewUtils.applyBackground(getPositiveButton() , ThemeDrawables.getInstance(context).createButtonDrawableForColor("onboarding_main_color", R.dimen.onboarding_cta_button_corner_radius))

        if (negativeButtonText.isNullOrBlank() && negativeButtonImage.isNullOrBlank()) {
            getNegativeButton().visibility = View.INVISIBLE
        } else { //Has negativeButton
            if (!negativeButtonText.isNullOrBlank()) {
                getNegativeButton().text = negativeButtonText
                getNegativeButton().setTextColor(ThemeDrawables.getInstance(getNegativeButton().context).getColorValue("onboarding_alt_color"))
            }
            if (!negativeButtonImage.isNullOrBlank()) {
                getNegativeButton().setCompoundDrawablesWithIntrinsicBounds(ButtonDrawable(getNegativeButton().context, negativeButtonImage ?: "", "onboarding_alt_color"), null, null, null)
            }
            getNegativeButton().setOnClickListener { view -> onNegativeClick(view) }
        }
        ViewUtils.applyBackground(getNegativeButton() , ThemeDrawables.getInstance(context).createButtonDrawableForColor("onboarding_main_color", R.dimen.onboarding_cta_button_corner_radius))

        getInfoTextView().setTextColor(ThemeDrawables.getInstance(getInfoTextView().context).getColorValue("onboarding_main_color"))
        if (!infoText.isNullOrBlank()) {
            getInfoTextView().text = infoText
        } else {
            getInfoTextView().visibility = View.INVISIBLE
        }

        getInfoButton().setTextColor(ThemeDrawables.getInstance(getInfoButton().context).createDisabledColorStateList("onboarding_main_color"))
        if (!infoButtonText.isNullOrBlank()) {
            // The underline spans the whole label. Clearing transformationMethod stops the
            // button's all-caps transformation from replacing the spanned text.
            val content = SpannableString(infoButtonText)
            content.setSpan(UnderlineSpan(), 0, content.length, 0)
            getInfoButton().text = content
            getInfoButton().transformationMethod = null
        } else {
            getInfoButton().visibility = View.INVISIBLE
        }
        getInfoButton().setOnClickListener { view -> onInfoButtonClick(view) }

        // A blank link hides the info text and the info button, even if they were made visible
        // above. The info line therefore appears only when its own text and the link are both
        // present.
        if (infoButtonLink.isNullOrBlank()) {
            getInfoTextView().visibility = View.INVISIBLE
            getInfoTextView().setTextColor(ThemeDrawables.getInstance(context).getColorValue("onboarding_main_color"))
            getInfoButton().visibility = View.INVISIBLE
            getInfoButton().setTextColor(ThemeDrawables.getInstance(context).createDisabledColorStateList("onboarding_main_color"))
        }

        // DialogFragment Settings
        if (parentFragment.isDialogShown()) {
            // In dialog mode the window spans the full width and wraps its height; the dialog also
            // gets the onboarding background.
            val params = parentFragment.dialog?.window?.attributes
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setBackgroundColor(ThemeDrawables.getInstance(context).getColorValue("onboarding_background"))
            parentFragment.dialog?.window?.attributes = params as WindowManager.LayoutParams
            parentFragment.dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    /**
     * This and the accessors below look up the view on every call. They throw if the id is absent
     * from the inflated layout, and subclasses can override them to point at other views.
     */
    open val titleTextView : AppCompatTextView
        get() = findViewById<AppCompatTextView>(ViewIds.onboarding_title)!!

    open fun getBodyTextView(): AppCompatTextView {
        return findViewById<AppCompatTextView>(ViewIds.onboarding_body_text)!!
    }

    open val bodyContainerLayout : LinearLayout
        get() = findViewById<LinearLayout>(ViewIds.onboarding_body_container)!!

    open fun getPositiveButton(): AppCompatButton {
        return findViewById<AppCompatButton>(ViewIds.onboarding_positive_button)!!
    }

    open fun getNegativeButton(): AppCompatButton {
        return findViewById<AppCompatButton>(ViewIds.onboarding_negative_button)!!
    }

    open fun getInfoTextView(): AppCompatTextView {
        return findViewById<AppCompatTextView>(ViewIds.onboarding_info_textview)!!
    }

    open fun getInfoButton(): AppCompatButton {
        return findViewById<AppCompatButton>(ViewIds.onboarding_info_button)!!
    }

    /**
     * When this returns true, infoText and infoButtonText switch to their alternate text keys
     * together.
     */
    fun useAlternateText(): Boolean {
        val musicPartner = MusicPartner.isEnabled()
        return musicPartner
    }

    private fun onPositiveClick(view: View) {
        parentFragment.onPositiveClick()
    }

    private fun onNegativeClick(view: View) {
        parentFragment.onNegativeClick()
    }

    /**
     * The key depends on useAlternateText, in step with infoButtonText, so the sentence and its
     * button always come from the same variant.
     */
    open val infoText : String?
        get() {
            return if (useAlternateText()) {
                TextManager.getInstance(context).getText(501706)
            } else {
                TextManager.getInstance(context).getText(108000)
            }
        }

    open val infoButtonText : String?
        get() {
            return if (useAlternateText()) {
                TextManager.getInstance(context).getText(501707)
            } else {
                TextManager.getInstance(context).getText(108001)
            }
        }

    /**
     * Not switched by useAlternateText: both text variants share this link. It is re-read from
     * TextManager on every access.
     */
    open val infoButtonLink : String?
        get() = TextManager.getInstance(context).getText(108002)

    private fun onInfoButtonClick(view: View) {
        this.openInfoLink()
    }

    open fun openInfoLink() {
        if (!infoButtonLink.isNullOrBlank()) {
            if (infoButtonLink?.startsWith("internal://") == true && InternalLinkUtils.isInternalLinkSupported(context, infoButtonLink)) {
                parentFragment.activity?.startActivity(InternalLinkUtils.resolveInternalLink(context, infoButtonLink))
            } else {
                parentFragment.activity?.startActivity(UrlUtils.createUrlIntent(context, infoButtonLink))
            }
        }
    }

    /**
     * Sizes are converted from dp to pixels with the screen density. For example, indent 10 and
     * bottomSpace 20 at density 2.0 give a 20 px bullet indent and a 40 px bottom margin. Blank
     * text returns an empty, unstyled view.
     */
    protected open fun createBulletView(text: SpannableString, indent: Int, bottomSpace: Int): TextView {
        val bulletView = AppCompatTextView(context)
        if (!text.isBlank()) {
            val localMargin = (indent * resources.displayMetrics.density).toInt()
            val localBulletGap = (bottomSpace * resources.displayMetrics.density).toInt()
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(0, 0, 0, localBulletGap)
            bulletView.layoutParams = layoutParams
            bulletView.gravity = Gravity.START
            bulletView.setTextColor(ThemeDrawables.getInstance(bulletView.context).getColorValue("onboarding_main_color"))
            // getDimension returns pixels, and dividing by density gives the value that textSize
            // expects. For example, 28 px at density 2.0 becomes 14.
            bulletView.textSize = (bulletView.resources.getDimension(R.dimen.text_small) / bulletView.resources.displayMetrics.density)
            // Covering only the first character is enough, since a leading-margin span affects the
            // whole paragraph it touches. The non-blank check guarantees that character exists.
            // The caller's SpannableString is modified in place.
            text.setSpan(BulletMarginSpan(localMargin), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            bulletView.text = text
        }
        return bulletView
    }
}
