/*
 * Holds the thin hour line on the timeline and gives it the theme's indicator colour once, at
 * construction, so binding has nothing to set.
 */
package com.allevan.android.goevent.modules.timeline.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

public class HourSeparatorHolder extends RecyclerView.ViewHolder
{
	 private View separator;

	  public HourSeparatorHolder(View view)
	  {
	    super(view);
	    this.separator = view.findViewById(R.id.hour_separator);
	    this.separator.setBackgroundColor(ThemeDrawables.getInstance(view.getContext()).getColorValue("timeline_hour_line_indicator"));
	  }
}
