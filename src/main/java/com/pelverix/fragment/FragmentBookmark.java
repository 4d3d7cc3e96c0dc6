/*
 * Shows the bookmarks of the book passed in the "data" argument and returns a chosen one to the
 * hosting activity as its result. A BookmarkListTask fills the list. A tap returns the bookmark at
 * once, while a long press opens a full-screen popup offering to jump to it or delete it. Both
 * paths store the adapter index in selectedIndex, which the popup's buttons then read. A delete
 * runs a DeleteRecordTask and then reloads the whole list.
 */
package com.pelverix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.core.sdk.ui.listview.PullToRefreshListView;
import com.pelverix.R;
import com.pelverix.adapter.BookmarkAdapter;
import com.pelverix.base.SuperFragment;
import com.pelverix.model.Book;
import com.pelverix.model.Bookmark;
import com.pelverix.task.BookmarkListTask;
import com.pelverix.task.DeleteRecordTask;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 目录页 或 书签笔记页 Fragment
 */
public class FragmentBookmark extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @InjectView(R.id.act_book_dir_list_lv)
    PullToRefreshListView bookmarkList;

    /**
     * The layout is shared with the chapter directory; this screen hides this part in
     * onViewCreated.
     */
    @InjectView(R.id.fg_auto_buy_flag_layout)
    View editLayout;

    BookmarkAdapter bookmarkAdapter = null;

    /**
     * Set in onCreate from the "data" argument; loadBookmarks reads its book id.
     */
    Book book = null;

    /**
     * Adapter index of the last tapped or long-pressed row, with the list's header views
     * subtracted; the popup buttons act on it.
     */
    int selectedIndex = 0;

    @Override
    protected int getContentView() {
        return R.layout.fg_dir_book_mark_note;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must put a Book under "data", because loadBookmarks calls getBookID on it.
        this.book = (Book) getArguments().get("data");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bookmarkAdapter = new BookmarkAdapter(getActivity());
        bookmarkList.setAdapter(bookmarkAdapter);
        bookmarkList.setOnItemClickListener(this);
        bookmarkList.setOnItemLongClickListener(this);
        // Loading starts only after the adapter is attached, since the task callback fills that
        // adapter.
        this.loadBookmarks();
        editLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bookmarkAdapter.destory();
    }


    private void loadBookmarks() {
        // Loads asynchronously for this book's id. On success the adapter is cleared and refilled
        // in list order, set on the list again and notified.
        BookmarkListTask t = new BookmarkListTask(getActivity(), book.getBookID()) {
            @Override
            protected void onSuccess(List<Bookmark> list) throws Exception {
                fillBookmarks(list);
            }

            protected void fillBookmarks(List<Bookmark> list) throws Exception {
                bookmarkAdapter.clearItems();
                for (Bookmark b : list) {
                    bookmarkAdapter.addItem(b, null);
                }
                bookmarkList.setAdapter(bookmarkAdapter);
                bookmarkAdapter.notifyDataSetChanged();
            }
        };
        t.execute();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
        // The pull-to-refresh list counts its header views in position, so subtracting them gives
        // the adapter index; a tap on a header gives a negative value.
        selectedIndex = position - bookmarkList.getHeaderViewsCount();
        this.showEditPopup();
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position - bookmarkList.getHeaderViewsCount();
        jumpToBookmark(selectedIndex);
    }

    @Override
    public void onClick(View v) {
        // Each popup button closes the popup before acting: one jumps to the selected bookmark,
        // the other deletes it by its uuid.
        if (v.getId() == R.id.popup_book_mark_edit_start_to_tv) {
            dismissPopup();
            jumpToBookmark(selectedIndex);
        } else if (v.getId() == R.id.popup_book_mark_edit_del_tv) {
            dismissPopup();
            deleteBookmark(((Bookmark) bookmarkAdapter.getItem(selectedIndex).getData()).getUuid());
        }
    }

    private void jumpToBookmark(int index) {
        // The index is clamped into 0..count-1; with 3 bookmarks, -1 becomes 0 and 5 becomes 2.
        // With no bookmarks it ends at -1.
        if (index < 0)
            index = 0;
        if (index >= bookmarkAdapter.getCount())
            index = bookmarkAdapter.getCount() - 1;

        try {
            Bookmark bookmark = (Bookmark) bookmarkAdapter.getItem(index).getData();
            Intent intent = new Intent();
            // The bookmark goes back to the caller under "data" with action ACTION_BOOK_MARK and
            // RESULT_OK, and finishing the activity leaves this screen.
            intent.setAction("ACTION_BOOK_MARK");
            intent.putExtra("data", bookmark);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } catch (Exception e) {
            // A failure while building the result is only printed, and the activity stays open.
            e.printStackTrace();
        }
    }

    private void showEditPopup() {
        // layoutInflater and popupWindow are inherited fields, and initInflater runs before the
        // inflater is used.
        initInflater();
        View view = layoutInflater.inflate(R.layout.popup_book_mark_edit, null);
        view.findViewById(R.id.popup_book_mark_edit_start_to_tv).setOnClickListener(this);
        view.findViewById(R.id.popup_book_mark_edit_del_tv).setOnClickListener(this);
        // Any earlier popup is dismissed first so that only one is shown.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // The popup covers the screen and a tap on its background dismisses it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // The popup is shown centered in the window that holds the list.
        popupWindow.showAtLocation(bookmarkList, Gravity.CENTER, 0, 0);
    }

    private void deleteBookmark(final String uuid) {
        // Deletes by uuid; on success the list is fetched again rather than edited in place,
        // whatever the returned Boolean is.
        DeleteRecordTask task = new DeleteRecordTask(getActivity(), uuid) {
            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                reloadAfterDelete(aBoolean);
            }

            protected void reloadAfterDelete(Boolean aBoolean) throws Exception {
                loadBookmarks();
            }
        };
        task.execute();
    }
}
