/*
 * A vertical, theme-coloured cell that shows one event date as a day label and a weekday label.
 * setDateInfo formats the date's start into both labels and an accessibility description.
 * setSelected stores a flag and asks for a redraw, and onDraw reads that flag to draw an
 * underline. setEnabled switches clickability and the labels' enabled state, which selects their
 * disabled text colour.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.gcframework.util.DateUtils2.DateFormatStyle;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.manager.model.EventDates;

import fm.golive.copenhellf6afdf3d.R;

public class DatePickerCell extends LinearLayout
{
	private TextView dayText;
	private TextView weekdayText;
	/**
	 * Stroke paint for the selection underline, with its colour and width taken from the theme and
	 * resources.
	 */
	private Paint linePaint;
	/**
	 * Only onDraw reads this flag, and only setSelected changes it.
	 */
	private boolean selected;

	public DatePickerCell(final Context context)
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(ThemeDrawables.getInstance(getContext()).getColorValue("scheduledatecontainer_selector"));
		linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.selector_bar_width));
		linePaint.setStyle(Paint.Style.STROKE);

		// A layout normally skips onDraw, so clearing this flag is what lets the underline appear.
		setWillNotDraw(false);
		// Inflating into this cell attaches the label views, so this must run before the
		// findViewById calls below.
		LayoutInflater.from(context).inflate(R.layout.go_date_picker_cell, this);

		dayText = (TextView) findViewById(R.id.date_cell_month_day);
		ColorStateList textColorList = ThemeDrawables.getInstance(getContext())
		        .createNamedColorStateList("scheduledatecontainer_text", "scheduledatecontainer_text", "scheduledatecontainer_text_disabled");
		dayText.setTextColor(textColorList);

		weekdayText = (TextView) findViewById(R.id.date_cell_week_day);
		weekdayText.setTextColor(ThemeDrawables.getInstance(getContext()).createNamedColorStateList(
		        "scheduledatecontainer_text", "scheduledatecontainer_text", "scheduledatecontainer_text_disabled"));

		setBackgroundDrawable(ThemeDrawables.getInstance(getContext()).createStateDrawableWithStates(
		        "scheduledatecontainer_background", "scheduledatecontainer_pressed_background",
		        "scheduledatecontainer_background"));
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);
		if (selected)
		{
			// Underline the selected date, inset to the date cell width
			int bottomMargin = getResources().getDimensionPixelSize(R.dimen.selector_bar_bottom_margin);
			// Integer arithmetic, for example a width of 100, a cell width of 60 and a spacing of
			// 4 give (100-60)/2 = 20, plus 4 = 24, so the line runs from x 24 to x 76.
			int margin = (getWidth() - getResources().getDimensionPixelSize(R.dimen.datepicker_date_cell_width)) / 2;
			margin += getResources().getDimensionPixelSize(R.dimen.datepicker_date_cell_spacing);
			canvas.drawLine(margin, getHeight() - bottomMargin, getWidth() - margin, getHeight() - bottomMargin, linePaint);
		}
	}

	public void setDateInfo(final EventDates eventDates)
	{

		String dayNumber = DateUtils2.formatDate(getContext(), DateFormatStyle.MMMdd, eventDates.startDate).toUpperCase();

		// This local name hides the field, which is why the label is set through this.dayText
		// below.
		String dayText = DateUtils2.formatDate(getContext(), DateFormatStyle.EEE, eventDates.startDate).toUpperCase();

		// The description keeps the full formatted text and is not trimmed below.
		String contentDescription = DateUtils2.formatDate(getContext(), DateFormatStyle.EEEdMMMM, eventDates.startDate).toUpperCase();

		// Only one trailing period is dropped from an abbreviation, so "MAR." becomes "MAR".
		if (dayNumber.endsWith("."))
		{
			dayNumber = dayNumber.substring(0, dayNumber.length() - 1);
		}

		if (dayText.endsWith("."))
		{
			dayText = dayText.substring(0, dayText.length() - 1);
		}

		this.dayText.setText(dayNumber);
		weekdayText.setText(dayText);
		setContentDescription(contentDescription);
	}

	@Override
	public void setEnabled(final boolean enabled)
	{
		// Whether the cell can be tapped follows the enabled state.
		setClickable(enabled);

		dayText.setEnabled(enabled);
		weekdayText.setEnabled(enabled);
	}

	@Override
	public void setSelected(boolean selected)
	{
		this.selected = selected;

		dayText.setSelected(selected);
		weekdayText.setSelected(selected);
		// A redraw is needed so that onDraw adds or removes the underline.
		invalidate();
	}
}
