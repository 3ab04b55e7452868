/*
 * A TextView that shortens a "start - end" time range to its start when the full text does not
 * fit. onTextChanged stores every new text in a field, and onLayout checks whether the last
 * laid-out line was ellipsized. If it was, it replaces the text with the part before " - ", so
 * "18:00 - 19:15" becomes "18:00". That setText goes back through onTextChanged, so the field
 * always holds what is shown.
 */
package com.allevan.android.goevent.modules.timeline.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TruncableDateTextView extends AppCompatTextView
{

	public TruncableDateTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public TruncableDateTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Only the last line is checked, since with a line limit that is the line where ellipsizing
	 * happens. A null layout or a layout with no lines counts as not ellipsized.
	 */
	private boolean isEllipsized()
	{
		boolean ellipsized = false;
		Layout layout = getLayout();
		if (layout != null)
		{
			int lines = layout.getLineCount();
			if (lines > 0)
			{
				int ellipsisCount = layout.getEllipsisCount(lines - 1);
				if (ellipsisCount > 0)
				{
					ellipsized = true;
				}
			}
		}

		return ellipsized;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// When the text does not fit, keep only the start of a "start - end" range
		if (isEllipsized())
		{
			// With no " - " in the text, split returns the whole string unchanged.
			String shortTxt = text.toString().split(" - ")[0];
			setText(shortTxt);
		}
	}

	private CharSequence	text;

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		// Saved before calling super so onLayout always splits the latest text.
		this.text = text;
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
}
