/*
 * Chooses between an intro screen and a tab screen for ordering, using a boolean flag in encrypted
 * preferences. The intro's begin click opens a confirmation dialog. Accepting it sets the flag and
 * calls showNextFragment, and after that getContentFragment returns the tabs. Both child fragments
 * are created once for each instance of this fragment, and the menu bar is refreshed on view
 * creation, activation and resume.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.gcframework.GCFragment
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import fm.golive.copenhellf6afdf3d.R

class OrderingLandingFragment : GCFragment() {

    private val introScreen = OrderingLandingFragment2()
    private val landingScreen = OrderingTabsFragment()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The intro's listener is wired on every view creation. When there is no activity, the
        // dialog builder returns null and the click shows nothing.
        introScreen.setBeginClickListener { createConfirmationDialog()?.show() }

        updateMenuBar()
    }

    private fun createConfirmationDialog(): AlertDialog? {

        // Returns null while detached from an activity, so no dialog can be built without a
        // window.
        val activity: FragmentActivity = activity ?: return null

        return AlertDialog.Builder(activity).let { builder ->

            val text = TextManager.getInstance(activity)

            with(builder) {
                setTitle(text.getText(250017))
                setMessage(text.getText(250018))
                // The flag is written before showNextFragment, so the content lookup made after
                // the switch finds it set.
                setPositiveButton(text.getText(125)) { _, _ ->
                    // record that landing page has been shown at least once.
                    EncryptedSharedPreferences("goevent", context)
                        .edit()
                        .putBoolean(PreferenceKeys.getOrderingLandingShown(), true)
                        .apply()
                    this@OrderingLandingFragment.showNextFragment()
                }
                // Declining only dismisses the dialog; the flag stays unset and the intro remains.
                setNegativeButton(text.getText(126)) { _, _ ->
                    // do nothing.
                }
            }

            // Create the AlertDialog object and return it
            builder.create()
        }
    }

    // tabs once the landing prompt was accepted, the intro screen otherwise
    override fun getContentFragment(): BaseFragment? {
        // Null when there is no context, so the flag cannot be read.
        val isShown = context?.let {
            EncryptedSharedPreferences("goevent", it)
                .getBoolean(PreferenceKeys.getOrderingLandingShown(), false)
        }
        // Both false and a missing context select the intro screen.
        return when(isShown) {
            true -> landingScreen
            else -> introScreen
        }
    }

    override fun onFragmentActive() {
        super.onFragmentActive()
        updateMenuBar()
    }

    override fun onResume() {
        super.onResume()
        updateMenuBar()
    }

    private fun updateMenuBar() {
        // The right button is made visible again on every refresh, before the title is replaced.
        menuBar?.getRightButtonView()?.visibility = View.VISIBLE
        menuBar?.apply {
            this.setCenterView(TextView(this@OrderingLandingFragment.context).apply {
                text = TextManager.getInstance(context).getText(250025)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.setTextAppearance(R.style.FontTextReading_Bold)
                } else {
                    @Suppress("DEPRECATION")
                    this.setTextAppearance(context, R.style.FontTextReading_Bold)
                }
                setTextColor(ThemeDrawables.getInstance(context).getColorValue("button_text"))
            })
        }
    }
}
