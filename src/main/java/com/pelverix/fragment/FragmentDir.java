/*
 * Shows the chapter directory of the book passed in the "data" argument, marks the chapter given
 * by "chapter_index", and on a tap returns the chosen chapter's index to the hosting activity.
 * ChapterLoadTask supplies the raw list, kept in chapterInfos and shown one row per entry, while
 * getOnlineChapters gives the list handed to BookReadingActivityNew, kept in chapters. When the
 * two lists differ in length, findChapterPosition maps an index in chapters to a raw row, and
 * toRawChapterIndex maps a tapped row back by counting rows whose online type is 1. A pull from
 * the top reloads with a forced update.
 */
package com.pelverix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.activity.BookReadingActivityNew;
import com.pelverix.adapter.ChapterInfoAdapter;
import com.pelverix.base.SuperFragment;
import com.pelverix.base.SupperApplication;
import com.pelverix.core.ChapterInfo;
import com.pelverix.holder.ChapterState;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.task.ChapterLoadTask;
import com.pelverix.util.PathUtil;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 目录页 或 书签笔记页 Fragment
 */
public class FragmentDir extends SuperFragment implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, PullToRefreshListView.OnRefreshListener {

    @InjectView(R.id.act_book_dir_list_lv)
    PullToRefreshListView chapterList;

    @InjectView(R.id.fg_auto_buy_flag_layout)
    View autoBuyLayout;

    @InjectView(R.id.act_book_buy_auto_buy_check_box)
    CheckBox autoBuyCheckBox;

    /**
     * List from getOnlineChapters, also passed to BookReadingActivityNew.setChapterList; its size
     * is compared with chapterInfos to decide whether index mapping is needed.
     */
    private List<ChapterInfo> chapters;

    /**
     * 存储本地章节和在线章节状态时使用，目录显示不作多章节合并
     */
    private ArrayList<ChapterInfo> chapterInfos;

    ChapterInfoAdapter chapterAdapter = null;

    /**
     * Index into chapters from the "chapter_index" argument; findChapterPosition turns it into a
     * row position.
     */
    private int chapterIndex = 0;

    Book book = null;

    @Override
    protected int getContentView() {
        return R.layout.fg_dir_book_mark_note;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.book = (Book) getArguments().get("data");
        // Bundle.getInt gives 0 when the key is absent, so the first chapter is marked by default.
        this.chapterIndex = getArguments().getInt("chapter_index");
    }

    /**
     * 手动下拉刷新时，章节也需要刷新
     */
    @Override
    public void onTopRefresh() {
        // Passing true makes the task force an update; the refresh indicator is cleared in
        // onFinally.
        this.loadChapters(true);
    }

    @Override
    public boolean onBottomRefresh() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chapterAdapter = new ChapterInfoAdapter(getActivity());
        chapterList.setAdapter(chapterAdapter);
        chapterList.setOnItemClickListener(this);
        chapterList.setOnRefreshListener(this);
        // The first load does not force an update.
        this.loadChapters(false);
        // The auto-buy row is shown only for online books with a score above 0. The listener is
        // attached after setChecked, so restoring the saved flag does not write it back.
        if (book.getBookType() == Book.BookType.ONLINE && book.getBookScore() > 0) {
            autoBuyLayout.setVisibility(View.VISIBLE);
            boolean isAutoBuy = PathUtil.isAutoBuy(book.getBookID());
            autoBuyCheckBox.setChecked(isAutoBuy);
            autoBuyCheckBox.setOnCheckedChangeListener(this);
        } else {
            // For other books the box is unchecked and has no listener, so nothing is saved.
            autoBuyCheckBox.setChecked(false);
            autoBuyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle saves the flag for this book id at once.
        PathUtil.saveBuyFlag(book.getBookID(), isChecked);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        chapterAdapter.destory();
    }

