/*
 * Shows a paged list of books for one rank, taken from the rankID and rankType arguments, and
 * opens the detail screen of a tapped book. The page field tracks the last requested page. The
 * first load and the retry view use it with a progress dialog, a top pull resets it to 1, and a
 * bottom pull advances it before loading. Each BookListByRankTask keeps its own requested page, so
 * a response clears the adapter only for page 1 and steps page back when it comes back empty. The
 * retry view shows on failure and hides on success, and onFinally ends both pull indicators.
 */
package com.pelverix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.pelverix.R;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.adapter.BookListAdapter;
import com.pelverix.base.SuperFragment;
import com.pelverix.model.Book;
import com.pelverix.task.BookListByRankTask;

import java.util.List;

import roboguice.inject.InjectView;

public class RankBookListFragment extends SuperFragment implements AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

    @InjectView(R.id.fg_book_list_all_retry)
    View retryView;

    @InjectView(R.id.fg_book_list_all_lv)
    PullToRefreshListView listView;

    private BookListAdapter adapter;
    private String rankId;
    private int rankType=0;
    private int page = 1;

    @Override
    protected int getContentView() {
        return R.layout.fg_book_list_only;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read here rather than in onCreate; a missing rankType makes getInt
        // yield 0.
        rankId = getArguments().getString("rankID");
        rankType = getArguments().getInt("rankType");
        adapter = new BookListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setHeaderDividersEnabled(false);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the current page field. After a failed bottom pull, that field has
                // already been advanced, so retry asks for the advanced page.
                loadBooks(page, true);
            }
        });

        loadBooks(page, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.destory();
        }
    }

    @Override
    public void onTopRefresh() {
        // A top refresh sets page back to 1; appendBooks replaces the shown rows when page 1 loads.
        page = 1;
        loadBooks(page, false);
    }

    @Override
    public boolean onBottomRefresh() {
        // The page is advanced before the request; an empty result later steps it back.
        page += 1;
        loadBooks(page, false);
        return true;
    }

    private void loadBooks(int page, boolean openDialog) {
        if (openDialog) {
            showProgressDialog("");
        }
        // Kept per task, so each response knows which page it answers even if the field has moved
        // since: a top pull during a page-3 request still leaves that response at 3.
        final int requestedPage = page;
        BookListByRankTask bookListByRankTask = new BookListByRankTask(getActivity(), this.rankId, page, this.rankType) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                // Hidden on any success, including an empty page.
                retryView.setVisibility(View.GONE);
                appendBooks((List<Book>) o);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                closeProgressDialog();
                // The retry view is shown on failure; a later success hides it again.
                retryView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
            }

            protected void appendBooks(List<Book> bookList) throws Exception {
                super.onSuccess(bookList);
                // Page 1 clears the rows first, so a top refresh replaces the list; an empty page
                // 1 leaves it empty.
                if (requestedPage == 1) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                }
                if (bookList == null || bookList.size() == 0) {
                    // An empty page means the end of the list; page steps back so the next bottom
                    // pull asks for the same page again.
                    RankBookListFragment.this.page = Math.max(1, requestedPage - 1);
                    return;
                }
                for (Book book : bookList) {
                    adapter.addItem(book, null);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                listView.setTopRefreshComplete();
                listView.setBottomRefreshComplete();
                closeProgressDialog();
            }
        };


        bookListByRankTask.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one fixed header row instead of asking getHeaderViewsCount as the other lists
        // do.
        AdapterEntity adapterEntity = (AdapterEntity) adapter.getItem(position - 1).getData();
        if (adapterEntity instanceof Book) {
            Book book = (Book) adapterEntity;
            if (book != null) {
                Intent intent = BookDetailsActivity.createIntent(getActivity(), book);
                startActivity(intent);
            }
        }
    }
}
