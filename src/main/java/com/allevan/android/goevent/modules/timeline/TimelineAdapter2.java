/*
 * Lays out event records as a two-dimensional timeline for a RecyclerView: each venue gets a
 * header row followed by rows of show cells, and each cell's horizontal position and width come
 * from its start and end times, under a strip of hour headers. setItems groups shows into runs of
 * consecutive VenueId and merges the time-sorted shows into time blocks, so that gaps of five
 * hours or more collapse into a fixed-width break. buildItems then turns the groups and blocks
 * into position-keyed items with bounds, and fills the lookup tables that onBindViewHolder reads.
 * The same block geometry drives the current-time line, refreshed through a cached getNowX, and
 * the per-day scroll offsets from updateOffsets, which getPositionForOffset maps back to a day.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.derivation.EventTypeConstants;
import com.allevan.android.goevent.derivation.DerivationTypes.DerivationMode;
import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.goframework.format.DateColumnsFormatter;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.MusicPartner;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.model.EventDates;
import com.allevan.android.goevent.goframework.model.TypedRecord;
import com.allevan.android.goevent.goframework.widget.FavoriteStarView;
import com.allevan.android.goevent.modules.timeline.holder.HourHeaderHolder;
import com.allevan.android.goevent.modules.timeline.holder.HourSeparatorHolder;
import com.allevan.android.goevent.modules.timeline.holder.TimelineBreakViewHolder;
import com.allevan.android.goevent.modules.timeline.holder.TimelineCellHolder;
import com.allevan.android.goevent.modules.timeline.holder.VenueHeaderHolder;
import com.allevan.android.goevent.modules.timeline.holder.WhatsOnHeaderHolder;
import com.allevan.android.goevent.modules.timeline.model.TimeRange;

import fm.golive.copenhellf6afdf3d.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The records passed to setItems are the adapter's data; the base class's getItems() holds
 * TimelineItem bounds keyed by adapter position, and buildItems allocates those positions.
 */
public class TimelineAdapter2<T extends TypedRecord> extends TimelineAdapter<ArrayList<T>> {

    // view types: 0 hour header, 1 venue, 2 show, 3 hour separator, 4 break, 5 now line
    private static ArrayList<Integer> viewTypeOrder = new ArrayList<Integer>(Arrays.asList(
            5,
            0,
            4,
            2,
            3,
            1
    ));

    /**
     * onDataReady2 fires only from notifyDataReady, onOffsetsReady fires at the end of
     * updateOffsets, and onShowClicked fires when a show cell is tapped.
     */
    public interface Listener {
        void onDataReady2();
        void onOffsetsReady();
        void onShowClicked(TypedRecord show);
    }

    /**
     * Filled by buildItems: the total width of the hour strip, and the lowest bottom edge of any
     * show cell.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;
    /**
     * Pixel sizes read from dimension resources in the constructor; minuteWidth is the width of
     * five minutes, so hourWidth is twelve of those and minShowWidth, the smallest cell width, is
     * three (fifteen minutes).
     */
    private final float cellHeight, venueTitleHeight,
            hourHeaderHeight, hourSeparatorWidth,
            minuteWidth, hourWidth, truncationWidth, truncationViewWidth,
            minShowWidth;
    private final int nowOffsetY, nowWidth;
    /**
     * -1000 keeps the now line off-screen until getNowX finds the current time inside a block.
     */
    private float cachedNowX = -1000f;
    /**
     * Set to the epoch start, so the first getNowX call always recomputes.
     */
    private Date lastNowUpdate = new Date(0);
    /**
     * Adapter position of the now line, or -1 when buildItems added none (there were no time
     * blocks) or setItems has reset it.
     */
    public int nowIndex = -1;
    /**
     * One list per run of consecutive records with the same VenueId, in input order; every list
     * holds at least one record.
     */
    private ArrayList<ArrayList<TypedRecord>> showsByVenue = new ArrayList<ArrayList<TypedRecord>>();
    /**
     * Chronological, hour-aligned ranges that cover the shows; x coordinates count only the time
     * inside these blocks, plus one truncationWidth for each earlier block.
     */
    private ArrayList<TimeRange> timeBlocks = new ArrayList<TimeRange>();
    private SparseArray<String> hourLabels = new SparseArray<String>();
    /**
     * Keyed by adapter position; rebuilt by buildItems and read when binding show cells and
     * handling clicks.
     */
    private SparseArray<TypedRecord> showsByPosition = new SparseArray<TypedRecord>();
    private SparseArray<TypedRecord> venuesByPosition = new SparseArray<TypedRecord>();
    private SparseArray<Number> rowCounts = new SparseArray<Number>(); // number of rows within a venue
    /**
     * For each venue index, the show rects already placed, which placeRect checks to find a free
     * row.
     */
    private SparseArray<ArrayList<Rect>> occupiedRects = new SparseArray<ArrayList<Rect>>();
    private Context context;
    /**
     * For each day of the last updateOffsets call, the x scroll offset; a day without shows
     * repeats the previous day's value.
     */
    private ArrayList<Float> offsets;

