package com.allevan.android.goevent.modules.timeline;

import android.graphics.Rect;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose items are laid out on a plane (the timeline): each position has a view type and its bounds,
 * some pinned to the viewport while scrolling, some as wide as the viewport. Subclasses lay the data out in
 * {@link #buildItems()}.
 *
 * @param <T> the data laid out
 */
public abstract class TimelineAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadListener {
        void onLoaded();
    }

    public static class TimelineItem {
        private final int viewType;
        private final Rect bounds;
        private final boolean pinned;
        private final boolean fullWidth;

        public TimelineItem(int viewType, Rect bounds) {
            this(viewType, bounds, false, false);
        }

        public TimelineItem(int viewType, Rect bounds, boolean pinned, boolean fullWidth) {
            this.viewType = viewType;
            this.bounds = bounds;
            this.pinned = pinned;
            this.fullWidth = fullWidth;
        }

        public int getViewType() {
            return viewType;
        }

        public Rect getBounds() {
            return bounds;
        }

        public boolean isPinned() {
            return pinned;
        }

        public boolean isFullWidth() {
            return fullWidth;
        }
    }

    private final OnLoadListener onLoadListener;
    private SparseArray<TimelineItem> items;

    protected TimelineAdapter(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Lays the data out: the item of every position.
     */
    public abstract SparseArray<TimelineItem> buildItems();

    /**
     * Lays the new data out, shows it and tells the listener.
     */
    public void setItems(T data) {
        items = buildItems();
        notifyDataSetChanged();
        if (onLoadListener != null) {
            onLoadListener.onLoaded();
        }
    }

    public SparseArray<TimelineItem> getItems() {
        return items;
    }

    public TimelineItem getItem(int position) {
        return items.get(position);
    }

    public Rect getItemBounds(int position) {
        return items.get(position).getBounds();
    }

    public boolean isPinned(int position) {
        return items.get(position).isPinned();
    }

    public boolean isFullWidth(int position) {
        return items.get(position).isFullWidth();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }
}
