/*
 * Segmented radio control for picking one of a set of sort orders. setSortOrderItems creates one
 * radio button per SortOrderItem, using the item's array index as both the button id and its key
 * in sortOrderItems, and keyToId maps each title id back to that index. The checked-change
 * listener turns the checked id into its item and passes it to the SortOrderChangeListener, while
 * setSelectedSortOrder checks a button without notifying. On the first layout after buttons exist,
 * every button takes the widest one's size, and onDraw adds a separator along the bottom edge.
 */
package com.allevan.android.goevent.goframework.widget.sort;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.allevan.android.goevent.goframework.list.BinarySearchCursorIndex;
import com.allevan.android.goevent.goframework.list.CursorRowKey;
import com.allevan.android.goevent.goframework.manager.AppFonts;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This widget lets the user choose a sort order.
 */
public class GOSortOrderView extends SegmentedGroup {

    /**
     * Must be set before the user changes the selection, as the checked-change listener calls it
     * without a null check.
     */
    private SortOrderChangeListener sortOrderListener;

    private SparseArray<Integer> keyToId;

    private SparseArray<SortOrderItem> sortOrderItems;

    private ArrayList<RadioButton> radioButtons;

    /**
     * Null until the first layout that sizes the buttons; afterwards it marks that resizing is
     * done and is shared by every button.
     */
    private RadioGroup.LayoutParams buttonLayoutParams = null;

    /**
     * Index of the item whose title has the most characters; onLayout uses it to choose which
     * button sets the common width.
     */
    private int widestItemIndex = 0;

    /**
     * Serializable so a SortOrderItem, itself Serializable, can hold the factory.
     */
    public interface RowItemFactory extends Serializable
    {
        CursorRowKey<?> createRowItem(Cursor c);
    }

    public interface ListItemFactory extends Serializable
    {
        BinarySearchCursorIndex<?> createListItem(Cursor c);
    }

    public static class SortOrderItem implements Serializable {

        public final int titleId;

        private final int descriptionId;

        public final String name;

        private RowItemFactory rowFactory;

        private final ListItemFactory listFactory;

        public SortOrderItem(int titleId, int descriptionId, String name) {
            this(titleId, descriptionId, name, null);
        }

        public SortOrderItem(int titleId, int descriptionId, String name, RowItemFactory rowFactory) {
            this(titleId, descriptionId, name, rowFactory, null);
        }

        public SortOrderItem(int titleId, int descriptionId, String name, RowItemFactory rowFactory, ListItemFactory listFactory) {
            this.titleId = titleId;
            this.name = name;
            this.rowFactory = rowFactory;
            this.listFactory = listFactory;
            this.descriptionId = descriptionId;
        }

        public BinarySearchCursorIndex<?> createListItem(Cursor c)
        {
            if (listFactory != null) {
                return listFactory.createListItem(c);
            }
            return null;
        }

        public CursorRowKey<?> createRowItem(Cursor c) {
            if (rowFactory != null) {
                return rowFactory.createRowItem(c);
            }
            return null;
        }
    }

    public interface SortOrderChangeListener
    {
        void onSortOrderChanged(SortOrderItem item);
    }

    private Paint separatorPaint;

