/*
 * Draws a zoomable, scrollable map made of square bitmap tiles from a TileProvider2, and lays out
 * child views over it. The offsetX/offsetY, zoomFactor and zoomLevel fields are the shared view
 * state. Scroll, fling, pinch and double-tap gestures change that state through scrollBy and
 * zoomBy, which clamp it, redraw and call loadTiles. loadTiles runs at most one TileLoader at a
 * time: it fetches visible tiles missing from the LRU cache in the background and stores them on
 * the UI thread. onDraw paints cached tiles or placeholders and asks for another load when a
 * visible tile is missing. The provider must be set with setListener before the view is attached
 * and sized, since attaching, sizing and zooming read it.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.allevan.android.goevent.goframework.manager.GoImageManager;

public class TiledScrollView extends ViewGroup {

    private static String SEPARATOR = "/";

    private static final Handler handler = new Handler();

    /**
     * Builds the cache key "level/x/y" in the caller's reused builder; the length is reset first
     * so an earlier key cannot leak into this one. Each thread uses its own builder, which is why
     * the view and the two TileLoader callbacks each keep a separate one.
     */
    protected static String tileKey(StringBuilder sb, int level, int x, int y) {
        sb.setLength(0);
        sb.append(level);
        sb.append(SEPARATOR);
        sb.append(x);
        sb.append(SEPARATOR);
        sb.append(y);
        return sb.toString();
    }

    /**
     * Converts a pixel offset into an x tile coordinate.
     *
     * @param xOffset A pixel offset from the origin of the top level tiles.
     * @param scale The current zoom scale.
     * @param tileSize The width and height of an individual tile.
     * @return The tile coordinate.
     */
    public static int tileX(double xOffset, float scale, int tileSize) {
        // Truncates toward zero. For example, offset 600 with tileSize 256 at scale 1.2 gives 600
        // / 307.2 = 1.95, so column 1. tileSize and scale must be positive for a meaningful
        // result.
        return (int) (xOffset / (tileSize * scale));
    }

    /**
     * Converts a pixel offset into an y tile coordinate.
     *
     * @param yOffset A pixel offset from the origin of the top level tiles.
     * @param scale The current zoom scale.
     * @param tileSize The width and height of an individual tile.
     * @return The tile coordinate.
     */
    public static int tileY(double yOffset, float scale, int tileSize) {
        return (int) (yOffset / (tileSize * scale));
    }

    /**
     * Supplies the tiles and the geometry of each zoom level; getTile is called from the
     * TileLoader background thread, the other methods from the UI thread.
     */
    public interface TileProvider2 {

        Bitmap getTile(int level, int x, int y);

        int getMinZoomLevel();

        int getMaxZoomLevel();

        int getTileSize2();

        int getRowCount(int zoomLevel);

        int getColumnCount(int zoomLevel);

        int getLevelWidth(int level);

        int getLevelHeight(int level);

        int getBackgroundColor();

    }

    /**
     * Turns GestureDetector callbacks into scrolling, flinging and zooming of the given view,
     * reading and writing the view's private scroll state directly.
     */
    public static class TouchListener extends GestureDetector.SimpleOnGestureListener {
        private TiledScrollView view;

        /**
         * Runs once per frame while a fling animates: it copies the scroller position into the
         * view offsets, redraws, relays out and loads tiles, then re-posts itself. The chain ends
         * when computeScrollOffset reports the fling is finished. removeCallbacks before post
         * keeps at most one copy queued.
         */
        private final Runnable flingRunnable = new Runnable() {
            @Override
            public void run() {
                Scroller scroller = view.scroller;
                if (!scroller.computeScrollOffset()) {
                    return;
                }

                view.offsetX = scroller.getCurrX();
                view.offsetY = scroller.getCurrY();
                view.postInvalidate();
                view.requestLayout();
                view.loadTiles();

                handler.removeCallbacks(this);
                handler.post(this);
            }
        };

        public TouchListener(TiledScrollView view) {
            this.view = view;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            view.zoomInCenter();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running fling chain, so the finger takes over immediately.
            handler.removeCallbacks(flingRunnable);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // The distances are the previous minus the current finger position, so adding them to
            // the offsets moves the content along with the finger. requestLayout repositions
            // children that are pinned to the map.
            view.scrollBy(e1, e2, dx, dy);
            view.requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocities are negated because the offsets grow opposite to finger movement, and
            // they are divided by 1.5 to damp the fling. The scroller keeps the result inside
            // 0..maxOffset.
            view.scroller.fling(view.offsetX, view.offsetY,
                                (int) (-velocityX / 1.5f), (int) (-velocityY / 1.5f),
                                0, view.maxOffsetX, // x
                                0, view.maxOffsetY); // y
            handler.post(flingRunnable);
            return true;
        }

    }

    /**
     * Holds the view state across recreation. offsetX/offsetY here are the centre of the view in
     * map pixels, not its top-left corner; see onSaveInstanceState.
     */
    static class SavedState extends BaseSavedState {

        float zoom;

        int zoomLevel;

        int offsetX;

        int offsetY;

        int viewWidth;
        int viewHeight;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Fields must be read in exactly the order writeToParcel writes them, or every value
            // after the first mismatch is misread.
            zoom = in.readFloat();
            zoomLevel = in.readInt();
            offsetX = in.readInt();
            offsetY = in.readInt();
            viewWidth = in.readInt();
            viewHeight = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(zoom);
            out.writeInt(zoomLevel);
            out.writeInt(offsetX);
            out.writeInt(offsetY);
            out.writeInt(viewWidth);
            out.writeInt(viewHeight);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Loads one rectangular range of tiles, with inclusive bounds, for a fixed zoom level. The
     * range and level are captured when the task is created, so later scrolling does not affect a
     * running task.
     */
    private static class TileLoader extends AsyncTask<Void, Object, Void> {

        private int minX;
        private int minY;
        private int maxX;
        private int maxY;
        private int zoomLevel;

        private TiledScrollView view;

        private StringBuilder keyBuilder = new StringBuilder();
        private StringBuilder progressKeyBuilder = new StringBuilder();

        public TileLoader(int zoomLevel, int minX, int maxX, int minY, int maxY, TiledScrollView view) {
            this.zoomLevel = zoomLevel;
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
            this.view = view;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String key;
            // Walks from bottom right to top left and skips tiles already cached. Only non-null
            // bitmaps are handed to the UI thread, so the cache is written only there.
            for (int y = maxY; y >= minY; y--) {
                for (int x = maxX; x >= minX; x--) {
                    key = tileKey(keyBuilder, zoomLevel, x, y);
                    if (view.getCache().get(key) != null) {
                        continue;
                    }
                    Bitmap bmp = view.getListener().getTile(zoomLevel, x, y);
                    if (bmp != null) {
                        publishProgress(bmp, x, y);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Clearing the view's loadTask here lets a request queued during this run start now.
            view.onTaskFinished();
            view.invalidate();
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // Unpacks the (bitmap, x, y) triple passed by publishProgress; x and y arrive boxed as
            // Integer.
            Bitmap bmp = (Bitmap) values[0];
            int x = (Integer) values[1];
            int y = (Integer) values[2];
            String key = tileKey(progressKeyBuilder, zoomLevel, x, y);
            // The key uses the zoom level the task started with, so tiles that arrive after a zoom
            // change are stored under their own level and are not drawn at the new one.
            view.getCache().put(key, bmp);
            view.invalidate();
        }
    }

    /**
     * Child layout data. Offsets are in pixels; with positionType 2 they are map pixels at zoom
     * scale 1.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public int offsetX;
        public int offsetY;

        /**
         * Gravity for the view associated with these LayoutParams.
         *
         * @see android.view.Gravity
         */
        public int gravity = -1;

        /**
         * Whether the layout should lay out a child relative to the parent (1),
         * relative to the map when zooming or scrolling the map (2), or at a
         * fixed offset (3). The first is the default.
         */
        public int positionType = 1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            // Styleable indices used below: 0 gravity, 1 positionType, 2 offsetX, 3 offsetY.
            // Attributes that are absent default to TOP|LEFT gravity and position type 1.
            TypedArray array = c.obtainStyledAttributes(attrs, com.allevan.android.goevent.R.styleable.ScrollView_Layout);

            offsetX = array.getDimensionPixelOffset(2, 0);
            offsetY = array.getDimensionPixelOffset(3, 0);
            gravity = array.getInteger(0, Gravity.TOP
                    | Gravity.LEFT);
            positionType = array.getInteger(1, 1);

            array.recycle();
        }

        /**
         * Copies only the size and margins; offsets stay 0, gravity -1 and positionType 1 from the
         * field defaults.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height) {
            this(width, height, 0, 0, -1, 1);
        }

        public LayoutParams(int width, int height, int x, int y, int gravity, int positionType) {
            super(width, height);
            this.offsetX = x;
            this.offsetY = y;
            this.gravity = gravity;
            this.positionType = positionType;
        }

    }

    /**
     * Passes the pinch scale factor and focus point to zoomBy so the map point under the fingers
     * stays in place.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }

    }

    /**
     * Cache capacity in units of sizeOf, which counts pixels rather than bytes: 4,194,304 pixels,
     * or 64 tiles of 256 x 256.
     */
    int                        cacheSize            = 1024 * 1024 * 4;

    private StringBuilder      keyBuilder           = new StringBuilder();

    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getHeight() * bitmap.getWidth();
        };
    };

	/**
	 * Placeholder drawn for positions outside the level's tile grid, filled with the provider's
	 * background colour.
	 */
	private Bitmap              fillTile;
    /**
     * Placeholder drawn for tiles inside the grid that are not loaded yet.
     */
    private Bitmap              blankTile;
    private Rect               tileRect             = new Rect();

    private final Paint        paint                = new Paint();

    private GestureDetector    gestureDetector;
    private ScaleGestureDetector scaleDetector;

    protected TileProvider2         listener;

    private Scroller           scroller;

    /**
     * The running loader, or null when idle; only one load runs at a time.
     */
    private TileLoader         loadTask;

    /**
     * Set when a load is requested while another is running, so onTaskFinished starts one more
     * pass with the newest offsets.
     */
    private boolean            reloadPending        = false;

    /**
     * Largest scroll offsets, equal to the scaled level size minus the view size and never below
     * zero; recomputed by updateMaxOffsets.
     */
    private int                maxOffsetY           = 0;

    private int                maxOffsetX           = 0;

    /**
     * Scale within the current zoom level. zoomBy keeps it between 0.75 and 1.5 by switching
     * levels, and pins it to 1 at the minimum level and 1.5 at the maximum.
     */
    private float              zoomFactor           = 1;

    /**
     * Stays -1 until fitToSize picks a level on the first sizing.
     */
    private int                zoomLevel            = -1;

    private boolean            noListener           = true;

    private int                offsetX;
    private int                offsetY;

    private int                viewWidth            = 0;

    private int                viewHeight           = 0;

    /**
     * True between a state restore and the next onSizeChanged, while offsetX/offsetY hold the
     * saved centre rather than the top-left corner.
     */
    private boolean            offsetIsCenter       = false;

    /**
     * Chooses the starting level and scale. It climbs levels until the level covers the view in
     * both dimensions or the maximum level is reached. It drops back one level if that level
     * exceeds the view by more than 4/3 in both. Then it scales so one dimension fits. Example
     * with levels of 512, 1024 and 2048 pixels square and a 1080 x 1920 view: level 3 is the first
     * to cover both; 1536 is not above 1920, so it stays; z = 1920 / 2048 = 0.9375.
     */
    private void fitToSize(int width, int height) {
        int zoom = listener.getMinZoomLevel();

        int dx = width - listener.getLevelWidth(zoom);
        int dy = height - listener.getLevelHeight(zoom);
        while ((dx > 0 || dy > 0) && zoom != listener.getMaxZoomLevel()) {
            zoom++;
            dx = width - listener.getLevelWidth(zoom);
            dy = height - listener.getLevelHeight(zoom);
        }

        if (listener.getLevelWidth(zoom) * 0.75d > width
            && listener.getLevelHeight(zoom) * 0.75d > height
            && zoom > listener.getMinZoomLevel()) {
            zoom--;
            dx = width - listener.getLevelWidth(zoom);
            dy = height - listener.getLevelHeight(zoom);
        }

        float z;
        if (dx < 0 && dy < 0) {
            float cx = (float) dx / (float) listener.getLevelWidth(zoom);
            float cy = (float) dy / (float) listener.getLevelHeight(zoom);
            // Both dx and dy are negative here; the ratio comparison decides whether the width or
            // the height is fitted, and the other dimension stays larger than the view and
            // scrolls.
            if ((cx / (float) width) > (cy / (float) height)) {
                z = (float) width / (float) listener.getLevelWidth(zoom);
            } else {
                z = (float) height / (float) listener.getLevelHeight(zoom);
            }
        } else if (dx > 0) {
            z = (float) width / (float) listener.getLevelWidth(zoom);
        } else {
            z = (float) height / (float) listener.getLevelHeight(zoom);
        }

        // Level 1 is the lowest used, matching the 2^(level-1) scale formula.
        zoomLevel = Math.max(1, zoom);
        offsetX = 0;
        offsetY = 0;
        zoomFactor = z;

        // A factor of 1 leaves the scale alone, but the call moves the chosen factor into the
        // 0.75..1.5 band, computes the scroll limits and starts loading tiles.
        zoomBy(1f, 0, 0);
    }

	private int getTileSize() {
        if (noListener) {
            return 0;
        }
        return listener.getTileSize2();
    }

    /**
     * Requests the tiles covering the current view. If a load is already running it only marks a
     * reload, which onTaskFinished runs once that load ends.
     */
    private void loadTiles() {
        if (loadTask != null) {
            // we're already loading
            reloadPending = true;
            return;
        }
        reloadPending = false;

        int currentOffsetX = offsetX;
        int currentOffsetY = offsetY;
        float currentZoom = zoomFactor;
        int currentZoomLevel = zoomLevel;

        // Last valid column and row indexes; the range computed below is capped at them so the
        // loader never asks for tiles past the grid.
        int maxX = noListener ? 0 : listener.getColumnCount(currentZoomLevel) - 1;
        int maxY = noListener ? 0 : listener.getRowCount(currentZoomLevel) - 1;

        int minX = Math.min(tileX(currentOffsetX, currentZoom, getTileSize()), maxX);
        int minY = Math.min(tileY(currentOffsetY, currentZoom, getTileSize()), maxY);

        loadTask = new TileLoader(currentZoomLevel,
                                  minX,
                                  Math.min(tileX(currentOffsetX + getWidth(), currentZoom, getTileSize()), maxX),
                                  minY,
                                  Math.min(tileY(currentOffsetY + getHeight(), currentZoom, getTileSize()), maxY),
                                  this);

        loadTask.execute();
    }

    /**
     * Inclusive bounds; a value below min returns min before max is checked.
     */
    private int clamp(int value, int min, int max) {
        if (value < min)
            return min;

        if (value > max)
            return max;

        return value;
    }

    private void configurePaint() {
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    public TiledScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TiledScrollView(Context context, AttributeSet attrs, int defStyle) {
        // A ViewGroup skips onDraw by default, so setWillNotDraw(false) is needed for tiles to be
        // drawn.
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        setGestureListener(new TouchListener(this));
        setBackgroundColor(Color.WHITE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        configurePaint();
        setWillNotDraw(false);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other types makes ViewGroup convert them through
        // generateLayoutParams(ViewGroup.LayoutParams) when a child is added.
        return p instanceof LayoutParams;
    }

    /**
     * Lays out the view at its offset from the parent's top left corner,
     * ignoring scrolling and zooming of the map.
     */
    private void layoutFixed(View view, int l, int t, int r, int b) {
        // Gravity selects which point of the child sits on the offset. For example, RIGHT puts the
        // child's right edge there and CENTER_HORIZONTAL its middle. Adding 0.5 rounds the float
        // edges to the nearest pixel.
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        float dx = l + lp.offsetX;
        float dy = t + lp.offsetY;

        int gravity = lp.gravity;
        if (gravity > 0) {
            final int dir = Gravity.HORIZONTAL_GRAVITY_MASK & gravity;
            final int block = Gravity.VERTICAL_GRAVITY_MASK & gravity;
            switch (dir) {
                case Gravity.CENTER_HORIZONTAL:
                    dx -= view.getMeasuredWidth() / 2.0f;
                    break;
                case Gravity.RIGHT:
                    dx -= view.getMeasuredWidth();
                    break;
            }
            switch (block) {
                case Gravity.CENTER_VERTICAL:
                    dy -= view.getMeasuredHeight() / 2.0f;
                    break;
                case Gravity.BOTTOM:
                    dy -= view.getMeasuredHeight();
                    break;
            }
        }

        view.layout((int) (dx + 0.5f),
                    (int) (dy + 0.5f),
                    (int) (dx + view.getMeasuredWidth() + 0.5f),
                    (int) (dy + view.getMeasuredHeight() + 0.5f));
    }

    /**
     * Repositions the view when the current map view is scrolled or zoomed.
     */
    private void layoutOnMap(View view, int l, int t, int r, int b) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        // Converts the map position to screen pixels: map offset times the overall zoom scale,
        // minus the scroll offset. For example, lp.offsetX 400 at scale 2 with offsetX 300 gives
        // 800 - 300 = 500 past l.
        float dx = l - offsetX + lp.offsetX * getZoomScale();
        float dy = t - offsetY + lp.offsetY * getZoomScale();

        int gravity = lp.gravity;
        if (gravity > 0) {
            final int dir = Gravity.HORIZONTAL_GRAVITY_MASK & gravity;
            final int block = Gravity.VERTICAL_GRAVITY_MASK & gravity;
            switch (dir) {
                case Gravity.CENTER_HORIZONTAL:
                    dx -= view.getMeasuredWidth() / 2.0f;
                    break;
                case Gravity.RIGHT:
                    dx -= view.getMeasuredWidth();
                    break;
            }
            switch (block) {
                case Gravity.CENTER_VERTICAL:
                    dy -= view.getMeasuredHeight() / 2.0f;
                    break;
                case Gravity.BOTTOM:
                    dy -= view.getMeasuredHeight();
                    break;
            }
        }

        view.layout((int) (dx + 0.5f),
                    (int) (dy + 0.5f),
                    (int) (dx + view.getMeasuredWidth() + 0.5f),
                    (int) (dy + view.getMeasuredHeight() + 0.5f));
    }

    /**
     * Layouts relative to this view's padding, using the child's gravity and margins.
     */
    private void layoutInParent(final View view,
                                final int left,
                                final int top,
                                final int right,
                                final int bottom) {

        LayoutParams lp = (LayoutParams) view.getLayoutParams();

        // Parent bounds are relative to this view, inset by padding; right-left and bottom-top
        // give the view's own size.
        final int parentLeft = getPaddingLeft();
        final int parentRight = right - left - getPaddingRight();

        final int parentTop = getPaddingTop();
        final int parentBottom = bottom - top - getPaddingBottom();

        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        int childLeft;
        int childTop;

        int gravity = lp.gravity;
        if (gravity > 0) {

            final int layoutDirection = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            final int block = gravity & Gravity.VERTICAL_GRAVITY_MASK;

            switch (layoutDirection) {
                case Gravity.LEFT:
                    childLeft = parentLeft + lp.leftMargin;
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    // Centres within the padded area; the left margin pushes right and the right
                    // margin pushes left.
                    childLeft = parentLeft + (parentRight - parentLeft - width) / 2 + lp.leftMargin - lp.rightMargin;
                    break;
                case Gravity.RIGHT:
                    childLeft = parentRight - width - lp.rightMargin;
                    break;
                default:
                    childLeft = parentLeft + lp.leftMargin;
            }

            switch (block) {
                case Gravity.TOP:
                    childTop = parentTop + lp.topMargin;
                    break;
                case Gravity.CENTER_VERTICAL:
                    childTop = parentTop + (parentBottom - parentTop - height) / 2 + lp.topMargin - lp.bottomMargin;
                    break;
                case Gravity.BOTTOM:
                    childTop = parentBottom - height - lp.bottomMargin;
                    break;
                default:
                    childTop = parentTop + lp.topMargin;
            }
        } else {
            // Without gravity the child sits at the padded top-left corner and its margins are
            // ignored.
            childLeft = parentLeft;
            childTop = parentTop;
        }

        view.layout(childLeft, childTop, childLeft + width, childTop + height);
    }

    /**
     * Multiplies the scale by factor around the screen point (x, y). It calls the provider
     * directly, so a provider must be set.
     */
    private synchronized void zoomBy(float factor, float x, float y) {

        float originalZoom = zoomFactor;

        zoomFactor *= factor;

        // scale not over highest zoom
        if (zoomLevel == listener.getMaxZoomLevel() && zoomFactor >= 1.5f) {
            zoomFactor = 1.5f;
            // When clamped, factor is rewritten to the scale actually applied, so the offset
            // scaling below matches the real change.
            factor = 1.5f / originalZoom;
        }

        // scale not under lowest zoom
        if (zoomLevel == listener.getMinZoomLevel() && zoomFactor <= 1f) {
            zoomFactor = 1f;
            factor = 1f / originalZoom;
        }

        // Check for automatic rescaling posibility
        if (zoomFactor < 0.75) {
            zoomFactor *= 2;
            zoomLevel--;
        } else if (zoomFactor > 1.5f) {
            zoomFactor /= 2;
            zoomLevel++;
        }

        updateMaxOffsets();

        // Keeps the map point under (x, y) fixed. For example, offsetX 100, x 200, factor 1.5: the
        // map pixel 300 under the finger becomes 450, so the new offset is 450 - 200 = 250.
        offsetX = (int) ((offsetX + x) * factor - x);
        offsetY = (int) ((offsetY + y) * factor - y);

        offsetX = clamp(offsetX, 0, maxOffsetX);
        offsetY = clamp(offsetY, 0, maxOffsetY);

        invalidate();
        requestLayout();

        loadTiles();
    }

    /**
     * Leaves the previous limits unchanged when no provider is set.
     */
    private void updateMaxOffsets() {
        float scale = zoomFactor;
        if (!noListener) {
            maxOffsetY = (int) (listener.getLevelHeight(zoomLevel) * scale - getHeight());
            if (maxOffsetY < 0)
                maxOffsetY = 0;
            maxOffsetX = (int) (listener.getLevelWidth(zoomLevel) * scale - getWidth());
            if (maxOffsetX < 0)
                maxOffsetX = 0;
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

	/**
     * @return The cache used for storing the currently visible bitmaps.
     */
    public LruCache<String, Bitmap> getCache() {
        return cache;
    }

    TileProvider2 getListener() {
        return listener;
    }

    /**
     * Returns the maximum zoom scale for this view.
     *
     * @return Zoom scale
     */
    public float getMaxZoomScale() {
        // 2^(level-1): level 1 is scale 1, so a maximum level of 4 gives 8.
        if (noListener) {
            return 0;
        }
        return (float) Math.pow(2, listener.getMaxZoomLevel() - 1);
    }

    /**
     * Returns the minimum zoom scale for this view.
     *
     * @return Zoom scale
     */
    public float getMinZoomScale() {
        if (noListener) {
            return 0;
        }
        return (float) Math.pow(2, listener.getMinZoomLevel() - 1);
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Returns the current zoom scale.
     *
     * @return Current zoom scale.
     */
    public float getZoomScale() {
        // Combines the level with the factor inside it; for example, factor 1.2 at level 3 gives
        // 1.2 * 4 = 4.8.
        if (noListener) {
            return zoomFactor;
        }
        return (float) (zoomFactor * Math.pow(2, zoomLevel - 1));
    }

    @Override
    protected void onAttachedToWindow() {
        // Placeholders are sized from the provider's tile size. Without a provider, the intrinsic
        // width of the "default_tile" drawable is used instead.
        int size = getTileSize();
        if (size == 0) {
            GoImageManager imageManager = GoImageManager.obtain(getContext());
            size = imageManager.getCachedDrawable("default_tile").getIntrinsicWidth();
        }
        int color = noListener ? Color.BLACK : listener.getBackgroundColor();
        blankTile = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        fillTile = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        fillTile.eraseColor(color);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops all cached tiles and frees the placeholders. Setting them to null makes onDraw
        // skip drawing until the view is attached again.
        cache.evictAll();
        if (blankTile != null) {
            blankTile.recycle();
            blankTile = null;
        }
        if (fillTile != null) {
            fillTile.recycle();
            fillTile = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int currentOffsetX = offsetX;
        int currentOffsetY = offsetY;
        float currentZoom = zoomFactor;
        int currentZoomLevel = zoomLevel;
        // Here maxX/maxY are the column and row counts, not last indexes as in loadTiles, so the
        // tests below use strict less-than.
        int maxX = noListener ? 0 : listener.getColumnCount(currentZoomLevel);
        int maxY = noListener ? 0 : listener.getRowCount(currentZoomLevel);
        int tileSize = getTileSize();
        float scaledSize = tileSize * currentZoom;

        // Pixel offsets of the first visible tile and its row and column
        int left = (int) (-currentOffsetX % scaledSize);
        int firstRow = (int) (currentOffsetY / scaledSize);

        int minX = tileX(currentOffsetX, currentZoom, tileSize);
        int minY = tileY(currentOffsetY, currentZoom, tileSize);

        int top = (int) (-currentOffsetY % scaledSize);
        int firstColumn = (int) (currentOffsetX / scaledSize);

        int requestMaxX = tileX(currentOffsetX + getWidth(), currentZoom, tileSize);
        int requestMaxY = tileY(currentOffsetY + getHeight(), currentZoom, tileSize);

        String key;
        Bitmap bmp;
        // bottom right to upper left
        int scaledTileSize = (int) scaledSize;
        boolean requestLoad = false;
        for (int y = requestMaxY; y >= minY; y--) {
            for (int x = requestMaxX; x >= minX; x--) {
                key = tileKey(keyBuilder, currentZoomLevel, x, y);
                bmp = cache.get(key);

                if (bmp != null) {
                    tileRect.top = top + (y - firstRow) * scaledTileSize;
                    // Cached tiles are sized by their own bitmap, so smaller tiles at the grid
                    // edge are not stretched to a full tile.
                    tileRect.bottom = tileRect.top + (int) (bmp.getHeight() * currentZoom);

                    tileRect.left = left + (x - firstColumn) * scaledTileSize;
                    tileRect.right = tileRect.left + (int) (bmp.getWidth() * currentZoom);
                } else {
                    tileRect.top = top + (y - firstRow) * scaledTileSize;
                    tileRect.bottom = tileRect.top + scaledTileSize;

                    tileRect.left = left + (x - firstColumn) * scaledTileSize;
                    tileRect.right = tileRect.left + scaledTileSize;
                    // Only a missing tile inside the grid asks for a load; positions past the grid
                    // never get a tile.
                    if (x < maxX && y < maxY) {
                        requestLoad = true;
                    }
                }

                // Nothing is drawn before attach or after detach, when the placeholders are
                // missing.
                if (fillTile == null || blankTile == null)
                    continue;

                if (bmp == null || bmp.isRecycled()) {
                    if (x < maxX && y < maxY)
                        bmp = blankTile;
                    else
                        bmp = fillTile;
                }

                canvas.drawBitmap(bmp, null, tileRect, paint);
            }
        }
        // At most one loadTiles call per frame, even when several tiles are missing.
        if (requestLoad) {
            loadTiles();
        }
    }

    /**
     * Overridden to layout the overlay views according to their position type.
     *
     * @see android.view.View#layout(int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);

            if (v.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) v.getLayoutParams();

                // Position types: 2 moves with the map, 3 stays at a fixed offset, and 1 or any
                // other value is placed by gravity inside the padding.
                switch (lp.positionType) {
                    case 2:
                        layoutOnMap(v, l, t, r, b);
                        break;
                    case 3:
                        layoutFixed(v, l, t, r, b);
                        break;
                    case 1:
                    default:
                        layoutInParent(v, l, t, r, b);
                        break;
                }

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured dimensions
        int w = 0;
        int h = 0;

        int count = getChildCount();
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // Children count toward the size by their unscaled offset plus measured size, whatever
            // their position type.
            int childRight = lp.offsetX + child.getMeasuredWidth();
            int childBottom = lp.offsetY + child.getMeasuredHeight();

            w = Math.max(w, childRight);
            h = Math.max(h, childBottom);
        }

        // Account for padding too
        w += getPaddingLeft() + getPaddingRight();
        h += getPaddingTop() + getPaddingBottom();

        // Check against our minimum height and width
        h = Math.max(h, getSuggestedMinimumHeight());
        w = Math.max(w, getSuggestedMinimumWidth());

        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        zoomFactor = ss.zoom;
        zoomLevel = ss.zoomLevel;

        offsetX = ss.offsetX;
        offsetY = ss.offsetY;

        viewWidth = ss.viewWidth;
        viewHeight = ss.viewHeight;

        // The restored offsets are a centre point; the next onSizeChanged turns them back into a
        // top-left corner for the new size.
        offsetIsCenter = true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.zoom = zoomFactor;
        ss.zoomLevel = zoomLevel;

        // Store the center of the view in stead of the left/top
        ss.offsetX = this.offsetX + getWidth() / 2;
        ss.offsetY = this.offsetY + getHeight() / 2;

        ss.viewWidth = getWidth();
        ss.viewHeight = getHeight();

        return ss;
    }

    @Override
    protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero or negative size has no visible area; the state is left as it is until a real
        // size arrives.
        if (h <= 0 || w <= 0) {
            return;
        }

        // Fits the map when nothing has been scrolled yet, or when the restored centre is exactly
        // half the old size, which means the saved view was at offset 0,0.
        if (offsetX == 0 && offsetY == 0 || offsetIsCenter && offsetX == (viewWidth / 2) && offsetY == (viewHeight / 2)) {
            fitToSize(w, h);
        } else {
            updateMaxOffsets();

            if (offsetIsCenter) {
                // Converts the restored centre into the top-left corner for the new size before
                // clamping.
                offsetX -= w / 2;
                offsetY -= h / 2;
            }

            offsetX = clamp(offsetX, 0, maxOffsetX);
            offsetY = clamp(offsetY, 0, maxOffsetY);

            loadTiles();
        }

        viewWidth = w;
        viewHeight = h;
        offsetIsCenter = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector always sees the event. While a pinch is in progress the gesture
        // detector is skipped, so the pinch does not also scroll or fling.
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
            if (scaleDetector.isInProgress()) {
                return super.onTouchEvent(event);
            }
        }

        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);

    }

    /**
     * Scrolls the map by the given distance.
     *
     * @param dx the horizontal distance in pixels.
     * @param dy the vertical distance in pixels.
     */
    public void scrollBy(MotionEvent e1, MotionEvent e2, float dx, float dy) {

        // Clamping keeps the view inside the map's scrollable range; maxOffset is 0 when the map
        // is smaller than the view.
        offsetY = clamp((int) (offsetY + dy), 0, maxOffsetY);
        offsetX = clamp((int) (offsetX + dx), 0, maxOffsetX);
        loadTiles();
        invalidate();
    }

    public void setGestureListener(TouchListener listener) {
        // Replaces the detector; the constructor installs one with a TouchListener for this view.
        gestureDetector = new GestureDetector(getContext(), listener);
    }

    public void setListener(TileProvider2 listener) {
        this.listener = listener;
        // noListener guards tile size, scale and loading code paths, but zoomBy and fitToSize call
        // the provider directly.
        this.noListener = listener == null;
    }

    public void onTaskFinished() {
        // Clearing the task first lets the pending reload start a new one instead of just setting
        // the flag again.
        loadTask = null;
        if (reloadPending)
            loadTiles();

    }

    public void zoomInCenter() {
        // Double-tap zoom: scales by 1.3 around the view centre, within the limits in zoomBy.
        zoomBy(1.3f, getWidth() / 2, getHeight() / 2);
    }

}
