/*
 * Shows the user's books and book groups in a grid, with an optional paging advert header above
 * them. Loading runs as a chain of async tasks: the advert load, then built-in book migration and
 * old-database import (steps 1 and 2), then the group list and the group's books (steps 3 and 4),
 * then read progress (step 5), which sorts and fills the adapter. The first sort also starts a
 * disk scan. The flags loading, loadingGroups and pendingGroup keep these tasks from overlapping,
 * and rootBooks and groupBooks hold the last results. Edit mode, deleting, moving, group create
 * and rename, sorting and the Wi-Fi upload popups mostly end in reloadBooks, and the FileHandler
 * callbacks import uploaded files and answer list, delete and path queries through bookDao.
 */
package com.pelverix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.LogUtil;
import com.core.sdk.core.MessageSendListener;
import com.core.sdk.core.UITask;
import com.core.sdk.ui.BaseViewPager;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.dialog.LightAlertDialog;
import com.core.sdk.ui.dialog.LightProgressDialog;
import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.google.inject.Inject;
import com.pelverix.R;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.BookSearchActivity;
import com.pelverix.activity.FileBrowserActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.MessageCenterActivity;
import com.pelverix.activity.ShareManager;
import com.pelverix.activity.TaskListAcitivity;
import com.pelverix.adapter.BookGroupAdapter;
import com.pelverix.adapter.ImageAdapter;
import com.pelverix.adapter.ShelfBookAdapter;
import com.pelverix.base.SuperFragment;
import com.pelverix.base.SupperApplication;
import com.pelverix.core.ReadRecord;
import com.pelverix.db.BookDao;
import com.pelverix.holder.BookShelfState;
import com.pelverix.model.AdvertLocation;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.model.Book;
import com.pelverix.model.BookGroup;
import com.pelverix.model.BookUpdateFlag;
import com.pelverix.model.UmengAllConfig;
import com.pelverix.nanohttpd.FileHandler;
import com.pelverix.nanohttpd.WifiUploadService;
import com.pelverix.service.SettingService;
import com.pelverix.task.AdvertLocationLoadTask;
import com.pelverix.task.BookDeleteTask;
import com.pelverix.task.BookGroupListTask;
import com.pelverix.task.BookGroupSaveTask2;
import com.pelverix.task.LocalBookImportTask;
import com.pelverix.task.LocalBookScanTask;
import com.pelverix.task.MigrateBookFilesTask;
import com.pelverix.task.OldBookImportTask;
import com.pelverix.task.ReadRecordLoadTask;
import com.pelverix.task.SaveStringListTask;
import com.pelverix.task.UmengConfigTask;
import com.pelverix.task.online.BookUpdateFlagTask;
import com.pelverix.test.OnItemLongClickListener;
import com.pelverix.test.PullToRefreshRecyclerView;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.BookComparator;
import com.pelverix.util.PathUtil;
import com.pelverix.util.ViewAnimations;

import advert.AdvertLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import roboguice.inject.InjectView;

