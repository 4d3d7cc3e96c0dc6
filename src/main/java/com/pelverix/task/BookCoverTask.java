/*
 * Renders a group's folder cover as a 2×2 mosaic of up to four book covers on a white RGB_565
 * bitmap. When the group's books cannot be read or none exist, it returns the default folder image
 * instead. buildCover queries BookDao and decodes each book's cover from its cover path, then its
 * cache path, then a per-format default for imported books. It hands each decoded bitmap to
 * drawCell, which draws it into the numbered quadrant and then recycles it. Empty quadrants up to
 * the book count get a generic default, and the border is drawn last.
 */
package com.pelverix.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.ScreenUtil;
import com.google.inject.Inject;
import com.pelverix.R;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.util.PathUtil;

import java.io.FileInputStream;
import java.util.List;
import java.util.TreeMap;

public class BookCoverTask extends BaseAsyncTask {
    @Inject
    BookDao bookDao;

    private Context context;
    private int groupId;
    private final int width;
    private final int height;

    @Override
    protected Object doWork() throws Exception {
        return buildCover();
    }

    public BookCoverTask(Context context, int groupId, int width) {
        super(context);
        this.context = context;
        this.groupId = groupId;
        this.width = width;
        // Height keeps a 1.3 ratio, rounded; a width of 200 gives 260.
        this.height = Math.round(width * 1.3f);
    }


    protected Bitmap buildCover() throws Exception {
        Bitmap defaultBP = decodeResource(context, R.drawable.bookfolder);
        List<Book> bookList = null;
        try {
            bookList = bookDao.getBooksByGroupId(this.groupId);
        } catch (Exception e) {
            // A DAO failure is not propagated; the default folder image stands in for the cover.
            return defaultBP;
        }
        if (bookList == null || bookList.size() == 0) {
            return defaultBP;
        }
        // findCount is the next quadrant to fill (1–4) and advances only when a bitmap is actually
        // drawn, so books whose covers fail to decode leave no gap.
        int findCount = 1;
        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bp);
        canvas.drawColor(Color.WHITE);
        Paint paint = createPaint();

        for (Book book : bookList) {
            if (findCount > 4) {
                break;
            }
            Bitmap bitmap = null;
            String cover_path = PathUtil.getBookCoverDirPath(book);
            // The cache path is tried only when no cover file exists, not when a cover file exists
            // but fails to decode.
            if (!IOUtil.fileExist(cover_path)) {
                String cache_path = PathUtil.getBookCachePath(book);
                if (IOUtil.fileExist(cache_path)) {
                    bitmap = markRunning(cache_path);
                }
            } else {
                bitmap = markRunning(cover_path);
            }
            // Only imported books fall back to a bundled per-format image; other books with
            // nothing decodable are skipped and use no quadrant.
            if (bitmap == null && book.isImportedBook()) {
                if (book.getBookType() == Book.BookType.TXT) {
                    bitmap = decodeResource(context, R.drawable.cover_default_txt);
                } else if (book.getBookType() == Book.BookType.EPUB) {
                    bitmap = decodeResource(context, R.drawable.cover_default_epub);
                } else if (book.getBookType() == Book.BookType.PDF
                        || book.getBookType() == Book.BookType.PDFV2) {
                    bitmap = decodeResource(context, R.drawable.cover_default_pdf);
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                drawCell(canvas, bitmap, findCount++, paint);
            }
        }

        // Filling stops at the book count, capped at four. Example: two books with only one
        // decodable cover leave findCount at 2 and findCountMax at 2, so quadrant 2 gets the
        // default and quadrants 3 and 4 stay white.
        int findCountMax = Math.min(4, bookList.size());
        if (findCount < 4) {
            // drawCell recycles this shared default after the first filler cell; its isRecycled
            // check then decodes a fresh copy for each later cell.
            Bitmap defaultCoverBP = decodeResource(context, R.drawable.ic_book_default);
            for (; findCount <= findCountMax; findCount++) {
                drawCell(canvas, defaultCoverBP, findCount, paint);
            }
        }

        drawGrid(canvas);

        return bp;
    }