    private void loadChapters(boolean forceUpdate) {
        ChapterLoadTask task = new ChapterLoadTask(getActivity(), book, forceUpdate) {
            @Override
            protected void onSuccess(ArrayList<ChapterInfo> list) throws Exception {
                fillChapters(list);
            }

            protected void fillChapters(ArrayList<ChapterInfo> list) throws Exception {
                // A null or empty result leaves the current rows and both lists as they were.
                if (list == null || list.size() == 0)
                    return;
                // 加载网络更新后的数据
                if (isRefresh()) {
                    ToastUtil.show(SupperApplication.getInstance(), "更新成功");
                }
                // Both lists are replaced before mapping, because findChapterPosition compares
                // their sizes.
                chapterInfos = list;
                chapters = getOnlineChapters();
                BookReadingActivityNew.setChapterList(book.getBookID(), chapters);
                // Example: with 10 entries in chapters and 12 raw entries, chapterIndex 4 is
                // looked up in chapters and compared with raw entries from 4 onward; a match at
                // raw 6 gives 6.
                int index = findChapterPosition(chapterIndex);
                chapterAdapter.clearItems();
                for (int i = 0; i < list.size(); i++) {
                    ChapterInfo ci = list.get(i);
                    // Only the row at the mapped index gets a ChapterState built with true.
                    chapterAdapter.addItem(ci, new ChapterState(i == index));
                }
                chapterList.setAdapter(chapterAdapter);
                // The clamping runs after the states are set, so it affects only the scroll
                // position; index 15 with 12 rows scrolls to row 11.
                if (index >= list.size()) {
                    index = list.size() - 1;
                }
                if (index < 0) {
                    index = 0;
                }
                chapterList.setSelection(index);
                chapterAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();

                // The top refresh indicator is reset after every load, forced or not.
                chapterList.setTopRefreshComplete();
            }
        };
        task.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views are subtracted to get the row index in chapterInfos.
        int index = position - chapterList.getHeaderViewsCount();

        // 跳过类型为 1 的在线章节
        while (index < chapterInfos.size()) {
            OnLineChapterInfo onLineChapterInfo = chapterInfos.get(index).getOnLineChapterInfo();
            if (onLineChapterInfo == null) {
                break;
            }
            if (onLineChapterInfo.getType() == 1) {
                index++;
                continue;
            }
            break;
        }

        Intent intent = new Intent();
        // The raw row index is converted before being returned under "index" with action
        // ACTION_BOOK_DIR.
        intent.putExtra("index", toRawChapterIndex(index));
        intent.setAction("ACTION_BOOK_DIR");
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 计算所下载的章节在目录列表中的实际位置
     */
    private int findChapterPosition(int index) {

        // When either list is missing or both have the same length, the index needs no mapping.
        if (chapters == null || chapterInfos == null || chapters.size() == chapterInfos.size()) {
            return index;
        }

        ChapterInfo chapterInfo = chapters.get(index);
        // Raw entries from index onward are compared with isSameChapter; the first match wins, and
        // with no match index is returned unchanged.
        for (int i = index; i < chapterInfos.size(); i++) {
            ChapterInfo rawChapterInfo = chapterInfos.get(i);
            if (chapterInfo.isSameChapter(rawChapterInfo)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * 根据章节管理后的index 获取在原始章节中的index
     */
    private int toRawChapterIndex(int index) {

        // The same rule applies: no mapping is needed when a list is missing or both lengths are
        // equal.
        if (chapters == null || chapterInfos == null || chapters.size() == chapterInfos.size()) {
            return index;
        }

        int rawIndex = index;

        // Each type 1 row from 0 through index lowers the result by one; tapping row 5 with type 1
        // rows at 1 and 3 gives 3.
        for (int i = 0; i <= index && i < chapterInfos.size(); i++) {
            ChapterInfo chapterInfo = chapterInfos.get(i);
            if (chapterInfo.getOnLineChapterInfo().getType() == 1) {
                rawIndex--;
            }
        }

        // The result is kept at 0 or above.
        if (rawIndex < 0)
            rawIndex = 0;

        return rawIndex;

    }

}