    public GOSortOrderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setTintColor(ThemeDrawables.getInstance(getContext()).getColorValue("filterbar_button_selected"), ThemeDrawables.getInstance(getContext()).getColorValue("filterbar_text_selected"));
        setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("transparent"));
        // ViewGroups skip onDraw by default; clearing this flag lets the separator line be drawn.
        setWillNotDraw(false);

        setGravity(Gravity.CENTER);
        separatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        separatorPaint.setColor(ThemeDrawables.getInstance(getContext()).getColorValue("list_cell_separator"));
        separatorPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.sort_order_separator_border_width));
        separatorPaint.setStyle(Paint.Style.STROKE);
    }

    private void addSortOrderButton(SortOrderItem ptSortOrder, int key, String text, String desc)
    {
        RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.sort_order_button, null);
        button.setText(text);
        button.setId(key);
        button.setContentDescription(desc);
        this.addView(button);

        // A later item with the same title id overwrites this mapping, so setSelectedSortOrder
        // then reaches the later button.
        keyToId.put(ptSortOrder.titleId, key);
        radioButtons.add(button);
        sortOrderItems.append(key, ptSortOrder);
    }

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // Also receives -1 when the group is cleared; SparseArray.get then returns null and
            // the listener is passed null.
            SortOrderItem ptSortOrder = sortOrderItems.get(checkedId);
            sortOrderListener.onSortOrderChanged(ptSortOrder);
        }
    };

    public SortOrderItem getSelectedSortOrderItem()
    {
        // Null when no button is checked, since getCheckedRadioButtonId returns -1 and no item
        // uses that key.
        return sortOrderItems.get(getCheckedRadioButtonId());
    }

    public int getSortOrderCount()
    {
        return sortOrderItems == null ? 0 : sortOrderItems.size();
    }

    public void setSortOrderItems(SortOrderItem... sortOrderItems) {
        keyToId = new SparseArray<Integer>(sortOrderItems.length);
        this.sortOrderItems = new SparseArray<SortOrderItem>(sortOrderItems.length);
        radioButtons = new ArrayList<RadioButton>(sortOrderItems.length);

        int widestItem = 0;
        for (int k = 0; k < sortOrderItems.length; k++) {
            String title = TextManager.getInstance(getContext()).getText(sortOrderItems[k].titleId);
            String description = TextManager.getInstance(getContext()).getText(sortOrderItems[k].descriptionId);
            // The strict comparison keeps the first of equally long titles; lengths 4, 7, 7 give
            // widestItemIndex 1.
            if (title.length() > widestItem) {
                widestItem = title.length();
                widestItemIndex = k;
            }

            addSortOrderButton(sortOrderItems[k], k, title, description);
        }

        setOnCheckedChangeListener(checkedChangeListener);
        updateBackground();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn at y equal to the height; the stroke is centred on that line, so only its upper
        // half falls inside the view.
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), separatorPaint);
    }

    protected void onLayout (boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Give every button the size of the widest one, once.
        if (buttonLayoutParams == null && radioButtons != null && radioButtons.size() > 0) {
            // Relies on button k being child k of the group, which holds when the buttons are the
            // only children and were added in order.
            View widestButton = getChildAt(widestItemIndex);
            int buttonSpacing = getResources().getDimensionPixelSize(R.dimen.sort_order_button_padding);
            // Example: a widest button 200 pixels wide with 20 pixels of spacing gives every
            // button a width of 220 and the widest button's height.
            int buttonRequiredWidth = widestButton.getWidth() + buttonSpacing;

            buttonLayoutParams = new LayoutParams(buttonRequiredWidth, widestButton.getHeight());

            // The font is applied only when it loads; otherwise the buttons keep their inflated
            // typeface.
            Typeface typeface = AppFonts.INSTANCE.loadTypeface(getContext(), R.font.app_font);
            for (RadioButton radioButton : radioButtons) {
                radioButton.setLayoutParams(buttonLayoutParams);
                if (typeface != null) {
                    radioButton.setTypeface(typeface);
                }
            }
        }
    }

    public void setSelectedSortOrder(SortOrderItem sortOrder)
    {
        // Detached while checking so a programmatic selection does not reach the
        // SortOrderChangeListener; sortOrder must carry a title id passed to setSortOrderItems, or
        // unboxing the missing lookup fails.
        setOnCheckedChangeListener(null);
        check(keyToId.get(sortOrder.titleId));
        setOnCheckedChangeListener(checkedChangeListener);
    }

    public void setSortOrderChangeListener(SortOrderChangeListener sortOrderListener)
    {
        this.sortOrderListener = sortOrderListener;
    }
}