    private Paint createPaint() {
        Paint res = new Paint();
        res.setDither(true);
        res.setFilterBitmap(true);
        return res;
    }

    private void drawGrid(Canvas canvas) {
        // The sixteen values form four segments, the top, left, right and bottom edges, so this
        // outlines the image rather than splitting the quadrants.
        float[] mGridPts = new float[]{0.0F, 0.0F, width, 0.0F, 0.0F, 0.0F, 0.0F,
                height, width, 0.0F, width, height, 0.0F, height, width, height};
        Paint p = new Paint();
        p.setColor(Color.parseColor("#4D000000"));
        p.setStrokeWidth(2.0F);
        canvas.drawLines(mGridPts, p);
    }

    /**
     * Quadrants are 1 top-left, 2 top-right, 3 bottom-left and 4 bottom-right, with a 4 dp outer
     * margin and half that on each side of the middle. Example: width 200, height 260 and padding
     * 8 px give quadrant 1 as (8, 8, 96, 126). Any other index draws nothing but still recycles
     * the bitmap.
     */
    private void drawCell(Canvas canvas, Bitmap bitmap, int index, Paint paint) {

        int padding = ScreenUtil.dip2px(getContext(), 4);
        int paddingH = padding / 2;
        Rect rect = null;
        if (index == 1) {
            rect = new Rect(padding, padding, width / 2 - paddingH, height / 2 - paddingH);
        } else if (index == 2) {
            rect = new Rect(width / 2 + paddingH, padding, width - padding, height / 2 - paddingH);
        } else if (index == 3) {
            rect = new Rect(padding, height / 2 + paddingH, width / 2 - paddingH, height - padding);
        } else if (index == 4) {
            rect = new Rect(width / 2 + paddingH, height / 2 + paddingH, width - padding, height - padding);
        }

        if (bitmap.isRecycled()) {
            bitmap = decodeResource(context, R.drawable.ic_book_default);
        }

        if (rect != null) {
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
        // The bitmap passed in is recycled after drawing, so callers must not use it afterwards.
        bitmap.recycle();

    }

    /**
     * Uses the same quadrant layout as drawCell but with fixed 4 px margins and 2 px half-gaps. It
     * draws the covers in ascending key order, recycles each one, empties the map and draws the
     * border in a lighter translucent color.
     */
    private Bitmap composeCovers(TreeMap<Integer, Bitmap> covers) {
        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bp);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect src = null;
        for (Integer key : covers.keySet()) {
            Bitmap bitmap = covers.get(key);
            if (key == 1) {
                src = new Rect(4, 4, width / 2 - 2, height / 2 - 2);
            } else if (key == 2) {
                src = new Rect(width / 2 + 2, 4, width - 4, height / 2 - 2);
            } else if (key == 3) {
                src = new Rect(4, height / 2 + 2, width / 2 - 2, height - 4);
            } else if (key == 4) {
                src = new Rect(width / 2 + 2, height / 2 + 2, width - 4,
                        height - 4);
            }

            if (bitmap.isRecycled()) {
                bitmap = decodeResource(context, R.drawable.ic_book_default);
            }

            if (src != null) {
                canvas.drawBitmap(bitmap, null, src, paint);
            }
            bitmap.recycle();
        }
        covers.clear();

        float[] mGridPts = new float[]{0.0F, 0.0F, width, 0.0F, 0.0F, 0.0F, 0.0F,
                height, width, 0.0F, width, height, 0.0F, height, width, height};
        Paint p = new Paint();

        p.setColor(Color.parseColor("#80eeeeee"));
        p.setStrokeWidth(2.0F);
        canvas.drawLines(mGridPts, p);
        return bp;
    }

    /**
     * Any error opening or decoding the file is printed and turned into null, which buildCover
     * treats as no cover found.
     */
    private Bitmap markRunning(String filePath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes as RGB_565 to match the canvas format, with the purgeable and input-shareable
     * options set.
     */
    private Bitmap decodeResource(Context context, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(id), null, options);
    }

    public int getGroupId() {
        return groupId;
    }


}
