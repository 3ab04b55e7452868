/*
 * Runs an onboarding step that asks for an email address and two consent checkboxes. onCreateView
 * builds the step view, and onViewCreated fills it with texts, the checkbox rows and the email
 * field. Each checkbox click recomputes whether the positive button is enabled. A positive click
 * checks the email against emailRegex. If it passes, the step sends an analytics event, stores a
 * consent flag in the encrypted "goevent" preferences and moves on. isAvailable reads that same
 * flag back when text 109010 reads as true.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import fm.golive.copenhellf6afdf3d.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.base.onboarding.step.view.PromptOnboardingStepView
import fm.golive.copenhellf6afdf3d.R as AppR

class EmailConsentStepFragment : OnboardingStepFragment() {

    /**
     * Reported through pageType as this step's analytics identity.
     */
    private val analyticsScreen: MetricsEvent.OnboardingMetrics.OnboardingOption = MetricsEvent.OnboardingMetrics.OnboardingOption.SUBSCRIBE

    private var stepView: PromptOnboardingStepView? = null
    private var emailInputLayout: TextInputLayout? = null
    private var emailInput: TextInputEditText? = null
    /**
     * Holds the inflated row, not the box itself; the CheckBox is found inside it by
     * R.id.checkbox.
     */
    private var festivalCheckbox: ViewGroup? = null
    private var partnerCheckbox: ViewGroup? = null

    private val emailRegex = Regex("[a-zA-Z0-9._%+\\-]+@[a-zA-Z0-9.\\-]+\\.[a-zA-Z]{2,}$")

    override val pageType: MetricsEvent.OnboardingMetrics.OnboardingOption
        get() = analyticsScreen

    override fun onPositiveClick() {
        super.onPositiveClick()

        // A null emailInput, as when onViewCreated returned early, gives null here and leads to
        // the error branch.
        if (emailInput?.text?.matches(emailRegex) == true) {
            val options = mutableListOf<String>().apply {
                if (festivalCheckbox?.findViewById<CheckBox?>(R.id.checkbox)?.isChecked == true) {
                    add("festival")
                }
                if (partnerCheckbox?.findViewById<CheckBox?>(R.id.checkbox)?.isChecked == true) {
                    add("partner")
                }
            }

            val event = Bundle().apply {
                putString("event_consent_email", emailInput?.text.toString())
                // joinToString uses ", " by default, so both ticked gives "festival, partner" and
                // none ticked gives an empty string.
                putString("event_consent_type", options.joinToString())
            }

            // Without a context, neither the event nor the flag is written, but proceedToNextStep
            // still runs.
            context?.let {
                GOAnalyticsManager.from(it).trackEvent("email_consent", event)
                // isAvailable reads this file and key.
                EncryptedSharedPreferences("goevent", it).edit().putBoolean(PreferenceKeys.consentKey(), true)?.apply()
            }

            proceedToNextStep()

        } else {
            // Shows text 109009 as the input's error.
            emailInputLayout?.error = TextManager.from(context).getText(109009)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // stepView is only created with a context; otherwise this returns null.
        super.onCreateView(inflater, container, savedInstanceState)
        context?.let {
            stepView = PromptOnboardingStepView(this, it)
        }
        stepView?.inflateLayout()
        return stepView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On a missing container, all input fields stay null, so the positive click can only reach
        // the error branch.
        val container = view.findViewById<LinearLayout>(ViewIds.onboarding_body_container) ?: return
        val tm = TextManager.from(context)
        val drawables = ThemeDrawables.getInstance(context)
        val inflater = LayoutInflater.from(requireContext())
        // Applies to the container alone; its children still take part in accessibility.
        container.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        stepView?.titleTextView?.text = tm.getText(109001)
        stepView?.getBodyTextView()?.text = tm.getText(109002)

        if (stepView?.getBodyTextView()?.text.isNullOrBlank()) {
            stepView?.getBodyTextView()?.visibility = View.GONE
        }
        // Starts disabled until updateButtonState sees a ticked box.
        stepView?.getPositiveButton()?.isEnabled = false

        // Inflated with no parent, so the row's own layout_ attributes are ignored and addView
        // supplies default params.
        festivalCheckbox = inflater.inflate(AppR.layout.checkbox_left_text, null) as ViewGroup
        // The row is added only if text 109005 exists; otherwise it stays detached and its box
        // counts as unticked.
        tm.getText(109005)?.let { text ->
            festivalCheckbox?.findViewById<TextView>(R.id.checkbox)?.let { checkbox ->
                checkbox.setOnClickListener(createCheckboxClickListener())
                checkbox.text = text
                // Lets long consent text wrap over any number of lines.
                checkbox.maxLines = Int.MAX_VALUE
                // Below API 23 only the deprecated overload taking a Context exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    @Suppress("DEPRECATION")
                    checkbox.setTextAppearance(checkbox.context, AppR.style.FontTextSmallAlt)
                } else {
                    checkbox.setTextAppearance(AppR.style.FontTextSmallAlt)
                }
                checkbox.setTextColor(drawables.getColorValue("onboarding_main_color"))
            }
            container.addView(festivalCheckbox)
        }

        // Same setup as the festival row, using text 109004; being added second places it below
        // that row.
        partnerCheckbox = inflater.inflate(AppR.layout.checkbox_left_text, null) as ViewGroup
        tm.getText(109004)?.let { text ->
            partnerCheckbox?.findViewById<TextView>(R.id.checkbox)?.let { checkbox ->
                checkbox.setOnClickListener(createCheckboxClickListener())
                checkbox.text = text
                checkbox.maxLines = Int.MAX_VALUE
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    @Suppress("DEPRECATION")
                    checkbox.setTextAppearance(checkbox.context, AppR.style.FontTextSmallAlt)
                } else {
                    checkbox.setTextAppearance(AppR.style.FontTextSmallAlt)
                }
                checkbox.setTextColor(drawables.getColorValue("onboarding_main_color"))
            }
            container.addView(partnerCheckbox)
        }

        // Added last, so the email field sits under both checkboxes.
        emailInputLayout = inflater.inflate(AppR.layout.input_layout, null) as TextInputLayout
        emailInput = emailInputLayout?.findViewById(ViewIds.text_input_edit_text)
        emailInput?.let { input ->
            input.hint = tm.getText(109008)
            // Asks for an email-style keyboard.
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            input.setTextColor(drawables.createSingleColorStateList("onboarding_main_color"))
            input.setHintTextColor(drawables.createSingleColorStateList("onboarding_main_color"))
            input.maxLines = 1
            input.gravity = Gravity.START
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                input.isFocusable = true
            }
            input.isFocusableInTouchMode = true

            container.addView(emailInputLayout)
            container.isFocusableInTouchMode = true
            // Lets the container take focus before its children, so the email field does not have
            // to be the first focused view.
            container.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        }
    }

    /**
     * A CheckBox toggles itself before its click listener runs, so updateButtonState sees the new
     * state.
     */
    private fun createCheckboxClickListener(): View.OnClickListener = View.OnClickListener {
        updateButtonState()
    }

    // The positive button is enabled as soon as at least one consent checkbox is ticked
    private fun updateButtonState() {
        // Without a button there is nothing to update.
        val button = stepView?.getPositiveButton() ?: return

        val festivalChecked = festivalCheckbox?.findViewById<CheckBox?>(R.id.checkbox)?.isChecked == true
        val partnerChecked = partnerCheckbox?.findViewById<CheckBox?>(R.id.checkbox)?.isChecked == true

        // Festival ticked and partner unticked gives true; unticking festival again gives false.
        button.isEnabled = festivalChecked || partnerChecked
    }

    /**
     * With text 109010 reading as true, returns the stored consent flag, which is false until a
     * successful positive click. Any other value gives true.
     */
    override fun isAvailable(context: Context): Boolean {
        return if (TextManager.from(context).getText(109010).toBoolean()) {
            EncryptedSharedPreferences("goevent", context).getBoolean(PreferenceKeys.consentKey(), false)
        } else true
    }
}
