/*
 * Styles a CompoundButton from an optional multi-choice template: a checked and unchecked button
 * drawable, a background image and the caption text style. applyTemplate only forwards to
 * applyStyle. The two state assets are loaded one after the other in a coroutine on the main
 * thread and combined into a StateListDrawable. If a load fails, the error is logged and the
 * button drawable stays as it was. The background and caption are applied without waiting for that
 * coroutine.
 */
package com.telrenia.module.formmodule.form.items

import android.graphics.drawable.StateListDrawable
import android.widget.CompoundButton
import com.telrenia.module.formmodule.form.types.PTMultiItemTemplate
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.logging.warn
import com.telrenia.module.ptcore.media.PTMediaTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun CompoundButton.applyTemplate(template: PTMultiItemTemplate?) {
    applyStyle(template)
}

internal fun CompoundButton.applyStyle(template: PTMultiItemTemplate?) {
    if (template?.selectedAsset != null && template.unselectedAsset != null) {
        val mediaLoader = PTCore.core.mediaLoader()
        val stateList = StateListDrawable()
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val selected = mediaLoader.load(template.selectedAsset, PTMediaTarget.ORIGINAL).asDrawable().getAsync()
                val unselected = mediaLoader.load(template.unselectedAsset, PTMediaTarget.ORIGINAL).asDrawable().getAsync()
                // The checked state must come before the empty state set, because
                // StateListDrawable uses the first matching entry and an empty set matches every
                // state.
                stateList.addState(intArrayOf(android.R.attr.state_checked), selected)
                stateList.addState(intArrayOf(), unselected)
                buttonDrawable = stateList
            } catch (e: Exception) {
                this@applyStyle.warn(e, "Failed to load the multi choice assets")
            }
        }
    } else if (template?.selectedAsset != null || template?.unselectedAsset != null) {   //if they aren't both null, then we know exactly one isn't
        this.warn("MultiChoiceItem is misconfigured: both selectedAsset & unselectedAsset must be provided for styling")
    }

    //Background
    val bg = template?.background
    // A template without a background clears any background the button already had.
    if (bg != null) {
        val mediaLoader = PTCore.core.mediaLoader()
        mediaLoader.load(bg, PTMediaTarget.MatchView(this))
                .asDrawable()
                .get({ background = it })
    } else {
        background = null
    }

    template?.captionText?.applyTo(this)
}
