/*
 * Shows one book's completion status, a single horizontal row of recommended books, share buttons
 * and two navigation buttons. onCreate reads the Book from the "data" extra, and every later step
 * is skipped or returns early when it is null. Two async tasks run from onCreate: one fills the
 * adapter and lays out the grid, the other stores the cover bitmap in coverBitmap for share() to
 * attach. share() uses whatever coverBitmap holds at click time, which is null until the image
 * task succeeds. onDestroy recycles that bitmap and releases the adapter.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.core.LogUtil;
import com.core.sdk.extra.task.ImageLoadTask;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.BookEverybodyLookAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.Book;
import com.pelverix.model.BookClub;
import com.pelverix.task.LoadBookListTask;
import com.pelverix.util.PathUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 书籍推荐页面<br>
 */
public class BookReCommendationActivity extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Builds an intent with no "data" extra, so onCreate gets a null book: it shows toasts, loads
     * nothing, and share and the review button do nothing.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, BookReCommendationActivity.class);
        return intent;
    }

    public static Intent newIntent(Context context, Book book) {
        Intent intent = new Intent(context, BookReCommendationActivity.class);
        intent.putExtra("data", book);
        return intent;
    }


    @InjectView(R.id.act_bk_rd_share_qq)
    LinearLayout shareQqLayout;

    @InjectView(R.id.act_bk_rd_share_wechat)
    LinearLayout shareWechatLayout;

    @InjectView(R.id.act_bk_rd_share_wxcircle)
    LinearLayout shareWxCircleLayout;

    @InjectView(R.id.act_bk_rd_share_sina)
    LinearLayout shareSinaLayout;

    @InjectView(R.id.act_bk_rd_go_book_city)
    Button goBookCityButton;

    @InjectView(R.id.act_bk_rd_go_book_review)
    Button goBookReviewButton;

    @InjectView(R.id.act_bk_rd_status)
    TextView statusText;

    @InjectView(R.id.act_bk_rd_grid)
    GridView bookGrid;

    private BookEverybodyLookAdapter adapter;

    @InjectView(R.id.act_bk_rd_every_body_look_layout)
    LinearLayout everyBodyLookLayout;

    @InjectView(R.id.act_bk_rd_every_body_look_title_layout)
    LinearLayout everyBodyLookTitleLayout;

    @Override
    protected int getContentView() {
        return R.layout.act_bk_recomm_dation;
    }

    /**
     * Created in onCreate and used only by share().
     */
    ShareManager shareHelper = null;

    Book book = null;

    /**
     * Filled by the image task's onSuccess and recycled in onDestroy.
     */
    private Bitmap coverBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
        }
        // The "data" key must match the one used by newIntent(Context, Book).
        book = (Book) this.getIntent().getSerializableExtra("data");
        showWriteStatus(book);
        // The adapter must exist before loadRecommendBooks runs, because the task's callbacks
        // clear and refill it.
        adapter = new BookEverybodyLookAdapter(this);
        bookGrid.setAdapter(adapter);
        this.loadRecommendBooks(book);
        this.checkAuthorization();
        this.shareQqLayout.setOnClickListener(this);
        this.shareSinaLayout.setOnClickListener(this);
        this.shareWechatLayout.setOnClickListener(this);
        this.shareWxCircleLayout.setOnClickListener(this);
        this.goBookCityButton.setOnClickListener(this);
        this.goBookReviewButton.setOnClickListener(this);
        this.bookGrid.setOnItemClickListener(this);
    }

    private void showWriteStatus(Book book) {
        if (book == null) {
            ToastUtil.show(this, "book is null");
            return;
        }
        int ws = book.getWritestatus();

        // For example, a writestatus of 102 shows "全文完", while 5 shows "未完待续".
        if (ws == 0 || ws == 102) {
            this.statusText.setText("全文完");
        } else {
            this.statusText.setText("未完待续");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) {
            return;
        }
        // An empty adapter would make getItem(position) invalid, so clicks are ignored until books
        // have loaded.
        if (adapter.getCount() == 0) {
            return;
        }
        Book item = (Book) adapter.getItem(position).getData();
        Intent intent = BookDetailsActivity.createIntent(this, item);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == shareQqLayout) {
            this.share(SHARE_MEDIA.QQ);
        } else if (v == this.shareWechatLayout) {
            this.share(SHARE_MEDIA.WEIXIN);
        } else if (v == this.shareWxCircleLayout) {
            this.share(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (v == this.shareSinaLayout) {
            this.share(SHARE_MEDIA.SINA);
        } else if (v == this.goBookCityButton) {
            // Returns to the main screen with a clear-top intent and closes this page so it is not
            // left on the back stack.
            startActivity(MainActivity.createClearTopIntent(this));
            finish();
        } else if (v == this.goBookReviewButton) {
            if (book == null) {
                return;
            }
            // The BookClub is built from the book's id, description, title and cover URL, with 0
            // as the last argument.
            Intent intent = BookClubSpecialActivity.createCommentIntent(this, new BookClub(book.getBookID(), book
                .getBookDesc(), book.getBookTitle(), book.getBookCoverURL(), 0));
            startActivity(intent);
            finish();
        }
    }

    private void share(SHARE_MEDIA type) {
        if (book != null) {
            String desc = shareHelper.buildBookShareText(book);
            String targetUrl = ShareManager.buildBookUrl(book);
            // coverBitmap may still be null here if the cover has not finished loading.
            shareHelper.setShareParams(desc, targetUrl, coverBitmap);
            shareHelper.shareTo(type);
        }
    }

    private void loadRecommendBooks(Book bk) {
        if (bk == null) {
            ToastUtil.show(this, "bk is null");
            return;
        }
        LoadBookListTask task = new LoadBookListTask(this, bk.getBookID()) {
            @Override
            protected void onSuccess(List<Book> data) throws Exception {
                List<?> objs = (List<?>) data;
                onBooksLoaded((List<Book>) objs);
            }

            @SuppressWarnings("deprecation")
            protected void onBooksLoaded(List<Book> books) throws Exception {
                super.onSuccess(books);
                // With no recommendations, both the grid section and its title are hidden.
                if (books == null || books.size() == 0) {
                    everyBodyLookLayout.setVisibility(View.GONE);
                    everyBodyLookTitleLayout.setVisibility(View.GONE);
                    return;
                }
                final int nums = books.size();
                // Each column is two sevenths of the screen width, using integer division. A 1080
                // px screen gives 1080/7 = 154, then 308 px. With 5 books the grid is 1540 px wide
                // and has 5 columns, so all items sit in one row.
                int itemSize = ScreenUtil.getDisplay(getContext()).getWidth() / 7 * 2;
                android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(itemSize
                    * nums, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
                bookGrid.setLayoutParams(param); // 设置GirdView布局参数
                bookGrid.setColumnWidth(itemSize); // 设置列表项宽
                bookGrid.setHorizontalSpacing(0); // 设置列表项水平间距
                bookGrid.setStretchMode(GridView.NO_STRETCH);
                bookGrid.setNumColumns(nums); // 设置列数量=列表集合数
                bookGrid.setHorizontalScrollBarEnabled(false); // 屏蔽滚动条
                everyBodyLookTitleLayout.setVisibility(View.VISIBLE);
                everyBodyLookLayout.setVisibility(View.VISIBLE);
                // Clearing first keeps repeated loads from adding the same books twice.
                adapter.clearItems();
                for (Book b : books) {
                    adapter.addItem(b, null);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // A failed load hides the section the same way an empty result does.
                everyBodyLookLayout.setVisibility(View.GONE);
                everyBodyLookTitleLayout.setVisibility(View.GONE);
            }
        };
        task.execute();
    }

    /**
     * 释放bitmap内存
     */
    private void recycleBitmap(Bitmap bitmap) {
        // The isRecycled check keeps a second call from recycling the bitmap again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 加载书籍封面图片，供分享使用
     */
    private void checkAuthorization() {
        if (book != null) {
            final int bitmapWidth = ScreenUtil.dip2px(this, 120);
            String bookLocalPath = null;
            try {
                // If reading the cover URL throws, the path stays null and no image is loaded.
                bookLocalPath = book.getGenericBookCoverURL();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bookLocalPath != null) {
                String cachePath = PathUtil.getBookCachePath(book);
                ImageLoadTask task = new ImageLoadTask(this, bookLocalPath, cachePath) {
                    @Override
                    protected void onSuccess(Bitmap result) throws Exception {
                        coverBitmap = result;
                    }

                    @Override
                    protected void onException(Exception ex) throws RuntimeException {
                        LogUtil.e(BookReCommendationActivity.this.tag, "Exception:", ex);
                    }
                };
                task.setImageWidth(bitmapWidth);
                task.execute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled even if a share is still using it. The adapter is released only
        // if onCreate created it.
        recycleBitmap(coverBitmap);
        if (adapter != null) {
            adapter.destory();
        }
    }
}
