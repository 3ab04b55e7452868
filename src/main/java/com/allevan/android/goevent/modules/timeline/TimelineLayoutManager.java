/*
 * Lays out timeline items on a two-dimensional scrolling canvas, placing each child at the bounds
 * the adapter reports for it, shifted by padding and the current scroll offset. Scroll calls
 * update the shared scrollOffset, move already-attached children, and then rerun layoutItems,
 * which recycles views that left the viewport and attaches newly visible ones. A repeating task
 * started on attach and removed on detach refreshes the adapter's now indicator every four
 * seconds. The first layout pass after construction or an adapter change tells the adapter its
 * data is ready, and scrolling is ignored until then.
 */
package com.allevan.android.goevent.modules.timeline;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TimelineLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Distance scrolled in pixels, x horizontally and y vertically; clampScrollOffset keeps each
     * axis between 0 and the content size minus the viewport size.
     */
    private final Point scrollOffset = new Point(0, 0);
    private int contentWidth = 0;
    private int contentHeight = 0;
    private boolean canScrollVert = true;
    private boolean canScrollHorz = true;

    private RecyclerView.Recycler recycler;
    private TimelineAdapter2 adapter;
    private boolean initialized = false;
    /**
     * The attached child showing adapter.nowIndex, or null when that item has no view; it is
     * cleared when the view is recycled.
     */
    private View focusedView;
    /**
     * The no-argument Handler posts to the looper of the thread that constructs this manager.
     */
    private Handler handler = new Handler();

    public TimelineLayoutManager(TimelineAdapter2 adapter) {
        this.adapter = adapter;
    }

    /**
     * Reposts itself after every run, so it keeps running until onDetachedFromWindow removes it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            adapter.updateNowIndicator();

            int index = adapter.nowIndex;
            if (index != -1) {
                // An item that already has a view, or that lies outside the viewport, is rebound
                // through notifyItemChanged; a visible item with no view gets a layout pass, which
                // attaches it.
                if (focusedView != null || !intersects(adapter.getItemBounds(index), getViewportRect())) {
                    adapter.notifyItemChanged(index);
                } else {
                    requestLayout();
                }
            }

            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(4L));
        }
    };

    private static boolean intersects(Rect rect1, Rect rect2) {
        // Android's Rect.intersects is strict, so rectangles that only share an edge do not count
        // as overlapping.
        return rect1.intersects(rect2.left, rect2.top, rect2.right, rect2.bottom);
    }

    private static Rect createRect(int x, int y, int w, int h) {
        return new Rect(x, y, x + w, y + h);
    }

    /**
     * Returns positions whose scrolled bounds overlap the viewport, minus positions that already
     * have an attached child, so layoutItems only creates views that are missing.
     */
    private ArrayList<Integer> collectNewVisiblePositions() {
        ArrayList<Integer> results = new ArrayList<>();
        Rect viewportRect = getViewportRect();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TimelineAdapter.TimelineItem item = adapter.getItem(i);
            Rect r = new Rect(item.getBounds());
            offsetRectForScroll(r, item.isPinned(), item.isFullWidth());
            if (intersects(viewportRect, r)) {
                results.add(i);
            }
        }

        int count = getChildCount();
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            positions.add(getPosition(getChildAt(i + 0)));
        }
        results.removeAll(positions);
        return results;
    }

    private int getTotalHeight() {
        return contentHeight + getPaddingTop() + getPaddingBottom();
    }

    private int getTotalWidth() {
        return contentWidth + getPaddingLeft() + getPaddingRight();
    }

    private Rect getViewportRect() {
        return createRect(0, 0, getWidth(), getHeight());
    }

    private void layoutItems(RecyclerView.Recycler recycler) {
        // Clamping first means every later offsetRectForScroll call uses an in-range offset.
        clampScrollOffset(scrollOffset);
        recycleOffscreenViews(recycler);

        TimelineAdapter2 adapter = this.adapter;
        int adapterFocusPos = adapter.nowIndex;

        // The focused view is repositioned on every pass because the adapter can move the now item
        // between refreshes.
        if (focusedView != null && adapterFocusPos != -1) {
            TimelineAdapter.TimelineItem item = adapter.getItem(adapterFocusPos);
            Rect r = new Rect(item.getBounds());
            offsetRectForScroll(r, item.isPinned(), item.isFullWidth());
            focusedView.setRight(r.right);
            focusedView.setLeft(r.left);
            focusedView.setTop(r.top);
            focusedView.setBottom(r.bottom);
            // Measuring with EXACTLY specs forces the child to the item's bounds, whatever its
            // layout params request.
            focusedView.measure(
                View.MeasureSpec.makeMeasureSpec(r.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(r.height(), View.MeasureSpec.EXACTLY));
        }

        ArrayList<Integer> newVisibleInts = collectNewVisiblePositions();
        for (Integer index : newVisibleInts) {
            if (index > getItemCount()) {
                continue;
            }

            View view = recycler.getViewForPosition(index);
            addView(view, index);

            TimelineAdapter.TimelineItem item = this.adapter.getItem(index);
            Rect r = new Rect(item.getBounds());
            offsetRectForScroll(r, item.isPinned(), item.isFullWidth());
            view.setRight(r.right);
            view.setLeft(r.left);
            view.setTop(r.top);
            view.setBottom(r.bottom);
            view.measure(
                View.MeasureSpec.makeMeasureSpec(r.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(r.height(), View.MeasureSpec.EXACTLY));
            layoutDecorated(view, view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

            if (index == adapterFocusPos) {
                focusedView = view;
            }
            // Elevation follows the adapter's per-type order, so overlapping items stack by view
            // type.
            view.setElevation(this.adapter.getViewTypeOrder(index));
        }
    }

    private void clampScrollOffset(Point scrollOffset) {
        // Example: total width 1000, viewport 400, x 700 gives min(600, 700) = 600. When content
        // is narrower than the viewport the min is negative and max turns it into 0.
        scrollOffset.set(
            Math.max(0, Math.min(getTotalWidth() - getWidth(), scrollOffset.x)),
            Math.max(0, Math.min(getTotalHeight() - getHeight(), scrollOffset.y)));
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollHorz;
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollVert;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The first flag decides whether the rectangle follows horizontal scroll and the second
     * whether it follows vertical scroll; without a flag the item stays fixed on that axis and
     * only padding is added.
     */
    private void offsetRectForScroll(Rect rect, boolean pinnedVertically, boolean pinnedHorizontally) {
        rect.offset(pinnedVertically ? -scrollOffset.x + getPaddingLeft() : getPaddingLeft(),
            pinnedHorizontally ? -scrollOffset.y + getPaddingTop() : getPaddingTop());
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // Resetting initialized makes the next onLayoutChildren call notifyDataReady again for the
        // new adapter.
        this.recycler = null;
        this.initialized = false;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        handler.postDelayed(refreshTask, 0L);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        handler.removeCallbacks(refreshTask);
        super.onDetachedFromWindow(view, recycler);
        // The listener is dropped on detach, so setScrollListener has to be called again after
        // reattaching.
        scrollListener = null;
    }

    private void recycleOffscreenViews(RecyclerView.Recycler recycler) {
        final int childCount = getChildCount();
        Rect viewportRect = getViewportRect();
        int nowIndex = this.adapter.nowIndex;
        for (int i = 0; i < childCount; i++) {
            // Each removal shifts later children down one slot, so the index is reduced by the
            // number removed so far. Example: with 5 children and one removed, step 2 reads child
            // 1.
            View child = getChildAt(i - (childCount - getChildCount()));
            Rect childRect = createRect(child.getLeft(), child.getTop(), child.getWidth(), child.getHeight());
            if (!intersects(viewportRect, childRect)) {
                if (getPosition(child) == nowIndex) {
                    focusedView = null; // will be removed below
                }
                removeAndRecycleView(child, recycler);
            }
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The recycler is kept so scrollToHorizontalOffset can scroll outside a RecyclerView
        // callback.
        if (recycler != null) {
            this.recycler = recycler;
        }

        this.contentWidth = adapter.getContentWidth();
        // Each axis scrolls only when content is larger than the viewport on that axis.
        this.canScrollVert = (this.contentHeight = adapter.getContentHeight()) > getHeight();
        this.canScrollHorz = contentWidth > getWidth();

        if (getItemCount() == 0) {
            removeAllViews();
            return;
        }

        layoutItems(recycler);

        // The flag makes notifyDataReady fire once per adapter, after the first pass that had
        // items to lay out.
        if (!initialized) {
            initialized = true;
            adapter.notifyDataReady();
        }
    }

    private int scrollContentHorizontally(int dx, RecyclerView.Recycler recycler, boolean fireListeners) {
        if (!initialized)
            return 0;

        // The returned delta is the distance actually consumed. Example: total 1000, viewport 400,
        // offset 550 and dx 100 leaves 50 available, so 50 is returned. A negative dx is limited
        // to the current offset, so scrolling never goes below 0.
        int delta = 0;
        if (dx > 0) {
            int availHorizScroll = Math.max(0, getTotalWidth() - getWidth() - scrollOffset.x);
            delta = Math.min(dx, availHorizScroll);
        } else {
            delta = -Math.min(-dx, scrollOffset.x);
        }

        scrollOffset.offset(delta, 0);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only children that follow horizontal scroll are shifted here; fixed children keep
            // their position.
            if (adapter.isPinned(getPosition(child))) {
                child.offsetLeftAndRight(-delta);
            }
        }

        layoutItems(recycler);

        // Programmatic scrolls pass false, so they do not report the new offset back to the
        // listener.
        if (fireListeners && scrollListener != null) {
            scrollListener.onOffsetChanged(scrollOffset.x);
        }

        return delta;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollContentHorizontally(dx, recycler, true);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!initialized)
            return 0;

        int delta = 0;
        if (dy > 0) {
            // Follows the same clamping as the horizontal case, using height and scrollOffset.y.
            int availVertScroll = getTotalHeight() - getHeight() - scrollOffset.y;
            delta = Math.min(dy, availVertScroll);
        } else {
            delta = -Math.min(-dy, scrollOffset.y);
        }

        scrollOffset.offset(0, delta);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only children whose y follows scroll are shifted; this uses the same isFullWidth
            // flag that offsetRectForScroll applies to the vertical axis.
            if (adapter.isFullWidth(getPosition(child))) {
                child.offsetTopAndBottom(-delta);
            }
        }

        layoutItems(recycler);
        return delta;
    }

    public void scrollToHorizontalOffset(int offset) {
        // Does nothing until a layout pass has supplied a recycler. The target offset becomes a
        // relative delta, which scrollContentHorizontally then clamps to the valid range.
        if (recycler != null) {
            int delta = (offset - scrollOffset.x);
            scrollContentHorizontally(delta, recycler, false);
        }
    }

    private ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        /**
         * Called with the new horizontal offset after a user-driven horizontal scroll.
         */
        void onOffsetChanged(int newOffset);
    }
}
