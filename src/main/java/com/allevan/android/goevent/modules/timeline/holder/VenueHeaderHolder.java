/*
 * Holds the venue header row on the timeline. Theme colours for the title and background are
 * applied once when the holder is built, using a single ThemeDrawables lookup, and the title is
 * kept to one line with an end ellipsis so long venue names cannot make the row taller.
 */
package com.allevan.android.goevent.modules.timeline.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

public class VenueHeaderHolder extends RecyclerView.ViewHolder
{
	private TextView venueTitle;
	private View venueBackground;

	public VenueHeaderHolder(View view)
	{
		super(view);
		Context context = view.getContext();
		ThemeDrawables themeDrawables = ThemeDrawables.getInstance(context);
		venueTitle = ((TextView)view.findViewById(R.id.venue_title));
		venueTitle.setTextColor(themeDrawables.getColorValue("timeline_venue_header_text"));
		venueTitle.setMaxLines(1);
		venueTitle.setEllipsize(TextUtils.TruncateAt.END);
		venueBackground = view.findViewById(R.id.venue_background);
		venueBackground.setBackgroundColor(themeDrawables.getColorValue("timeline_venue_header_background"));
	}

	/**
	 * The adapter sets the venue name through this view when binding.
	 */
	public TextView getVenueTitle()
	{
		return venueTitle;
	}
}
