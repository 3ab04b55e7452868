/*
 * A horizontal strip of date cells in a RecyclerView, with a left button in an ImageSwitcher.
 * setData must come first: it builds a calendar per item, finds the initial selection, sets up the
 * button and creates the adapter. If the width is already known, setData attaches the adapter at
 * once. Otherwise the first layout computes the column width and posts the attaching.
 * selectedPosition is shared by the view, the adapter's cells and the click handlers. The listener
 * hears about cell taps, dates picked in the date dialog and left-button taps.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.manager.model.EventDates;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fm.golive.copenhellf6afdf3d.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class GODatePickerView extends FrameLayout implements ViewSwitcher.ViewFactory, DatePickerDialog.OnDateSetListener {

    /**
     * Set by setupLeftButton; while null, the column width uses the full view width.
     */
    private DatePickerMode mode;
    /**
     * Index into items, or NO_POSITION once every date is disabled.
     */
    private int selectedPosition;
    /**
     * 0 means not yet computed, and cells created while it is 0 use wrap_content width.
     */
    private int columnWidth = 0;

    /**
     * Adapter positions whose cells are drawn disabled.
     */
    private List<Integer> disabledDates;
    private List<EventDates> items;
    /**
     * Parallel to items. Used as the dialog's selectable days and to map a picked day back to an
     * index.
     */
    private GregorianCalendar[] calendars;
    private DatePickerDialog datePickerDialog;
    private ImageSwitcher leftButton;
    private DateAdapter adapter;
    private RecyclerView recyclerView;
    private DatePickerListener listener;

    public GODatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * The available width excludes the left button once a mode is set. Item count, that width and
     * the cell width and spacing dimensions go to the helper.
     */
    private void updateColumnWidth() {
        columnWidth = ViewUtils.computeColumnWidth(adapter.getItemCount(),
                (mode == null ? getWidth() : getWidth() - leftButton.getCurrentView().getWidth()),
                getResources().getDimensionPixelSize(R.dimen.datepicker_date_cell_width),
                getResources().getDimensionPixelSize(R.dimen.datepicker_date_cell_spacing),
                true);
    }

    /**
     * Posted from onLayout so the adapter is attached after the column width exists, letting new
     * cells take that width. It then reapplies the selection and scrolls to it.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            recyclerView.setAdapter(adapter);
            selectPosition(selectedPosition);
        }
    };

    private GregorianCalendar toCalendar(Date date) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);

        return calendar;
    }

    private View.OnClickListener leftButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The date stays null when nothing is selected or the index is past the end of the
            // list.
            Date date = null;
            if (selectedPosition != RecyclerView.NO_POSITION && adapter.getItemAt(selectedPosition) != null)
                date = adapter.getItemAt(selectedPosition).startDate;

            switch (mode) {
                case Timetable:
                    listener.onTimetableClick(date);
                    break;
                case Month:
                    if (datePickerDialog != null && datePickerDialog.isVisible()) {
                        datePickerDialog.dismiss();
                    } else {
                        // Dropping the old dialog makes setupDatePicker build a fresh one from the
                        // current selection, because it returns early while a dialog exists.
                        datePickerDialog = null;
                        setupDatePicker();
                        // The context must be an AppCompatActivity for this cast to succeed.
                        FragmentManager manager = ((AppCompatActivity) getContext()).getSupportFragmentManager();

                        datePickerDialog.show(manager, "DatePicker");
                    }
                    break;
            }
        }
    };

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.go_date_picker, this);
        recyclerView = (RecyclerView) findViewById(R.id.dates_recyclerview);

        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // A fixed size and no item animator, so selection changes rebind cells without animations.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(null);

        int backgroundColor = ThemeDrawables.getInstance(getContext()).getColorValue("scheduledatecontainer_background");

        setBackgroundColor(backgroundColor);
    }

    private void setupLeftButton(int columnsCount) {
        // Both values are Timetable, so the content-description flag passed below is false.
        DatePickerMode initialMode = mode = DatePickerMode.Timetable;

        leftButton = (ImageSwitcher) findViewById(R.id.left_button);
        // setFactory adds two fresh views, so old children are cleared first for when setData runs
        // again.
        leftButton.removeAllViewsInLayout();
        leftButton.setFactory(this);
        ViewUtils.setBackgroundCompat(leftButton, ThemeDrawables.getInstance(getContext()).createStateDrawableWithStates("transparent", "scheduledatecontainer_pressed_background", "transparent"));

        if (mode != null) {
            setLeftButtonImage(mode.imageResName, false);
            setLeftButtonContentDescription(initialMode != mode);
            leftButton.setOnClickListener(leftButtonClickListener);
        } else {
            leftButton.setVisibility(GONE);
        }
    }

    private void setupDatePicker() {
        // At most one dialog is kept; it starts at the selected item's date or at the current time
        // when nothing is selected.
        if (datePickerDialog != null) {
            return;
        }

        EventDates selected = adapter.getItemAt(selectedPosition);
        datePickerDialog = DatePickerDialog.newInstance(
                this,
                toCalendar(selected != null ? selected.startDate : new Date()));

        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        // Only days matching event start dates can be chosen in the dialog.
        datePickerDialog.setSelectableDays(calendars);

        ThemeDrawables themeDrawables = ThemeDrawables.getInstance(getContext());

        int backgroundColor = themeDrawables.getColorValue("application_general_background");
        int textColor = themeDrawables.getColorValue("text");
        int calendarBackgroundColor = themeDrawables.getColorValue("monthcontainer_background");

        datePickerDialog.setThemeDark(ThemeDrawables.isLightColor(backgroundColor));
        datePickerDialog.setAccentColor(calendarBackgroundColor);
        datePickerDialog.setOkColor(textColor);
        datePickerDialog.setCancelColor(textColor);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Stays 0 when no calendar matches the picked day.
        int selectedDatePosition = 0;
        GregorianCalendar calendar = new GregorianCalendar();
        // The calendar starts at the current time, so the date sent to the listener has the picked
        // day with the current time of day, not the item's start time.
        calendar.set(year, monthOfYear, dayOfMonth);

        for (int i = 0; i < calendars.length; i++) {
            GregorianCalendar c = calendars[i];
            // Matches on year, month and day only. For example, if the picked day equals
            // calendars[2] on those fields, the index is 2.
            if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) == monthOfYear && c.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                selectedDatePosition = i;
                break;
            }
        }

        // Rebinding every cell clears the old highlight before the new position is selected.
        adapter.notifyDataSetChanged();
        selectPosition(selectedDatePosition);

        listener.onDatePicked(calendar.getTime(), selectedDatePosition);
    }

    /**
     * Returns null before setData or while the selection is NO_POSITION.
     */
    public Date getSelectedDate() {
        if (adapter != null) {
            EventDates dates = adapter.getItemAt(selectedPosition);

            if (dates != null) {
                return dates.startDate;
            }
        }

        return null;
    }

    public int getSelectedDatePosition() {
        return selectedPosition;
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return imageView;
    }

    /**
     * Ignored until setData has created the adapter.
     */
    public void setDisabledDates(List<Integer> disabled) {
        if (adapter != null) {
            disabledDates = disabled;

            if (items != null) {
                // Builds the dialog ahead of time if none exists yet.
                setupDatePicker();
                // Compares counts only. For example, 3 items with disabled positions [0,1,2]
                // disable the button and clear the selection.
                if (disabledDates.size() == items.size()) {
                    setLeftButtonEnabled(false);
                    selectedPosition = RecyclerView.NO_POSITION;
                    adapter.notifyItemChanged(selectedPosition);
                } else {
                    setLeftButtonEnabled(true);
                }
            } else {
                setLeftButtonEnabled(false);
                adapter.notifyItemChanged(selectedPosition);
            }

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    public void setLeftButtonEnabled(boolean enabled) {
        if (leftButton != null)
            leftButton.setEnabled(enabled);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs only on a layout that changed size while the width is uncomputed and data is
        // present, so it fires once per setData.
        super.onLayout(changed, left, top, right, bottom);

        if (changed && columnWidth == 0 && adapter != null) {
            updateColumnWidth();
            recyclerView.post(scrollRunnable);
        }
    }

    public EventDates getItem(int position) {
        // Throws if the position is outside the list.
        return items.get(position);
    }

    public void setData(List<EventDates> items, DatePickerListener listener, Date current) {
        this.items = items;
        // Each calendar holds the start date of the item at the same index.
        this.calendars = new GregorianCalendar[this.items.size()];

        for (int i = 0; i < this.items.size(); i++) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(this.items.get(i).startDate);
            this.calendars[i] = calendar;
        }

        if (current != null) {
            selectedPosition = 0;
            int i = 0;
            for (EventDates day : items) {
                // Date.equals needs an exact millisecond match. For example, if current equals the
                // third item's start the position is 2, and with no match it stays 0.
                if (day.startDate.equals(current)) {
                    selectedPosition = i;
                    break;
                }
                i++;
            }
        } else {
            selectedPosition = 0;
        }

        this.listener = listener;

        // Builds the button before the adapter exists.
        setupLeftButton(this.items.size());

        adapter = new DateAdapter(this.items);

        // A width of 0 means there has been no layout yet, so onLayout attaches the adapter
        // instead.
        if (recyclerView.getWidth() > 0) {
            updateColumnWidth();
            recyclerView.setAdapter(adapter);
            selectPosition(selectedPosition);
        }
    }

    public void setLeftButtonContentDescription(boolean change) {
        // The flag picks one of two text keys.
        leftButton.setContentDescription(TextManager.getInstance(getContext()).getText(change ? 100106 : 100105));
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Rebinds the old and the new position so that only the new cell shows as selected, then
     * scrolls to it.
     */
    public void selectPosition(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(selectedPosition);

            selectedPosition = position;

            adapter.notifyItemChanged(position);

            recyclerView.scrollToPosition(position);
        }
    }

    public void setLeftButtonImage(String resourceName, boolean animated) {
        if (leftButton != null) {
            // Null animations make the swap instant.
            if (animated) {
                leftButton.setOutAnimation(getContext(), android.R.anim.fade_out);
                leftButton.setInAnimation(getContext(), android.R.anim.fade_in);
            } else {
                leftButton.setOutAnimation(null);
                leftButton.setInAnimation(null);
            }

            ((ImageView) leftButton.getNextView())
                    .setImageDrawable(GoImageManager.obtain(getContext()).createAutocolorDrawableWithMode(resourceName, "scheduledatecontainer_text", "scheduledatecontainer_text", "scheduledatecontainer_text_disabled", PorterDuff.Mode.SRC_IN));

            leftButton.showNext();
        }
    }

    private class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

        private List<EventDates> items;

        DateAdapter(List<EventDates> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public EventDates getItemAt(int position) {
            // Returns null for NO_POSITION or an index past the end.
            return (position == RecyclerView.NO_POSITION || position >= items.size() ? null : items.get(position));
        }

        @Override
        public void onBindViewHolder(DateViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DatePickerCell cell = new DatePickerCell(getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(
                    columnWidth > 0 ? columnWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelSize(R.dimen.datepicker_date_cell_height)));
            cell.setClickable(true);

            return new DateViewHolder(cell);
        }

        public class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public DateViewHolder(DatePickerCell datePickerCell) {
                super(datePickerCell);

                datePickerCell.setOnClickListener(this);
            }

            void bind(EventDates eventDates) {
                ((DatePickerCell) itemView).setDateInfo(eventDates);
                // The highlight follows the shared selectedPosition.
                itemView.setSelected(getAdapterPosition() == selectedPosition);

                // With no disabled list, the cell's enabled state is left as it is.
                if (disabledDates != null) {
                    Boolean value = disabledDates.contains(getAdapterPosition());
                    itemView.setEnabled(!value);
                }
            }

            @Override
            public void onClick(View v) {
                // The previous cell is rebound to clear its highlight. This cell is marked
                // directly instead of being rebound. A disabled cell delivers no clicks, because a
                // disabled view does not call its click listener.
                adapter.notifyItemChanged(selectedPosition);
                selectedPosition = getAdapterPosition();
                v.setSelected(true);

                listener.onDateSelected(items.get(selectedPosition).startDate, selectedPosition);
            }
        }
    }

    /**
     * Called for cell taps, for dates chosen in the dialog and for the left button in Timetable
     * mode.
     */
    public interface DatePickerListener {
        void onDateSelected(Date date, int position);

        void onDatePicked(Date date, int position);

        void onTimetableClick(Date date);
    }

    /**
     * Each mode names the theme image that setLeftButtonImage shows on the left button.
     */
    private enum DatePickerMode {

        Timetable("scheduledatecontainer_timeline"),
        Month("scheduledatecontainer_month");

        String imageResName;

        DatePickerMode(String imageResName) {
            this.imageResName = imageResName;
        }

    }
}
