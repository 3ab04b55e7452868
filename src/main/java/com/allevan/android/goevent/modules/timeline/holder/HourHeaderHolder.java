/*
 * Holds the row that shows an hour label on the timeline, and paints its text and background once,
 * from theme colours, when the holder is built.
 */
package com.allevan.android.goevent.modules.timeline.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

public class HourHeaderHolder extends RecyclerView.ViewHolder
{
	private TextView hourTitle;
	  private View hourBackground;

	  public HourHeaderHolder(View view)
	  {
	    super(view);
	    this.hourTitle = ((TextView)view.findViewById(R.id.hour_title));
	    this.hourTitle.setTextColor(ThemeDrawables.getInstance(view.getContext()).getColorValue("timeline_hour_header_text"));
	    this.hourBackground = view.findViewById(R.id.hour_background);
	    this.hourBackground.setBackgroundColor(ThemeDrawables.getInstance(view.getContext()).getColorValue("timeline_hour_header_background"));
	  }

	  /**
	   * The adapter sets the hour text through this view; the colours need no rebinding.
	   */
	  public TextView getHourTitle() {
	    return this.hourTitle;
	  }
}
