/*
 * Hosts the onboarding steps. It builds an OnboardingView from the MusicPartner config, or from
 * DefaultOnboardingConfig when opened from settings, and implements OnboardingHost so the steps
 * can advance or finish. On resume it handles ACTION_VIEW links that carry a token query
 * parameter: it verifies the token with the magic-link provider, stores the result, and then
 * either continues onboarding or opens tickets. Finishing saves the onboarding-finished flag in
 * SecurePreferences("goevent") and starts the application's main activity, except when the current
 * step is an InfoStepFragment. fromSettings, set in onCreate, decides the config, the back
 * behaviour and the entry transition.
 */
package com.allevan.android.goevent.modules.base.onboarding

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.allevan.android.goevent.derivation.DeepLinkRouter
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationTokenBag
import com.allevan.android.goevent.goframework.authentication.provider.magiclink.MagicLinkProviderManager
import com.allevan.android.goevent.goframework.facebook.FacebookManager
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.MusicPartner
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.security.SecurePreferences
import com.allevan.android.goevent.goframework.ticketing.TicketsFragment
import com.allevan.android.goevent.goframework.util.PermissionManager
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.base.onboarding.config.DefaultOnboardingConfig
import com.allevan.android.goevent.modules.base.onboarding.config.OnboardingConfig
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.InfoStepFragment
import com.allevan.android.goevent.root.GoeventApplication
import fm.golive.copenhellf6afdf3d.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Activity hosting the onboarding steps.
 * Once the onboarding process is finished, the saved preference is set to true,
 * the activity is closed and the main activity of the application is launched.
 */
class OnboardingActivity : AppCompatActivity(), OnboardingHost {

    /**
     * lateinit and assigned only in onCreate. onResume and the host callbacks depend on onCreate
     * having run first.
     */
    private lateinit var onboardingView: OnboardingView
    /**
     * True only when the launching intent carries the settings extra set to true.
     */
    private var fromSettings: Boolean = false

    private fun showVerifyLinkDialog() {
        val sharedPreferences = SecurePreferences("goevent", this)
        // Defaults to true, so the dialog appears until one of its buttons writes false.
        // Cancelling it any other way leaves the flag set, and the dialog returns on the next
        // onCreate.
        if (sharedPreferences.getBoolean(PreferenceKeys.getShowVerifyLinkDialog(), true)) {
            val textManager = TextManager.getInstance(this)
            AlertDialog.Builder(this)
                .setTitle(textManager.getText(982736))
                .setMessage(textManager.getText(982737))
                .setPositiveButton(textManager.getText(982738)) { _, _ ->
                    onVerifyLinkDialogPositive(sharedPreferences)
                }
                .setNegativeButton(textManager.getText(982739)) { _, _ ->
                    onVerifyLinkDialogNegative(sharedPreferences)
                }
                .create()
                .show()
        }
    }

    private fun onVerifyLinkDialogPositive(sharedPreferences: SecurePreferences) {
        // Opens the system open-by-default screen for this package. The flag is cleared after
        // startActivity is called.
        val intent = Intent("android.settings.APP_OPEN_BY_DEFAULT_SETTINGS")
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
        sharedPreferences.saveBoolean(PreferenceKeys.getShowVerifyLinkDialog(), false)
    }

    private fun onVerifyLinkDialogNegative(sharedPreferences: SecurePreferences) {
        sharedPreferences.saveBoolean(PreferenceKeys.getShowVerifyLinkDialog(), false)
    }

    /**
     * Passes the value straight to OnboardingView.setContentVisibility; the values it accepts are
     * defined there.
     */
    fun changeLogoAndIndicatorView(viewValue: Int) {
        onboardingView.setContentVisibility(viewValue)
    }

    val onboardingActivity: FragmentActivity
        get() = appCompatActivity

    /**
     * Returns the application context, not the activity, so holding it does not keep this activity
     * alive.
     */
    override val onboardingContext: Context
        get() = applicationContext

