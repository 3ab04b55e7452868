/*
 * Builds the share sheet for one event or artist. share puts together a plain-text send intent
 * from localized strings and the app's name and version. It also builds a Facebook link share
 * whose URL comes from configuration, with the object id filled in. The sheet gets both the intent
 * and a dedicated Facebook target, and it filters the Facebook app's package out of its own list.
 * metricsTarget is read only when share runs, so setMetricsTarget must be called first;
 * ArtistDetailFragment calls it with the artist title and then shows the dialog of the returned
 * sheet.
 */
package com.allevan.android.goevent.modules.base.schedule

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.model.ArtistModel
import com.allevan.android.goevent.goframework.model.EventModel
import com.allevan.android.goevent.goframework.share.ShareSheet
import com.allevan.android.goevent.goframework.share.ShareTarget
import com.allevan.android.goevent.goframework.util.AppInfo
import java.util.Locale

/**
 * Manages sharing of an Event or Artist
 */
class ShareHelper(objectType: Int,
                  private val objectId: Int,
                  private val title: String?,
                  subtitle: String?,
                  photoSuffix: String?,
                  private var metricsTarget: String? = null) {

    constructor(artist: ArtistModel) : this(2, artist.id, artist.title, artist.subtitle, artist.photoSuffix)

    constructor(event: EventModel) : this(0, event.id, event.title, event.subtitle, event.photoSuffix)

    /**
     * Builds a share actions and return a builder to completed and display the share sheet
     */
    fun share(context: Context, activity: FragmentActivity): ShareSheet {
        val text = TextManager.getInstance(context)

        val version = AppInfo.getVersion(context, true)
        val name = AppInfo.getName(context)

        val line = String.format(Locale.US, TextManager.getInstance(context).getText(51543), title, name, version)

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(android.content.Intent.EXTRA_SUBJECT, text.format(51541, name))
            putExtra(android.content.Intent.EXTRA_TEXT, line)
        }

        var link = ConfigManager.getInstance(context).getString("facebook_attachment_href")
        // The id is filled in only when the configured value contains "%d". For example, a value
        // ending in "/%d" with objectId 42 ends in "/42". A value without "%d" is used unchanged,
        // and a missing value leaves the content URL null.
        if (link != null && link.contains("%d")) {
            link = String.format(Locale.US, link, objectId)
        }
        val shareDialog = ShareDialog(activity)
        val shareLinkContent = ShareLinkContent.Builder()
                .setContentUrl(if (link != null) Uri.parse(link) else null)
                .build()

        val builder = ShareSheet(context, intent, "share_detail", metricsTarget)
        builder.addTarget(ShareTarget.createFacebookTarget(context, shareDialog, shareLinkContent))
        builder.setFilter(ShareSheet.ExcludingPackageFilter("com.facebook.katana"))

        return builder
    }

    /**
     * This has an effect only if it is called before share, because share passes the current value
     * into the ShareSheet it builds.
     */
    fun setMetricsTarget(target: String?) {
        metricsTarget = target
    }

}
