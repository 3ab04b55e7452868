/*
 * Builds a Google Ad Manager banner for one RecyclerView row. The constructor creates the ad view,
 * fills the optional header, places the ad in the row's container, hides the row and starts
 * loading. refreshAd later reattaches the same ad view and makes the row visible, so the row stays
 * hidden until it is called.
 */
package com.allevan.android.goevent.modules.ads.nativeads

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import fm.golive.copenhellf6afdf3d.R

/**
 * ViewHolder for Google Ad Manager banners
 */
class AdViewHolder(
    itemView: View,
    context: Context,
    listener: AdListener,
    adUnit: String,
    nextItemHeader: String?
) : RecyclerView.ViewHolder(itemView) {

    private var adView: AdManagerAdView? = null
    private var container: LinearLayout? = null

    init {

        adView = AdManagerAdView(context)
        adView?.setAdSizes(AdSize.BANNER)
        adView?.adUnitId = adUnit

        (itemView as? LinearLayout)?.apply {
            // Header and separator are only shown when a header text is passed; otherwise they
            // keep the layout's own visibility.
            if (nextItemHeader != null) {
                (findViewById<AppCompatTextView>(R.id.header))?.apply {
                    text = nextItemHeader
                    visibility = View.VISIBLE
                }
                (findViewById<View>(R.id.header_separator))?.apply {
                    visibility = View.VISIBLE
                    // A colour value of 0 leaves the separator's layout background in place.
                    if (ThemeDrawables.getInstance(this.context)
                            .getColorValue("list_cell_separator") != 0
                    ) {
                        setBackgroundColor(
                            ThemeDrawables.getInstance(this.context)
                                .getColorValue("list_cell_separator")
                        )
                    }
                }
            }
            // The container is only found when itemView is a LinearLayout. For any other root it
            // stays null and the ad view is never attached.
            container = itemView.findViewById(R.id.adViewContainer)
            container?.addView(adView)

        }
        itemView.visibility = View.GONE

        val adRequestBuilder = AdManagerAdRequest.Builder()
        // A null or empty text sends the request without a publisher-provided id.
        TextManager.getInstance(context).getText(501303)?.let {
            if (it.isNotEmpty()) {
                adRequestBuilder.setPublisherProvidedId(it)
            }
        }
        adView?.loadAd(adRequestBuilder.build())

        adView?.adListener = listener

    }

    fun refreshAd() {
        // Removing first is needed because addView throws if the view already has a parent. The
        // pair moves the ad view to the end of the container.
        container?.removeView(adView)
        container?.addView(adView)
        itemView.visibility = View.VISIBLE
    }
}
