/*
 * Binds one book-review row: reviewer, date, halved rating and text, plus the reviewed book's
 * title, author, cover, a collected or not-collected label and an action label reading open, free
 * or downloading. Taps on the detail area, collect label and action label record a click type on
 * the BookReviewInfo itself and then notify the item, so the receiver can read the chosen action
 * from the data.
 */
package com.pelverix.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.core.sdk.task.TaskService;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.BookReviewInfo;
import com.pelverix.task.BookIdCacheTask;
import com.pelverix.util.ImageLoaderUtil;

import api2.ApiClient;

public class BookReviewViewHolder extends BaseViewHolder<BookReviewInfo, ReviewState> implements
        View.OnClickListener {

    private TextView userName;
    private RatingBar ratingBar;
    private TextView dateView;
    private TextView contentView;

    private ImageView bookCover;
    private TextView bookTitleView;
    private TextView bookAuthorView;
    private TextView collectView;
    private TextView typeView;
    private View detailView;

    /**
     * Kept for resource lookups in setCollectIcon.
     */
    private Context context;


    public BookReviewViewHolder(View view, Context context) {
        super(view, context);
        this.context = context;
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onInitViews(View rootView) {
        userName = (TextView) find(R.id.item_book_review_list_user_name);
        ratingBar = (RatingBar) find(R.id.item_book_review_list_rating);
        dateView = (TextView) find(R.id.item_book_review_list_date);
        contentView = (TextView) find(R.id.item_book_review_list_content);

        bookCover = (ImageView) find(R.id.item_book_review_book);
        bookTitleView = (TextView) find(R.id.item_book_review_list_book_title);
        bookAuthorView = (TextView) find(R.id.item_book_review_book_author);
        collectView = (TextView) find(R.id.item_book_review_collect);
        collectView.setOnClickListener(this);
        typeView = (TextView) find(R.id.item_book_review_type);
        typeView.setOnClickListener(this);
        detailView = find(R.id.item_book_review_list_detail);
        detailView.setOnClickListener(this);
    }

    /**
     * The cover loads only here; onRefreshView rebinds text and labels but leaves the cover as is.
     */
    @Override
    protected void onBindItem() {
        bindReviewInfo();
        loadBookCover();
    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindReviewInfo();
    }

    @Override
    protected void onDestroy() {

    }

    void bindReviewInfo() {
        BookReviewInfo obj = getItem().getData();
        userName.setText(obj.getBookCommentsByUserID());
        String date = obj.getBookCommentsDate();
        // Keeps the text before the first space; the string must contain a space, because indexOf
        // returning -1 makes substring throw.
        dateView.setText(date.substring(0, date.indexOf(" ")));
        float rating = obj.getBookRating();
        // The stored rating is halved for the bar, e.g. 7 shows as 3.5.
        rating = rating / 2;
        ratingBar.setRating(rating);
        contentView.setText(obj.getBookComments());
        bookTitleView.setText(obj.getBookTitle());
        bookAuthorView.setText(obj.getBookAuthor());
        // The collect label's icon and text follow BookIdCacheTask.markRunning for this book id.
        if (BookIdCacheTask.markRunning(obj.getBookID())) {
            setCollectIcon(R.drawable.ic_book_collect_selected, collectView);
            collectView.setText("已收藏");
        } else {
            setCollectIcon(R.drawable.ic_book_collect, collectView);
            collectView.setText("未收藏");
        }
        // The state must be non-null here. Owned books read open; others read free, switched to
        // downloading when the id is in the poll task map.
        if (getItem().getState().getOwned()) {
            typeView.setText("打开");
        } else {
            typeView.setText("免费");
            boolean inTask = TaskService.isExistsFromPollTaskMap(obj.getBookID());
            if (inTask) {
                typeView.setText("下载中...");
            }
        }
    }

    private void setCollectIcon(int resourceId, TextView v) {
        Drawable drawable = context.getResources().getDrawable(resourceId);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        if (drawable != null) {
            // 设置图标大小
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            v.setCompoundDrawables(drawable, null, null, null);

        }
    }

    private void loadBookCover() {
        BookReviewInfo obj = getItem().getData();
        // A null or blank cover URL skips loading, leaving whatever image the view already holds.
        if (obj.getBookCoverURL() != null && obj.getBookCoverURL().trim().length() != 0) {
            ImageLoaderUtil.displayReviewCover(ApiClient.buildSubdomainUrl(obj.getBookCoverURL()), obj, bookCover);
        }
    }

    @Override
    public void onClick(View v) {
        BookReviewInfo obj = getItem().getData();
        // The click type goes on the shared data object: 1 detail, 2 collect, 3 action label; a
        // view matching none leaves the previous value.
        if (v == detailView) {
            obj.setClickType(1);
        } else if (v == collectView) {
            obj.setClickType(2);
        } else if (v == typeView) {
            obj.setClickType(3);
        }
        // Notification is suppressed only for an action-label tap on a book with write status 0
        // that is already in the poll task map.
        if (obj.getWriteStatus() == 0 && TaskService.isExistsFromPollTaskMap(obj.getBookID()) && obj.getClickType() == 3) { //如果是下载中，就不提示
        } else {
            getItem().notifyStateChanged(v, posIndex);
        }
    }
}
