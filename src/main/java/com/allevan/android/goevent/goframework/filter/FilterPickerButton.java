/*
 * Themed button for picking a filter: a frame holding one centred, single-line, ellipsised label
 * with a right-hand icon. The constructor resolves named theme colors into ints and stores the
 * background color names. setPressedMode then uses them to show touch feedback, either by tinting
 * the text or by swapping the background. The button sets its own LinearLayout weight so sibling
 * buttons share the row width equally.
 */
package com.allevan.android.goevent.goframework.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.allevan.android.goevent.gcframework.drawable.ButtonDrawable;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.manager.AppFonts;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

public class FilterPickerButton extends FrameLayout {

    public enum PressedMode {TEXT, BACKGROUND}

    /**
     * Field initializers run after the FrameLayout constructor, so getContext() already returns
     * the context here.
     */
    private AppCompatTextView textView = new AppCompatTextView(getContext());
    private String pressedColorName;
    private String colorName;
    private int textColor;
    private int backgroundColor;

    private FilterPickerButton(Context context, String textColorName, String enabledTextColorName, String backgroundColorName, String pressedBackgroundColorName, PressedMode pressedMode) {
        super(context);

        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textLayoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(textLayoutParams);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        Typeface appTypeface = AppFonts.INSTANCE.loadTypeface(context, R.font.app_font);
        if (appTypeface != null) {
            textView.setTypeface(appTypeface, Typeface.BOLD);
        }
        // getDimension returns pixels, so the size is applied in px to avoid scaling it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
        // Four dp in pixels; at density 2.0 that is 8 px.
        textView.setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));

        // Zero width with weight 1 makes such buttons share a horizontal LinearLayout's width
        // equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.f;
        setLayoutParams(layoutParams);

        // Needed so the frame enters the pressed state that the state drawables react to.
        setClickable(true);

        addView(textView);

        ThemeDrawables themeDrawables = ThemeDrawables.getInstance(getContext());

        this.textColor = themeDrawables.getColorValue(textColorName);
        // Both public constructors pass null here, so this value is textColor at half alpha. In
        // TEXT mode it is passed as the second and third colors of the text's state list.
        this.backgroundColor = (enabledTextColorName == null) ? themeDrawables.halveAlpha(textColor) : themeDrawables.getColorValue(enabledTextColorName);

        this.colorName = backgroundColorName;
        // These must be stored before setPressedMode below, which reads them in BACKGROUND mode.
        this.pressedColorName = pressedBackgroundColorName;

        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, new ButtonDrawable(getContext(), "filterpicker_button_righticon", textColorName), null);

        setPressedMode(pressedMode);
    }

    public FilterPickerButton(Context context, String textColorName) {
        this(context, textColorName, null, null, null, PressedMode.TEXT);
    }

    public FilterPickerButton(Context context, String textColorName, String backgroundColorName, String pressedBackgroundColorName) {
        this(context, textColorName, null, backgroundColorName, pressedBackgroundColorName, PressedMode.BACKGROUND);
    }

    /**
     * Replaces both the text color and the background; a null mode changes nothing.
     */
    public void setPressedMode(PressedMode pressedMode) {

        if (pressedMode == PressedMode.TEXT) {
            textView.setTextColor(ThemeDrawables.getInstance(getContext()).createSelectionColorStateList(textColor, backgroundColor, backgroundColor));
            ViewUtils.setBackground(this, ThemeDrawables.getInstance(getContext()).createStateDrawableWithPressed("transparent", "transparent"));
        } else if(pressedMode == PressedMode.BACKGROUND) {
            ViewUtils.setBackground(this, ThemeDrawables.getInstance(getContext()).createStateDrawableWithPressed(colorName, pressedColorName));
            textView.setTextColor(textColor);
        }

    }

    public void setText(String text) {
        textView.setText(text);
    }
}
