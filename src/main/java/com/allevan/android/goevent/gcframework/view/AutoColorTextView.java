/*
 * Tints a text view's text paint on each draw: the pressed filter while enabled and pressed, the
 * disabled filter while disabled, otherwise none. The setters only store filters, which take
 * effect on the next draw.
 */
package com.allevan.android.goevent.gcframework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that switch color when pressed / released.
 * 
 */
public class AutoColorTextView extends AppCompatTextView {

    private ColorFilter _pressed, _disabled;
    /**
     * Mirrors the enabled state; onDraw reads it, and only setEnabled updates it.
     */
    private boolean _enabled = true;

    public AutoColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Null by default, so a filter left on the paint by a previous draw is cleared.
        ColorFilter targetColor = null;

        if (_enabled) {
            if (isPressed()) {
                targetColor = _pressed;
            }
        } else {
            targetColor = _disabled;
        }

        // Set before super.onDraw, which draws the text with this paint.
        getPaint().setColorFilter(targetColor);

        super.onDraw(c);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        _enabled = enabled;
    }

    public void setDisabledColorFilter(ColorFilter color) {
        _disabled = color;
    }

    public void setPressedColorFilter(ColorFilter color) {
        _pressed = color;
    }
}
