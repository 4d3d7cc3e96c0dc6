/*
 * Keeps decoded bitmaps in two memory levels: a LruCache bounded by bytes and, behind it, a small
 * access-ordered map of soft references that receives whatever leaves the LruCache. get checks the
 * LruCache first, then the soft map, and moves a soft hit back into the LruCache; put writes only
 * the LruCache. Both maps are static and shared through the instance from getInstance, and get,
 * put and the removal hook synchronize on the LruCache object.
 */
package com.pelverix.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache {

	private static BitmapCache instance = null;
	private static LruCache<String, Bitmap> lruCache;
	private static LinkedHashMap<String, SoftReference<Bitmap>> softCache;
	private static final int SOFT_CACHE_CAPACITY = 15;

	private BitmapCache() {
		int memClass = (int) (Runtime.getRuntime().maxMemory() / 8);
		// One eighth of the heap limit, capped at 4 MiB: with a 64 MiB limit, 8 MiB is cut to
		// 4,194,304 bytes.
		int cacheSize = memClass > 1024 * 1024 * 4 ? 1024 * 1024 * 4 : memClass;
		lruCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// LruCache calls this for evictions, explicit removes and replacements alike, so
				// each of these copies the old bitmap into the soft map.
				moveToSoftCache(evicted, key, oldValue, newValue);
			}

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return sizeOfBitmap(key, value);
			}

			protected int sizeOfBitmap(String key, Bitmap value) {
				if (value == null)
					return 0;
				// Size in bytes, so 800 bytes per row times 300 rows counts as 240,000 toward the
				// cap.
				return value.getRowBytes() * value.getHeight();
			}

			protected void moveToSoftCache(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				if (oldValue != null) {
					synchronized (lruCache) {
						softCache.put(key, new SoftReference<Bitmap>(oldValue));
					}
				}
				System.gc();
			}
		};
		softCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
				SOFT_CACHE_CAPACITY, 0.75f, true) {

			private static final long serialVersionUID = 4526316197798631957L;

			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, SoftReference<Bitmap>> eldest) {
				// The map is in access order, so passing 15 entries drops the one read least
				// recently.
				if (size() > SOFT_CACHE_CAPACITY)
					return true;
				return false;
			}
		};
	}

	public static BitmapCache getInstance() {
		if (instance == null)
			instance = new BitmapCache();
		return instance;
	}

	public Bitmap get(String key) {
		Bitmap bitmap = null;
		synchronized (lruCache) {
			bitmap = lruCache.get(key);
			if (bitmap != null) {
				lruCache.remove(key);
				lruCache.put(key, bitmap);
				return bitmap;
			}
		}
		synchronized (lruCache) {
			SoftReference<Bitmap> softRef = softCache.get(key);
			if (softRef != null) {
				bitmap = softRef.get();
				if (bitmap != null) {
					lruCache.put(key, bitmap);
					softCache.remove(key);
					return bitmap;
				} else {
					softCache.remove(key);
				}
			}
		}
		return null;
	}

	public void put(String urlMd5, Bitmap bitmap) {
		if (bitmap != null && urlMd5 != null) {
			synchronized (lruCache) {
				lruCache.put(urlMd5, bitmap);
			}
		}
	}

	public void clear() {
		lruCache.snapshot();
		// evictAll routes every entry into the soft map through entryRemoved, so the soft map must
		// be cleared afterwards for both levels to end up empty.
		lruCache.evictAll();
		softCache.clear();
		System.gc();
	}
}
