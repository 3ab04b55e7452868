/*
 * Runs the email step of onboarding as a small state machine. Each public method dispatches a
 * ViewAction, and reduce turns that action into a new immutable ViewState. The three network
 * methods (checkForAccount, createAccount and sendMagicLink) first dispatch Loading. They then
 * call the magic-link service on the IO dispatcher and dispatch an action that carries the
 * outcome. ViewState.screen chooses which of the four screens is shown, while isLoading and
 * isError mark progress and failure.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.viewmodel

import androidx.lifecycle.viewModelScope
import com.allevan.android.goevent.goframework.authentication.provider.magiclink.MagicLinkProvider
import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class EmailViewModel(
    private val magicLinkProvider: MagicLinkProvider,
) : BaseViewModel<EmailViewModel.ViewState, EmailViewModel.ViewAction>(ViewState()) {

    /**
     * The default state has isLoading true, so the UI shows loading on the Email screen until the
     * first action arrives.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isError: Boolean = false,
        val email: String = "",
        val showclixData: ShowclixAuthenticationResult.Data? = null,
        val isReset: Boolean = false,
        val screen: Screen = Screen.Email,
    ) : BaseViewState {
        enum class Screen {
            Email, CheckEmail, CreateAccount, VerifyEmail
        }
    }

    /**
     * Qualified by its full package name because this nested sealed class has the same simple name
     * as the shared ViewAction type it extends.
     */
    sealed class ViewAction : com.allevan.android.goevent.modules.base.onboarding.step.viewmodel.ViewAction {
        /**
         * ShowScreen and ShowScreenForEmail are reduced identically: both set email and screen and
         * clear loading and error.
         */
        class ShowScreen(val email: String, val screen: ViewState.Screen) : ViewAction()
        class ShowScreenForEmail(val email: String, val screen: ViewState.Screen) : ViewAction()
        class EmailChanged(val email: String) : ViewAction()
        class AccountFound(val showclixData: ShowclixAuthenticationResult.Data) : ViewAction()

        object MagicLinkSent : ViewAction()
        object ShowEmailScreen : ViewAction()
        object ShowVerifyEmailScreen : ViewAction()
        object Loading : ViewAction()
        object ErrorOccurred : ViewAction()
    }

    /**
     * Check if provided email is a Showclix user
     * This function will show a different screen depending on the result (user exists or not)
     *
     * @param isChange: is this check performed after user clicked on "Change" to update their
     * email? If that's the case and no account exists, only the email is updated instead of
     * showing the create account screen.
     */
    fun checkForAccount(email: String, isChange: Boolean) {

        // Indicate loading
        dispatch(ViewAction.Loading)

        viewModelScope.launch(Dispatchers.IO) {
            // checkMemberStatus returns a nullable Boolean, so the when covers true, false and
            // null with no else branch, and null is treated as a failed check.
            when (magicLinkProvider.service.checkMemberStatus(email)) {
                true -> {
                    // Account exists, we display verify screen
                    dispatch(ViewAction.ShowScreen(email, ViewState.Screen.VerifyEmail))
                }
                false -> {
                    // Account doesn't exist. Display sign up screen
                    if (isChange) {
                        // The screen is left unchanged here, so a user who is changing their email
                        // stays where they are with only the email updated.
                        dispatch(ViewAction.EmailChanged(email))
                    } else {
                        dispatch(ViewAction.ShowScreenForEmail(email, ViewState.Screen.CreateAccount))
                    }
                }
                null -> {
                    // Error
                    dispatch(ViewAction.ErrorOccurred)
                }
            }
        }
    }

    /**
     * Creates a Showclix account for the provided email address
     */
    fun createAccount(email: String) {

        // Indicate loading
        dispatch(ViewAction.Loading)

        viewModelScope.launch(Dispatchers.IO) {
            // A null result means no data came back, and it becomes an error. On success the data
            // is stored, but the screen does not change.
            val data = magicLinkProvider.service.checkEmailAndCreate(email)
            if (data != null) {
                dispatch(ViewAction.AccountFound(data))
            } else {
                dispatch(ViewAction.ErrorOccurred)
            }
        }
    }

    /**
     * Switches screens at once, with no loading step and no service call.
     */
    fun showEmailScreen() {
        dispatch(ViewAction.ShowEmailScreen)
    }

    fun showVerifyEmailScreen() {
        dispatch(ViewAction.ShowVerifyEmailScreen)
    }

    /**
     * Each branch copies the current state, so any field it does not name keeps its previous
     * value, and every branch sets isReset to false.
     */
    override fun reduce(viewAction: ViewAction) = when (viewAction) {
        is ViewAction.ShowScreen -> state.copy(
            isLoading = false,
            isError = false,
            email = viewAction.email,
            isReset = false,
            screen = viewAction.screen
        )
        is ViewAction.ShowScreenForEmail -> state.copy(
            isLoading = false,
            isError = false,
            email = viewAction.email,
            isReset = false,
            screen = viewAction.screen,
        )
        is ViewAction.EmailChanged -> state.copy(
            isLoading = false,
            isError = false,
            email = viewAction.email,
            isReset = false,
        )
        // Email and screen are kept. For example, a failed member check that started on the Email
        // screen ends with screen Email, isLoading false and isError true.
        ViewAction.ErrorOccurred -> state.copy(
            isLoading = false,
            isError = true,
            isReset = false,
        )
        // Keeps the current screen and email, so the loading indicator overlays whichever screen
        // is shown.
        ViewAction.Loading -> state.copy(
            isLoading = true,
            isError = false,
            isReset = false,
        )
        is ViewAction.AccountFound -> state.copy(
            isLoading = false,
            isError = false,
            showclixData = viewAction.showclixData,
            isReset = false,
        )
        // Moves to CheckEmail and keeps the email entered earlier for that screen to use.
        ViewAction.MagicLinkSent -> state.copy(
            isLoading = false,
            isError = false,
            isReset = false,
            screen = ViewState.Screen.CheckEmail,
        )
        ViewAction.ShowEmailScreen -> state.copy(
            isLoading = false,
            isError = false,
            isReset = false,
            screen = ViewState.Screen.Email,
        )
        ViewAction.ShowVerifyEmailScreen -> state.copy(
            isLoading = false,
            isError = false,
            isReset = false,
            screen = ViewState.Screen.VerifyEmail,
        )
    }

    fun sendMagicLink(
        email: String,
        origin: ShowClixMagicLinkEndpoint.MagicLinkOrigin
    ) {
        // Indicate loading
        dispatch(ViewAction.Loading)

        viewModelScope.launch(Dispatchers.IO) {
            // The return value of sendMagicLink is not read. The screen moves to CheckEmail once
            // the call returns, whatever it returns.
            magicLinkProvider.service.sendMagicLink(email, origin)

            // Display the check email screen
            dispatch(ViewAction.MagicLinkSent)
        }
    }
}
