/*
 * Shows the user's uploaded books in a pull-to-refresh list, loaded page by page through
 * BookQueryTask. Opening the screen or pulling from the top loads page 1, which replaces the list.
 * Pulling from the bottom asks for the page after pageIndex and appends its rows. loadingBooks
 * lets only one query run at a time, and each query ends by notifying the adapter and closing both
 * refresh indicators. An action bar text item opens UserWaitUploadListActivity, and tapping a row
 * opens that book's details.
 */
package com.pelverix.activity;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.pelverix.R;
import com.pelverix.adapter.UploadAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.holder.ItemState;
import com.pelverix.model.Book;
import com.pelverix.task.BookQueryTask;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class UserUploadListActivity extends SupperActivity implements AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

    @InjectView(R.id.act_user_upload_list_view)
    PullToRefreshListView bookListView;
    /**
     * Created in onCreate and released in onDestroy; each row pairs a Book with a fresh ItemState.
     */
    UploadAdapter bookAdapter;
    @InjectView(R.id.fg_book_list_empty)
    View emptyView;
    @InjectView(R.id.fg_book_list_empty_tv_1)
    TextView emptyTextView;
    /**
     * Set before a query starts and cleared in its onFinally. While it is true, further loadBooks
     * calls are dropped rather than queued.
     */
    volatile boolean loadingBooks = false;
    /**
     * Last page that returned rows; starts at 1 and is put back to 1 by a top refresh.
     */
    int pageIndex=1;
    public static Intent createIntent(Context context) {
        Intent result = new Intent(context, UserUploadListActivity.class);
        return result;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_user_upload;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        ActionBarMenu actionBarMenu = new ActionBarMenu("我的上传");
        List<ActionBarMenu.ItemView> actionBarMenuItemViews = new ArrayList<ActionBarMenu.ItemView>();
        ActionBarMenu.ItemView changeIV = new ActionBarMenu.ItemView(createMenuTextView("上传", 16));
        changeIV.setClickable(true);
        actionBarMenuItemViews.add(changeIV);

        actionBarMenu.setItems(actionBarMenuItemViews);
        return actionBarMenu;
    }

    @Override
    public void onActionBarClick(View view) {
        super.onActionBarClick(view);
        ActionBarMenu actionBarMenu = getActionBarMenu();
        // The upload text item is the only one added in onActionBarCreate, so it is child 0.
        if (view == actionBarMenu.getChildItemView(0)) {
            startActivity(UserWaitUploadListActivity.getStartIntent(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookListView.setOnRefreshListener(this);
        bookListView.setOnItemClickListener(this);
        bookAdapter = new UploadAdapter(this);
        bookListView.setAdapter(bookAdapter);
        // Only this first load shows the modal progress dialog; refreshes rely on the list's own
        // indicators.
        loadBooks(true, pageIndex);
    }

    /**
     * The second parameter is used as the page number given to BookQueryTask. isShowProgress
     * decides whether a progress dialog is opened before the query and closed after it.
     */
    private void loadBooks(boolean isShowProgress, final int bookType) {

        if (loadingBooks) {
            return;
        }
        loadingBooks = true;
        new BookQueryTask(UserUploadListActivity.this, bookType) {

            @Override
            protected void onSuccess(Object result) throws Exception {
                this.onBooksLoaded((List<Book>) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (isShowProgress) {
                    UserUploadListActivity.this.showProgressDialog("正在加载...");
                }
            }

            @Override
            protected void onBooksLoaded(List<Book> result) throws Exception {
                super.onBooksLoaded(result);
                // Page 1 replaces the list, so the old rows are cleared before the empty check;
                // later pages append instead.
                if (this.getBookType() == 1) {
                    bookAdapter.clearItems();
                }
                if (result == null || result.size() == 0) {

                    // The empty view appears only when page 1 is empty; an empty later page just
                    // keeps the current rows.
                    if (this.getBookType() == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                emptyView.setVisibility(View.GONE);
                // pageIndex moves only here. With pageIndex 2, a bottom pull requests page 3. If
                // that page returns rows, pageIndex becomes 3; otherwise it stays 2, and the next
                // pull asks for page 3 again.
                pageIndex=this.getBookType();
                for (Book b : result) {
                    bookAdapter.addItem(b, new ItemState());
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // A cancelled operation closes the screen instead of showing the failure text in
                // the empty view.
                if (e instanceof OperationCanceledException) {
                    UserUploadListActivity.this.finish();
                } else {
                    super.onException(e);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("加载失败,点击重试");
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (isShowProgress) {
                    closeProgressDialog();
                }
                if (bookAdapter != null) {
                    bookAdapter.notifyDataSetChanged();
                }
                // The guard is cleared and both indicators are completed whichever kind of refresh
                // started the query, so neither is left running.
                loadingBooks = false;
                bookListView.setTopRefreshComplete();
                bookListView.setBottomRefreshComplete();
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (bookAdapter != null) {
            // List positions are one ahead of adapter positions: list position 1 maps to adapter
            // item 0.
            Book book = (Book) bookAdapter.getItem(position - 1).getData();
            startActivity(BookDetailsActivity.createIntent(this, book));
        }
    }


    @Override
    public void onTopRefresh() {
        pageIndex = 1;
        loadBooks(false, 1);
    }

    @Override
    public boolean onBottomRefresh() {
        // The next page is requested; pageIndex only advances once that page returns rows.
        loadBooks(false,pageIndex + 1);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bookAdapter != null) {
            bookAdapter.destory();
        }
    }

}
