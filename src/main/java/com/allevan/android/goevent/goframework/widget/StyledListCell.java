/*
 * Cell with accessory slots whose subtitle colour setters touch only views already created,
 * without storing the colour for subtitles inflated later.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.TextView;

public class StyledListCell extends AccessoryListCell
{

	public StyledListCell(Context context)
	{
		super(context);
	}

	public void setSubtitle2Color(ColorStateList textColor)
	{
		if (subtitle2View != null)
		{
			subtitle2View.setTextColor(textColor);
		}
	}

	/**
	 * Unlike the base method, the colour is not kept, and the second subtitle is left unchanged.
	 */
	@Override
	public void setSubtitleColor(ColorStateList textColor)
	{
		if (subtitleView != null)
		{
			subtitleView.setTextColor(textColor);
		}
	}

}
