/*
 * Maps each form type to the editorial content ids for its welcome, form and completed pages, to
 * the screen that presents the form, and to a stored completed flag. The ids come from text
 * entries that are parsed to integers. None answers -1, null or false and stores nothing, so pages
 * without a form fall back to those values.
 */
package com.allevan.android.goevent.modules.editorial

import android.content.Context
import android.content.Intent
import com.allevan.android.goevent.derivation.DeepLinkRouter
import com.allevan.android.goevent.goframework.audio.deezer.DeezerManager
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.form.DeezerVipLoungeFragment

enum class DeezerFormType {

    None,
    DeezerVipLounge;

    /**
     * A text entry that is not a number is logged and turned into -1 instead of throwing.
     */
    private fun getIntFrom(context: Context, id: Int) : Int {
        val textExtras: TextManager = TextManager.getInstance(context)
        val result: Int
        try {
            result = Integer.parseInt(textExtras.getText(id))
        } catch (nfe: NumberFormatException) {
            GOCrashTracker.from(context).logException(nfe)
            return -1
        }
        return result
    }

    fun htmlIdWelcome(context: Context): Int = when (this) {
        DeezerVipLounge -> getIntFrom(context, 502214)
        None -> -1
    }

    fun htmlIdForm(context: Context): Int = when (this) {
        // Premium and non-premium Deezer accounts get different form pages.
        DeezerVipLounge -> if (DeezerManager.getInstance(context).isPremiumAccount()) getIntFrom(context, 502215) else getIntFrom(context, 502216)
        None -> -1
    }

    fun htmlIdCompletedForm(context: Context): Int = when (this) {
        DeezerVipLounge -> getIntFrom(context, 502217)
        None -> -1
    }

    fun formToPresent(context: Context): Intent? = when (this) {
        DeezerVipLounge -> DeepLinkRouter.createFragmentIntent(context, DeezerVipLoungeFragment::class.java)
        None -> null
    }

    /**
     * The completed flag lives in encrypted preferences under the Deezer key and reads false until
     * it is written.
     */
    fun getIsFormValidated(context: Context) : Boolean = when (this) {
        DeezerVipLounge -> EncryptedSharedPreferences(PreferenceKeys.deezerKey(), context).getBoolean(PreferenceKeys.deezerVipLoungeFormCompletedKey(), false)
        None -> false
    }

    fun setIsFormValidated(context: Context, value: Boolean) = when (this) {
        // A true value first marks the Deezer status as expired, and a false value only writes the
        // flag.
        DeezerVipLounge -> {
            // mark that status should be updated
            if (value) { DeezerManager.getInstance(context).markStatusAsExpired() }
            // regardless update flag
            EncryptedSharedPreferences(PreferenceKeys.deezerKey(), context).edit().putBoolean(PreferenceKeys.deezerVipLoungeFormCompletedKey(), value).apply()
        }
        None -> Unit
    }
}