    val appCompatActivity: AppCompatActivity
        get() = this

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        FacebookManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // When opened from settings, back closes the screen as usual. Otherwise the task only
        // moves to the background and the activity is not finished, so back cannot skip first-run
        // onboarding.
        if (fromSettings) {
            super.onBackPressed()
        } else {
            moveTaskToBack(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.GoeventThemeOnboarding)
        fromSettings = intent.getBooleanExtra("com.allevan.android.goevent.activity.settings", false)

        // The dialog is considered only on API 31 and later, and only when either text value
        // equals the string "true".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (TextManager.getInstance(this).getText(800000) == "true"
                || TextManager.getInstance(this).getText(800005) == "true"
            ) {
                showVerifyLinkDialog()
            }
        }

        supportActionBar?.hide()

        if (fromSettings) {
            overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed)
        }

        val window = window
        // The window must draw system bar backgrounds and not have a translucent status bar, or
        // statusBarColor has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.onboarding_background)

        var config: OnboardingConfig = MusicPartner.getOnboardingConfig()

        // Change the config if the activity is launched from the settings
        if (fromSettings) {
            // Settings launches always use the default steps, whatever MusicPartner supplies.
            config = DefaultOnboardingConfig()
            overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed)
        }

        // The view is built once per activity instance and reused on each resume. It manages the
        // step fragments through supportFragmentManager.
        onboardingView = OnboardingView(this, supportFragmentManager, config)
        setContentView(onboardingView)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // The same view instance is set again on every resume.
        setContentView(onboardingView)
        (intent ?: return).also {
            val action = it.action
            if (action != null) {
                when (action) {
                    Intent.ACTION_VIEW -> {
                        // Runs on the main dispatcher in lifecycleScope, so the work is cancelled
                        // if the activity is destroyed.
                        lifecycleScope.launch(Dispatchers.Main) {
                            val sharedPreferences = SecurePreferences("goevent", this@OnboardingActivity)
                            val showclixConnected = FavoritesManager.getInstance(this@OnboardingActivity).isShowclixConnected
                            val hasCompletedOnboarding = sharedPreferences.getBoolean(PreferenceKeys.getOnboardingIsFinishedKey(), false)
                            // A token is processed only while no account is connected. If an
                            // account is connected and onboarding is done, onboarding simply
                            // finishes. If one is connected and onboarding is not done, nothing
                            // happens.
                            if (!showclixConnected) {
                                intent.data?.let {
                                    // A link with no token query parameter leaves the intent data
                                    // untouched and stops here.
                                    val token = it.getQueryParameter("token") ?: return@launch
                                    // The data is cleared before verification, so a later onResume
                                    // never checks the same token again, even if verification
                                    // returns null.
                                    intent.data = null
                                    val verificationData = MagicLinkProviderManager.getProvider(this@OnboardingActivity).service.verifyMagicLinkToken(token) ?: return@launch

                                    // The whole verification result is stored as Gson JSON under
                                    // the account info key.
                                    sharedPreferences.saveString(PreferenceKeys.showclixAccountInfoKey(), Gson().toJson(verificationData))
                                    // The token is deposited only when both attributes and
                                    // validationToken are non-null.
                                    verificationData.attributes?.validationToken?.let {
                                        AuthenticationTokenBag.depositToken(
                                            it,
                                            AuthenticationTokenBag.TokenProviderKey.Showclix,
                                            sharedPreferences
                                        )
                                    }
                                    GOAnalyticsManager.from(this@OnboardingActivity)
                                        .trackMetrics(MetricsEvent.ShowclixMetrics.createMagicLinkEvent())
                                    // Users who have already finished onboarding go straight to
                                    // tickets; everyone else advances one step.
                                    if (hasCompletedOnboarding) {
                                        openShowclixTickets()
                                    } else {
                                        proceedToNextStep()
                                    }
                                }
                            } else if (hasCompletedOnboarding) {
                                onboardingIsFinished()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onboardingIsFinished() {
        (onboardingView.currentFragment as? InfoStepFragment)?.let {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finish()
            return
        }

        val sharedPreferences = SecurePreferences("goevent", this)
        // The finished flag is written before finish() and before any activity is started.
        sharedPreferences.saveBoolean(PreferenceKeys.getOnboardingIsFinishedKey(), true)

        finish()

        // Launch the main activity class exposed by the application
        val mainActivityClass = (this.application as GoeventApplication).mainActivityClass

        val intent = Intent(this, mainActivityClass)
        startActivity(intent)
    }

    fun openShowclixTickets() {
        // The main activity is started, or the activity just finishes on an InfoStepFragment,
        // before the tickets intent, so the tickets screen is launched last.
        onboardingIsFinished()
        startActivity(DeepLinkRouter.createFragmentIntent(applicationContext, TicketsFragment::class.java))
    }

    override fun proceedToNextStep() {
        onboardingView.showNextFragment()
    }
}
