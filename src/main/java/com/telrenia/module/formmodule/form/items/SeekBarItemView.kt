/*
 * Vertical layout holding a slider above a row of three equal-width labels. The slider's own
 * change listener adds minValue to the raw progress, writes the sum into the centre label and
 * forwards it to the public listener unless listenerEnabled is false. setProgressSilently sets
 * that flag only while it writes progress. Templates tint the slider, set the background and style
 * all three labels.
 */
package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.telrenia.module.formmodule.form.support.TintMode
import com.telrenia.module.formmodule.form.support.tint
import com.telrenia.module.formmodule.form.types.PTScaleItemTemplate
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.PTMediaTarget

/**
 * A slider with a row of labels below it.
 *
 * [PTScaleItemTemplate.color] tints the progress and the thumb.
 * The left and right labels mark the two endpoints.
 * The center label shows the current value, offset by the minimum.
 */
internal class SeekBarItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Offset added to the raw progress, since the slider itself starts at 0: with minValue 1 and
     * max 9 the values shown run from 1 to 10.
     */
    private var minValue: Int = 0
    private val seekBar: SeekBar = SeekBar(context, attrs, defStyleAttr)
    private val leftLabel: TextView = TextView(context, attrs, defStyleAttr)
    private val centerLabel: TextView = TextView(context, attrs, defStyleAttr)
    private val rightLabel: TextView = TextView(context, attrs, defStyleAttr)
    /**
     * Set to false only inside setProgressSilently.
     */
    private var listenerEnabled: Boolean = true

    var listener: SeekBar.OnSeekBarChangeListener? = null

    init {
        orientation = VERTICAL
        addView(seekBar)
        val labelContainer = LinearLayout(context)
        labelContainer.gravity = Gravity.NO_GRAVITY
        leftLabel.gravity = Gravity.START
        centerLabel.gravity = Gravity.CENTER
        rightLabel.gravity = Gravity.END

        // Zero width with weight 1 each gives every label one third of the row.
        labelContainer.addView(leftLabel, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f))
        labelContainer.addView(centerLabel, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f))
        labelContainer.addView(rightLabel, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f))
        addView(labelContainer)

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Updated even when listenerEnabled is false, so silent progress changes still
                // show the offset value.
                centerLabel.text = (progress + minValue).toString()
                if (listenerEnabled) {
                    listener?.onProgressChanged(seekBar, progress + minValue, fromUser)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                if (listenerEnabled) {
                    listener?.onStartTrackingTouch(seekBar)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (listenerEnabled) {
                    listener?.onStopTrackingTouch(seekBar)
                }
            }
        })
    }

    fun setRightLabel(text: CharSequence?) {
        rightLabel.setText(text, TextView.BufferType.EDITABLE)
    }

    fun setLeftLabel(text: CharSequence?) {
        leftLabel.setText(text, TextView.BufferType.EDITABLE)
    }

    fun setMax(max: Int) {
        // This is the raw maximum, so the highest value reported is max plus minValue.
        seekBar.max = max
    }

    fun setMin(min: Int) {
        // Only stores the offset; the centre label keeps its text until the next progress change.
        minValue = min
    }

    fun setProgressSilently(progress: Int) {
        // The progress passed in is raw, not offset by minValue. While the flag is false the
        // centre label still updates, but the public listener is not called.
        listenerEnabled = false
        seekBar.progress = progress
        listenerEnabled = true
    }

    fun applyTemplate(style: PTScaleItemTemplate?) {
        style?.color?.let {
            val color = it.toInt()
            seekBar.progressDrawable.tint(color, TintMode.SRC_IN)
            seekBar.thumb.tint(color, TintMode.SRC_IN)
        }

        val bg = style?.background
        if (bg != null) {
            PTCore.core.mediaLoader().load(bg, PTMediaTarget.MatchView(this)).asDrawable().get({ drawable ->
                setBackground(drawable)
            })
        } else {
            // Without a background image the background is cleared, so an earlier one does not
            // remain.
            background = null
        }

        // One caption style is applied to all three labels; with no captionText the labels keep
        // their current style.
        if (style?.captionText != null) {
            style.captionText.applyTo(leftLabel, ignoreText = true)
            style.captionText.applyTo(centerLabel, ignoreText = true)
            style.captionText.applyTo(rightLabel, ignoreText = true)
        }
    }

}
