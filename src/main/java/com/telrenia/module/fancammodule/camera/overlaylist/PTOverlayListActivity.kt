/*
 * Hosts the overlay list fragment under a toolbar and returns the chosen overlay to the screen
 * that started it. onCreate reads the template, provider, directory and return flag from the
 * intent extras and passes them to the fragment factory. A selection comes back through
 * onOverlaySelected, which sends the overlay back as a RESULT_OK intent and closes the screen.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.telrenia.module.fancammodule.FanCamIds
import com.telrenia.module.fancammodule.FancamDrawables
import com.telrenia.module.fancammodule.FanCamLayouts
import com.telrenia.module.fancammodule.createOverlayListFragment
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseActivity
import com.telrenia.module.ptcore.withParams
import java.io.File

class PTOverlayListActivity : PTBaseActivity(), OverlaySelectListener {
    private var returnsOverlay: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(FanCamLayouts.activity_container)

        val toolbar: Toolbar = findViewById(FanCamIds.toolbar)!!
        toolbar.setNavigationIcon(FancamDrawables.ic_arrow_back_24px)
        // Finishes without setting a result, so the caller gets the default cancelled result.
        toolbar.setNavigationOnClickListener {
            finish()
        }

        val template: IJsonConfigFetcher? = intent.getParcelableExtra("template")
        val provider: PTOverlayProvider? = intent.getParcelableExtra("overlayProvider")
        // Only dir is required: requireNotNull throws when it is missing, while template and
        // provider may be null.
        val dir = requireNotNull(intent.getSerializableExtra("dir")) as File
        returnsOverlay = intent.getBooleanExtra("retOverlay", false)
        supportFragmentManager.beginTransaction()
            .add(
                FanCamIds.content,
                createOverlayListFragment(PTCore.hub(), dir, template, provider)
            )
            .commit()
    }

    override fun onOverlaySelected(overlay: PTOverlay): Boolean {

        val data = Intent().withParams("overlay" to overlay)
        setResult(Activity.RESULT_OK, data)
        finish()
        // The retOverlay flag, false when absent, is returned once the result is set.
        return returnsOverlay
    }
}
