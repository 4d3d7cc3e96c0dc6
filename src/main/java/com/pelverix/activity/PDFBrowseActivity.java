/*
 * Shows a book as a sequence of PDF files, one file per page, rendering each file in a background
 * task into an ImageView that is added under the title bar at runtime. onCreate lists the files,
 * restores the last position from the read record and calls showPage. After that, taps on the
 * image move one page forward or back through onTouch. pageIndex is the shared state: showPage
 * sets it before rendering, the render callback applies a bitmap only if its index still matches,
 * and onPause saves it as a 1-based page number.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.utils.ToastUtil;
import com.google.inject.Inject;
import com.pelverix.R;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperActivity;
import com.pelverix.core.PdfContentProvider;
import com.pelverix.core.ReadRecord;
import com.pelverix.db.ReadRecordDao;
import com.pelverix.model.Book;
import com.pelverix.service.SettingService;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * PDF书籍浏览：书籍目录下的每个pdf文件为一页，点击右半屏翻到下一页，左半屏翻到上一页
 */
public class PDFBrowseActivity extends SupperActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * The book travels as serializable intent data, which onCreate reads back with
     * getSerializableData.
     */
    public static Intent newIntent(Context context, Book book) {
        Intent intent = new Intent(context, PDFBrowseActivity.class);
        putSerializableData(intent, book);
        return intent;
    }

    @Inject
    ReadRecordDao readRecordDao;

    @InjectView(R.id.act_pdf_viewer_layout_back)
    View backView;

    @InjectView(R.id.act_pdf_viewer_title)
    TextView titleView;

    private ImageView pageView;

    private Book book;

    /**
     * File paths in the order listFdfFiles returns them; a page index is a position in this list.
     */
    private List<String> pages;

    /**
     * Zero-based index of the page last requested; onCreate and onTouch keep it within 0 to
     * pages.size() - 1.
     */
    private int pageIndex = 0;

    @Override
    protected int getContentView() {
        return R.layout.act_pdf_viewer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        book = getSerializableData();
        backView.setOnClickListener(this);

        pageView = new ImageView(this);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pageView.setOnTouchListener(this);
        // The page view goes into the grandparent of the title view with zero height and weight 1,
        // so in a vertical LinearLayout it fills whatever space the title bar leaves.
        ViewGroup root = (ViewGroup) ((View) titleView.getParent()).getParent();
        root.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        pages = PdfContentProvider.getInstance().listPdfFiles(book);
        // The early return keeps showPage from indexing into an empty list.
        if (pages == null || pages.size() == 0) {
            ToastUtil.show(this, "没有找到PDF文件");
            finish();
            return;
        }
        try {
            // 上次保存的是从1开始的页码
            ReadRecord rr = readRecordDao.getByBookId(book.getBookID());
            if (rr != null) {
                // Turns the stored 1-based index into a 0-based one and clamps it: a saved 7 with
                // 5 files gives min(4, 6) = 4, and a saved 0 gives max(0, -1) = 0.
                pageIndex = Math.max(0, Math.min(pages.size() - 1, rr.getChapterIndex() - 1));
            }
        } catch (Exception e) {
            // A failed lookup is only logged, so pageIndex stays 0 and reading starts at the first
            // page.
            e.printStackTrace();
        }
        showPage(pageIndex);
    }

    private void showPage(final int index) {
        // Set before the task starts, so a later call supersedes this render when onSuccess checks
        // the index.
        pageIndex = index;
        // The title shows the 1-based page over the total, so index 2 of 10 files reads "(3/10)".
        titleView.setText(book.getBookTitle() + " (" + (index + 1) + "/" + pages.size() + ")");
        new BaseAsyncTask<Bitmap>(this) {
            @Override
            protected Bitmap doWork() throws Exception {
                return PdfContentProvider.getInstance().renderPdfFile(pages.get(index));
            }

            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception {
                super.onSuccess(bitmap);
                // Renders can finish in any order. A bitmap is applied only when its page is still
                // current and the activity is alive, so a slow earlier page never overwrites a
                // newer one.
                if (index == pageIndex && !destroyed) {
                    pageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the finger lift counts as a tap. Comparing x with half the width uses integer
            // division, so with width 1081 any x above 540 turns forward and x = 540 turns back.
            if (event.getX() > v.getWidth() / 2) {
                if (pageIndex < pages.size() - 1) {
                    showPage(pageIndex + 1);
                } else {
                    ToastUtil.show(this, "当前已经是最后一页。");
                }
            } else {
                if (pageIndex > 0) {
                    showPage(pageIndex - 1);
                } else {
                    ToastUtil.show(this, "当前已经是第一页。");
                }
            }
        }
        // Returning true consumes the whole gesture, so this listener also receives the ACTION_UP
        // it waits for.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pages != null && pages.size() > 0) {
            // Progress is stored as a 1-based page, the same base that onCreate subtracts one from
            // when it restores.
            SettingService.saveReadProgress(book.getBookID(), pageIndex + 1, pages.size());
        }
    }
}
