/*
 * Sets up the "what's on" header row entirely in its constructor, using a cached image and a
 * themed line colour, and keeps no references, so the adapter has nothing to bind.
 */
package com.allevan.android.goevent.modules.timeline.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

public class WhatsOnHeaderHolder extends RecyclerView.ViewHolder
{
	public WhatsOnHeaderHolder(View view)
	{
		super(view);
		((ImageView)view.findViewById(R.id.image_whatson)).setImageDrawable(GoImageManager.obtain(view.getContext()).getCachedDrawable("timeline_whatson_header"));
		view.findViewById(R.id.line_whatson).setBackgroundColor(ThemeDrawables.getInstance(view.getContext()).getColorValue("timeline_whatson"));
	}
}
