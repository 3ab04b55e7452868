/*
 * Runs the email step of a magic-link sign-in as one fragment with four screens (Email,
 * CreateAccount, VerifyEmail and CheckEmail), driven by an EmailViewModel. onViewCreated builds
 * the view model, observes its state, reads the account-creation flag and shows the Email screen.
 * setupComponents supplies the title, buttons, skip callback and origin, which live outside this
 * layout. The fragment attaches no click handlers to those buttons. Instead, setScreen replaces
 * onboardingClickListener on every screen change, and that listener forwards to checkForAccount,
 * createAccount, sendMagicLink, navigateBack or the skip callback. Each action calls the view
 * model, and the resulting state returns through stateObserver, which switches screens or stores
 * the account that was found.
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationTokenBag
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.EmailOnboardingFragment
import com.allevan.android.goevent.modules.base.onboarding.step.viewmodel.EmailViewModel
import fm.golive.copenhellf6afdf3d.R

class EmailFragment : Fragment(R.layout.email_layout) {
    /**
     * Assigned only inside setOnboardingClickListener, first during onViewCreated, so reading it
     * before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var onboardingClickListener: OnboardingClickListener
    /**
     * Email taken from view-model state and kept only when non-empty; createAccount and
     * sendMagicLink send this value, not the current input text.
     */
    private var enteredEmail: String? = null
    private var skipListener: EmailOnboardingFragment.AuthAction? = null
    private var textManager: TextManager? = null
    private var positiveButton: Button? = null
    private var negativeButton: Button? = null
    private var titleTextView: TextView? = null

    private var viewModel: EmailViewModel? = null
    /**
     * Stays Onboarding unless setupComponents passes a name; on the Email screen, any other origin
     * hides the skip button.
     */
    private var origin: ShowClixMagicLinkEndpoint.MagicLinkOrigin = ShowClixMagicLinkEndpoint.MagicLinkOrigin.Onboarding
    /**
     * Read from the showclix_create_user config entry. When true, the skip button is hidden, the
     * not-found dialog is suppressed and checkForAccount passes false as its second argument.
     */
    private var isAccountCreationActivated = false

    /**
     * The error dialog shows for any state with isError set; screen changes, email capture and
     * account handling run only on a state that is neither loading, reset nor error.
     */
    private val stateObserver = Observer<EmailViewModel.ViewState> { itState ->
        requireView().findViewById<View>(ViewIds.progressBar)!!.isVisible = itState.isLoading

        if (itState.isError) {
            showErrorDialog()
        }

        if (!itState.isLoading && !itState.isReset && !itState.isError) {
            if (itState.email.isNotEmpty()) {
                enteredEmail = itState.email
            }

            if (itState.screen != currentScreen) {
                setScreen(itState.screen)
            }

            context?.also {
                if (itState.showclixData != null) {
                    // Account found: store it, keep its validation token and leave this step
                    val showClixAccount = Gson().toJson(itState.showclixData)
                    // The account JSON is written under showclixAccountInfoKey, and the same
                    // encrypted preferences instance is handed to the token bag.
                    val encryptedPreference = EncryptedSharedPreferences("goevent", it)
                    encryptedPreference.putString(PreferenceKeys.showclixAccountInfoKey(), showClixAccount)
                    itState.showclixData!!.attributes?.validationToken?.let { token ->
                        AuthenticationTokenBag.depositToken(
                            token,
                            AuthenticationTokenBag.TokenProviderKey.Showclix, encryptedPreference
                        )
                    }
                    skipListener?.onAction()
                } else {
                    // With no account data and no screen change, the not-found message appears
                    // only when account creation is off.
                    if (itState.screen == currentScreen && !isAccountCreationActivated) {
                        AlertDialog.Builder(it)
                            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                            .setMessage("The email address ${itState.email} was not found.")
                            .show()
                    }
                }
            }
        }

        // Recorded for every state, loading and error included, so the next emission is compared
        // against this one's screen.
        currentScreen = itState.screen
    }

    /**
     * Declared after stateObserver, which works because the lambda reads it only when a state
     * arrives, after construction has finished.
     */
    private var currentScreen: EmailViewModel.ViewState.Screen = EmailViewModel.ViewState.Screen.Email

    /**
     * Validates the typed address, then checks connectivity, and only then asks the view model; an
     * invalid address gets its own dialog, and being offline gets the generic error dialog.
     */
    private fun checkForAccount() {
        // When the view or field is absent, null.toString() gives "null", which fails the email
        // check and leads to the invalid-address dialog.
        val text = view?.findViewById<TextInputEditText>(ViewIds.emailInput)?.text.toString()

        if (text.isValidEmail()) {
            if (isNetworkAvailable()) {
                // The second argument is true only when account creation is off.
                viewModel?.checkForAccount(text, !isAccountCreationActivated)
            } else {
                showErrorDialog()
            }
        } else {
            AlertDialog.Builder(requireContext())
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .setMessage(TextManager.getTextOrEmpty(900011))
                .show()
        }
    }

    /**
     * Sends enteredEmail to the view model; when offline or before any email has been captured, it
     * shows the generic error dialog instead.
     */
    private fun createAccount() {
        if (isNetworkAvailable() && !enteredEmail.isNullOrEmpty()) {
            enteredEmail?.let { viewModel?.createAccount(it) }
        } else {
            showErrorDialog()
        }
    }

    /**
     * Returns false when the fragment has no context, when no network is active, or when the
     * active one is not connected.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetworkInfo = connectivityManager?.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Input of only spaces is rejected by the blank check before the pattern runs; "user@" passes
     * that check but fails the pattern.
     */
    private fun CharSequence?.isValidEmail(): Boolean =
        !isNullOrBlank() && length > 0 && Patterns.EMAIL_ADDRESS.matcher(this).matches()


    /**
     * VerifyEmail and CreateAccount go back to Email, CheckEmail goes back to VerifyEmail, and
     * Email does nothing; the view model then emits the new screen.
     */
    private fun navigateBack() {
        when (currentScreen) {
            EmailViewModel.ViewState.Screen.VerifyEmail,
            EmailViewModel.ViewState.Screen.CreateAccount -> {
                viewModel?.showEmailScreen()
            }
            EmailViewModel.ViewState.Screen.CheckEmail -> {
                viewModel?.showVerifyEmailScreen()
            }
            else -> {}
        }
    }

    /**
     * Requests a link for enteredEmail tagged with origin, behind the same offline and empty-email
     * guard as createAccount.
     */
    private fun sendMagicLink() {
        if (isNetworkAvailable() && !enteredEmail.isNullOrEmpty()) {
            enteredEmail?.let { viewModel?.sendMagicLink(it, origin) }
        } else {
            showErrorDialog()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setScreen(screen: EmailViewModel.ViewState.Screen) {
        when (screen) {
            EmailViewModel.ViewState.Screen.Email -> {
                requireView().findViewById<TextInputLayout>(ViewIds.emailInputLayout)!!.isVisible = true
                requireView().findViewById<MaterialTextView>(ViewIds.email)!!.isVisible = false
                requireView().findViewById<MaterialTextView>(ViewIds.description)!!.text = TextManager.getTextOrEmpty(800040)
                positiveButton?.text = TextManager.getTextOrEmpty(143)
                negativeButton?.text = TextManager.getTextOrEmpty(109007)
                positiveButton?.isVisible = true
                // INVISIBLE hides the skip button but keeps its space in the layout.
                negativeButton?.visibility =
                    if (origin == ShowClixMagicLinkEndpoint.MagicLinkOrigin.Onboarding && !isAccountCreationActivated) View.VISIBLE else View.INVISIBLE
                // The positive button runs the account lookup, and the negative button skips the
                // step through the host's callback.
                setOnboardingClickListener(this::checkForAccount) {
                    skipListener?.onAction()
                }
                titleTextView?.text = TextManager.getTextOrEmpty(800051)
            }

            EmailViewModel.ViewState.Screen.CreateAccount -> {
                requireView().findViewById<TextInputLayout>(ViewIds.emailInputLayout)!!.isVisible = false
                requireView().findViewById<MaterialTextView>(ViewIds.email)!!.isVisible = true
                requireView().findViewById<MaterialTextView>(ViewIds.description)!!.text =
                    "${TextManager.getTextOrEmpty(800050)} ${requireView().findViewById<TextInputEditText>(ViewIds.emailInput)!!.text}"
                positiveButton?.text = TextManager.getTextOrEmpty(700126)
                negativeButton?.text = TextManager.getTextOrEmpty(100101)
                positiveButton?.isVisible = true
                negativeButton?.isVisible = true
                setOnboardingClickListener(this::createAccount) {
                    navigateBack()
                }
                titleTextView?.text = TextManager.getTextOrEmpty(800049)
            }

            EmailViewModel.ViewState.Screen.CheckEmail -> {
                requireView().findViewById<TextInputLayout>(ViewIds.emailInputLayout)!!.isVisible = false
                requireView().findViewById<MaterialTextView>(ViewIds.email)!!.isVisible = false
                requireView().findViewById<MaterialTextView>(ViewIds.description)!!.text =
                    "${TextManager.getTextOrEmpty(800047)}\n" +
                            TextManager.getTextOrEmpty(800048)
                // CheckEmail has no positive action, so its button is hidden and the listener
                // below gets null for it.
                positiveButton?.visibility = View.INVISIBLE
                negativeButton?.text = TextManager.getTextOrEmpty(800052)
                negativeButton?.isVisible = true
                setOnboardingClickListener(null) {
                    navigateBack()
                }
                titleTextView?.text = TextManager.getTextOrEmpty(800046)
            }

            EmailViewModel.ViewState.Screen.VerifyEmail -> {
                requireView().findViewById<TextInputLayout>(ViewIds.emailInputLayout)!!.isVisible = false
                requireView().findViewById<MaterialTextView>(ViewIds.email)!!.isVisible = true
                requireView().findViewById<MaterialTextView>(ViewIds.description)!!.text =
                    "${TextManager.getTextOrEmpty(800042)}\n" +
                            TextManager.getTextOrEmpty(800043)
                positiveButton?.text = TextManager.getTextOrEmpty(700126)
                negativeButton?.text = TextManager.getTextOrEmpty(100101)
                positiveButton?.isVisible = true
                negativeButton?.isVisible = true
                // The positive button sends the magic link, and the negative button returns to
                // Email.
                setOnboardingClickListener(this::sendMagicLink) {
                    navigateBack()
                }
                titleTextView?.text = TextManager.getTextOrEmpty(800041)
            }

            else -> {}
        }
    }

    /**
     * Shared by the offline checks and view-model errors; requireContext throws if the fragment is
     * detached.
     */
    private fun showErrorDialog() {
        AlertDialog.Builder(requireContext())
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .setMessage(TextManager.getTextOrEmpty(900013)).show()
    }

    /**
     * The config flag must be read before setScreen(Email), since that branch decides skip-button
     * visibility from it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        textManager = TextManager.getInstance(view.context)
        // A new view model is constructed on each view creation, around the configured provider.
        viewModel = EmailViewModel(MagicLinkProviderManager.getProvider(view.context))
        // Bound to viewLifecycleOwner, so the observer stops with the view and its requireView
        // calls always find one.
        viewModel?.observeState()?.observe(viewLifecycleOwner, stateObserver)
        ConfigManager.getInstance(context).run {
            isAccountCreationActivated = getBoolean("showclix_create_user")
        }

        view.findViewById<TextInputLayout>(ViewIds.emailInputLayout)!!.hint = TextManager.getTextOrEmpty(800011)
        setScreen(EmailViewModel.ViewState.Screen.Email)
    }

    /**
     * Hook for the host. origin must be the exact name of a MagicLinkOrigin constant, or valueOf
     * throws IllegalArgumentException; null keeps the current origin.
     */
    fun setupComponents(
        titleTextView: TextView,
        skipListener: EmailOnboardingFragment.AuthAction,
        positiveButton: Button,
        negativeButton: Button,
        origin: String?
    ) {
        this.titleTextView = titleTextView
        this.skipListener = skipListener
        this.positiveButton = positiveButton
        this.negativeButton = negativeButton
        origin?.let {
            this.origin = ShowClixMagicLinkEndpoint.MagicLinkOrigin.valueOf(it)
        }
    }

    /**
     * Wraps the two actions; a null positiveAction makes positiveClicked do nothing.
     */
    private fun setOnboardingClickListener(positiveAction: (() -> Unit)?, negativeAction: () -> Unit) {
        onboardingClickListener = object : OnboardingClickListener {
            override fun positiveClicked() {
                positiveAction?.invoke()
            }

            override fun negativeClicked() {
                negativeAction()
            }
        }
    }

    /**
     * Callbacks for the externally owned positive and negative buttons, rebuilt by setScreen on
     * each screen.
     */
    interface OnboardingClickListener {
        fun positiveClicked()
        fun negativeClicked()
    }
}
