/*
 * Shows a paged, pull-to-refresh list of books for the Category passed in the arguments under
 * "data", with a header grid of up to six tags for that category. onViewCreated maps the
 * "search_type" and "isAll" arguments to a BOOK_SEARCH_TYPE, then starts the tag task and the
 * first page of books. Top refresh reloads page 1, and bottom refresh asks for page + 1. The
 * isLoading flag drops any request made while another is running. The retry view appears whenever
 * the book list is empty after a load, and the tag header is removed when no tags end up in its
 * grid.
 */
package com.pelverix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.core.sdk.core.BaseFragment;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.gridview.ScrollbarGridView;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.pelverix.R;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.BookListActivity;
import com.pelverix.adapter.BookListAdapter;
import com.pelverix.adapter.BookTagAdapter;
import com.pelverix.holder.BookListState;
import com.pelverix.model.Book;
import com.pelverix.model.BookTag;
import com.pelverix.model.Category;
import com.pelverix.task.BookSearchTask;
import com.pelverix.task.BookSearchTask.BOOK_SEARCH_TYPE;
import com.pelverix.task.BookTagsTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import roboguice.inject.InjectView;

public class BookListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener
{

    @InjectView(R.id.fg_book_list_all_lv)
    PullToRefreshListView   listView;

    @InjectView(R.id.fg_book_list_all_retry)
    View                    retryView;

    /**
     * Grid inside the list header; its item clicks share onItemClick with the list.
     */
    ScrollbarGridView       categoryGrid;

    BookTagAdapter categoryAdapter;

    private Category category;

    BookListAdapter adapter = null;

    private BOOK_SEARCH_TYPE searchType = null;

    /**
     * Last page that returned books; it only advances on a non-empty response.
     */
    private int              page       = 1;

    /**
     * Set while a book request runs and cleared in onFinally, so overlapping refreshes are dropped
     * rather than queued.
     */
    volatile boolean isLoading = false;

    View headerView = null;

