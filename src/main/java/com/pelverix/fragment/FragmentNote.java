/*
 * Shows the saved page-position records of one book in a pull list and lets the user either hand a
 * record back to the calling activity or delete it. onCreate takes the book from the fragment
 * arguments, and onViewCreated wires the adapter and starts the first sync. A tap returns the
 * record at once. A long press stores the row index in selectedIndex and opens a full-screen popup
 * whose two buttons reuse that index. The loading flag is shared: loadNotes skips while a sync
 * runs, deletion is ignored during a sync, and each successful delete starts a fresh load.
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
import com.core.sdk.utils.ToastUtil;
import com.google.inject.Inject;
import com.pelverix.R;
import com.pelverix.adapter.NoteListAdapter;
import com.pelverix.base.SuperFragment;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.model.Book;
import com.pelverix.model.PageInfoPositionRecord;
import com.pelverix.task.PagePositionUpdateTask;
import com.pelverix.task.PageInfoSyncTask;

import app.reader.page.PageBuilder;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 笔记列表界面
 * 点击事件：返回选中的笔记
 * 长按事件：弹出功能框，“跳转到该页”和“删除”
 */
public class FragmentNote extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
    @InjectView(R.id.act_book_dir_list_lv)
    PullToRefreshListView noteListView;
    @InjectView(R.id.fg_auto_buy_flag_layout)
    View hintLayout;
    @Inject
    PageInfoPositionRecordDao pageInfoDao;
    /**
     * Set from the "data" argument in onCreate; loadNotes and the delete path both read it, so
     * that argument must hold a Book.
     */
    Book book=null;
    NoteListAdapter adapter;

    /**
     * Adapter index with list header rows already subtracted; tap and long press write it, and the
     * popup buttons read it. It is -1 until a row is chosen.
     */
    int selectedIndex=-1;
    /**
     * True from the start of a sync until that task's onFinally runs.
     */
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        book = (Book) getArguments().get("data");
    }


    @Override
    protected int getContentView() {
        return R.layout.fg_dir_book_mark_note;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter=new NoteListAdapter(getActivity());
        noteListView.setAdapter(adapter);
        noteListView.setOnItemClickListener(this);
        noteListView.setOnItemLongClickListener(this);
        // The first load shows no progress indicator, and the hint layout is hidden whatever the
        // result.
        loadNotes(false);
        hintLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows count as list positions: with one header, list position 3 becomes adapter
        // index 2.
        selectedIndex=position - noteListView.getHeaderViewsCount();
        returnSelectedNote(selectedIndex);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popup_book_mark_edit_start_to_tv) {
            dismissPopup();
            returnSelectedNote(selectedIndex);
        }
        else if (v.getId() == R.id.popup_book_mark_edit_del_tv) {
            // Deletion is dropped while a sync is replacing the adapter rows, because
            // selectedIndex refers to the rows shown before that sync.
            if(loading)
                return;
            dismissPopup();
            PageInfoPositionRecord positionRecord = (PageInfoPositionRecord) adapter.getItem(selectedIndex).getData();
            if (positionRecord != null) {
                // Book sources 0 and 1 give remote=false; any other source value passes
                // remote=true to the task.
                boolean remote = book.getBookFrom() == 1 || book.getBookFrom() == 0 ? false : true;
                deleteNote(positionRecord.getRid(),remote);
            }
        }
    }

    private void deleteNote(String rid,boolean remote){
        // The task's result reaches handleDeleted, which calls the base onSuccess, shows a toast
        // and reloads. The reload does nothing if a sync is still running.
        new PagePositionUpdateTask(getActivity(),rid,remote) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                handleDeleted((Boolean) o);
            }

            protected void handleDeleted(Boolean status) throws Exception {
                super.onSuccess(status);
                ToastUtil.show(getContext(),"删除成功!");
                loadNotes(false);
            }
        }.execute();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.selectedIndex=position - noteListView.getHeaderViewsCount();
        showPopupMenu();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * 返回选择的笔记
     * @param index
     */
    private void returnSelectedNote(int index){
        PageInfoPositionRecord positionRecord=null;
        try {
            positionRecord = (PageInfoPositionRecord) adapter.getItem(index).getData();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (positionRecord!=null) {
            try {
                Intent intent=new Intent();
                intent.setAction("ACTION_BOOK_NOTE");
                intent.putExtra("data",positionRecord);
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a sync for the book's ID unless one is already running. On success the adapter is
     * emptied, PageBuilder's record cache is replaced with the same list, and one row is added per
     * record. A null or empty list leaves an empty adapter. onFinally clears loading for every
     * outcome the task reports there.
     */
    private void loadNotes(boolean showLoading) {
        if (!loading) {
            loading = true;
            new PageInfoSyncTask(getActivity(), book.getBookID(),showLoading) {
                @Override
                protected void onSuccess(Object o) throws Exception {
                    applyRecords((List<PageInfoPositionRecord>) o);
                }

                protected void applyRecords(List<PageInfoPositionRecord> records) throws Exception {
                    adapter.clearItems();
                    // PageBuilder's cache is replaced even when records is null or empty, so it
                    // matches what the list shows.
                    PageBuilder.clearRecords();
                    PageBuilder.cacheRecords(records);
                    if(records==null||records.size()==0){
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    for (PageInfoPositionRecord positionRecord:records) {
                        adapter.addItem(positionRecord, null);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    loading = false;
                }
            }.execute();
        }
    }

    /**
     * Builds a new full-screen, focusable popup each time and dismisses any earlier one first, so
     * only one stays open. Tapping the popup's root view outside the two buttons dismisses it.
     */
    private void showPopupMenu(){
        initInflater();
        View view = layoutInflater.inflate(R.layout.popup_book_mark_edit, null);
        view.findViewById(R.id.popup_book_mark_edit_start_to_tv).setOnClickListener(this);
        view.findViewById(R.id.popup_book_mark_edit_del_tv).setOnClickListener(this);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        // A non-null background drawable is what lets a PopupWindow close on back or outside
        // touches on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.showAtLocation(noteListView, Gravity.CENTER, 0, 0);
    }



}
