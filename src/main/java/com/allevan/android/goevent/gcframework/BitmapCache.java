package com.allevan.android.goevent.gcframework;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide memory cache of decoded bitmaps (map pins, blurred backgrounds, theme images),
 * bounded to an eighth of the heap. Each entry keeps the size it was counted with: a caller may recycle a bitmap it
 * was handed (VenueMarker does; the callers make a new one for a recycled entry), whose byte count then reads 0.
 */
public class BitmapCache {

	private static BitmapCache instance;

	private final LruCache<String, Entry> cache;

	private static final class Entry {
		final Bitmap bitmap;
		final int kilobytes;

		Entry(Bitmap bitmap) {
			this.bitmap = bitmap;
			this.kilobytes = Math.max(1, bitmap.getByteCount() / 1024);
		}
	}

	private BitmapCache() {
		int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Entry>(maxKilobytes) {
			@Override
			protected int sizeOf(String key, Entry entry) {
				return entry.kilobytes;
			}
		};
	}

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap getBitmap(String key) {
		Entry entry = key == null ? null : cache.get(key);
		return entry == null ? null : entry.bitmap;
	}

	public void putBitmap(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, new Entry(bitmap));
		}
	}

	public void clear() {
		cache.evictAll();
	}
}
