/*
 * Hosts one fragment in a modal over a window with a black background and a blurred frame. It has
 * a themed close button whose click closes the drag-to-close layout. After onCreate has looked up
 * the close button, callers can re-tint the blur with setBlurColor and swap the close icon with
 * setCloseButton.
 */
package com.allevan.android.goevent.goframework

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.allevan.android.goevent.gcframework.util.BackgroundBlur
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.widget.dragtoclose.DragToCloseLayout
import fm.golive.copenhellf6afdf3d.R

class GOBlurModalActivity : GOOneFragmentActivity() {

    /**
     * Null until onCreate looks it up, and stays null if the layout has no close view, in which
     * case setCloseButton does nothing.
     */
    private var closeButton: ImageView? = null

    override fun getLayoutResId(): Int {
        return R.layout.go_modal_blurred_base_fragment
    }

    override fun onFastBackgroundDrawingRequested(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val actionBar = actionBar
        actionBar?.hide()

        val layout = findViewById<DragToCloseLayout>(R.id.drag_to_close)

        this.closeButton = findViewById(R.id.close)
        this.closeButton?.also {
            val context = it.context
            it.setImageDrawable(GoImageManager.obtain(context).getPressedAutocolorDrawable("modaldialog_button_close"))
            it.setOnClickListener { onCloseClicked(layout, it) }
            it.contentDescription = TextManager.getInstance(it.context).getText(105)
        }

        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
    }

    override fun onPause() {
        super.onPause()
        // Each time the activity pauses, the pending transition becomes a fade-out exit with no
        // enter animation.
        overridePendingTransition(0, R.anim.drag_fade_out)
    }

    fun setBlurColor(colorFilter: Int) {
        // Blurs the view with id frame, tinted with the given colour filter.
        BackgroundBlur.applyBlurredBackground(findViewById(R.id.frame), colorFilter)
    }

    fun setCloseButton(imageName: String) {
        this.closeButton?.also {
            it.setImageDrawable(GoImageManager.obtain(this).getPressedAutocolorDrawable(imageName))
        }
    }

    companion object {
        @JvmStatic
        private fun onCloseClicked(layout: DragToCloseLayout?, view: View) {
            // When no DragToCloseLayout was found, a click on the close button does nothing.
            layout?.close()
        }
    }
}
