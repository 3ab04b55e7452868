/*
 * Builds the intents and fragments that open each FanCam screen: camera, gallery, overlay list and
 * photo review. Each builder passes the directory, the overlay or gallery mode, and the overlay
 * provider through withParams. The optional template fetcher travels separately. Activities get it
 * as an intent extra named template, and fragments get it as a TEMPLATE_FETCHER parcelable in
 * their arguments Bundle. The hub is used only for its context when building intents, and the
 * fragment builders ignore it. PTCameraActivity reads the camera keys back by these exact names,
 * so any rename must happen on both sides.
 */
package com.telrenia.module.fancammodule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.telrenia.module.fancammodule.camera.capture.CameraFragment
import com.telrenia.module.fancammodule.camera.capture.PTCameraActivity
import com.telrenia.module.fancammodule.camera.overlaylist.OverlayListFragment
import com.telrenia.module.fancammodule.camera.overlaylist.PTOverlayListActivity
import com.telrenia.module.fancammodule.camera.review.PTPhotoReviewActivity
import com.telrenia.module.fancammodule.gallery.BaseGalleryFragment
import com.telrenia.module.fancammodule.gallery.PTGalleryFragment
import com.telrenia.module.fancammodule.gallery.PTGalleryPagerFragment
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.GalleryMode
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTHub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.withParams
import java.io.File

fun createCameraIntent(
    hub: PTHub,
    overlay: PTOverlay?,
    dir: File,
    fetcher: IJsonConfigFetcher? = null,
    provider: PTOverlayProvider? = null,
): Intent {
    // With an overlay, the intent carries it under the overlay key. Without one that key is
    // absent, so the activity's getParcelableExtra returns null.
    return overlay?.let {
        Intent(hub.context, PTCameraActivity::class.java).withParams(
            "dir" to dir,
            "overlay" to it
        )
            .putExtra("template", fetcher)
            .putExtra("overlayProvider", provider)
    }
        ?: Intent(hub.context, PTCameraActivity::class.java).withParams(
            "dir" to dir,
        )
            .putExtra("template", fetcher)
            .putExtra("overlayProvider", provider)
}

fun createCameraFragment(
    hub: PTHub,
    overlay: PTOverlay?,
    dir: File,
    fetcher: IJsonConfigFetcher? = null,
    provider: PTOverlayProvider? = null,
): CameraFragment =
    overlay?.let {
        // The fetcher Bundle is attached before withParams runs, and only when a fetcher is given;
        // with no fetcher, arguments are left unset here.
        val frag = CameraFragment()
        fetcher?.let {
            val args = Bundle()
            args.putParcelable(
                "TEMPLATE_FETCHER",
                fetcher
            )
            frag.arguments = args
        }
        frag.withParams(
            "dir" to dir,
            "overlay" to it,
            "overlayProvider" to provider
        )
    }
        ?: CameraFragment().also { frag ->
            fetcher?.let {
                val args = Bundle()
                args.putParcelable(
                    "TEMPLATE_FETCHER",
                    fetcher
                )
                frag.arguments = args
            }
        }.withParams(
            "dir" to dir,
            "overlayProvider" to provider
        )

/**
 * Names the fanCam subfolder of the app cache directory; constructing the File does not create it
 * on disk.
 */
internal fun getFanCamCacheDir(context: Context) = File(context.cacheDir, "fanCam")

fun createGalleryFragment(
    hub: PTHub,
    mode: GalleryMode?,
    dir: File,
    fetcher: IJsonConfigFetcher? = null,
    provider: PTOverlayProvider? = null,
): BaseGalleryFragment =
    mode?.let {
        val frag = PTGalleryFragment()
        fetcher?.let {
            val args = Bundle()
            args.putParcelable(
                "TEMPLATE_FETCHER",
                fetcher
            )
            frag.arguments = args
        }
        frag.withParams(
            "dir" to dir,
            "galleryMode" to it,
            "overlayProvider" to provider
        )
    }
        ?: PTGalleryPagerFragment().also { frag ->
            fetcher?.let {
                val args = Bundle()
                args.putParcelable(
                    "TEMPLATE_FETCHER",
                    fetcher
                )
                frag.arguments = args
            }
        }.withParams(
            "dir" to dir,
            "galleryMode" to mode,
            "overlayProvider" to provider
        )

fun createOverlayListIntent(
    hub: PTHub,
    retOverlay: Boolean,
    dir: File,
    fetcher: IJsonConfigFetcher? = null,
    provider: PTOverlayProvider? = null,
): Intent {
    // retOverlay and dir always go through withParams, while fetcher and provider are added as
    // plain extras even when null.
    return Intent(hub.context, PTOverlayListActivity::class.java).withParams(
        "retOverlay" to retOverlay,
        "dir" to dir
    )
        .putExtra("template", fetcher)
        .putExtra("overlayProvider", provider)
}

fun createOverlayListFragment(
    hub: PTHub,
    dir: File,
    fetcher: IJsonConfigFetcher? = null,
    provider: PTOverlayProvider? = null,
): OverlayListFragment =
    OverlayListFragment().also { frag ->
        fetcher?.let {
            val args = Bundle()
            args.putParcelable(
                "TEMPLATE_FETCHER",
                fetcher
            )
            frag.arguments = args
        }
    }.withParams(
        "dir" to dir,
        "overlayProvider" to provider
    )

fun createPhotoReviewIntent(
    hub: PTHub,
    photo: PTPhoto,
    fetcher: IJsonConfigFetcher? = null
): Intent {
    // Only the photo and the fetcher reach the review screen; no directory or overlay provider is
    // passed.
    return Intent(hub.context, PTPhotoReviewActivity::class.java).withParams(
        "photo" to photo
    )
        .putExtra("template", fetcher)
}
