/*
 * Gives an EditText a transparent rectangular background with a colored outline, plus text and
 * hint colors. All three colors are read by name from the ThemeDrawables instance for the view's
 * own context. The outline width comes from a dimension resource.
 */
package com.allevan.android.goevent.goframework.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;

import androidx.annotation.ColorInt;

import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

public class EditTextStyler {

    /**
     * The fill is transparent, so only the stroke is visible. The stroke width is
     * R.dimen.edit_text_size converted to whole pixels by getDimensionPixelSize.
     */
    private static Drawable createBorderDrawable(Context context, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.edit_text_size), color);
        return drawable;
    }

    public static final void styleEditText(EditText editText) {
        // A null view is ignored rather than throwing.
        if (editText == null) {
            return;
        }

        @ColorInt final int grayBorder = ThemeDrawables.getInstance(editText.getContext()).getColorValue("button_background_disabled");
        // A new drawable is built on every call, so styled fields never share one background
        // instance.
        ViewUtils.setBackground(editText, createBorderDrawable(editText.getContext(), grayBorder));
        @ColorInt final int textColor = ThemeDrawables.getInstance(editText.getContext()).getColorValue("holo_theme");
        editText.setTextColor(textColor);
        @ColorInt final int hintColor = ThemeDrawables.getInstance(editText.getContext()).getColorValue("text_hint");
        editText.setHintTextColor(hintColor);
    }

}
