/*
 * Vertical cell of two text lines, each inflated from the same layout and given a theme colour
 * list that switches to the pressed colour when pressed; setLine1 and setLine2 fill a line and
 * collapse it when its text is empty.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

/**
 * LinearLayout specialisation which contains two TextViews.
 */
public class TwoLineCellView extends LinearLayout {
    private TextView line1View;
    private TextView line2View;

    public TwoLineCellView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        final LayoutInflater inflater = LayoutInflater.from(context);
        line1View = (TextView) inflater.inflate(R.layout.right_accessory_line, this, false);

        line1View.setTextColor(ThemeDrawables.getInstance(getContext()).createThreeStateColorStateList("list_cell_text", "list_cell_text_pressed", "list_cell_text_pressed"));

        addView(line1View);

        line2View = (TextView) inflater.inflate(R.layout.right_accessory_line, this, false);

        line2View.setTextColor(ThemeDrawables.getInstance(getContext()).createThreeStateColorStateList("list_cell_text", "list_cell_text_pressed", "list_cell_text_pressed"));

        addView(line2View);
    }

    public void setLine1(String text) {
        line1View.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the line with GONE,
        // which frees its space and shrinks the cell to one line.
        line1View.setVisibility(TextUtils.isEmpty(text) ?  View.GONE : View.VISIBLE);
    }

    public void setLine2(String text) {
        line2View.setText(text);
        line2View.setVisibility(TextUtils.isEmpty(text) ?  View.GONE : View.VISIBLE);
    }
}
