/*
 * Wraps the cell's content in optional left and right accessory slots, each inflated on first use
 * from the same accessory layout and placed at the start or end of the content layout. Whenever a
 * slot is created, filled or the always-on flag changes, the text margins are recomputed through
 * the inherited margin hooks, which this class overrides to count the accessories.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fm.golive.copenhellf6afdf3d.R;

public class AccessoryListCell
		extends ListCell
{

	private ViewGroup leftAccessoryLayout;
	private ViewGroup rightAccessoryLayout;
	private boolean alwaysOn;

	public AccessoryListCell(final Context context)
	{
		super(context);
	}

	/**
	 * Keeps the left text margin when the superclass asks for one; otherwise only a created and
	 * not GONE left accessory keeps it.
	 */
	@Override
	protected boolean hasLeftMargin()
	{
		if (!(super.hasLeftMargin()))
		{
			if (leftAccessoryLayout == null)
			{
				return false;
			}
			else if (leftAccessoryLayout.getVisibility() == View.GONE)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Keeps the right accessory's margin even when the accessory is empty or hidden.
	 */
	public void setAlwaysOn(boolean alwaysOn)
	{
		this.alwaysOn = alwaysOn;
		updateLayoutMargins();
	}

	/**
	 * With the base cell returning no right margin, the result is: always-on gives true, else true
	 * only for a created right accessory that is not GONE. For example, a right accessory set to
	 * INVISIBLE still keeps the margin, while GONE drops it.
	 */
	@Override
	protected boolean hasRightMargin()
	{
		if (alwaysOn)
		{
			return true;
		}
		if (!(super.hasRightMargin()))
		{
			if (rightAccessoryLayout == null)
			{
				return false;
			}
			else if (rightAccessoryLayout.getVisibility() == View.GONE)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Lazily inflates the slot without attaching it, then inserts it at index 0 so it sits before
	 * every other content child; later calls return the same instance.
	 */
	public ViewGroup getLeftAccessoryLayout()
	{
		if (leftAccessoryLayout == null)
		{
			leftAccessoryLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.go_listview_cell_accessory, contentLayout, false);
			contentLayout.addView(leftAccessoryLayout, 0);
			updateLayoutMargins();
		}
		return leftAccessoryLayout;
	}

	/**
	 * Appends the slot after the current last child, so it follows whatever the content layout
	 * holds at creation time.
	 */
	public ViewGroup getRightAccessoryLayout()
	{
		if (rightAccessoryLayout == null)
		{
			rightAccessoryLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.go_listview_cell_accessory, contentLayout, false);
			contentLayout.addView(rightAccessoryLayout, contentLayout.getChildCount());
			updateLayoutMargins();
		}
		return rightAccessoryLayout;
	}

	/**
	 * Replaces any previous left accessory, so the slot holds one child at a time.
	 */
	public void setLeftAccessoryView(final View view)
	{
		if (leftAccessoryLayout == null)
		{
			getLeftAccessoryLayout();
		}
		leftAccessoryLayout.removeAllViews();
		leftAccessoryLayout.addView(view);
		((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
		updateLayoutMargins();
	}

	/**
	 * Same as the left variant, for the right slot.
	 */
	public void setRightAccessoryView(final View view)
	{
		if (rightAccessoryLayout == null)
		{
			getRightAccessoryLayout();
		}
		rightAccessoryLayout.removeAllViews();
		rightAccessoryLayout.addView(view);
		((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
		updateLayoutMargins();
	}
}
