/*
 * Handles a click by launching the Apple Music app when its package is installed. Otherwise it
 * opens the store page built from the goevent_store_url_format string and the package name. The
 * activity is held through a weak reference, so a click that arrives after the activity is
 * collected does nothing.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.util.AppUtils
import fm.golive.copenhellf6afdf3d.R
import java.lang.ref.WeakReference

/**
 * Opens the Apple Music app, or its store page when it is not installed.
 */
class AppleMusicClickListener(activity: FragmentActivity) : View.OnClickListener {
    private val activityRef = WeakReference(activity)

    private fun buildLaunchIntent(context: Context) =
        if (AppUtils.isAppInstalled(context, APPLE_MUSIC_PACKAGE))
            context.packageManager.getLaunchIntentForPackage(APPLE_MUSIC_PACKAGE)
        else
            Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.goevent_store_url_format, APPLE_MUSIC_PACKAGE)))

    override fun onClick(v: View) {
        activityRef.get()?.let {
            // getLaunchIntentForPackage can return null for an installed package that has no
            // launcher entry, and then nothing is started.
            val intent = buildLaunchIntent(it) ?: return
            it.startActivity(intent)
        }
    }

    private companion object {
        const val APPLE_MUSIC_PACKAGE = "com.apple.android.music"
    }
}
