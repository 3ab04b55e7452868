/*
 * Builds a horizontal bar of equal-width tappable segments and places it at the top of a
 * container. Each addSegment call creates a view through the overridable getSegmentedViewItem,
 * then configureSegment gives it the caller's id, routes its clicks to this bar and appends it
 * with weight 1. onClick and notifySelected then hand that id to the single
 * OnItemSelectedListener. Segments must be added before attachTo, because the attach methods add
 * the bar only when it already has children.
 */
package com.allevan.android.goevent.gcframework.widget.segmented;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

public class SegmentedBar extends LinearLayout implements View.OnClickListener
{
	public static final String TAG = SegmentedBar.class.getSimpleName();

    private OnItemSelectedListener listener;

	public SegmentedBar(Context context,  OnItemSelectedListener listener) 
	{
		super(context);
        this.listener = listener;
		setupBar();
	}

	private void setupBar()
	{
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.filterbar_height)));

        setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("barcontainer_background"));
	}
	
	private void attachToFrame (FrameLayout frame)
	{
        // The listener hears about every attach call, even when an empty bar is then left out of
        // the layout, and this call needs a non-null listener.
        listener.onSegmentAttached(this);

		if (getChildCount() > 0)
		{
			int height = getContext().getResources().getDimensionPixelSize(R.dimen.filterbar_height);
	        
	        int count = frame.getChildCount();
	        FrameLayout.LayoutParams childParams;
	        for (int i = 0 ; i < count ; i++)
	        {
	        	childParams = (FrameLayout.LayoutParams) frame.getChildAt(i).getLayoutParams();
	        	// Every child already in the frame is pushed down by the bar height through its
	        	// top margin, so a frame holding one list under a 48 px bar shows the list
	        	// starting at y 48; the cast expects each child to carry FrameLayout params.
	        	childParams.topMargin = height;
	        }
	        
	        frame.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
		}
	}
	
	private void attachToLinear (LinearLayout container)
	{
        listener.onSegmentAttached(this);

		if (getChildCount() > 0)
		{
			int height = getContext().getResources().getDimensionPixelSize(R.dimen.filterbar_height);
	        // Index 0 puts the bar above every existing child of the linear container.
	        container.addView(this, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		}
	}
	
    public View addSegment(String text, int id, String menuContentDescription)
    {
        View segmentView = getSegmentedViewItem();
        configureSegment(segmentView, text, id, menuContentDescription);
        return segmentView;
    }

    protected View configureSegment(View segment, String text, int id, String menuContentDescription)
    {
        segment.setContentDescription(menuContentDescription);

        segment.setId(id);
        segment.setOnClickListener(this);
        segment.setPadding(0, 0, 0, 0);
        
        // Width 0 with weight 1 splits the width evenly: three segments in a 360 px bar get 120 px
        // each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        params.gravity = Gravity.CENTER;

        if (segment instanceof SegmentedItem)
        {
            SegmentedItem item = (SegmentedItem) segment;
            item.setText(text.toUpperCase());
            item.setTextColor(ThemeDrawables.getInstance(getContext()).createSingleColorStateList("barcontainer_text"));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_small_alt));
        }


        addView(segment, params);
        return segment;
    }
    
	public void attachTo(View container) 
	{
		if (container instanceof FrameLayout)
		{
			attachToFrame((FrameLayout) container);
		}
		else if (container instanceof LinearLayout)
		{
			attachToLinear((LinearLayout) container);
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		if (listener != null)
        {
            listener.onSegmentClicked(v, v.getId());
        }
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener)
	{
		this.listener = listener;
	}

    protected View getSegmentedViewItem()
    {
        return new SegmentedItem(getContext());
    }

	
	public interface OnItemSelectedListener
    {
		public void onSegmentClicked(View view, int id);

        public void onSegmentAttached(SegmentedBar bar);
	}

    public void notifySelected(int id)
    {
        // Passes a null view, so listeners must handle onSegmentClicked without a view when
        // selection is set in code.
        if (listener != null) listener.onSegmentClicked(null, id);
    }
}
