/*
 * Draws a themed horizontal divider under each visible RecyclerView row except the adapter's last;
 * the drawable, its colour and the side inset are read once in the constructor and reused on every
 * draw pass.
 */
package com.allevan.android.goevent.goframework.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

/**
 * A RecyclerView Item Decoration that draws a divider below the cells of the list.
 */
public class CellDividerDecoration extends RecyclerView.ItemDecoration {

    private GradientDrawable dividerDrawable;
    int dividerPadding;

    public CellDividerDecoration(Context context) {
        dividerDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.cell_divider_shape);
        dividerDrawable.setColor(ThemeDrawables.getInstance(context).getColorValue("list_cell_separator"));
        dividerPadding = context.getResources().getDimensionPixelSize(R.dimen.cell_padding);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Insets both ends by the list's own padding plus the cell padding; e.g. a 1080-pixel-wide
        // list with no padding and a 16-pixel cell padding draws from 16 to 1064.
        int dividerLeft = parent.getPaddingLeft() + dividerPadding;
        int dividerRight = parent.getWidth() - parent.getPaddingRight() - dividerPadding;

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            // Do not draw a cell separator underneath the last item in the list.
            if (parent.getChildAdapterPosition(child) < (parent.getAdapter().getItemCount() - 1)) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts below the child's bottom margin and is as tall as the
                // drawable's intrinsic height; onDrawOver paints it after the rows, so it lies on
                // top of them.
                final int dividerTop = child.getBottom() + params.bottomMargin;
                final int dividerBottom = dividerTop + dividerDrawable.getIntrinsicHeight();

                dividerDrawable.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                dividerDrawable.draw(canvas);
            }
        }
    }
}
