/*
 * A horizontal row that inflates its progress bar and text label from a layout resource and
 * exposes both, colouring the text with the theme's list cell text colour. The child references
 * are looked up only in onFinishInflate, so setText and setTextAppearance work only once the view
 * has been inflated from XML.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

public class ProgressLabel extends LinearLayout
{
    private boolean inflating;
    private ProgressBar progressBar;
    private TextView textView;

    public ProgressLabel(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        // The flag makes any onFinishInflate call that happens during this constructor's own
        // inflate skip the lookups; they then run on the later call, after the children exist.
        inflating = true;
        LayoutInflater.from(context).inflate(R.layout.progress_label, this);
        inflating = false;
    }

    public ProgressBar getProgressBar()
    {
        return progressBar;
    }

    public TextView getTextView()
    {
        return textView;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        if (!inflating)
        {
            textView = (TextView) findViewById(R.id.pl_progress_label);
            textView.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("list_cell_text"));
            progressBar = (ProgressBar) findViewById(R.id.pl_progress_bar);
        }
    }

    public void setText(CharSequence text)
    {
        textView.setText(text);
    }

    public void setTextAppearance(int resid)
    {
        textView.setTextAppearance(getContext(), resid);
    }

}
