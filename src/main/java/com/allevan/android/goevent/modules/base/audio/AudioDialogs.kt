/*
 * Builds a non-cancelable alert dialog whose title, message and button labels come from the text
 * manager. Its positive button opens the store address from AppUtils.getStoreUrl in a view intent,
 * and its negative button only dismisses the dialog.
 */
package com.allevan.android.goevent.modules.base.audio

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.util.AppUtils

/**
 * The constructor is private, so the class is never instantiated and is used only through its
 * companion.
 */
class AudioDialogs private constructor() {

    companion object {

        private fun openStore(context: Context, di: DialogInterface, i: Int) {
            val marketUrl = AppUtils.getStoreUrl(context)

            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))
        }

        fun buildOpenStoreDialog(context: Context) : AlertDialog {
            return AlertDialog.Builder(context).apply {

                val textManager = TextManager.getInstance(context)

                // numbers are text ids of the text manager
                setTitle(textManager.getText(502309))
                // Back presses and outside taps do not close the dialog, so the user has to pick
                // one of the two buttons.
                setCancelable(false)
                setMessage(textManager.getText(502310))
                setNegativeButton(textManager.getText(502311), null)
                setPositiveButton(textManager.getText(502312)) { di, i -> openStore(context, di, i) }

            }.create()
        }
    }
}
