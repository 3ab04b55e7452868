/*
 * Renders one segment as a centred text label over a pressed-state theme background, and marks the
 * selected segment with a bold label and a line drawn under it. setSelected feeds both: it flips
 * the view's selected state, which onDraw checks, and restyles the label.
 */
package com.allevan.android.goevent.gcframework.widget.segmented;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

public class SegmentedItem extends LinearLayout
{
    //===========================
    // Members
    //===========================

    private Paint selectorPaint;
    private AppCompatTextView label;

    //===========================
    // Constructor
    //===========================

    public SegmentedItem(Context context)
    {
        super(context);

        selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectorPaint.setColor(ThemeDrawables.getInstance(getContext()).getColorValue("barcontainer_selector"));
        selectorPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.selector_bar_width));
        selectorPaint.setStyle(Paint.Style.STROKE);

        // ViewGroups skip onDraw by default; without this the selection line is never drawn.
        setWillNotDraw(false);

        label = new AppCompatTextView(getContext());
        label.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        label.setGravity(Gravity.CENTER);
        addView(label);

        setBackgroundDrawable(ThemeDrawables.getInstance(getContext()).createStateDrawableWithPressed("barcontainer_background", "barcontainer_background_pressed"));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (isSelected())
        {
            int bottomMargin = getResources().getDimensionPixelSize(R.dimen.selector_bar_bottom_margin);
            // The line spans exactly the label's width, centred: a 200 px item with a 120 px label
            // gives a margin of 40 and a line from x 40 to x 160, raised from the bottom edge by
            // selector_bar_bottom_margin.
            int labelMargin = (getWidth() - label.getWidth()) / 2;
            canvas.drawLine(labelMargin, getHeight() - bottomMargin, getWidth() - labelMargin, getHeight() - bottomMargin, selectorPaint);
        }
    }

    @Override
    public void setSelected(boolean selected)
    {
        super.setSelected(selected);
        label.setSelected(selected);
        // Deriving a NORMAL typeface from the current one before applying the style lets a later
        // call with false return the label to regular weight.
        label.setTypeface(Typeface.create(label.getTypeface(), Typeface.NORMAL), selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    //===========================
    // Public methods
    //===========================

    public void setText(String text)
    {
        label.setText(text);
    }

    public void setTextColor(ColorStateList colors)
    {
        label.setTextColor(colors);
    }

    public void setTextSize(int size)
    {
        // Size is taken in pixels, matching the getDimensionPixelSize value SegmentedBar passes.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
