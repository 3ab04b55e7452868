package com.allevan.android.goevent.modules.timeline.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The gap of the timeline between two time blocks (a night between two festival days).
 */
public class TimelineBreakViewHolder extends RecyclerView.ViewHolder
{
	public TimelineBreakViewHolder(View view)
	{
		super(view);
	}
}
