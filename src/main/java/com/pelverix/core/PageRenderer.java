/*
 * Turns a list of laid-out pages into full-screen RGB_565 bitmaps for a reader view, and also
 * returns a page's plain text. renderPage paints the theme background (local file, then resource,
 * then solid color), then walks the page's items top to bottom, drawing text lines with the shared
 * Paint and images within the padded width, until the next line would cut into the bottom margin.
 * When a keyword is set, lines that hold it are underlined in red, including a match split across
 * two adjacent lines or across a page break. The Paint is rebuilt by setStyle, and renderPage
 * reloads the typeface whenever the style's font style changes.
 */
package com.pelverix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.ImageUtil;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.FontStyle;
import com.pelverix.model.FontTheme;

import app.reader.page.ImageElement;
import app.reader.page.ShowableItem;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class PageRenderer implements PageSource{

	private static final String TAG = PageRenderer.class.getSimpleName();

	private static final boolean DEBUG = false;

	private Paint paint = null;
	private ReaderStyle style;
	private Context context;

	/**
	 * Trimmed search term to underline; null means no highlighting, and setKeyword cannot set it
	 * back to null.
	 */
	private String keyword = null;

	/**
	 * Must be non-empty before any text or render call, because index clamping goes to size - 1.
	 */
	List<PageInfo> pages = null;

	/**
	 * Last index passed to renderPage.
	 */
	int pageIndex ;

	/**
	 * Font style the cached typeface was loaded for; null forces a load on the first render.
	 */
	String typefaceKey = null;

	Typeface typeface = Typeface.DEFAULT;


	/**
	 * Builds the Paint at once, so the style's theme id must already be registered in ThemeManager
	 * or PaintUtil throws.
	 */
	public PageRenderer(List<PageInfo> pageInfoList,ReaderStyle style,Context context){
		this.context = context;
		this.pages = pageInfoList;
		this.style = style;
		this.paint = PaintUtil.createPaint(this.style, context);
	}

	public Paint getPaint(){
		return paint;
	}

	public void setPages(List<PageInfo> pageInfoList){
		if(pageInfoList == null || pageInfoList.size() == 0){
			throw new RuntimeException("pageInfoList is null or size is 0");
		}
		this.pages = pageInfoList;
	}

	/**
	 * Clamps the index into [0, size - 1] (e.g. -3 becomes 0, and 12 on a 10-page list becomes 9),
	 * then joins the text items' paths with no separator, skipping image elements; renderPage uses
	 * this to test where a keyword crosses the page edge.
	 */
	public String getPageText(int index){
		if(index<0){
			index = 0;
		}
		if(index >= pages.size()){
			index = pages.size() - 1 ;
		}
		ArrayList<ShowableItem> items = pages.get(index).getTextSegments();
		StringBuffer buffer = new StringBuffer();
		for(ShowableItem item : items){
			if(item instanceof  ImageElement){
				continue;
			}
			buffer.append(item.getPath());
		}
		return buffer.toString();
	}

	/**
	 * Same clamping as getPageText, but every item's path, image paths included, is appended with
	 * a trailing newline.
	 */
	public String getPageTextWithNewlines(int index){
		if(index<0){
			index = 0;
		}
		if(index >= pages.size()){
			index = pages.size() - 1 ;
		}
		ArrayList<ShowableItem> items = pages.get(index).getTextSegments();
		StringBuffer buffer = new StringBuffer();
		for(ShowableItem item : items){
			buffer.append(item.getPath() + "\n");
		}
		return buffer.toString();
	}


	/**
	 * Decodes only the theme's resource background, on every call; returns null when the theme has
	 * no resource id, even if it has a local background file.
	 */
	public Bitmap getBackgroundBitmap(){
		FontTheme theme = ThemeManager.getTheme(style.getThemeId());
		if(theme.getBgRes()>0){
			return BitmapFactory.decodeResource(context.getResources(), theme.getBgRes());
		}
		return null;
	}


	/**
	 * Null or blank input leaves the previous keyword in place.
	 */
	public void setKeyword(String keyword){
		if(keyword==null || keyword.trim().length() == 0){
			return ;
		}
		this.keyword = keyword.trim();
	}

	@Override
	public Bitmap renderPage(int index) {
		// last21 and first21 hold the part of the keyword shown at the bottom or top of this page
		// when a match straddles a page break; otherwise they stay null.
		String last21 = null,first21 = null;
		// Reload the typeface only when the style's font style string differs from the cached one.
		if(typefaceKey==null||!typefaceKey.equals(style.getFontStyle())){
			typeface = FontStyle.getTypeface(style.getFontStyle(), context);
			typefaceKey = style.getFontStyle();
		}
		paint.setTypeface(typeface);
		this.pageIndex = index;

		if(keyword!=null){
			String curPageText = getPageText(index);
			// If the keyword occurs in this page's last item joined to the next page's first item,
			// find the longest proper prefix of the keyword that ends this page; e.g. keyword
			// "abcd" on a page ending "xab" tries "abc", then sets last21 to "ab".
			if (index < pages.size() - 1) {
				ArrayList<ShowableItem> showableItems = pages.get(index).getTextSegments();
				ArrayList<ShowableItem> nextShowableItems = pages.get(index + 1).getTextSegments();
				String lastTxt = showableItems.get(showableItems.size() - 1).getPath();
				String nextFirstTxt = nextShowableItems.get(0).getPath();
				String mergeTxt = lastTxt + nextFirstTxt;
				int idx = mergeTxt.indexOf(keyword);
				if (idx != -1) {
					String tmpKey = keyword;
					for (int i = tmpKey.length()-1; i > 0; i--) {
						tmpKey = keyword.substring(0, i);
						if (curPageText.endsWith(tmpKey)) {
							last21 = tmpKey;
							break;
						}
					}
				}
			}

			// Mirror case: the longest proper suffix of the keyword that starts this page, when
			// the previous page's last item plus this page's first item contains the keyword.
			if (index > 0) {
				ArrayList<ShowableItem> showableItems = pages.get(index).getTextSegments();
				ArrayList<ShowableItem> prevShowableItems = pages.get(index - 1).getTextSegments();
				String firstTxt = showableItems.get(0).getPath();
				String prevLastTxt = prevShowableItems.get(prevShowableItems.size() - 1).getPath();
				String mergeTxt = prevLastTxt + firstTxt;
				int idx = mergeTxt.indexOf(keyword);
				if (idx != -1) {
					String tmpKey = keyword;
					for (int i = tmpKey.length() - 1; i > 0; i--) {
						tmpKey = keyword.substring(i);
						if (curPageText.startsWith(tmpKey)) {
							first21 = tmpKey;
							break;
						}
					}
				}
			}
			LogUtil.i(TAG, "first21="+first21+" last21="+last21);
		}


		int screenWidth = SupperApplication.getScreenWidth();
		int screenHeight = SupperApplication.getScreenHeight();
		Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight,Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);


		bitmap.eraseColor(Color.WHITE);
		Paint.FontMetrics fontMetrics = PaintUtil.getSafeFontMetrics(paint);
		float ascent = getAscentPadded(fontMetrics);

		// Bottom reserve: drawing stops once less than the font descent plus the bottom padding
		// remains below the current baseline.
		float descent = getDescent(fontMetrics) + style.getPaddingBottom();
		// e.g. ascent -30 and descent 8 give 38, and a rate of 1.5 gives 57 px per line.
		float lineHeight = getScaledLineHeight(fontMetrics, style.getLineSpaceRate());
		int drawX = style.getPaddingLeft();
		// drawY is the baseline of the current line; the first baseline sits the padded ascent
		// below the top padding.
		float drawY = ascent + style.getPaddingTop();

		Bitmap backgroundBitmap = null;

		// Background priority: an existing local file, then a drawable resource, else the theme's
		// flat color.
		FontTheme theme = ThemeManager.getTheme(style.getThemeId());
		if (theme.getBgLocalPath() != null
				&& IOUtil.fileExist(theme
						.getBgLocalPath().trim())) {
			backgroundBitmap = ImageUtil.getBitmap(theme
					.getBgLocalPath());
		} else if (theme.getBgRes() > 0) {
			backgroundBitmap = BitmapFactory.decodeResource(
					context.getResources(), theme.getBgRes());
		} else {
			int bgColor = theme.getBgColor();
			canvas.drawColor(bgColor);
		}

		if (backgroundBitmap != null) {
			RectF src = new RectF(0, 0, backgroundBitmap.getWidth(),
					backgroundBitmap.getHeight());
			RectF dst = new RectF(0, 0, screenWidth, screenHeight);
			Matrix matrix = new Matrix();
			// FILL stretches the bitmap over the whole screen without keeping its aspect ratio.
			matrix.setRectToRect(src, dst, ScaleToFit.FILL);
			try {
				canvas.drawBitmap(backgroundBitmap, matrix, paint);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Recycled right after drawing, since a new one is decoded on every render.
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}

		PageInfo pageInfo = pages.get(index);
		int n = pageInfo.getTextSegments().size();
		int tmpIndex = 0;
		// tmpIndex counts the items visited, so the log below can show when the loop stops before
		// the last item.
		for (int i = 0; i < n; i++) {
			tmpIndex++;

			ShowableItem showableItem = pageInfo.getTextSegments().get(i);
			String line = showableItem.getPath();

			// Type 1 is a text line and type 2 an image whose path is a file; any other type draws
			// nothing but still goes through the space check.
			if(showableItem.getItemType()==1){
				if (!style.isSimpleLanguage()) {
					line = PaintUtil.toTraditional(line); // 转繁体
				}
				canvas.drawText(line, drawX, drawY, paint);
				
				// drawY moves to the next baseline before the highlight check, so drawY -
				// lineHeight below is this line's baseline.
				drawY += lineHeight;

				if(keyword!=null){
					boolean yh = false;
					boolean yh1 = false;
					// yh: the keyword is in this line, or is split between this line and the next
					// when the next line does not hold it whole; yh1 applies the same split test
					// to the previous line.
					yh = line.indexOf(keyword)!=-1;
					if(!yh &&i<n-1){
						String nextLn = pageInfo.getTextSegments().get(i+1).getPath();
						if(nextLn.indexOf(keyword)==-1){
							String totalLn = line + nextLn;
							
							yh = totalLn.indexOf(keyword)!=-1;
							
						}
					}

					if((!yh && !yh1) && i>0){

						String ln = pageInfo.getTextSegments().get(i-1).getPath();
						if(ln.indexOf(keyword)==-1){
							String totalLn = ln + line;
							yh1 = totalLn.indexOf(keyword)!=-1;
						}
					}




					// The last line is also underlined when the keyword continues onto the next
					// page, and the first when it began on the previous page.
					if(yh||yh1||(i==n-1&&last21!=null)||(i==0&&first21!=null)){
						Paint yhPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
						yhPaint.setAntiAlias(true);
						yhPaint.setColor(Color.RED);
						yhPaint.setStrokeWidth(3);
						// Underline sits 15 px below the baseline and runs from the left padding
						// to screenWidth minus both paddings, e.g. 1080 - 40 - 40 = 1000.
						float xLeft1 = screenWidth - drawX- style.getPaddingRight();
						canvas.drawLine(drawX, drawY - lineHeight + 15, xLeft1, drawY - lineHeight + 15, yhPaint);


					}
				}
			} else if (showableItem.getItemType() == 2) {
				Bitmap imgBitmap = loadBitmap(showableItem.getPath());

				if (imgBitmap != null) {
					float h = imgBitmap.getHeight();
					RectF src = new RectF(0, 0, imgBitmap.getWidth(), imgBitmap.getHeight());
					RectF dst = new RectF(style.getPaddingLeft(), drawY,
							screenWidth - style.getPaddingRight(),
							imgBitmap.getHeight() + drawY);
					Matrix matrix = new Matrix();
					// START keeps the aspect ratio, anchors top-left and only shrinks to fit the
					// padded width, e.g. a 2000x1000 image in a 1000-wide area draws at 1000x500,
					// while drawY still advances by the unscaled height h of 1000.
					matrix.setRectToRect(src, dst, ScaleToFit.START);
					try {
						canvas.drawBitmap(imgBitmap, matrix, paint);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						imgBitmap.recycle();
						imgBitmap = null;
						System.gc();
					}
					LogUtil.i(TAG,"XXXXXXXXXXXXXXX----IMG");
					drawY += h;
				}
			}

			// Stop once the space below the current baseline is less than the bottom reserve; the
			// remaining items are not drawn on this bitmap.
			float diff = (float) (screenHeight - drawY);
			if (diff < descent) {
				if (tmpIndex < pageInfo.getTextSegments().size()) {
					LogUtil.i(TAG,
							"################################################################,"
									+ "tmpIndex=" + tmpIndex + " size="
									+ pageInfo.getTextSegments().size());
				}
				break;
			}
		}

		return bitmap;
	}

	@Override
	public int getPageCount() {
		return pages.size();
	}

	/**
	 * Ascent magnitude plus 10 px, used as the first baseline's offset below the top padding.
	 */
	public static float getAscentPadded(FontMetrics metrics){
		return Math.abs(metrics.ascent) +10.0f/*字体上部留空*/;
	}

	public static float getDescent(FontMetrics metrics){
		return Math.abs(metrics.descent);
	}

	/**
	 * Replaces the style and rebuilds the Paint; renderPage still swaps the typeface when the font
	 * style changes.
	 */
	public void setStyle(ReaderStyle readerStyle){
		this.style = readerStyle;
		this.paint = PaintUtil.createPaint(readerStyle, this.context);
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Returns null when the file is missing or decoding fails; the stream, once opened, is closed
	 * in the finally block.
	 */
	public static Bitmap loadBitmap(String filename) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(new File(filename));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPurgeable = true;
			options.inTempStorage = new byte[16 * 1024];
			options.inSampleSize = 1;
			bitmap = BitmapFactory
					.decodeFileDescriptor(fis.getFD(), null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public static float getScaledLineHeight(FontMetrics metrics,float spaceRate) {
		return PaintUtil.getLineHeight(metrics) * spaceRate;
	}

	public List<PageInfo> getPages() {
		return pages;
	}
	
}