    @Override
    protected int getContentView()
    {
        return R.layout.fg_book_list_only;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        page = 1;
        adapter = new BookListAdapter(getActivity());

        initCategoryHeader();
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(this);

        listView.setOnItemClickListener(this);
        listView.setHeaderDividersEnabled(false);

        retryView.setOnClickListener(this);
        // Without a category nothing loads, and searchType stays null.
        category = (Category) getArguments().getSerializable("data");
        if (category != null)
        {
            boolean isAll = getArguments().getBoolean("isAll");
            // Mapping: 0 gives _free, 1 _new, 2 _paid when isAll is set and _realfree otherwise, 3
            // _comments, 4 _recommended; any other value falls back to _free.
            int type = getArguments().getInt("search_type");
            if (type == 0)
            {
                searchType = BOOK_SEARCH_TYPE._free;
            }
            else if (type == 1)
            {
                searchType = BOOK_SEARCH_TYPE._new;
            }
            else if (type == 2)
            {
                if (isAll)
                {
                    searchType = BOOK_SEARCH_TYPE._paid;
                }
                else
                {
                    searchType = BOOK_SEARCH_TYPE._realfree;
                }
            }
            else if (type == 3)
            {
                searchType = BOOK_SEARCH_TYPE._comments;
            }
            else if (type == 4)
            {
                searchType = BOOK_SEARCH_TYPE._recommended;
            }
            else
            {
                searchType = BOOK_SEARCH_TYPE._free;
            }
            // Tags load by the category id as text, separately from the first page of books.
            loadTags(String.valueOf(category.getId()));
            loadBooks(true, 1, false);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onTopRefresh()
    {
        // Passes isRefresh true to the task through setRefresh; page 1 clears the list once the
        // response arrives.
        loadBooks(false, 1, true);
    }

    @Override
    public boolean onBottomRefresh()
    {
        // Example: after page 3 has loaded, this requests page 4. If page 4 comes back empty the
        // field stays 3, so the next pull asks for page 4 again.
        loadBooks(false, page + 1, false);
        return true;
    }

    @Override
    public void onClick(View view)
    {
        if (view == retryView)
        {
            retryView.setVisibility(View.GONE);
            onTopRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The grid shares this listener, so its clicks are told apart by the parent view.
        if (parent == categoryGrid)
        {
            AdapterItem item = categoryAdapter.getItem(position);
            BookTag bookTag = (BookTag) item.getData();
            startActivity(BookListActivity.createBookTagIntent(getActivity(), bookTag));
        }
        else
        {
            // List positions count header rows, the tag header included, so they are shifted back
            // before indexing the adapter.
            position = position - listView.getHeaderViewsCount();
            AdapterItem item = adapter.getItem(position);
            AdapterEntity data = (AdapterEntity) item.getData();
            if (data instanceof Book)
            {
                Book book = (Book) data;
                startActivity(BookDetailsActivity.createIntent(getActivity(), book));
            }
        }
    }

    /**
     * The page parameter shadows the field; the field is only updated inside handleBooks, from the
     * task's getPage().
     */
    protected void loadBooks(boolean isFirst, final int page, final boolean isRefresh)
    {
        if (isLoading)
        {
            return;
        }
        isLoading = true;
        // The dialog appears only for the first load, and only while the fragment is visible to
        // the user.
        if (isFirst && getUserVisibleHint())
        {
            showProgressDialog("加载中...");
        }
        final BookSearchTask task = new BookSearchTask(getActivity(), category != null ? category.getId() : 0, searchType, page)
        {
            @Override
            protected void onSuccess(Object books) throws Exception
            {
                handleBooks((List<Book>) books);
            }

            protected void handleBooks(List<Book> books) throws Exception
            {
                // Page 1 clears the list before the result is checked, so an empty refresh leaves
                // the list empty and the retry view shown.
                if (getPage() == 1)
                {
                    adapter.clearItems();
                }
                if (books != null && books.size() != 0)
                {
                    BookListFragment.this.page = getPage();
                    for (Book book : books)
                    {
                        adapter.addItem(book, new BookListState(false, false));
                    }
                }
                else
                {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                // Runs after success and after failure: it sets the retry view from the current
                // row count, releases isLoading and ends both refresh indicators, whichever one
                // started the load.
                if (adapter != null)
                {
                    if (adapter.getCount() <= 0)
                    {
                        retryView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        retryView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
                isLoading = false;
                closeProgressDialog();
                listView.setBottomRefreshComplete();
                listView.setTopRefreshComplete();
            }
        };
        task.setRefresh(isRefresh);
        task.execute();
    }

    private void initCategoryHeader()
    {
        // The header is added before any tags arrive; loadTags' onFinally removes it again if the
        // grid stays empty.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_category_header, null);
        categoryGrid = (ScrollbarGridView) headerView.findViewById(R.id.layout_category_header_gv);
        categoryAdapter = new BookTagAdapter(getActivity());
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(this);
        listView.addHeaderView(headerView);
    }

    // 超过6个标签时随机选取6个
    private List<BookTag> randomTags(List<BookTag> tags)
    {
        // Null or empty input gives null; handleTags returns before calling in that case.
        if (tags == null || tags.size() == 0)
        {
            return null;
        }
        // Draws random indices and skips repeats until six distinct ones are found, giving six
        // tags in random order. A size above six guarantees enough distinct indices for the loop
        // to end, and a list of six or fewer is returned as given.
        if (tags.size() > 6)
        {
            Map<String, String> randoms = new HashMap<>();
            Random random = new Random();

            List<BookTag> subTags = new ArrayList<>();
            while (true)
            {
                int index = random.nextInt(tags.size());
                String indexKey = String.valueOf(index);
                if (!randoms.containsKey(indexKey))
                {
                    BookTag bookTag = tags.get(index);
                    randoms.put(indexKey, null);
                    subTags.add(bookTag);
                    if (randoms.size() >= 6)
                    {
                        break;
                    }
                }
            }
            return subTags;
        }
        else
        {
            return tags;
        }
    }

    private void loadTags(String categoryId)
    {
        new BookTagsTask(getActivity(), null, categoryId)
        {
            @Override
            protected void onSuccess(List<BookTag> o) throws Exception
            {
                List<BookTag> bookTags = (List<BookTag>) o;
                handleTags(bookTags);
            }

            protected void handleTags(List<BookTag> bookTags) throws Exception
            {
                // The base task's onSuccess runs first; an empty result then returns early and
                // leaves any earlier grid items in place.
                super.onSuccess(bookTags);
                if (bookTags == null || bookTags.size() == 0)
                {
                    return;
                }
                categoryAdapter.clearItems();

                // 随机取最多6个标签
                bookTags = randomTags(bookTags);

                for (BookTag bookTag : bookTags)
                {
                    categoryAdapter.addItem(bookTag, null);
                }
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException
            {
                super.onException(e);
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                super.onFinally();
                // After success or failure, an empty grid removes the header so the list starts
                // directly with books.
                if (categoryAdapter == null || categoryAdapter.getCount() == 0)
                {
                    if (headerView != null)
                    {
                        listView.removeHeaderView(headerView);
                    }
                }
            }
        }.execute();
    }
}