public class BookShelfFragment extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MainActivity.KeyEventListener,
                FileHandler, PullToRefreshRecyclerView.OnRefreshListener, com.pelverix.test.OnItemClickListener, OnItemLongClickListener {

    /**
     * Id of the placeholder "add" tile at the end of the root grid. sortBooks drops any book with
     * this id (case-insensitive) from the sorted list and then appends one fresh placeholder. A
     * click on it opens the add popup instead of a book, and a long click on it does nothing.
     */
    private static final String DEFAULT_BOOK_ID = "DEFAULT";
    /**
     * Static, so every instance and every caller of getColumnCount sees one value. Once
     * onViewCreated sets it to 4 on a tablet, nothing here sets it back to 3.
     */
    private static int columnCount = 3;
    /**
     * Static time of the last automatic header page change, so the throttle in executeMessage
     * still holds after the view is recreated.
     */
    private static long lastAutoScrollTime = 0L;

    @Override
    protected int getContentView() {
        return R.layout.fg_book_shelf;
    }

    public static int getColumnCount() {
        return columnCount;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With loadCount at zero, the first sortBooks after this view is built starts the initial
        // disk scan.
        loadCount = 0;

        if (SupperApplication.isTablet())
            columnCount = 4;

        int gridGutter = 0, gridBorder = 0;
        int statusBarWidth = ScreenUtil.getDisplay(getActivity()).getWidth();
        // Cell width is the display width minus a side area of 312/1080 of the screen width, split
        // over the columns. For example, on a 1080 px screen: round(1080*312/1080f)=312,
        // finalCaseWidth=1080-312-0-2*0=768, and each of 3 columns gets 768/3=256 px by integer
        // division. The gutter and border are zero, so they do not change the result.
        int bookcaseEnterViewW = Math.round(SupperApplication.getScreenWidth() * 312 / 1080f), finalCaseWidth = statusBarWidth
                        - bookcaseEnterViewW - gridBorder - (columnCount - 1) * gridGutter;
        bookAdapter = new ShelfBookAdapter(getActivity(), finalCaseWidth / columnCount);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
        // Header rows span every column, so the advert pager takes the full width. Every other
        // position takes one cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return bookAdapter.isHeader(position) ? columnCount : 1;
            }
        });
        bookGridView.setLayoutManager(gridLayoutManager);
        bookAdapter.setOnItemClickListener(this);
        bookAdapter.setOnItemLongClickListener(this);
        bookGridView.setAdapter(bookAdapter);
        deleteButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        finishedButton.setOnClickListener(this);
        sortIcon.setOnClickListener(this);
        // Group comparisons throughout this class use the group id, and the root id is 0.
        currentGroup = rootGroup.cloneSlef();
        // Receives progress text from the import and scan tasks, which are given this handler, and
        // passes it to the loading dialog.
        messageHandler = new ShelfHandler(this);
        backIcon.setOnClickListener(this);
        shareHelper = new ShareManager(getActivity());
        messageCenterLayout.setOnClickListener(this);
        popupBgView.setOnClickListener(this);
        // The advert task's onFinally calls startLoadingBooks, so books load whether the advert
        // request succeeds or not.
        loadAdvertLocations();
        softSearchView.setOnClickListener(this);
    }

    /**
     * Step (1) of the startup chain: migrates the built-in book files. onFinally moves on to step
     * (2) whatever the outcome.
     */
    private void loadBuiltInBooks() {

        new MigrateBookFilesTask(getActivity()) {
            @Override
            protected void onPreExecute() throws Exception {
                showLoadingDialog("(1)正在处理内置书籍...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                migrateOldData();
            }
        }.execute();
    }

    /**
     * Step (2): imports books from the old database and passes messageHandler so the task can post
     * progress text. onFinally continues with reloadBooks, which runs steps (3) to (5).
     */
    private void migrateOldData() {

        new OldBookImportTask(getActivity(), messageHandler) {
            @Override
            protected void onPreExecute() throws Exception {
                showLoadingDialog("(2)正在处理旧数据库中的书籍...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                reloadBooks();
            }
        }.execute();
    }

    /**
     * Tears down view-bound state: empties and drops bookAdapter, releases the share helper and
     * stops the header auto-scroll loop. Resetting loadCount makes the next view start a fresh
     * initial scan.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadCount = 0;
        if (bookAdapter != null) {
            bookAdapter.clearAll();
            bookAdapter = null;
        }
        if (groupMoveAdapter != null) {
            groupMoveAdapter.destory();
        }
        shareHelper.release();
        // bookUpdateFlags is static, so after this hasChapterUpdate and hasBookUpdate return false
        // for every book until the map is filled again.
        bookUpdateFlags.clear();
        removeMessage(MSG_AUTO_SCROLL);
    }

    /**
     * Called by ShelfHandler with task progress text. It changes only a dialog that already exists
     * and shows it only while MainActivity's current tab is 0. If getBaesActivity returns null,
     * the dialog is not shown.
     */
    public void updateLoadingMessage(String msg) {

        if (loadingDialog != null) {
            loadingDialog.setMessage(msg);
            MainActivity mainActivity = (MainActivity) getBaesActivity();
            final boolean canShowLoadingDialog = mainActivity == null ? false : mainActivity.getCurrentTab() == 0;
            if (!loadingDialog.isShowing() && canShowLoadingDialog) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Clearing the field makes the next showLoadingDialog build a new dialog rather than reuse a
     * dismissed one.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * One dialog is shared by steps (1) to (5), and each step changes only its text. It is shown
     * only while tab 0 is current, so steps that run while another tab is open update the text
     * without popping up.
     */
    private void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = LightProgressDialog.create(getActivity(), msg);
        } else {
            loadingDialog.setMessage(msg);
        }
        MainActivity mainActivity = (MainActivity) getBaesActivity();
        final boolean canShowLoadingDialog = mainActivity == null ? false : mainActivity.getCurrentTab() == 0;

        if (!loadingDialog.isShowing() && canShowLoadingDialog) {
            loadingDialog.show();
        }
    }

    /**
     * Handles the fragment's own negative message ids. MSG_WAIT_LOAD polls until loading ends.
     * MSG_AUTO_SCROLL pages the advert header. MSG_REFRESH_HEADER reacts to adverts being removed.
     * MSG_SHOW_HEADER reveals the header.
     */
    @Override
    public void executeMessage(Message msg) {
        super.executeMessage(msg);
        // Posted by onFileSaved when an upload arrives during a load. It checks again every 2 s
        // until the load chain clears loading, then sends the shelf event.
        if (msg.what == MSG_WAIT_LOAD) {
            // Dropping queued copies first leaves at most one pending MSG_WAIT_LOAD.
            removeMessage(msg.what);
            if (!loading) {
                sendBookShelfEvent();
            } else {
                sendEmptyMessageDelayed(MSG_WAIT_LOAD, 2000L);
            }

        } else if (msg.what == MSG_AUTO_SCROLL) {
            // Removing pending copies keeps one auto-scroll loop even if scheduleAutoScroll was
            // called more than once.
            removeMessage(msg.what);

            if (null == headerAdapter)
                return;

            if (headerAdapter != null && headerAdapter.getCount() < 1)
                return;
            // setupHeaderAdvert overrides getCount to return Integer.MAX_VALUE - 1, so count is
            // above 1 whenever the header exists.
            int count = headerAdapter.getCount();
            if (count > 1) {
                int index = headerPager.getCurrentItem();
                // The index moves one page in scrollDirection and bounces at both ends. For
                // example, with count 5, current item 4 and TO_UP, index becomes 5, which is not
                // below 5, so it is set to 3 and the direction turns to TO_DOWN. At index -1 it is
                // set to 0 and the direction turns to TO_UP.
                if (scrollDirection == TEMP_ORI.TO_UP) {
                    index++;
                } else {
                    index--;
                }
                if (index >= count) {
                    index = count - 2;
                    scrollDirection = TEMP_ORI.TO_DOWN;
                }
                if (index < 0) {
                    scrollDirection = TEMP_ORI.TO_UP;
                    index = 0;
                }
                long now = System.currentTimeMillis();
                // Pages at most once per 5500 ms (6000 minus 500 of slack for message timing), and
                // never while the user is dragging the pager.
                boolean canScroll = now - lastAutoScrollTime >= 6000 - 500;
                if (canScroll && pageScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                    headerPager.setCurrentItem(index);
                    lastAutoScrollTime = now;
                }
                // Rescheduled even when this tick did not page, so the loop keeps running until
                // onDestroyView removes the message.
                scheduleAutoScroll();
            }

        } else if (msg.what == MSG_REFRESH_HEADER) {
            // Sent after a sign advert was removed. Below 3 items, the same minimum
            // loadAdvertLocations requires, the header is taken out of the grid, pull-to-refresh
            // is detached and the list returns to the top. Otherwise the pager only redraws.
            // Exceptions are printed, not thrown.
            if (headerAdapter != null) {
                try {
                    if (headerAdapter.getSize() < 3) {
                        bookAdapter.removeHeaderView(bookGridView.getHeaderView());
                        bookAdapter.notifyDataSetChanged();
                        bookGridView.setOnRefreshListener(null);
                        bookGridView.setTopRefreshComplete();
                        bookGridView.scrollToPosition(0);
                    }
                    headerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (msg.what == MSG_SHOW_HEADER) {
            // Posted 1 s after setupHeaderAdvert adds the header.
            if (bookGridView != null) {
                bookGridView.showHeaderView();
            }
        }
    }

    /**
     * The 6 s delay starts the loop that MSG_AUTO_SCROLL keeps alive.
     */
    private void scheduleAutoScroll() {
        sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 6000);
    }

    /**
     * Dispatches SettingService events sent to this fragment. EVENT_BOOK_REFRESH and
     * EVENT_SYNC_ID_3 rerun the whole load. EVENT_RECORD_CHANGED only reloads read progress and
     * re-sorts.
     */
    @Override
    public void executeEvent(BaseEvent event) {
        super.executeEvent(event);
        if (event == null) {
            return;
        }
        if (event.getWhat() == SettingService.EVENT_BOOK_REFRESH) {
            reloadBooks();
        } else if (event.getWhat() == SettingService.EVENT_RECORD_CHANGED) {
            loadReadProgress();
        } else if (event.getWhat() == SettingService.EVENT_SYNC_ID_3) {
            reloadBooks();
        } else if (event.getWhat() == SettingService.EVENT_SYNC_ID_11) {
            // Result of starting the Wi-Fi upload service. The extra map carries "started" and
            // "url" as strings. The UI work is posted through postRunOnUi.
            final HashMap data = event.getExtra();
            postRunOnUi(new UITask(getActivity(), data) {
                @Override
                public void run() {
                    HashMap p = (HashMap) getData();
                    String started = (String) p.get("started");
                    if ("true".equalsIgnoreCase(started)) {
                        String address = (String) p.get("url");
                        showWifiUploadPopup(address);
                    } else {
                        ToastUtil.show(getContext(), "WIFI服务启动失败");
                        // On failure the dim background is hidden here, because the Wi-Fi click in
                        // onClick cleared the popup's dismiss listener.
                        setPopupBackgroundVisible(false);
                    }
                }
            });

        } else if (event.getWhat() == SettingService.EVENT_SYNC_ID_28) {
            // Drops today's already-used sign advert from the live header items. The header is
            // refreshed 500 ms later only if an item was removed.
            postRunOnUi(new UITask(getActivity()) {
                @Override
                public void run() {
                    if (null == headerAdapter || headerAdapter.getCount() == 0)
                        return;
                    List<AdvertLocationItem> items = headerAdapter.getItems();
                    boolean remove = removeSignAdvert(items);
                    if (remove) {
                        sendEmptyMessageDelayed(MSG_REFRESH_HEADER, 500);
                    }
                }
            });

        }
    }

    /**
     * Handles only clicks in the move-to-group popup list. It collects the checked books, then
     * either opens the new-group popup or saves the move.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == groupListView) {
            List<String> bookIds = new ArrayList<String>();
            BookGroup selectedGroup = (BookGroup) groupMoveAdapter.getItem(position).getData();

            for (final AdapterItem<AdapterEntity, BookShelfState> item : bookAdapter.getItems()) {
                if (item.getData() instanceof Book) {
                    BookShelfState state = item.getState();
                    if (state.isChecked()) {
                        Book book = (Book) item.getData();
                        // Changes the in-memory Book before anything is saved. The reload after
                        // the move rebuilds the list from the task results.
                        book.setGroupId(selectedGroup.getGroupId());
                        bookIds.add(book.getBookID());
                    }
                }
            }
            // With nothing checked, a toast is shown and the popup stays open.
            if (bookIds.size() == 0) {
                ToastUtil.show(getActivity(), "请先选择书籍");
                return;

            }
            dismissPopup();
            // -1 is the createNewGroup entry. The book ids go on to showAddGroupPopup, which
            // stores them on its OK button.
            if (selectedGroup.getGroupId() == -1) {
                showAddGroupPopup(bookIds);
            } else {
                moveBooks(bookIds, selectedGroup.getGroupId());
            }
        }

    }

    /**
     * Saves the book as last read before opening it. A null book does nothing.
     */
    private void openBook(Book book) {
        if (book != null) {
            AppPreferences.setLastReadBookId(book.getBookID());
            BookDetailsActivity.openBook(book, getActivity());
        }
    }

    /**
     * Lets other screens address an event to this fragment. EVENT_RECORD_CHANGED leads to
     * loadReadProgress in executeEvent.
     */
    public static void sendRefreshEvent(String bookId, MessageSendListener messageSendListener) {
        BaseEvent event = new BaseEvent(findLocation(BookShelfFragment.class), SettingService.EVENT_RECORD_CHANGED);
        event.setData(bookId);
        messageSendListener.sendEvent(event);
    }

    /**
     * EVENT_SYNC_ID_3 leads to reloadBooks in executeEvent.
     */
    public static void sendUpdateEvent(String bookId, MessageSendListener messageSendListener) {
        BaseEvent event = new BaseEvent(findLocation(BookShelfFragment.class), SettingService.EVENT_SYNC_ID_3);
        event.setData(bookId);
        messageSendListener.sendEvent(event);
    }

    /**
     * Uses the application's default sender, so no MessageSendListener is needed.
     * EVENT_BOOK_REFRESH leads to reloadBooks.
     */
    public static void sendReloadEvent() {
        BaseEvent event = new BaseEvent(findLocation(BookShelfFragment.class), SettingService.EVENT_BOOK_REFRESH);
        SupperApplication.getDefaultMessageSender().sendEvent(event);
    }

    /**
     * One handler serves the fragment's own views and the buttons of every popup it builds. Views
     * are matched by identity or by resource id, and each branch returns once handled.
     */
    @Override
    public void onClick(View v) {
        if (v == softSearchView) {
            getActivity().startActivity(BookSearchActivity.createBookShelfIntent(getActivity(), true));
            return;
        }
        // A tap on the dim background hides it only when no popup is showing. An open popup's own
        // dismiss listener hides it otherwise.
        if (v == popupBgView) {
            if (popupWindow == null || !popupWindow.isShowing()) {
                setPopupBackgroundVisible(false);
            }
            return;
        }
        if (v.getId() == R.id.popup_book_sort_tv_sort_edit_book_shelf) {
            dismissPopup();
            enterEditMode();
            return;
        }
        if (v == finishedButton) {
            exitEditMode();
            return;
        }
        if (v == deleteButton) {
            confirmDeleteSelected();
            return;
        }
        if (v == moveButton) {
            showMoveGroupPopup();
            return;
        }
        // The button's tag holds the book ids that showAddGroupPopup stored. Passing -1 as the id
        // makes createGroup create a group (action 1).
        if (v.getId() == R.id.popup_add_book_group_btn_ok) {
            dismissPopup();
            createGroup(-1, groupNameEdit.getText().toString().trim(), (List<String>) v.getTag());
            return;
        }
        if (v.getId() == R.id.popup_add_book_group_btn_cancel) {
            dismissPopup();
            return;
        }
        if (v == sortIcon) {
            showSortPopup();
            return;
        }

        // Sorting from the popup passes resetSearch true, so the chosen order is saved as the last
        // sort type. The current searchKeyword still filters the list.
        if (v.getId() == R.id.popup_book_sort_tv_sort_title) {
            dismissPopup();
            sortBooks(BookComparator.SORT_BY_TITLE, true, searchKeyword);
            return;
        }

        if (v.getId() == R.id.popup_book_sort_tv_sort_author) {
            dismissPopup();
            sortBooks(BookComparator.SORT_BY_AUTHOR, true, searchKeyword);
            return;
        }

        if (v.getId() == R.id.popup_book_sort_tv_sort_readed_time) {
            dismissPopup();
            sortBooks(BookComparator.SORT_BY_LAST_READ, true, searchKeyword);
            return;
        }

        if (v.getId() == R.id.popup_book_sort_tv_sort_download_time) {
            dismissPopup();
            sortBooks(BookComparator.SORT_BY_DOWNLOAD_TIME, true, searchKeyword);
            return;
        }

        if (v.getId() == R.id.popup_book_shelf_add_import_local) {
            dismissPopup();
            // The file browser gets the current group id, so imported files go into the group
            // being viewed.
            startActivity(FileBrowserActivity.buildIntent((Context) getActivity(), currentGroup.getGroupId()));
            return;
        }

        if (v.getId() == R.id.popup_book_shelf_add_download_more) {
            dismissPopup();
            MainActivity mainActivity = (MainActivity) getBaesActivity();
            mainActivity.selectTab(1);
            return;
        }

        // On Wi-Fi, the popup's dismiss listener is cleared before dismissing, so the dim
        // background stays until EVENT_SYNC_ID_11 shows the address popup or hides it on failure.
        if (v.getId() == R.id.popup_book_sort_tv_sort_wifi_upload || v.getId() == R.id.popup_book_shelf_add_wifi_upload_2) {
            if (NetworkUtil.isWifi(getActivity())) {
                if (popupWindow != null) {
                    popupWindow.setOnDismissListener(null);
                }
                WifiUploadService.start(this, getActivity());
                dismissPopup();
            } else {
                ToastUtil.show(getActivity(), "请先开启wifi");
            }

            return;
        }

        // Cancel in the address popup also stops the upload service.
        if (v.getId() == R.id.popup_upload_wifi_btn_cancel) {
            dismissPopup();
            WifiUploadService.stop(getActivity());
            return;
        }

        if (v == backIcon) {
            returnToRootGroup();
            return;
        }

        if (v.getId() == R.id.popup_book_sort_tv_sort_download_list) {
            dismissPopup();
            startActivity(TaskListAcitivity.createIntent(getActivity()));
            return;
        }

        if (v == messageCenterLayout) {
            startActivity(MessageCenterActivity.createIntent(getActivity()));
        }

    }

    /**
     * Unlike reloadBooks, this ignores the loading flag and always refetches the group list before
     * loading the root books.
     */
    private void returnToRootGroup() {
        final BookGroup group = rootGroup;
        switchGroup(group);
        loadGroupsAndBooks();
    }

    /**
     * Step (5), the end of the chain. onFinally applies the saved sort type without saving it
     * again (resetSearch false), closes the loading dialog and clears loading, which reloadBooks
     * set. It also runs alone on EVENT_RECORD_CHANGED.
     */
    private void loadReadProgress() {
        new ReadRecordLoadTask(getActivity()) {

            @Override
            protected void onPreExecute() throws Exception {
                showLoadingDialog("(5)正在加载阅读进度...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                int sortType = AppPreferences.getLastSortType();
                dismissLoadingDialog();
                sortBooks(sortType, false, searchKeyword);
                loading = false;
            }
        }.execute();
    }

    /**
     * Only one load chain runs at a time: loading is set here and cleared only in
     * loadReadProgress's onFinally. At the root, step (3) refetches groups before loading root
     * books. Inside a group, the group list is not fetched again.
     */
    private void reloadBooks() {
        // bookAdapter is null after onDestroyView, so late events do nothing.
        if (null == bookAdapter)
            return;
        if (loading) {
            return;
        }
        loading = true;
        if (currentGroup.getGroupId() == rootGroup.getGroupId()) {
            new BookGroupListTask(getActivity()) {

                @Override
                protected void onSuccess(List<BookGroup> t) throws Exception {
                    handleResult((List<BookGroup>) t);
                }

                @Override
                protected void onPreExecute() throws Exception {
                    showLoadingDialog("(3)正在扫苗书籍分组...");
                };

                protected void handleResult(List<BookGroup> t) throws Exception {

                    groups = t;
                };

                @Override
                protected void onFinally() throws RuntimeException {
                    loadGroupBooks(rootGroup);
                };

            }.execute();
        } else {
            loadGroupBooks(currentGroup);
        }
    }

    /**
     * Sets currentGroup from the given group, updates the title, and shows the back icon instead
     * of the message-center entry outside the root. createRootGroup's id 0 equals rootGroup's id.
     */
    private void switchGroup(BookGroup group) {
        currentGroup = group.cloneSlef();
        titleView.setText(group.getGroupName());
        if (group.getGroupId() == createRootGroup().getGroupId()) {
            backIcon.setVisibility(View.GONE);
            messageCenterLayout.setVisibility(View.VISIBLE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
            messageCenterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Guards against overlapping scans. It shares the loadingGroups flag with scanLocalBooks, so a
     * group load asked for while a disk scan is running is kept and done once the scan ends.
     */
    private void loadGroupBooks(BookGroup group) {
        if (loadingGroups) {
            // Only the latest request is kept. An earlier pending group is overwritten.
            pendingGroup = group;
            return;
        }
        loadingGroups = true;
        new LocalBookScanTask(getActivity(), group, false, messageHandler, false) {

            @Override
            protected void onSuccess(List<Book> t) throws Exception {
                handleResult((List<Book>) t);
            }

            @Override
            protected void onPreExecute() throws Exception {

                showLoadingDialog("(4)正在加载书籍列表,请稍息");
            };

            @Override
            protected void onFinally() throws RuntimeException {
                loadingGroups = false;
                pendingGroup = null;
                // Records this task's scan time, so scanLocalBooks can later tell whether a newer
                // scan changed anything.
                lastLoadStamp = getLastScanTime();
                // Uses the task's group, so the title and back icon match the list that was
                // actually loaded.
                switchGroup(getGroup());
                loadReadProgress();
            };

            protected void handleResult(List<Book> t) throws Exception {
                // Results that arrive after the view is destroyed are dropped.
                if (!viewDestroyed) {
                    if (t == null || t.size() == 0) {
                        t = new ArrayList<Book>();
                    }
                    switchGroup(getGroup());
                    // The adapter is emptied here and refilled by sortBooks once step (5)
                    // finishes.
                    bookAdapter.clearData();
                    // Root results go to rootBooks and other groups' results to groupBooks.
                    // sortBooks picks one of them by currentGroup.
                    if (getGroup().getGroupId() == rootGroup.getGroupId()) {
                        rootBooks = t;

                    } else {
                        groupBooks = t;
                    }
                }

            };

        }.execute();
    }

    /**
     * Scans with rootGroup. Unlike loadGroupBooks, it does not queue: if any load holds
     * loadingGroups, the scan is skipped. sortBooks passes scanGroup true only while lastLoadStamp
     * is still 0 or less.
     */
    private void scanLocalBooks(boolean scanGroup) {
        if (loadingGroups) {
            return;
        }
        loadingGroups = true;
        new LocalBookScanTask(getActivity(), rootGroup, true, messageHandler, scanGroup) {

            @Override
            protected void onSuccess(List<Book> t) throws Exception {
                handleResult((List<Book>) t);
            }

            @Override
            protected void onPreExecute() throws Exception {
                if (isProgressEnabled()) {
                    showLoadingDialog("正在扫描磁盘文件中的书籍...");
                }

            };

            @Override
            protected boolean shouldShowErrorDialog() {
                return false;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Once loadCount is above zero, sortBooks starts no more automatic scans and
                // onResume starts a rescan instead.
                loadCount++;
                loadingGroups = false;
                BookGroup group = pendingGroup;
                pendingGroup = null;
                long scanStamp = getLastScanTime();
                // A group load kept back by the scan is done now. Otherwise read progress and
                // sorting are rerun only when the scan time moved, or the loading dialog is closed.
                if (group != null) {
                    loadGroupBooks(group);
                } else if (scanStamp != lastLoadStamp) {
                    lastLoadStamp = scanStamp;
                    loadReadProgress();
                } else {
                    dismissLoadingDialog();
                }
            };

            protected void handleResult(List<Book> t) throws Exception {
                if (!viewDestroyed) {
                    if (t == null) {
                        t = new ArrayList<Book>();
                    }

                    // Only root results are stored. groupBooks is left as it was when another
                    // group is open.
                    if (getGroup().getGroupId() == rootGroup.getGroupId()) {
                        rootBooks = t;
                    }

                }

            };
        }.execute();
    }

    private static Book createPlaceholderBook() {
        Book book = new Book();
        book.setBookID(DEFAULT_BOOK_ID);
        return book;
    }

    /**
     * Each call flips the edit and normal top bars, so enterEditMode and exitEditMode must
     * alternate to keep the bars in step with editMode.
     */
    private void toggleTopLayouts() {
        int visibility = editTopLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        editTopLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            normalTopLayout.setVisibility(View.GONE);
        } else {
            normalTopLayout.setVisibility(View.VISIBLE);
        }
    }

    private void enterEditMode() {
        toggleTopLayouts();

        // Items added later get edit mode from the editMode field through the states built in
        // sortBooks.
        for (final AdapterItem<AdapterEntity, BookShelfState> item : bookAdapter.getItems()) {
            item.getState().setEditMode(true);
        }
        editMode = true;
        notifyAdapterChanged("procressEdit");
    }

    private void exitEditMode() {

        toggleTopLayouts();
        // Checks are cleared as well, so the next edit session starts with nothing selected.
        for (final AdapterItem<AdapterEntity, BookShelfState> item : bookAdapter.getItems()) {
            item.getState().setEditMode(false);
            item.getState().setChecked(false);
        }
        editMode = false;
        notifyAdapterChanged("procressFinished");
    }

    /**
     * The from tag only goes into the log line.
     */
    private void notifyAdapterChanged(String from) {

        LogUtil.e(tag, "notifyChanged(),from=" + from + ",time=" + System.currentTimeMillis());
        if (this.bookAdapter != null) {
            bookAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch. Confirm deletes the chosen
     * groups and books with shouldDeleteBooks true.
     */
    private void showConfirmDialog(Context context, String title, String msg, final List<Integer> selectedGroups, final List<String> selectedBooks) {
        AlertDialog dialog = LightAlertDialog.create(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteItems(selectedGroups, selectedBooks, true);
            }
        });
        dialog.show();
    }

    /**
     * Collects the items that are checked in edit mode. Advert entries are only logged. Group
     * names are joined with "、" for the prompt. For example, with groups A and B checked the
     * builder holds "、A、B", and removing the one leading separator character gives "A、B".
     */
    private void confirmDeleteSelected() {
        List<AdapterItem<AdapterEntity, BookShelfState>> items = bookAdapter.getItems();
        final List<Integer> selectedGroups = new ArrayList<Integer>();
        final List<String> selectedBooks = new ArrayList<String>();
        StringBuilder groupNameBuilder = new StringBuilder();
        for (final AdapterItem<AdapterEntity, BookShelfState> item : items) {
            BookShelfState state = item.getState();
            if (state.isEditMode() && state.isChecked()) {
                if (item.getData() instanceof BookGroup) {
                    BookGroup group = (BookGroup) item.getData();
                    groupNameBuilder.append("、").append(group.getGroupName());
                    selectedGroups.add(group.getGroupId());
                } else if (item.getData() instanceof Book) {
                    selectedBooks.add(((Book) item.getData()).getBookID());
                } else if (item.getData() instanceof AdvertLocationItem) {
                    LogUtil.d(tag, "advert process");
                }
            }
        }

        if (groupNameBuilder.length() > 0) {
            groupNameBuilder.deleteCharAt(0);
        }

        if (selectedGroups.size() == 0 && selectedBooks.size() == 0) {
            ToastUtil.show(getActivity(), "请选择你要删除的分组或书籍!");
            return;
        }

        String title = "提示";
        // The count in the prompt is groups plus books. The group clause is added only when at
        // least one group is selected.
        String msg = "你确定要删除所选的" + (selectedGroups.size() + selectedBooks.size()) + "个项目吗?";
        if (selectedGroups.size() > 0) {
            msg = msg + "包括目录(" + groupNameBuilder.toString() + ")中的子项也会被删除。";
        }
        this.showConfirmDialog(getActivity(), title, msg, selectedGroups, selectedBooks);
    }

    /**
     * Creates a group (action 1) or, when groupId is above 0, saves the name onto that existing
     * group (action 2) for rename. -1 from the popup means create. A blank name after trimming
     * only shows a toast. selectedBooks is null for rename.
     */
    private void createGroup(int groupId, String groupName, List<String> selectedBooks) {
        if (TextUtils.isEmpty(groupName.trim())) {
            ToastUtil.show(getActivity(), "请输入分组名称");
            return;
        }
        int action = 1;
        BookGroup group = new BookGroup(groupName.trim());
        if (groupId > 0) {
            action = 2;
            group.setGroupId(groupId);
        }
        new BookGroupSaveTask2(getActivity(), group, action, selectedBooks) {

            @Override
            protected void onSuccess(Object t) throws Exception {
                handleResult((BookGroup) t);
            }

            protected void handleResult(BookGroup t) throws Exception {
                // reloadBooks returns at once while another load chain holds loading, so the
                // change appears after a later reload.
                reloadBooks();
            };

        }.execute();

    }

    /**
     * Either id list may be null: GroupDeleteAction passes no books, and BookDeleteAction and
     * deleteFile pass no groups. The base progress dialog is used here, not loadingDialog. The
     * shelf reloads only on success.
     */
    private void deleteItems(List<Integer> selectedGroups, final List<String> selectedBooks, boolean shouldDeleteBooks) {
        new BookDeleteTask(getActivity(), selectedGroups, selectedBooks, shouldDeleteBooks) {

            @Override
            protected void onSuccess(Object t) throws Exception {
                handleResult((Void) t);
            }

            @Override
            protected void onPreExecute() throws Exception {

                showProgressDialog("正在删除...");
            };

            ;

            protected void handleResult(Void t) throws Exception {
                reloadBooks();
            };

            ;

            @Override
            protected void onFinally() throws RuntimeException {
                closeProgressDialog();
            };

            ;
        }.execute();

    }

    /**
     * Saves groupId for every given book id, then reloads on success. The progress dialog closes
     * in onFinally whether the save worked or not.
     */
    private void moveBooks(List<String> bookIds, int groupId) {

        new SaveStringListTask(getActivity(), bookIds, groupId) {

            @Override
            protected void onSuccess(Object t) throws Exception {
                handleResult((Void) t);
            }

            @Override
            protected void onPreExecute() throws Exception {

                showProgressDialog("正在移动...");
            };

            ;

            protected void handleResult(Void t) throws Exception {
                reloadBooks();
            };

            ;

            @Override
            protected void onFinally() throws RuntimeException {
                closeProgressDialog();
            };

            ;
        }.execute();

    }

    /**
     * The targets are every known group except the current one, then the root when inside a group,
     * then the new-group entry last. The adapter is filled before the check count is tested, so
     * with nothing checked only a toast appears.
     */
    private void showMoveGroupPopup() {

        if (groupMoveAdapter == null) {
            groupMoveAdapter = new BookGroupAdapter(getActivity());
        }
        groupMoveAdapter.clearItems();
        List<AdapterItem<AdapterEntity, BookShelfState>> items = bookAdapter.getItems();
        if (groups != null && groups.size() > 0) {
            for (BookGroup group : groups) {
                if (currentGroup.getGroupId() != group.getGroupId()) {
                    groupMoveAdapter.addItem(group, null);
                }
            }
        }
        if (currentGroup.getGroupId() != rootGroup.getGroupId()) {
            groupMoveAdapter.addItem(createRootGroup(), null);
        }
        int checkCount = 0;
        for (final AdapterItem<AdapterEntity, BookShelfState> item : items) {
            if (item.getData() instanceof Book) {
                BookShelfState state = item.getState();
                if (state.isChecked()) {
                    checkCount++;
                }
            }
        }
        groupMoveAdapter.addItem(createNewGroup(), null);
        if (checkCount == 0) {
            ToastUtil.show(getActivity(), "请先选择需要移动的书籍");
            return;
        }

        initInflater();
        ViewGroup popupParent = this.getPopupParent();
        View rootView = layoutInflater.inflate(R.layout.popup_list_book_group, popupParent);
        // Height is 40 dp per row plus 10 dp. For example, 4 entries give 170 dp converted to px.
        // If the status bar, title bar, 55 dp and this height reach the display height, -1
        // (MATCH_PARENT) is used instead.
        int height = groupMoveAdapter.getCount() * 40 + 10;
        height = ScreenUtil.dip2px(getActivity(), height);

        int height2 = ScreenUtil.getStatusBarHeight(getActivity()) + ScreenUtil.getTitleBarHeight(getActivity()) + ScreenUtil.dip2px(getActivity(), 55) + height;
        if (height2 >= ScreenUtil.getDisplay(getActivity()).getHeight()) {
            height = -1;
        }
        groupListView = (ListView) rootView.findViewById(R.id.popup_list_book_group_lv);
        groupListView.setOnItemClickListener(this);
        groupListView.setAdapter(groupMoveAdapter);
        groupMoveAdapter.notifyDataSetChanged();

        // Only one popup is open at a time: any earlier one is dismissed and replaced.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Focusable, so back and outside touches go to the popup. The background drawable set
        // below lets outside touches dismiss it on older platform versions.
        popupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT, height, true);

        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissPopup();
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.showAsDropDown(allTopLayout);

    }

    /**
     * Builds a separate root group with id 0, used as the move target back to the root and in the
     * id check in switchGroup.
     */
    private BookGroup createRootGroup() {
        BookGroup rootGroup = new BookGroup("根目录");
        rootGroup.setGroupId(0);
        return rootGroup;
    }

    /**
     * Id -1 is the sentinel that onItemClick and MoveGroupListener treat as "create a new group
     * for these books".
     */
    private BookGroup createNewGroup() {
        BookGroup rootGroup = new BookGroup();
        rootGroup.setGroupId(-1);
        rootGroup.setGroupName("移到新目录");
        return rootGroup;
    }

    /**
     * Shows the name entry popup for a new group. WRAP_CONTENT is negative, so it skips the dip
     * conversion and is passed on as is.
     */
    private void showAddGroupPopup(List<String> selectedBookIds) {
        initInflater();
        ViewGroup popupParent = this.getPopupParent();
        View rootView = layoutInflater.inflate(R.layout.popup_add_book_group, popupParent);
        int height = LayoutParams.WRAP_CONTENT;
        if (height > 0) {
            height = ScreenUtil.dip2px(getActivity(), height);
        }

        View btnAddGroup = rootView.findViewById(R.id.popup_add_book_group_btn_ok);
        btnAddGroup.setOnClickListener(this);
        // The ids travel on the OK button's tag to onClick, which hands them to createGroup.
        btnAddGroup.setTag(selectedBookIds);
        rootView.findViewById(R.id.popup_add_book_group_btn_cancel).setOnClickListener(this);
        groupNameEdit = (EditText) rootView.findViewById(R.id.popup_add_book_group_et_name);

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT, height, true);

        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissPopup();
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation_Top_To_Bottom);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setPopupBackgroundVisible(false);
            }
        });
        popupWindow.showAsDropDown(allTopLayout);
        // The dim background is shown with the popup and hidden by its dismiss listener.
        setPopupBackgroundVisible(true);

    }

    /**
     * Builds the sort and actions popup. The saved sort type's row gets the accent color and a
     * check drawable on its right. If the drawable resource is missing, the row is only recolored.
     */
    private void showSortPopup() {
        initInflater();
        ViewGroup popupParent = this.getPopupParent();
        View rootView = layoutInflater.inflate(R.layout.popup_book_sort, popupParent);
        TextView sortTitle = (TextView) rootView.findViewById(R.id.popup_book_sort_tv_sort_title);
        TextView sortAuthor = (TextView) rootView.findViewById(R.id.popup_book_sort_tv_sort_author);

        sortTitle.setOnClickListener(this);
        sortAuthor.setOnClickListener(this);

        TextView sortReadedTime = (TextView) rootView.findViewById(R.id.popup_book_sort_tv_sort_readed_time);
        TextView sortDownLoadTime = (TextView) rootView.findViewById(R.id.popup_book_sort_tv_sort_download_time);

        sortReadedTime.setOnClickListener(this);
        sortDownLoadTime.setOnClickListener(this);

        TextView sortTask = (TextView) rootView.findViewById(R.id.popup_book_sort_tv_sort_download_list);
        sortTask.setOnClickListener(this);
        TextView sortEdit = (TextView) rootView.findViewById(R.id.popup_book_sort_tv_sort_edit_book_shelf);
        sortEdit.setOnClickListener(this);
        int lastSortType = AppPreferences.getLastSortType();
        TextView checkedView = null;
        if (lastSortType == BookComparator.SORT_BY_AUTHOR) {
            checkedView = sortAuthor;
        } else if (lastSortType == BookComparator.SORT_BY_TITLE) {
            checkedView = sortTitle;
        } else if (lastSortType == BookComparator.SORT_BY_DOWNLOAD_TIME) {
            checkedView = sortDownLoadTime;
        } else if (lastSortType == BookComparator.SORT_BY_LAST_READ) {
            checkedView = sortReadedTime;
        }
        if (checkedView != null) {
            checkedView.setTextColor(getResources().getColor(R.color.col_18B0F4));
            Drawable drawable = null;
            try {
                drawable = getResources().getDrawable(R.drawable.book_shelf_sort_select);
            } catch (Resources.NotFoundException e) {
            }
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            checkedView.setCompoundDrawablePadding(10);
            checkedView.setCompoundDrawables(null, null, drawable, null);
        }
        TextView wifiUpload = (TextView) rootView.findViewById(R.id.popup_book_sort_tv_sort_wifi_upload);
        wifiUpload.setOnClickListener(this);

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissPopup();
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Shifted 90 dp left and 5 dp down from the sort icon.
        int offsetX = 0 - ScreenUtil.dip2px(getActivity(), 90);
        int offsetY = ScreenUtil.dip2px(getActivity(), 5);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation_alpha);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setPopupBackgroundVisible(false);
            }
        });
        popupWindow.showAsDropDown(sortIcon, offsetX, offsetY);
        // This popup is shown without the dim background.
        setPopupBackgroundVisible(false);
    }

    /**
     * Rebuilds the grid from rootBooks or groupBooks. It filters by keyword, sets each book's last
     * read time from its read record, sorts with BookComparator, then adds groups (root only), the
     * books, and the placeholder (root only). It returns early if the view is gone or the list is
     * not loaded yet.
     */
    private void sortBooks(int sortMethod, boolean resetSearch, String searchKeyword) {
        LogUtil.i(tag, "sortBookList(),sortMethod=" + sortMethod);
        if (viewDestroyed) {
            return;
        }
        if (resetSearch) {
            // Only a user's choice is saved. loadReadProgress reapplies the saved type with false.
            AppPreferences.setLastSortType(sortMethod);
        }
        List<Book> books = null;
        if (currentGroup.getGroupId() == rootGroup.getGroupId()) {
            books = rootBooks;
        } else {
            books = groupBooks;
        }
        if (books == null) {
            return;
        }
        List<Book> list = new ArrayList<Book>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        for (Book book : books) {
            if (searchKeyword != null && searchKeyword.trim().length() > 0) {
                // Concatenating with "" turns a null title or author into the text "null", so
                // contains never sees null.
                String title = "" + book.getBookTitle(), author = "" + book.getBookAuthor();
                // && binds tighter than ||, so a book is skipped when both fields are empty or
                // when neither contains the keyword. Matching is case-sensitive and uses the
                // untrimmed keyword.
                if (StringUtil.isEmpty(title) && StringUtil.isEmpty(author)
                                || !title.contains(searchKeyword) && !author.contains(searchKeyword)) {
                    continue;
                }
            }
            if (!book.getBookID().equalsIgnoreCase(DEFAULT_BOOK_ID)) {
                // The date is parsed as yyyy-MM-dd HH:mm:ss. If parsing fails it is logged and the
                // book's previous lastReadTime stays.
                ReadRecord record = ReadRecordLoadTask.markRunning(book.getBookID());
                if (record != null) {
                    String dateStr = record.getLastReadDate();
                    try {
                        Date date = sdf.parse(dateStr);
                        book.setLastReadTime(date.getTime());
                    } catch (Exception e) {
                        LogUtil.e(tag, "日期转换出错,dateStr=" + dateStr);
                    }
                } else {
                    // Books without a record get 0, so a value from an earlier sort does not
                    // linger.
                    book.setLastReadTime(0L);
                }
                list.add(book);
            }
        }
        Collections.sort(list, new BookComparator(sortMethod));
        bookAdapter.clearData();
        if (currentGroup.getGroupId() == rootGroup.getGroupId()) {
            if (groups != null && groups.size() > 0) {
                for (BookGroup group : groups) {
                    // Every rebuild creates fresh unchecked states, so checks made in edit mode
                    // are lost when the list is re-sorted.
                    bookAdapter.addItem(group, new BookShelfState(editMode, false));
                }
            }
        }
        for (Book book : list) {
            bookAdapter.addItem(book, new BookShelfState(editMode, false));
        }
        if (currentGroup.getGroupId() == rootGroup.getGroupId()) {
            // The placeholder's state starts outside edit mode even while editMode is on.
            bookAdapter.addItem(createPlaceholderBook(), new BookShelfState(false, false));
        }
        System.gc();
        // The first sort after the view is built starts the disk scan. It asks for a group scan
        // only if no scan time has been recorded yet.
        if (loadCount == 0) {
            scanLocalBooks(lastLoadStamp <= 0);
        }
        notifyAdapterChanged("sortBookList");
        // Update flags are fetched at most once per fragment instance (see updateFlagsLoaded).
        loadUpdateFlags();

    }

    /**
     * Bottom popup opened from the placeholder tile. It offers local import into the current
     * group, switching to tab 1, and Wi-Fi upload, all handled in onClick.
     */
    private void showAddPopup() {
        initInflater();
        ViewGroup popupParent = this.getPopupParent();
        View rootView = layoutInflater.inflate(R.layout.popup_book_shelf_add, popupParent);

        rootView.findViewById(R.id.popup_book_shelf_add_import_local).setOnClickListener(this);
        rootView.findViewById(R.id.popup_book_shelf_add_download_more).setOnClickListener(this);
        rootView.findViewById(R.id.popup_book_shelf_add_wifi_upload_2).setOnClickListener(this);

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissPopup();
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setPopupBackgroundVisible(false);
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        setPopupBackgroundVisible(true);

    }

    /**
     * Acts only when visibility actually changes, so repeated calls do not restart the fade
     * animations.
     */
    private void setPopupBackgroundVisible(boolean visible) {
        if (visible) {
            if (popupBgView.getVisibility() != View.VISIBLE) {
                popupBgView.setVisibility(View.VISIBLE);
                ViewAnimations.fadeIn(popupBgView, null);
            }
        } else {
            if (popupBgView.getVisibility() != View.GONE) {
                popupBgView.setVisibility(View.GONE);
                ViewAnimations.fadeOut(popupBgView, null);
            }

        }
    }

    /**
     * Shows the upload address from the service's start event. Its cancel button stops the service
     * in onClick.
     */
    private void showWifiUploadPopup(String address) {
        initInflater();
        ViewGroup popupParent = this.getPopupParent();
        View rootView = layoutInflater.inflate(R.layout.popup_upload_wifi, popupParent);
        rootView.findViewById(R.id.popup_upload_wifi_btn_cancel).setOnClickListener(this);
        TextView addressView = (TextView) rootView.findViewById(R.id.popup_upload_wifi_tv_address);
        addressView.setText(address);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissPopup();
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setPopupBackgroundVisible(false);
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        setPopupBackgroundVisible(true);

    }

    /**
     * With no parent, each popup layout is inflated detached, and the PopupWindow size set by each
     * caller decides its size.
     */
    private ViewGroup getPopupParent() {
        return null;
    }

    /**
     * Registers the back-key listener under "0". Once a scan has finished it rescans the disk on
     * each return, without a group scan, and refreshes the message badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity) this.getBaesActivity();
        mainActivity.addKeyEventListener("0", this);
        if (loadCount > 0) {
            scanLocalBooks(false);

        }
        loadAdvertBadge();
    }

    @Override
    public void onPause() {
        // Removes the listener so a paused shelf no longer takes back presses.
        super.onPause();
        MainActivity mainActivity = (MainActivity) this.getBaesActivity();
        mainActivity.removeKeyEventListener("0");
    }

    /**
     * Handles only the first back press: it leaves edit mode first, then leaves a sub-group.
     * Otherwise it returns false so the activity handles the key.
     */
    @Override
    public boolean onKeyDown2(int k, KeyEvent evt) {
        boolean processed = false;
        if (k == KeyEvent.KEYCODE_BACK && evt.getRepeatCount() == 0) {
            if (this.editMode) {
                this.exitEditMode();
                return true;
            }
            if (this.currentGroup.getGroupId() != this.rootGroup.getGroupId()) {
                this.returnToRootGroup();
                return true;
            }
        }
        return processed;
    }

    /**
     * Cancel only closes the dialog, and confirm runs the given action. The dialog cannot be
     * cancelled by back or an outside touch.
     */
    private void showActionConfirmDialog(Context context, String title, String msg, final ConfirmAction confirmAction) {
        AlertDialog dialog = LightAlertDialog.create(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmAction.onConfirm();
            }
        });
        dialog.show();
    }

    /**
     * The field starts with the current name and the cursor at its end. OK goes through
     * RenameGroupListener to createGroup with the group's existing id, which is the update path.
     */
    private void showRenameDialog(final BookGroup group) {
        AlertDialog dialog = LightAlertDialog.create(getActivity());
        dialog.setTitle("重命名");
        String name = group.getGroupName();
        EditText editText = new EditText(getActivity());
        editText.setText(name);
        editText.setSelection(name.length());
        dialog.setView(editText);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new RenameGroupListener(group, editText));

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();

    }

    /**
     * Builds the same target list as showMoveGroupPopup for one book. Names are copied in list
     * order, so the dialog's clicked index picks the matching entry in MoveGroupListener.
     */
    private void showMoveDialog(final Book book) {
        List<BookGroup> groups = new ArrayList<BookGroup>();
        if (this.groups != null && this.groups.size() > 0) {
            for (BookGroup group : this.groups) {
                if (this.currentGroup.getGroupId() != group.getGroupId()) {
                    groups.add(group);
                }
            }
        }
        if (this.currentGroup.getGroupId() != this.rootGroup.getGroupId()) {
            groups.add(createRootGroup());
        }
        groups.add(createNewGroup());

        LightAlertDialog.Builder builder = LightAlertDialog.Builder.create(getActivity());
        builder.setTitle("请选择分组");
        String[] items = new String[groups.size()];
        int index = 0;
        for (BookGroup group : groups) {
            items[index] = group.getGroupName();
            index++;
        }
        builder.setItems(items, new MoveGroupListener(book, groups));
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Fetches online update flags once. onFinally sets updateFlagsLoaded even after a failure or
     * an empty result, so there is no retry until a new fragment instance. The grid is then
     * redrawn so update badges appear.
     */
    private void loadUpdateFlags() {
        if (updateFlagsLoaded) {
            return;
        }
        new BookUpdateFlagTask(getActivity()) {

            @Override
            protected void onSuccess(Object t) throws Exception {
                handleResult((Map<String, BookUpdateFlag>) t);
            }

            @SuppressWarnings("unchecked")
            protected void handleResult(Map<String, BookUpdateFlag> t) throws Exception {
                // The old flags are cleared first, so an empty result leaves no flags.
                bookUpdateFlags.clear();
                if (t == null || t.size() == 0) {
                    return;
                }

                bookUpdateFlags.putAll(t);
                updateFlagsLoaded = true;
            };

            ;

            @Override
            protected boolean shouldShowErrorDialog() {
                return false;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                updateFlagsLoaded = true;
                notifyAdapterChanged("loadUpdateFlagByOnLineBook");
            };

            ;

        }.execute();

    }

    /**
     * Only online books with write status 101 or 102 and a flag entry are checked. The baseline is
     * the online update time if it is all digits. Otherwise it is downloadTime minus the config's
     * book cache time, and failing that the converted last update time minus the cache time. For
     * example, downloadTime 10,000,000 and cache 3,600,000 give 6,400,000, and a chapter date of
     * 7,000,000 returns true.
     */
    public static boolean hasChapterUpdate(Book book) {
        boolean ret = false;
        if (bookUpdateFlags == null || bookUpdateFlags.size() == 0) {
            return ret;
        }

        if (book == null) {
            return ret;
        }

        if (book.getBookType() != Book.BookType.ONLINE) {
            return ret;
        }

        if (book.getWritestatus() != 101 && book.getWritestatus() != 102) {
            return ret;
        }

        String bookId = book.getBookID();
        BookUpdateFlag bookUpdateFlag = bookUpdateFlags.get(bookId);
        if (bookUpdateFlag == null) {
            return ret;
        }
        long bookLastUpdateTime = 0L;
        String lastUpdateTimeOnLine = book.getLastUpdateTimeForOnLine();

        // matches("\\d+") needs the whole string to be digits, so signs, spaces and empty strings
        // fall through to the other baselines.
        if (StringUtil.isNotEmpty(lastUpdateTimeOnLine) && lastUpdateTimeOnLine.matches("\\d+")) {
            bookLastUpdateTime = Long.valueOf(lastUpdateTimeOnLine);
        }

        UmengAllConfig umengAllConfig = UmengConfigTask.getCachedUmengConfig();
        if (bookLastUpdateTime <= 0 && book.getDownloadTime() > 0) {
            bookLastUpdateTime = book.getDownloadTime() - umengAllConfig.getBookCacheTime();
        }
        if (bookLastUpdateTime <= 0) {
            bookLastUpdateTime = book.convertToLongByBookLastUpdateTime() - umengAllConfig.getBookCacheTime();
        }


        Date chapterUpdatedate = new Date(bookUpdateFlag.getChapterUpdateDate()), bookLastCheckDate = new Date(bookLastUpdateTime);

        ret = chapterUpdatedate.after(bookLastCheckDate);

        return ret;
    }

    /**
     * Same filters as hasChapterUpdate, but it compares the flag's last update date with the
     * book's converted last update time, without any cache-time offset.
     */
    public static boolean hasBookUpdate(Book book) {
        boolean ret = false;
        if (bookUpdateFlags == null || bookUpdateFlags.size() == 0) {
            return ret;
        }

        if (book.getBookType() != Book.BookType.ONLINE) {
            return ret;
        }

        if (book.getWritestatus() != 101 && book.getWritestatus() != 102) {
            return ret;
        }

        String bookId = book.getBookID();
        BookUpdateFlag bookUpdateFlag = bookUpdateFlags.get(bookId);
        if (bookUpdateFlag == null) {
            return ret;
        }

        long bookLastUpdateTime = book.convertToLongByBookLastUpdateTime();

        Date chapterUpdatedate = new Date(bookUpdateFlag.getLastUpdateDate()), bookLastCheckDate = new Date(bookLastUpdateTime);

        ret = chapterUpdatedate.after(bookLastCheckDate);
        return ret;

    }

    /**
     * Returns 0 when there are no flags or the book has no entry.
     */
    public static long getChapterUpdateTime(String bookId) {
        if (bookUpdateFlags == null || bookUpdateFlags.size() == 0) {
            return 0L;

        }
        BookUpdateFlag bookUpdateFlag = bookUpdateFlags.get(bookId);
        if (bookUpdateFlag == null) {
            return 0L;
        }
        long updateTime = bookUpdateFlag.getChapterUpdateDate();

        return updateTime;
    }

    /**
     * Called when the upload server has saved a file. Non-empty files are imported with overwrite
     * on. After success the shelf is notified at once, or through MSG_WAIT_LOAD polling while a
     * load runs. Once per instance, the auto-upload prompt appears if this is the first use and
     * auto upload is off.
     */
    @Override
    public void onFileSaved(String t, String path) {
        LogUtil.i(tag, "fn:" + t + ",path:" + path);
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            List<File> files = new ArrayList<File>();
            files.add(file);
            LocalBookImportTask localBookImportTask = new LocalBookImportTask(getActivity(), files, null) {
                @Override
                protected void onSuccess(Void t) throws Exception {
                    handleResult((Void) t);
                }

                ;

                protected void handleResult(Void t) throws Exception {
                    if (loading) {
                        sendEmptyMessageDelayed(MSG_WAIT_LOAD, 2000);
                    } else {
                        sendBookShelfEvent();
                    }
                    if (!autoUploadChecked) {
                        boolean isFirstUser = AppPreferences.isFirstUseWifiUpload();
                        boolean isAutoUpload = AppPreferences.isAutoUpload();
                        if (isFirstUser && !isAutoUpload) {
                            showAutoUploadDialog(getActivity());
                        }
                        autoUploadChecked = true;

                    }
                }

                ;
            };
            localBookImportTask.setOverwrite(true);
            localBookImportTask.execute();
        }

    }

    /**
     * Returns the book info list as JSON, or null when the query throws or finds nothing.
     */
    @Override
    public String listFiles() {

        List<Map<String, String>> bookList = null;
        String result = null;
        try {
            bookList = bookDao.getBookInfoList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bookList != null && bookList.size() != 0) {
            result = GsonUtil.getGson().toJson(bookList);
        }
        return result;
    }

    /**
     * Looks up the book by the given id and deletes only that book, passing false for the third
     * flag as the single-book dialog does. An unknown id does nothing.
     */
    @Override
    public void deleteFile(String t) {
        Book book = null;
        try {
            book = bookDao.getBook(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (book != null) {
            List<String> selectedBooks = new ArrayList<String>();
            selectedBooks.add(book.getBookID());
            new BookDeleteTask(getActivity(), null, selectedBooks, false) {
                @Override
                protected void onSuccess(Object t) throws Exception {
                    handleResult((Void) t);
                }

                ;

                protected void handleResult(Void t) throws Exception {
                    sendBookShelfEvent();
                }

                ;
            }.execute();

        }
    }

    /**
     * Prefers the book's named path, then its temporary import path. Returns null when neither
     * file exists or the lookup fails.
     */
    @Override
    public String getFilePath(String t) {
        Book book = null;
        String result = null;
        try {
            book = bookDao.getBook(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (book != null) {
            String bookPath = PathUtil.getNamedBookPath(book);
            if (IOUtil.fileExist(bookPath)) {
                result = bookPath;
            } else {
                bookPath = book.getTmpImportFilePath();
                if (IOUtil.fileExist(bookPath)) {
                    result = bookPath;
                }
            }
        }
        return result;
    }

    /**
     * Same steps as reloadBooks' root branch, but it neither checks nor sets loading.
     */
    private void loadGroupsAndBooks() {

        new BookGroupListTask(getActivity()) {

            @Override
            protected void onSuccess(List<BookGroup> t) throws Exception {
                handleResult((List<BookGroup>) t);
            }

            @Override
            protected void onPreExecute() throws Exception {
                showLoadingDialog("(3)正在扫苗书籍分组...");
            };

            ;

            protected void handleResult(List<BookGroup> t) throws Exception {
                groups = t;
            };

            ;

            @Override
            protected void onFinally() throws RuntimeException {
                loadGroupBooks(rootGroup);
            };

            ;

        }.execute();
    }

    /**
     * The unread count is the number of items minus those for which AdvertLoader.unmarkRunning
     * returns true for their message id. For example, 5 items with 2 such ids show "3". The badge
     * is hidden at 0 or when there are no items.
     */
    private void loadAdvertBadge() {
        new AdvertLoader(getActivity()) {

            @Override
            protected void onSuccess(List<AdvertLocationItem> t) throws Exception {
                handleResult((List<AdvertLocationItem>) t);
            }

            protected void handleResult(List<AdvertLocationItem> advertItems) throws Exception {
                super.onSuccess(advertItems);
                if (advertItems == null || advertItems.size() == 0) {
                    messageTipView.setVisibility(View.GONE);
                    return;
                }
                int unreadCount = advertItems.size();
                for (AdvertLocationItem tmp : advertItems) {
                    boolean unUsed = AdvertLoader.unmarkRunning(tmp.getMsgId());
                    if (unUsed) {
                        unreadCount--;
                    }
                }
                messageTipView.setText(unreadCount + "");
                if (unreadCount == 0) {
                    messageTipView.setVisibility(View.GONE);
                } else {
                    messageTipView.setVisibility(View.VISIBLE);

                }

            };

            ;

        }.execute();
    }

    /**
     * Builds the header from the bookshelf adverts. A null result counts as empty, today's used
     * sign advert is dropped, and the header is set up only with at least 3 items. onFinally
     * always moves on to the book loading chain.
     */
    private void loadAdvertLocations() {

        AdvertLocationLoadTask task = new AdvertLocationLoadTask(getActivity()) {
            @Override
            protected void onSuccess(AdvertLocation t) throws Exception {
                handleResult((AdvertLocation) t);
            }

            protected void handleResult(AdvertLocation t) throws Exception {
                if (null == t) {
                    t = new AdvertLocation();
                }
                List<AdvertLocationItem> advertList = t.getBookshelf();

                removeSignAdvert(advertList);

                if (advertList == null || advertList.size() < 3) {
                    return;
                }
                setupHeaderAdvert(advertList);
            }

            ;

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                startLoadingBooks();
            }

            ;

        };
        task.setForceRefresh(false);
        task.execute();

    }

    /**
     * When the app type is shuxiang or its type flag is set, built-in migration is skipped and the
     * chain starts at step (2). Otherwise it starts at step (1).
     */
    private void startLoadingBooks() {
        if (PathUtil.getAppType() == PathUtil.AppType.shuxiang) {
            migrateOldData();
        } else if (AppPreferences.getAppTypeFlag(PathUtil.getAppType())) {
            migrateOldData();
        } else {
            loadBuiltInBooks();
        }
    }

    /**
     * Both buttons consume the first-use flag, so the question is asked once. Only OK turns auto
     * upload on.
     */
    private void showAutoUploadDialog(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_auto_upload, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.dialog_user_auto_upload, null));

        dialog.show();

        // After show, the window content is replaced by view, so the listeners below are attached
        // to the layout that is actually displayed.
        dialog.getWindow().setContentView(view);
        TextView msg = (TextView) view.findViewById(R.id.dialog_user_auto_upload_msg);
        msg.setText("在WIFI网络下自动上传导入书籍,是否开启该功能?");
        view.findViewById(R.id.btn_dialog_change_tel_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                ToastUtil.show(getActivity(), "可以在我的上传界面中关闭该功能!");
                AppPreferences.setAutoUpload(true);
                AppPreferences.consumeFirstUseWifiUpload();
            }
        });
        view.findViewById(R.id.btn_dialog_change_tel_esc).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                ToastUtil.show(getActivity(), "可以在我的上传界面中开启该功能!");
                AppPreferences.consumeFirstUseWifiUpload();
            }
        });
    }

    /**
     * The count of Integer.MAX_VALUE - 1 lets the pager page far in both directions. Touches on
     * the header are forwarded to the pager. The scroll state is saved for the auto-scroll check.
     * The header is revealed after 1 s, and auto-scroll starts.
     */
    private void setupHeaderAdvert(List<AdvertLocationItem> advertItems) {
        headerAdapter = new ImageAdapter(advertItems, getActivity()) {

            @Override
            public int getCount() {
                return Integer.MAX_VALUE - 1;
            }

        };
        final View headerView = bookGridView.getHeaderView();
        headerPager = (BaseViewPager) headerView.findViewById(R.id.header_book_shelf_child_view);
        headerPager.setAdapter(headerAdapter);
        int margin = ScreenUtil.dip2px(getActivity(), 20);
        headerPager.setOffscreenPageLimit(3);
        headerPager.setPageMargin(margin);
        headerPager.setDuration(500);
        // Starting at item 10 leaves ten pages to the left for swiping back.
        headerPager.setCurrentItem(10);
        bookAdapter.addHeaderView(headerView);
        bookGridView.setOnRefreshListener(this);

        sendEmptyMessageDelayed(MSG_SHOW_HEADER, 1000);
        headerView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return headerPager.dispatchTouchEvent(event);
            }
        });
        headerPager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                if (bookGridView.getHeaderView() != null) {
                    bookGridView.getHeaderView().invalidate();
                }
            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Saved so MSG_AUTO_SCROLL does not page while the user drags.
                pageScrollState = state;
            }
        });
        scheduleAutoScroll();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * The adapter position includes header rows, so the header count is subtracted. For example,
     * with one header a tap at position 4 is data item 3. Negative or out-of-range results, such
     * as the header itself, are ignored. In edit mode the check flips and only that cell redraws.
     */
    @Override
    public void onItemClick2(View view, int adapterPosition) {

        int position2 = adapterPosition - bookAdapter.getHeaderCount();

        if (position2 < 0 || position2 >= bookAdapter.getDataCount()) {
            return;
        }
        if (editMode) {
            BookShelfState state = (BookShelfState) bookAdapter.getItem(position2).getState();
            state.setChecked(!state.isChecked());
            bookAdapter.notifyItemChanged(adapterPosition);

        } else {
            Book book = null;
            boolean openBook = false;
            if (bookAdapter.getItem(position2).getData() instanceof Book) {
                book = (Book) bookAdapter.getItem(position2).getData();
                openBook = true;
            } else if (bookAdapter.getItem(position2).getData() instanceof BookGroup) {
                BookGroup group = (BookGroup) bookAdapter.getItem(position2).getData();
                switchGroup(group);
                // Opening a group switches the title at once, and loadGroupBooks queues the load
                // if a scan is running.
                loadGroupBooks(group);
            }
            if (openBook) {
                if (DEFAULT_BOOK_ID.equals(book.getBookID())) {
                    showAddPopup();
                } else {
                    openBook(book);
                }
            }
        }

    }

    /**
     * Offers options on a long click. Downloaded books get five options and imported books three,
     * and the count is passed to BookOptionsListener to pick the index mapping. Groups get four
     * options. The placeholder and other entries consume the click with no dialog.
     */
    @Override
    public boolean onItemLongClick(View v, int position) {
        if (bookAdapter == null || bookAdapter.getDataCount() <= 0) {
            return false;
        }
        position = position - bookAdapter.getHeaderCount();
        if (position < 0 || position >= bookAdapter.getDataCount()) {
            return false;
        }
        LightAlertDialog.Builder builder = LightAlertDialog.Builder.create(getActivity());

        AdapterItem<AdapterEntity, BookShelfState> adapterItem = bookAdapter.getItem(position);

        if (adapterItem == null) {
            return false;
        }

        AdapterEntity adapterEntity = adapterItem.getData();
        if (adapterEntity == null) {
            return false;
        }
        if (adapterEntity instanceof Book) {
            Book book = (Book) adapterEntity;
            if (book.getBookID().equals(DEFAULT_BOOK_ID)) {
                return true;
            }

            builder.setTitle(book.getBookTitle());
            List<String> items = new ArrayList<String>();
            String[] strs = null;
            if (book.isDownloadBook()) {
                items.add("阅读");
                items.add("查看详情");
                items.add("删除此书");
                items.add("移动至其它分组");
                items.add("分享");
                strs = new String[5];
            } else {
                items.add("阅读");
                items.add("删除此书");
                items.add("移动至其它分组");
                strs = new String[3];
            }
            // strs is exactly the list size, so toArray fills and returns that same array.
            String[] array = items.toArray(strs);
            BookOptionsListener bookOptionsListener = new BookOptionsListener(book, array.length);
            builder.setItems(array, bookOptionsListener);
        } else if (adapterEntity instanceof BookGroup) {
            BookGroup group = (BookGroup) adapterEntity;
            builder.setTitle(group.getGroupName());
            String[] items = new String[] { "打开", "删除此分组(不包括书籍)", "删除此分组(包括书籍)", "重命名" };
            GroupOptionsListener groupOptionsListener = new GroupOptionsListener(group);
            builder.setItems(items, groupOptionsListener);
        } else {
            return true;
        }
        builder.setNegativeButton("取消", null);
        builder.show();
        return true;
    }

    /**
     * groupIds holds the one group from GroupOptionsListener. deleteBooks is false for option 1
     * and true for option 2.
     */
    private class GroupDeleteAction implements ConfirmAction {

        List<Integer> groupIds;
        boolean deleteBooks;

        public GroupDeleteAction(List<Integer> groupIds, boolean deleteBooks) {
            this.groupIds = groupIds;
            this.deleteBooks = deleteBooks;
        }

        @Override
        public void onConfirm() {
            deleteItems(groupIds, null, deleteBooks);
        }
    }

    // Removes the sign-in advert once the last sign date is today.
    private boolean removeSignAdvert(List<AdvertLocationItem> advertItems) {
        boolean ret = false;
        if (null == advertItems || advertItems.size() == 0) {
            return ret;
        }
        String pattern = "yyyyMMdd";
        try {
            String currentDate = DateUtil.formatDate(System.currentTimeMillis(), pattern);

            AdvertLocationItem advertItem = null;

            for (AdvertLocationItem advert : advertItems) {
                String clickUrl = advert.getClickUrl();
                // The type is the text after the first ':' in the click URL, trimmed and
                // lowercased. A null URL or one without ':' throws, which is caught below, so that
                // call returns false and removes nothing.
                String resourceType = clickUrl.split(":")[1].trim();
                resourceType = StringUtil.toLowerCase(resourceType);
                if (!"sign".equalsIgnoreCase(resourceType)) {
                    continue;
                }
                // Only the first sign item whose saved sign date equals today's yyyyMMdd string is
                // removed.
                String usedDate = AppPreferences.getLastSignDate();
                if (currentDate.equals(usedDate)) {
                    advertItem = advert;
                    break;
                }
            }
            if (advertItem != null) {
                ret = advertItems.remove(advertItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Deletes one book by id and passes false for shouldDeleteBooks.
     */
    private class BookDeleteAction implements ConfirmAction {

        private Book book;

        public BookDeleteAction(Book book) {
            this.book = book;

        }

        @Override
        public void onConfirm() {
            List<String> list = new ArrayList<String>();
            list.add(book.getBookID());
            deleteItems(null, list, false);
        }
    }

    /**
     * A blank name reaches createGroup, which only shows its toast.
     */
    private class RenameGroupListener implements android.content.DialogInterface.OnClickListener {

        private BookGroup group;
        private EditText editText;

        public RenameGroupListener(BookGroup group, EditText editText) {
            this.group = group;
            this.editText = editText;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String name = editText.getText().toString().trim();
            createGroup(group.getGroupId(), name, null);
        }
    }

    /**
     * The index follows the group item array in onItemLongClick: 0 opens, 1 and 2 delete after
     * confirmation (without or with books), and 3 renames.
     */
    private class GroupOptionsListener implements android.content.DialogInterface.OnClickListener {

        private BookGroup group;
        List<Integer> groupIds = new ArrayList<Integer>();

        public GroupOptionsListener(BookGroup group) {
            this.group = group;
            groupIds.add(group.getGroupId());
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                switchGroup(group);
                loadGroupBooks(group);
            } else if (which == 1) {
                showActionConfirmDialog(getActivity(), "提示", "确认要删除" + group.getGroupName() + "这个分组吗？不包括该分组里面的书籍", new GroupDeleteAction(groupIds, false));
            } else if (which == 2) {
                showActionConfirmDialog(getActivity(), "提示", "确认要删除" + group.getGroupName() + "这个分组吗？包括该分组里面的书籍", new GroupDeleteAction(groupIds, true));
            } else if (which == 3) {
                showRenameDialog(group);
            }
        }
    }

    /**
     * With five options the indexes are 0 read, 1 details, 2 delete, 3 move and 4 share. With
     * three they are 0 read, 1 delete and 2 move.
     */
    private class BookOptionsListener implements android.content.DialogInterface.OnClickListener {

        private int optionCount = 0;
        private Book book;

        public BookOptionsListener(Book book, int optionCount) {
            this.book = book;
            this.optionCount = optionCount;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (optionCount == 5) {

                if (which == 0) {
                    openBook(book);
                } else if (which == 1) {
                    if (book.isDownloadBook()) {
                        String online_book_id = book.getBookID();
                        // Details use the backup book id whenever it is non-empty.
                        if (StringUtil.isNotEmpty(book.getBookIdBak())) {
                            online_book_id = book.getBookIdBak();
                        }

                        startActivity(BookDetailsActivity.createIntentWithIds(getActivity(), online_book_id, book.getBookTitle()));
                    } else {
                        LogUtil.d(tag, book.getBookTitle() + " is imported book");
                    }
                } else if (which == 2) {
                    showActionConfirmDialog(getActivity(), "提示", "确认要删除" + book.getBookTitle() + "这本书吗？", new BookDeleteAction(book));
                } else if (which == 4) {
                    shareHelper.setShareBook(book);
                    shareHelper.show();
                } else if (which == 3) {
                    showMoveDialog(book);
                }
            } else {
                if (which == 0) {
                    openBook(book);
                } else if (which == 1) {

                    showActionConfirmDialog(getActivity(), "提示", "确认要删除" + book.getBookTitle() + "这本书吗？", new BookDeleteAction(book));
                } else if (which == 2) {
                    showMoveDialog(book);
                }
            }
        }
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it alive. Built with no Looper
     * argument in onViewCreated, it runs messages on the thread that created it.
     */
    private static class ShelfHandler extends Handler {
        WeakReference<BookShelfFragment> fragmentRef = null;

        public ShelfHandler(BookShelfFragment fragment) {
            this.fragmentRef = new WeakReference<BookShelfFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object obj = null;
            if (msg.what == SettingService.EVENT_SYNC_ID_2) {
                obj = msg.obj;
                String message = obj.toString();
                this.fragmentRef.get().updateLoadingMessage(message);
            }
        }
    }

    /**
     * Ids of the fragment's own delayed messages, handled in executeMessage.
     */
    private final int MSG_WAIT_LOAD = -102;
    private final int MSG_AUTO_SCROLL = -103;
    private final int MSG_REFRESH_HEADER = -104;
    private final int MSG_SHOW_HEADER = -105;
    /**
     * New item states take this value in sortBooks, and the back key checks it first.
     */
    private boolean editMode = false;
    @Inject
    BookDao bookDao;
    @InjectView(R.id.fg_book_shelf_gv)
    PullToRefreshRecyclerView bookGridView;
    @InjectView(R.id.fg_book_shelf_top_layout_normal)
    View normalTopLayout;
    @InjectView(R.id.fg_book_shelf_top_layout_edit)
    View editTopLayout;
    @InjectView(R.id.fg_book_shelf_top_layout_all)
    ViewGroup allTopLayout;
    @InjectView(R.id.fg_book_shelf_delete)
    TextView deleteButton;
    @InjectView(R.id.fg_book_shelf_move)
    TextView moveButton;
    @InjectView(R.id.fg_book_shelf_finished)
    TextView finishedButton;
    @InjectView(R.id.fg_book_shelf_top_title)
    TextView titleView;
    @InjectView(R.id.fg_book_shelf_sort_list)
    ImageView sortIcon;
    @InjectView(R.id.fg_book_shelf_back_icon)
    ImageView backIcon;
    @InjectView(R.id.fg_book_shelf_message_center_layout)
    View messageCenterLayout;
    @InjectView(R.id.fg_book_shelf_tips_read_point)
    TextView messageTipView;
    @InjectView(R.id.fg_book_shelf_soft_search)
    View softSearchView;
    ListView groupListView;
    @InjectView(R.id.fg_book_shelf_popup_window_bg)
    TextView popupBgView;
    /**
     * Null after onDestroyView, and checked by reloadBooks and notifyAdapterChanged.
     */
    ShelfBookAdapter bookAdapter = null;
    /**
     * Passed to every sortBooks call as the title and author filter.
     */
    private volatile String searchKeyword = null;
    private ShelfHandler messageHandler = null;
    ShareManager shareHelper = null;
    private AlertDialog loadingDialog = null;
    /**
     * Set by reloadBooks and cleared at the end of loadReadProgress. It blocks overlapping reloads
     * and makes uploads wait through MSG_WAIT_LOAD.
     */
    private volatile boolean loading = false;
    /**
     * Last fetched group list, used for the root grid and for move targets.
     */
    private List<BookGroup> groups = null;
    /**
     * Last book lists for the root and the open group, filled by the scan tasks and read by
     * sortBooks.
     */
    private List<Book> rootBooks = null, groupBooks = null;
    private volatile BookGroup currentGroup = rootGroup.cloneSlef();
    /**
     * Number of finished disk scans since this view was created.
     */
    private int loadCount = 0;
    /**
     * loadingGroups serializes the scan tasks. pendingGroup holds a group load that arrived during
     * a scan.
     */
    private volatile boolean loadingGroups = false;
    private volatile BookGroup pendingGroup = null;
    BookGroupAdapter groupMoveAdapter = null;
    EditText groupNameEdit = null;
    private boolean updateFlagsLoaded = false;
    private boolean autoUploadChecked = false;

    /**
     * Direction of the bouncing header auto-scroll.
     */
    TEMP_ORI scrollDirection = TEMP_ORI.TO_UP;

    enum TEMP_ORI {
        TO_UP, TO_DOWN
    }

    private final int scrollDelay = 6000;
    BaseViewPager headerPager = null;
    private volatile int pageScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Stays null until loadAdvertLocations finds at least 3 adverts, and the header handlers check
     * for that.
     */
    private volatile ImageAdapter headerAdapter = null;
    /**
     * Static root group with id 0, whose name is shown as the title at the root.
     */
    private static final BookGroup rootGroup = new BookGroup(0, "我的书架");
    /**
     * Static, so it persists across fragment instances. scanLocalBooks asks for a group scan only
     * before any scan time is recorded in the process.
     */
    private static long lastLoadStamp = 0L;
    /**
     * Static so the static update checks used by other classes can read it. Filled by
     * loadUpdateFlags and cleared in onDestroyView.
     */
    private static Map<String, BookUpdateFlag> bookUpdateFlags = new HashMap<String, BookUpdateFlag>();

    /**
     * Work run when a confirm dialog's positive button is pressed.
     */
    public interface ConfirmAction {

        void onConfirm();
    }

    /**
     * which indexes the list built by showMoveDialog. The -1 entry opens the new-group popup with
     * this one book, and any other entry saves the move.
     */
    private class MoveGroupListener implements android.content.DialogInterface.OnClickListener {

        private Book book;

        private List<BookGroup> groups = null;

        public MoveGroupListener(Book book, List<BookGroup> groups) {
            this.book = book;
            this.groups = groups;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            BookGroup group = this.groups.get(which);
            String[] selectedBooks = new String[] { this.book.getBookID() };
            if (group.getGroupId() == -1) {
                List<String> books = new ArrayList<String>();
                books.add(book.getBookID());
                showAddGroupPopup(books);
            } else {
                moveBooks(Arrays.asList(selectedBooks), group.getGroupId());
            }
        }
    }

}
