/*
 * Opens PDF files through a native library, keeps up to three recently opened documents in a small
 * cache, and renders a file's first page to an RGB_565 bitmap scaled toward a fixed pixel area.
 * renderPdfFile drives the flow: openPdf looks up the cache by file path, opens and checks a new
 * document on a miss, and caches it; the page size then sets a zoom that renderBitmap passes to
 * the native renderer. It also counts and lists the PDF files in a book's folder. One shared
 * instance comes from getInstance, and the open and render methods are synchronized on it.
 */
package com.pelverix.core;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.pelverix.model.Book;
import com.pelverix.util.PathUtil;
import com.youloft.natize.PDF;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PdfContentProvider {

	static {
		// A load failure is printed and not rethrown, so class initialisation still succeeds.
		try { System.loadLibrary("ylpdf"); } catch (UnsatisfiedLinkError e) { e.printStackTrace(); }
	}

	private static final String TAG = "PDFContentProvider";

	public final int maxCachedDocs = 3;
	/**
	 * Zoom for scale 1.0; computeScale's factor multiplies it.
	 */
	private static int baseZoom = 1000;

	private static PdfContentProvider instance = null;

	/**
	 * Each slot is a separate weak map; addCacheSlot stores the key and the doc in a new map.
	 */
	private ConcurrentLinkedQueue<WeakHashMap<String, PDF>> cacheQueue = new ConcurrentLinkedQueue<WeakHashMap<String, PDF>>();

	private PdfContentProvider() {
	}

	/**
	 * Null documents are not cached and still report true; after each add, evictOldest keeps the
	 * queue at no more than maxCachedDocs slots.
	 */
	public boolean addCacheSlot(String key, PDF doc) {
		boolean ret = true;
		if (null != doc) {
			WeakHashMap<String, PDF> slot = new WeakHashMap<String, PDF>();
			slot.put(key, doc);
			ret = cacheQueue.add(slot);
			evictOldest();
		}
		return ret;
	}

	/**
	 * Drops and clears only the head slot, and only when the queue exceeds maxCachedDocs, so a
	 * fourth add removes the first one added.
	 */
	public boolean evictOldest() {
		boolean ret = true;
		if (cacheQueue.size() > maxCachedDocs) {
			cacheQueue.poll().clear();
		}
		return ret;
	}

	/**
	 * Scans slots from oldest to newest and returns the first document stored under the key, or
	 * null; a slot whose entry has been collected simply misses.
	 */
	public PDF findCachedPdf(String key) {
		PDF doc = null;
		for (WeakHashMap<String, PDF> testCache : cacheQueue) {
			if (null != testCache && null != testCache.get(key)) {
				doc = testCache.get(key);
				break;
			}
		}
		return doc;
	}

	public static synchronized PdfContentProvider getInstance() {
		if (instance == null) {
			instance = new PdfContentProvider();
		}
		return instance;
	}

	/**
	 * A cache hit returns the shared document; on a miss the new document is cached and returned
	 * only if construction succeeded and isValid is true, otherwise null.
	 */
	private synchronized PDF openPdf(String filePath) {
		PDF doc = findCachedPdf(filePath);
		if (null == doc) {
			try {
				doc = new PDF(new File(filePath), 1);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (doc != null && doc.isValid()) {
				addCacheSlot(filePath, doc);
			} else {
				doc = null;
			}
		}
		return doc;
	}

	/**
	 * Always renders page 0 at the given zoom into a width x height pixel array; returns null for
	 * an invalid document or when creating the bitmap runs out of memory.
	 */
	public synchronized Bitmap renderBitmap(PDF doc, int zoom, int width,
			int height) {
		Log.v(TAG, "getBitmapFromPdfFile:" + doc.mFileName);
		int pageNo = 0;
		Bitmap bitmap = null;
		if (doc != null && doc.isValid()) {
			int pixels[];
			pixels = doc.renderPage(pageNo, zoom, 0, 0, 0, false, false,
					new PDF.Size(width, height));
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					bitmap = Bitmap.createBitmap(pixels, width, height,
							Bitmap.Config.RGB_565);
				else
					bitmap = Bitmap.createBitmap(pixels, width, height,
							Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			Log.v(TAG, "getBitmapFromPdfFile:END:" + doc.mFileName);
		}
		return bitmap;
	}

	public synchronized Bitmap renderPdfFile(String filePath) {
		PDF doc = openPdf(filePath);
		Bitmap bitmap = null;
		if (null != doc) {
			PDF.Size pageSize = new PDF.Size();
			doc.getPageSize(0, pageSize);
			// e.g. a 612 x 792 page gives a scale of about 0.825, zoom 825 and a 505 x 653 bitmap.
			float scaleRate = computeScale(pageSize);
			int zoom = (int) (baseZoom * scaleRate);
			Log.e("zoom---------------->", zoom+"");
			int viewWidth = (int) (pageSize.width * scaleRate);
			int viewHeight = (int) (pageSize.height * scaleRate);
			bitmap = renderBitmap(doc, zoom, viewWidth, viewHeight);
		}
		return bitmap;
	}

	/**
	 * Scale that brings the page area toward 800 x 500 = 400000, clamped to [0.5, 1.5]; an area of
	 * 200000 gives 2 and is capped at 1.5.
	 */
	private float computeScale(PDF.Size pageSize) {
		float area = pageSize.height * pageSize.width;
		float scaleArea = (float) (800 * 500);
		float scaleRate = scaleArea / area;
		if (scaleRate > 1.5) {
			scaleRate = (float) 1.5;
		} else if (scaleRate < 0.5) {
			scaleRate = (float) 0.5;
		}
		return scaleRate;
	}

	/**
	 * Empties the cache when the instance is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (cacheQueue != null) {
			cacheQueue.clear();
		}
	}

	/**
	 * Counts names in the book's folder that end in "pdf" in any letter case; returns 0 when the
	 * path is not a directory.
	 */
	public int countPdfFiles(Book book) {
		String path = PathUtil.getBookFilePath(book);
		File sdPath = new File(path);
		if (sdPath.isDirectory() == false) {
			return 0;
		}
		String[] list = sdPath.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				filename = filename.toLowerCase();
				if (!filename.endsWith("pdf")) {
					return false;
				}
				return true;
			}
		});
		return list.length;
	}

	/**
	 * Returns null when the folder is not a directory, otherwise full paths sorted as strings, so
	 * "10.pdf" comes before "2.pdf".
	 */
	public List<String> listPdfFiles(Book book) {
		String path = PathUtil.getBookFilePath(book);
		File sdPath = new File(path);

		FilenameFilter filenameFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				filename = filename.toLowerCase();
				if (!filename.endsWith("pdf")) {
					return false;
				}
				return true;
			}
		};
		List<String> list = null;
		if (sdPath != null && sdPath.isDirectory()) {
			list = new ArrayList<String>();
			List<String> pdfList = new ArrayList<String>();
			pdfList.addAll(Arrays.asList(sdPath.list(filenameFilter)));
			for (String name : pdfList) {
				list.add(path + "/" + name);
			}
			Collections.sort(list);
		}
		return list;
	}

	/**
	 * Calls finalize directly on each cached document, then empties the queue.
	 */
	public void clearCache() {
		if (cacheQueue != null) {
			for (WeakHashMap<String, PDF> testCache : cacheQueue) {
				Iterator i = testCache.keySet().iterator();
				while (i.hasNext()) {
					String key = (String) i.next();
					PDF doc = testCache.get(key);
					doc.finalize();
				}
			}
			cacheQueue.clear();
		}
	}
}
