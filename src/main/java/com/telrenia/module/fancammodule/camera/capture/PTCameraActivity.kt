/*
 * Hosts the camera screen. onCreate reads the directory, overlay, template fetcher and overlay
 * provider from the intent built by createCameraIntent. It hides the toolbar and adds a
 * CameraFragment built from those values to the content container. A back request finishes the
 * activity.
 */
package com.telrenia.module.fancammodule.camera.capture

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.telrenia.module.fancammodule.FanCamIds
import com.telrenia.module.fancammodule.FanCamLayouts
import com.telrenia.module.fancammodule.createCameraFragment
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseActivity
import java.io.File

class PTCameraActivity : PTBaseActivity(),
    OnBackListener {

    /**
     * Back requests arriving through OnBackListener close the whole screen rather than popping a
     * fragment.
     */
    override fun onBack() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FanCamLayouts.activity_container)
        val overlay: PTOverlay? = intent.getParcelableExtra("overlay")
        // The directory extra is mandatory; if it is missing, requireNotNull throws
        // IllegalArgumentException before any fragment is created.
        val dir: File = requireNotNull(intent.getSerializableExtra("dir")) as File
        val fetcher: IJsonConfigFetcher? = intent.getParcelableExtra("template")
        val overlayProvider: PTOverlayProvider? = intent.getParcelableExtra("overlayProvider")
        val toolbar = findViewById<Toolbar>(FanCamIds.toolbar)!!
        toolbar.visibility = View.GONE
        // The fragment receives the same values the intent carried, and the fetcher moves from the
        // template extra into the fragment's TEMPLATE_FETCHER argument.
        supportFragmentManager.beginTransaction()
            .add(
                FanCamIds.content, createCameraFragment(
                    PTCore.hub(),
                    overlay, dir, fetcher, overlayProvider
                )
            )
            .commit()
    }
}
