/*
 * A themed segmented control built on SegmentedGroup that turns a list of titles into radio
 * buttons and reports the chosen position to an OnSegmentSelectedListener. setupButtons inflates
 * one button per non-blank title and clears the cached layout params. The next onLayout then gives
 * every button the measured size of the longest-titled one plus padding. init sets the tint, a
 * transparent background and the separator paint that onDraw strokes along the bottom edge.
 */
package com.allevan.android.goevent.gcframework.widget.segmented

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.allevan.android.goevent.goframework.manager.AppFonts
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import fm.golive.copenhellf6afdf3d.R
import info.hoang8f.android.segmented.SegmentedGroup

open class GCCompactSegmentedView
@JvmOverloads constructor(context: Context, attrs: AttributeSet?)
    : SegmentedGroup(context, attrs) {

    // Child position of the button with the longest title, which onLayout measures to size all
    // buttons.
    private var selectedIndex = 0
    // Shared by all buttons; null means onLayout still has to compute it after the next setup.
    private var buttonLayoutParams: RadioGroup.LayoutParams? = null

    var radioButtons = ArrayList<AppCompatRadioButton>()
    var listener: OnSegmentSelectedListener? = null
    private val separatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        super.setTintColor(ThemeDrawables.getInstance(getContext()).getColorValue("filterbar_button_selected"),
                ThemeDrawables.getInstance(getContext()).getColorValue("filterbar_text_selected"))
        super.setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("transparent"))
        // ViewGroups skip onDraw by default, so without this the separator line would not be
        // drawn.
        super.setWillNotDraw(false)
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        separatorPaint.color = ThemeDrawables.getInstance(context).getColorValue("list_cell_separator")
        separatorPaint.strokeWidth = resources.getDimensionPixelSize(R.dimen.sort_order_separator_border_width).toFloat()
        separatorPaint.style = Paint.Style.STROKE
    }

    companion object {
        @JvmStatic
        private fun dispatchChecked(view: GCCompactSegmentedView, group: RadioGroup, checked: Int) {
            view.onButtonSelected(checked)
        }
    }

    protected val onCheckedChangeListener = RadioGroup.OnCheckedChangeListener {
        group, checked -> dispatchChecked(this, group, checked) }

    protected open fun createButton(title: String, index: Int): AppCompatRadioButton {
        val button = LayoutInflater.from(context)
                .inflate(R.layout.sort_order_button, null)
                as AppCompatRadioButton

        button.text = title
        // The id equals the position among non-blank titles, so titles ["A", " ", "B"] give "B" id
        // 1, which is what the listener receives.
        button.id = index

        val font = AppFonts.loadTypeface(context, R.font.app_font)
        if(font != null) {
            button.typeface = font
        }

        addView(button)
        return button
    }

    protected open fun onButtonSelected(index: Int) {
        listener?.onSegmentSelected(index)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(0f, height.toFloat(), width.toFloat(), height.toFloat(), separatorPaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Runs once per setupButtons call, after the first layout pass has measured the children;
        // later layouts reuse the cached params.
        if(buttonLayoutParams == null && radioButtons.isNotEmpty()) {
            val child = getChildAt(selectedIndex)
            val buttonSize = context.resources.getDimensionPixelSize(R.dimen.sort_order_button_padding)
            // Width is the longest button's width plus the padding dimension. For example, 120 px
            // plus 16 px gives every button 136 px.
            buttonLayoutParams = RadioGroup.LayoutParams(child.width + buttonSize, child.height)

            val font = AppFonts.loadTypeface(context, R.font.app_font)

            for(button in radioButtons) {
                button.layoutParams = buttonLayoutParams

                if(font != null) {
                    button.typeface = font
                }
            }
        }
    }

    open fun setupButtons(radioButtonsTitle: ArrayList<String>) {
        removeAllViews()
        buttonLayoutParams = null
        this.radioButtons = ArrayList()

        var buttonIndex = 0
        var longestTitleLength = 0
        for (str in radioButtonsTitle) {

            // Don't add button for blank title
            if (str.isBlank()) {
                continue
            }

            // The button with the longest title gives the size used for all buttons in onLayout
            if (maxOf(longestTitleLength, str.length) == str.length) {
                longestTitleLength = str.length
                this.selectedIndex = buttonIndex
            }

            val button = createButton(str, buttonIndex)
            // buttonIndex counts only added buttons, so it matches both the child position and the
            // id.
            this.radioButtons.add(buttonIndex, button)
            buttonIndex++
        }

        updateBackground()

        // Detached so the initial check below does not notify the listener.
        setOnCheckedChangeListener(null)

        if (this.radioButtons.size > 0) {
            check(this.radioButtons[0].id)
        }

        setOnCheckedChangeListener(onCheckedChangeListener)
    }

    interface OnSegmentSelectedListener {
        fun onSegmentSelected(position: Int)
    }
}
