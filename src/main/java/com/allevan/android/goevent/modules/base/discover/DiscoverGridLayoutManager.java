/*
 * Grid layout manager that derives each child's height from the grid width and scrolls a chosen
 * position to the top edge.
 */
package com.allevan.android.goevent.modules.base.discover;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid Layout Manager for the DiscoverFragment's RecycleView
 *
 */
public class DiscoverGridLayoutManager extends GridLayoutManager {

    public DiscoverGridLayoutManager(Context context, int numColumns) {
        super(context, numColumns);
    }

    public DiscoverGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        RecyclerView.LayoutParams lp = super.generateLayoutParams(c, attrs);


        // Negative values are the MATCH_PARENT and WRAP_CONTENT markers; such heights are left as
        // declared.
        if(lp.height < 0) return lp;

        // A single column gives cells half the width in height, and otherwise cells are square.
        // For 1080 px, one span gives 540 and three spans give 360; before layout getWidth() is 0,
        // so the height is 0.
        if(getSpanCount() == 1){
            lp.height = getWidth() / 2;
        }else {
            lp.height = getWidth() / getSpanCount();
        }

        return lp;
    }


    @Override
	public void scrollToPosition(int position) {
		// Offset 0 puts the item at the top of the list instead of scrolling only as far as needed
		// to bring it into view.
		super.scrollToPositionWithOffset(position, 0);
	}
}