    private void setCalendarToNow(Calendar calendar) {
        calendar.setTime(new Date());
    }

    /**
     * Copy of the items sorted by start time, kept by buildTimeBlocks for getShowStartForDate.
     */
    private ArrayList<T> sortedItems;

    /**
     * Because sortedItems is in start-time order, the first match is the earliest show of that
     * day; returns null when nothing matches or setItems hasn't run yet. Example: shows at 19:00
     * and 14:30 on one day yield 14:00.
     */
    private Date getShowStartForDate(Date date) {
        if (sortedItems != null) {
            for (T item : sortedItems) {
                Date rd = item.getDate("RefDate");
                if (rd != null && DateUtils2.isSameDay(rd, date)) {
                    // find the first item with matching date and use its start time truncated to the hour
                    Date start = item.getDateTime("ShowDateTimeStart");
                    return truncateToHour(start);
                }
            }
        }
        return null;
    }

    /**
     * Clears minutes, seconds and milliseconds in the default time zone, so 18:45:10 becomes
     * 18:00:00; getTime returns a separate Date, so resetting the calendar afterwards leaves the
     * result alone.
     */
    private Date truncateToHour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        Date retval = calendar.getTime();

        setCalendarToNow(calendar);
        return retval;
    }

    /**
     * Leaves a time already on the hour unchanged and otherwise moves it to the start of the next
     * hour: 21:15 becomes 22:00 and 21:00 stays 21:00; the lenient Calendar carries the hour past
     * noon or midnight.
     */
    private Date roundUpToHour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int millis = calendar.get(Calendar.MILLISECOND);
        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR);
        if (!(millis == 0 && seconds == 0 && minutes == 0)) {
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR, hours + 1);
        }
        Date retval = calendar.getTime();

        setCalendarToNow(calendar);
        return retval;
    }

    /**
     * Takes the whole minutes between the dates (partial minutes are dropped), divides them into
     * five-minute units and multiplies by minuteWidth; 90 minutes gives 18 × minuteWidth, which is
     * 1.5 × hourWidth. Null dates give 0, and an end before the start gives a negative width.
     */
    private float getDurationWidth(Date start, Date end) {
        if (start == null || end == null)
            return 0f;
        long difference = (end.getTime() - start.getTime());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
        float fiveMinuteBlocks = (float) minutes / 5f;
        float width = fiveMinuteBlocks * minuteWidth;
        return width;

    }

    /**
     * Sums the widths of all blocks before the given one, each followed by a truncationWidth
     * break, matching how buildItems lays out the hour strip. Example: with blocks of 4 h and 1 h,
     * the second starts at 48 × minuteWidth + truncationWidth. A block that isn't found gets the
     * sum over all blocks.
     */
    private float getBlockOffset(TimeRange selectedBlock) {
        float offset = 0f;
        for (int i = 0; i < timeBlocks.size(); i++) {
            TimeRange timeBlock = timeBlocks.get(i);
            if (timeBlock.equals(selectedBlock))
                break;
            offset += getDurationWidth(timeBlock.getStart(), timeBlock.getEnd()) + truncationWidth;

        }
        return offset;
    }

    /**
     * Picks the block that contains the date; failing that, the first block that starts after it,
     * since timeBlocks is chronological; failing that, the first block. Returns null only when
     * there are no blocks.
     */
    private TimeRange findBlockForTime( Date date) {
        for (int i = 0; i < timeBlocks.size(); i++) {
            TimeRange block = timeBlocks.get(i);
            if (block.contains(date)) {
                return block;
            }
        }
        for (int i = 0; i < timeBlocks.size(); i++) {
            TimeRange block = timeBlocks.get(i);
            if (block.getStart().getTime() > date.getTime()) {
                return block;
            }
        }
        if (!timeBlocks.isEmpty()) {
            return timeBlocks.get(0);
        }
        return null;
    }

    /**
     * The Math.max clamps a time that falls in the gap before a block to that block's start, so a
     * show starting inside a break lines up with the next block; with no blocks the result is 0.
     */
    private float getXForTime(Date date) {
        // find time block that contains this time
        TimeRange block = findBlockForTime(date);
        if (block != null) {
            float offset = getBlockOffset(block);
            offset += Math.max(getDurationWidth(block.getStart(), date), 0);
            return offset;
        }
        return 0;
    }

    /**
     * Stacks the earlier venues below the hour header, each taking its title height plus
     * cellHeight per row; rowCounts must already hold every index below venueIndex. Example:
     * header 40, title 30, cell 60 and venue 0 with two rows put venue 1 at 40 + 30 + 120 = 190.
     */
    private float getRowY(int venueIndex) {
        float y = hourHeaderHeight;
        for (int i = 0; i < venueIndex; i++) {
            y += venueTitleHeight + (cellHeight * rowCounts.get(i).intValue());
        }
        return y;
    }

    /**
     * Starts the rect in the venue's first row under its title and moves it down one cellHeight at
     * a time until it overlaps none of the venue's occupied rects. Rect.intersects ignores rects
     * that only share an edge, so a show ending exactly when the next begins stays in the same
     * row. Needs occupiedRects and rowCounts set for venueIndex; buildItems adds the placed rect
     * afterwards.
     */
    private float placeRect(Rect rect, int venueIndex) {
        rect.top = (int) (getRowY(venueIndex) + venueTitleHeight);
        rect.bottom = (int) (rect.top + cellHeight);
        boolean intersection;
        // Counts the row the rect ends up in, starting at 1 for the first row.
        int rowCount = 1;
        do {
            intersection = Boolean.FALSE;
            ArrayList<Rect> occupied = occupiedRects.get(venueIndex);
            for (int i = 0; i < occupied.size(); i++) {
                if (Rect.intersects(rect, occupied.get(i))) {
                    // intersects an occupied cell, shift down to the next row.
                    intersection = Boolean.TRUE;
                    break;
                }
            }
            if (intersection) {
                rect.top += cellHeight;
                rect.bottom = (int) (rect.top + cellHeight);
                rowCount++;
            }
        } while (intersection);
        // Row counts only grow, so the venue keeps its tallest stack, and later getRowY calls push
        // the following venues down by it.
        if (rowCount > rowCounts.get(venueIndex).intValue()) {
            rowCounts.put(venueIndex, rowCount);
        }
        return rect.top;
    }

    /**
     * Clusters the start-sorted shows into blocks: a later show that starts less than five whole
     * hours after the block's current end joins the block, and extends the end if it finishes
     * later, while a larger gap starts a new block. Example: 18:00–19:30, 20:00–21:15 and
     * 14:00–15:00 the next day give [18:00, 22:00] and [14:00, 15:00].
     */
    private void buildTimeBlocks(ArrayList<T> items) {
        timeBlocks.clear();
        if (items == null || items.size() == 0)
            return;

        // sort by start time
        ArrayList<T> sorted = new ArrayList(items);
        // A record missing a start time compares equal to anything.
        Collections.sort(sorted, new Comparator<T>() {
            @Override
            public int compare(T t0, T t1) {
                Date start0 = t0.getDateTime("ShowDateTimeStart");
                Date start1 = t1.getDateTime("ShowDateTimeStart");
                if (start0 != null && start1 != null) {
                    return start0.compareTo(start1);
                }
                return 0;
            }
        });
        sortedItems = sorted;

        timeBlocks.clear();
        boolean finished = false;
        int i = 0;
        // Each outer pass builds one block starting at sorted index i; i is advanced inside the
        // inner scan, so after a five-hour gap it points at the show that opens the next block.
        do {
            Date start = sorted.get(i).getDateTime("ShowDateTimeStart");
            Date end = sorted.get(i).getDateTime("ShowDateTimeEnd");
            boolean inner;
            do {
                inner = false;
                int j;
                for (j = i + 1; j < sorted.size(); j++) {
                    Date nextStart = sorted.get(j).getDateTime("ShowDateTimeStart");
                    Date nextEnd = sorted.get(j).getDateTime("ShowDateTimeEnd");
                    // i follows j, so when the scan restarts after an extension it resumes right
                    // after the show that extended the block.
                    i++;
                    // An overlapping show gives a negative difference and always joins; toHours
                    // truncates, so a gap of 4 h 59 min still counts as under five hours.
                    long difference = (nextStart.getTime() - end.getTime());
                    long hours = TimeUnit.MILLISECONDS.toHours(difference);
                    if (hours < 5) {
                        // A show that ends inside the current block neither extends nor ends it,
                        // and the scan moves on.
                        if (nextEnd.getTime() > end.getTime()) {
                            // expand the block
                            end = nextEnd;
                            inner = true;
                            break;
                        }
                    } else {
                        // starts new block, break out
                        break;
                    }
                }
                // Set once a scan runs off the end of the list; an extension by the last show
                // triggers one more empty scan, which sets it.
                if (j >= sorted.size()) {
                    // all items consumed
                    finished = true;
                }
            } while (inner);
            // The block is widened to whole hours: the start is truncated and the end rounded up.
            timeBlocks.add(new TimeRange(truncateToHour(start), roundUpToHour(end)));
        } while (!finished);
    }

    /**
     * A new group opens whenever VenueId differs from the previous record, so each venue's shows
     * must be adjacent; a venue that appears in two separate runs gets two groups and two header
     * rows.
     */
    private void groupByVenue(ArrayList<T> items) {
        showsByVenue.clear();
        for (int i = 0; i < items.size(); i++) {
            T item0 = items.get(i);
            T item1 = null;
            if (i != 0) {
                item1 = items.get(i - 1);
            }
            if (i == 0 || item1.getInt("VenueId") != item0.getInt("VenueId")) {
                // venue boundary
                 showsByVenue.add(new ArrayList<TypedRecord>());
            }
            ArrayList<TypedRecord> group = showsByVenue.get(showsByVenue.size() - 1);
            group.add(item0);

        }
    }

    /**
     * Negated index in viewTypeOrder: the now line gets 0, hour headers -1, breaks -2, shows -3,
     * separators -4 and venue headers -5; a type missing from the list gives indexOf -1 and so 1.
     */
    public float getViewTypeOrder(int position) {
        return viewTypeOrder.indexOf(getItemViewType(position)) *- 1;
    }

    /**
     * Returns the scroll offset for the given day index from the last updateOffsets call, or 0
     * before that call or for an index past the end.
     */
    public int getOffsetAt(int offset) {
        if (offsets != null && offsets.size() > offset) {
            return offsets.get(offset).intValue();
        }
        return 0;
    }

    /**
     * seconds counts whole seconds since the last update, so a new value comes only after at least
     * five seconds. Inside a block the result is the x of now minus half the line width, which
     * centers the line on the time; outside every block it is -1000, off-screen.
     */
    public float getNowX() {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - lastNowUpdate.getTime());
        if (seconds > 4) {
            // recalc when more than 4 seconds have passed
            Date now = new Date();
            if (isNowInBlock()) {
                cachedNowX = getXForTime(now) - nowWidth / 2;
            }
            else {
                cachedNowX = -1000;
            }
            lastNowUpdate = now;
        }
        return cachedNowX;
    }

    public boolean isNowInBlock() {
        Date now = new Date();
        for (TimeRange block : timeBlocks) {
            if (block.contains(now)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each day, takes the hour of its earliest show, converts it to x, subtracts half of
     * offset and clamps at 0; x 600 with offset 400 gives 400. A day without shows reuses the
     * previous value (0 for a leading run) and is left out of offsetIndexes. Relies on sortedItems
     * and timeBlocks, so it must follow setItems.
     */
    public void updateOffsets(List<EventDates> days, int offset) {
        ArrayList<Float> offsets = new ArrayList<Float>();
        offsetIndexes = new ArrayList<Integer>();
        for (int i = 0; i < days.size(); i++) {
            EventDates day = days.get(i);
            Date minDate = getShowStartForDate(day.startDate);
            if (minDate != null) {
                offsets.add(Math.max(0, getXForTime(minDate) - offset / 2));
                offsetIndexes.add(i);
            } else if (offsets.size() > 0) {
                offsets.add(offsets.get(offsets.size() - 1));
            } else {
                offsets.add(0f);
            }
        }
        this.offsets = offsets;
        // Called without a null check, so a listener must be set by the time offsets are computed.
        listener.onOffsetsReady();
    }

    /**
     * Rebuilds the venue groups and time blocks before passing the items to the base class, so
     * buildItems, which reads both, works on the new data; it also drops the now-line position and
     * the day indexes that belonged to the old layout.
     */
    public void setItems(ArrayList<T> items) {
        nowIndex = -1;
        offsetIndexes=null;
        groupByVenue(items);
        buildTimeBlocks(items);
        super.setItems(items);
        pendingIndexes.clear();
    }

    public void notifyDataReady() {
        if (listener != null) {
            listener.onDataReady2();
        }
    }

    private ArrayList<Integer> pendingIndexes;
    private Listener listener;

    /**
     * Pixel sizes come from dimension resources; the now line's vertical offset and width come
     * from the bundled header drawable, falling back to the hour header height and a zero width
     * when the drawable is missing.
     */
    public TimelineAdapter2(Context context, Listener listener, OnLoadListener onLoadListener) {
        super(onLoadListener);
        cellHeight = context.getResources().getDimensionPixelSize(R.dimen.timeline_cell_height);
        venueTitleHeight = context.getResources().getDimensionPixelSize(R.dimen.timeline_venue_title_height);
        hourHeaderHeight = context.getResources().getDimensionPixelSize(R.dimen.timeline_hour_header_height);
        hourSeparatorWidth = context.getResources().getDimensionPixelSize(R.dimen.timeline_hour_separator_width);
        minuteWidth = context.getResources().getDimensionPixelSize(R.dimen.timeline_dp_for_5_min_ratio);
        hourWidth = 12 * minuteWidth;
        truncationWidth = context.getResources().getDimensionPixelSize(R.dimen.timeline_truncation_width);
        truncationViewWidth = context.getResources().getDimensionPixelSize(R.dimen.timeline_truncation_view_width);
        minShowWidth = 3 * minuteWidth;
        // Ids are positions, as returned by getItemId.
        setHasStableIds(true);
        Drawable nowHeader = GoImageManager.obtain(context).getBundledDrawable("timeline_whatson_header");
        if (nowHeader != null) {
            // Centers the drawable on the hour header's bottom edge; a 48 px header and a 32 px
            // drawable give 32.
            nowOffsetY = (int)(hourHeaderHeight - ((float)nowHeader.getIntrinsicHeight() / 2));
            nowWidth = (int) nowHeader.getMinimumWidth();
        }
        else {
            nowOffsetY = (int) hourHeaderHeight;
            nowWidth = 0;
        }
        pendingIndexes = new ArrayList<Integer>();
        this.listener = listener;
        this.context = context;
        // The formatter's output over these columns becomes the show subtitle in onBindViewHolder.
        showFormatter = new DateColumnsFormatter(new String[]{
                "ShowDateStart",
                "ShowTimeStart",
                "ShowDateStart",
                "ShowTimeEnd",
                "ShowDateStart"
        });
    }

    /**
     * Moves the now item to the current getNowX, keeps its existing top and bottom, and stores a
     * fresh type 5 TimelineItem at the same position; does nothing when buildItems added no now
     * line.
     */
    public void updateNowIndicator() {
        // updates the now line position
        if (nowIndex != -1) {
            Rect rect = getItems().get(nowIndex).getBounds();
            rect.left = (int) getNowX();
            rect.right = rect.left + nowWidth;
            TimelineItem nowItem = new TimelineItem(5, rect, true, false);
            getItems().put(nowIndex, nowItem);
        }
    }

    @Override
    public int getItemCount() {
        return getItems() != null ? getItems().size() : 0;
    }

    private DateColumnsFormatter showFormatter;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, final int position) {
        // Fills each holder from the position-keyed tables built by buildItems; separators, breaks
        // and the now line need no data here.
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            HourHeaderHolder holder = (HourHeaderHolder) baseHolder;
            // Break header slots are also type 0 but have no label, so they get the empty default.
            String label = hourLabels.get(position, "");
            holder.getHourTitle().setText(label);
        }
        else if (viewType == 1) {

            // The venue record is the first show of that venue's group.
            TypedRecord item = venuesByPosition.get(position);
            VenueHeaderHolder holder = (VenueHeaderHolder) baseHolder;
            holder.getVenueTitle().setText(item.getString("VenueTitle"));
        }
        else if (viewType == 2) {

            TypedRecord item = showsByPosition.get(position);
            final TimelineCellHolder holder = (TimelineCellHolder) baseHolder;
            ImageView image = holder.getImage();
            final int objectType = item.getInt("ObjectType");
            final int objectId = item.getInt("ObjectId");
            final String itemTitle = item.getString("Title");
            holder.getTitle().setText(itemTitle);
            TextView subtitle = holder.getSubtitle();
            // In ArtistEvent mode favorites are keyed by the record's ObjectType and ObjectId;
            // otherwise by type 1 and the record's own Id.
            int objType = EventTypeConstants.artistEventType == DerivationMode.ArtistEvent?objectType:1;
            int objId = EventTypeConstants.artistEventType == DerivationMode.ArtistEvent?objectId:item.getInt("Id");
            boolean isFavorite=GOFavoriteManager.getOrCreate(context).isFavorite(objType ,objId);
            holder.setFavorited(isFavorite);
            holder.setTagColor(item.getCount());
            boolean lne = MusicPartner.isLne();
            // Shows without an end time are drawn fading unless MusicPartner.isLne() holds.
            boolean fading = item.getString("ShowHasTimeEnd").equals("0") && !lne;
            holder.setFading(fading);
            holder.updateBackground();
            // The click handler looks the record up again by the position bound here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        TypedRecord item = showsByPosition.get(position);
                        listener.onShowClicked(item);
                    }
                }
            });

            ((FavoriteStarView)holder.itemView.findViewById(R.id.favorites_star_timeline)).
                    setObjectInfo(itemTitle, objId,objType, position, holder);

            LinearLayout favoriteLayout = ((LinearLayout) holder.itemView.findViewById(R.id.favorite_layout));
            favoriteLayout.setVisibility(View.VISIBLE);

            // For fading shows, only the text before the first " - " of the formatted subtitle is
            // kept.
            if (fading) {
                StringBuilder builder = new StringBuilder();
                showFormatter.format(context, builder, item);
                subtitle.setText(builder.toString().split(" - ")[0]);
            }
            else {
                StringBuilder builder = new StringBuilder();
                showFormatter.format(context, builder, item);
                subtitle.setText(builder.toString());
            }
            int minimumWidthForShowingImage=4;

            // The thumbnail and favorite area are shown only when the cell is at least four times
            // as wide as it is high: 240 px or more for a 60 px cell.
            if (getItems().get(position).getBounds().width() >= getItems().get(position).getBounds().height()*minimumWidthForShowingImage) {
                GoImageManager.obtain(context).showThumbnail(image, objectType, objectId, item.getString("PhotoSuffix"));
                image.setVisibility(View.VISIBLE);
            }
            else {
                image.setVisibility(View.GONE);
                favoriteLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for a view type not handled below.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_show, parent, false);
            holder = new TimelineCellHolder(view);
        }
        else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_venue, parent, false);
            holder = new VenueHeaderHolder(view);
        }
        else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_hour, parent, false);
            holder = new HourHeaderHolder(view);
        }
        else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_hour_separator, parent, false);
            holder = new HourSeparatorHolder(view);
        }
        else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_whats_on, parent, false);
            holder = new WhatsOnHeaderHolder(view);
        }
        else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_break_separator, parent, false);
            holder = new TimelineBreakViewHolder(view);
        }
        return holder;
    }

    @Override
    public SparseArray<TimelineItem> buildItems() {
        SparseArray items = new SparseArray<TimelineItem>();
        // clear any existing mappings
        hourLabels.clear();
        showsByPosition.clear();
        venuesByPosition.clear();
        rowCounts.clear();
        occupiedRects.clear();

        // initialize all context dependent values
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        int index = 0;
        int columnHeight = 0;

        for (int i = 0; i < showsByVenue.size(); i++) {
            ArrayList<TypedRecord> venueShows = showsByVenue.get(i);
            // Every venue starts with one row; placeRect adds more when shows overlap.
            rowCounts.put(i, 1);
            occupiedRects.put(i, new ArrayList<Rect>());
            // venue grid column header
            int top = (int) (getRowY(i));
            int bottom = (int) (top + venueTitleHeight);
            Rect rect = new Rect(0, top, screenWidth, bottom);
            TimelineItem item = new TimelineItem(1, rect, false, true);
            items.put(index, item);
            venuesByPosition.put(index, venueShows.get(0));
            index++;
            // venue grid column items
            for (int j = 0; j < venueShows.size(); j++) {
                TypedRecord show = venueShows.get(j);
                Date start = show.getDateTime("ShowDateTimeStart");
                Date end = show.getDateTime("ShowDateTimeEnd");
                int left = (int) getXForTime(start);
                float width = getDurationWidth(start, end);
                // A cell is never narrower than minShowWidth, so a zero-length show still gets a
                // cell fifteen minutes wide.
                int right = (int) (left + Math.max(minShowWidth, width));
                top = (int) placeRect(new Rect(left, 0, right, 0), i);
                bottom = (int) (top + cellHeight);
                columnHeight = Math.max(columnHeight, bottom);
                rect = new Rect(left, top, right, bottom);
                item = new TimelineItem(2, rect);
                items.put(index, item);
                showsByPosition.put(index, show);
                // Recorded after placement so that later shows of this venue avoid this rect.
                occupiedRects.get(i).add(rect);

                index++;
            }
        }
        contentHeight = columnHeight;
        // hour header
        float offset = 0;
        DateUtils2.DateFormatStyle formatStyle = DateUtils2.DateFormatStyle.HHmm;
        for (int j = 0; j < timeBlocks.size(); j++) {
            TimeRange block = timeBlocks.get(j);
            long hours = block.getDurationHours();
            // number of hours in this block
            for (int h = 0; h < hours; h++) {
                int left = (int) offset;
                int right = (int) (left + hourWidth);
                Rect hourRect = new Rect(left, 0, right, (int) (hourHeaderHeight));
                TimelineItem hourItem = new TimelineItem(0, hourRect, true, false);
                items.put(index, hourItem);
                Date hourDate = block.addHours(h);
                String hourLabel = DateUtils2.formatDate(context, formatStyle, hourDate);
                hourLabels.put(index, hourLabel);
                index++;
                // Only hour widths and breaks advance offset; a separator sits at the start of the
                // next hour without shifting it, which keeps header positions in step with
                // getXForTime.
                offset += hourItem.getBounds().width();
                // Hours inside a block are divided by separators running down the screen height;
                // the last hour of a block gets a break instead, except in the final block, which
                // gets neither.
                if (h != hours - 1) {
                    left = (int) offset;
                    right = (int) (left + hourSeparatorWidth);
                    Rect separatorRect = new Rect(left, 0, right, screenHeight);
                    TimelineItem separatorItem = new TimelineItem(3, separatorRect, true, false);
                    items.put(index, separatorItem);
                    index++;
                }
                else if (j != timeBlocks.size() - 1) {
                    // last hour of a block, add a time break
                    left = (int) offset;
                    right = (int) (left + truncationWidth);
                    Rect truncRect = new Rect(left, 0, right, (int) (hourHeaderHeight));
                    // The break's header slot is a blank hour header item.
                    TimelineItem truncItem = new TimelineItem(0, truncRect, true, false);
                    items.put(index, truncItem);
                    index++;
                    // add the truncation decoration
                    float v = (truncationWidth - truncationViewWidth) / 2;
                    left = (int) (v + offset);
                    right = (int) (left + truncationViewWidth);
                    // Reaches the bottom of the content or of the screen, whichever is lower.
                    Rect decoRect = new Rect(left, 0, right, Math.max(contentHeight, screenHeight));
                    TimelineItem decoItem = new TimelineItem(4, decoRect, true, true);
                    items.put(index, decoItem);
                    index++;
                    offset += truncItem.getBounds().width();
                }
            }

        }

        // Total horizontal extent of the hour strip, including the breaks.
        contentWidth = (int) offset;
        if (timeBlocks.size() > 0) {
            // add now line indicator
            int left = (int) getNowX();
            int right = (int) getNowX() + nowWidth;
            Rect nowRect = new Rect(left, nowOffsetY, right, screenHeight);
            TimelineItem nowItem = new TimelineItem(5, nowRect, true, false);
            items.put(index, nowItem);
            nowIndex = index;
        }
        return items;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id declared in the constructor.
        return position;
    }

    /**
     * Day indexes that had shows in the last updateOffsets call; setItems resets this to null.
     */
    private List<Integer> offsetIndexes;

    /**
     * Walks the days with shows in order and returns the last one whose offset is not past the
     * given offset, or the first of them if all are past; returns 0 before updateOffsets or when
     * no day had shows. Example: offsets [0, 0, 500, 900] with indexes [0, 2, 3] and offset 600
     * return day 2.
     */
    public int getPositionForOffset(int offset) {
        if (offsets != null && offsets.size() > 0 && offsetIndexes != null) {
            int index = 0;
            for (int i = 0; i < offsetIndexes.size(); i++) {
                index = offsetIndexes.get(i);
                if (offsets.get(index) > offset) {
                    if(i==0)
                        return offsetIndexes.get(i);
                    else
                        return offsetIndexes.get(i - 1);
                }
            }
            return index;
        }
        return 0;
    }
}
