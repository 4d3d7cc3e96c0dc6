/*
 * Lists either lost-book (SeekBook) entries or the comments of one special in a pull-to-refresh
 * list, chosen once in onCreate from the hosting BookClubSpecialActivity. loadData works out the
 * tab's load type, checks the loading flag and hands off to loadSeekBooks or loadComments. Both
 * tasks fill the same SpecialAdapter: they reset it on page 1, append later pages, and show the
 * retry view when page 1 fails. The tapped row's index is kept in selectedPosition so that a later
 * EVENT_SYNC_ID_24 event can write new reply and praise counts into that entry.
 */
package com.pelverix.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.BaseFragment;
import com.core.sdk.core.UITask;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.activity.BookClubSpecialActivity;
import com.pelverix.activity.BookClubSpecialDetailsActivity;
import com.pelverix.adapter.SpecialAdapter;
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.model.BookComment;
import com.pelverix.model.SeekBook;
import com.pelverix.service.SettingService;
import com.pelverix.task.bookclub.SpecialCommentListTask;
import com.pelverix.task.bookclub.SeekBookListTask;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 专辑详情，Tab集合中的那个Fragment
 */
public class BookClubSpecialFragment extends BaseFragment implements View.OnClickListener,
    AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {
  @InjectView(R.id.act_book_club_list_view)
  PullToRefreshListView listView;
  @InjectView(R.id.fg_book_list_all_retry) View retryView;

  private SpecialAdapter adapter = null;
  /**
   * Read once in onCreate; true sends every load to SeekBookListTask, false sends it to
   * SpecialCommentListTask.
   */
  private boolean showSeekBooks = false;
  private String specialId; /* 当前专辑Id */
  private String specialTitle;
  private int selectedPosition = 0; /* 当前选中的评论条目 */
  private int pageIndex = 1; /* 当前加载到哪一页 */
  private boolean loading = false; /* 是否正在加载数据 */

  @Override
  protected int getContentView() {
    return R.layout.act_book_club_refresh_list_layout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The host must be a BookClubSpecialActivity, because the cast throws ClassCastException under
    // any other activity. specialId and specialTitle are filled only in comment mode, from
    // checkAuthorization and onInviteFriend.
    showSeekBooks = ((BookClubSpecialActivity) getActivity()).isSeekMode();
    if (!showSeekBooks) {
      specialId = ((BookClubSpecialActivity) getActivity()).checkAuthorization();
      specialTitle = ((BookClubSpecialActivity) getActivity()).onInviteFriend();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    adapter = new SpecialAdapter(getActivity());
    listView.setAdapter(adapter);
    listView.setOnRefreshListener(this);
    listView.setOnItemClickListener(this);
    retryView.setOnClickListener(this);
    // The first load asks for a dialog, but loadData shows it only while this fragment's
    // user-visible hint is set.
    loadData(1, true);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (adapter != null) adapter.destory();
  }

  @Override
  public void onClick(View v) {
    if (v == retryView) {
      // Retry reloads the current pageIndex rather than page 1; after a first-page failure
      // pageIndex is still 1, since it only changes on success.
      loadData(pageIndex, true);
      return;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (adapter == null) return;
    // List positions count header views, so those are subtracted to get the adapter index; a tap
    // on a header gives a negative index and is ignored.
    int index = position - listView.getHeaderViewsCount();
    if (index < 0) return;
    selectedPosition = index;
    AdapterEntity adapterEntity = (AdapterEntity) adapter.getItem(selectedPosition).getData();
    if (adapterEntity == null) return;
    // The entry's type picks the detail screen; comments also carry the special's title, which
    // stays null in seek mode.
    if (adapterEntity instanceof SeekBook) {
      SeekBook seekBook = (SeekBook) adapterEntity;
      startActivity(
          BookClubSpecialDetailsActivity.createSeekBookIntent(getActivity(), seekBook));
    } else if (adapterEntity instanceof BookComment) {
      BookComment bookComment = (BookComment) adapterEntity;
      startActivity(
          BookClubSpecialDetailsActivity.createCommentIntent(getActivity(), bookComment,specialTitle));
    }
  }

  @Override
  public void executeEvent(BaseEvent baseEvent) {
    super.executeEvent(baseEvent);
    // 二级页面的点赞+1
    if (baseEvent.getWhat() == SettingService.EVENT_SYNC_ID_24) {
      Map m = (Map) baseEvent.getExtra();
      String s_reply = (String) m.get("reply");
      String s_praise = (String) m.get("praise");
      int r = Integer.valueOf(s_reply);
      int p = Integer.valueOf(s_praise);
      Bundle b = new Bundle();
      b.putInt("reply", r);
      b.putInt("praise", p);
      postRunOnUi(new UITask(getActivity(), b) {
        @Override
        public void run() {
          int reply = getExtra().getInt("reply");
          int praise = getExtra().getInt("praise");
          // With an empty adapter getCount()-1 is -1, so even position 0 is skipped.
          // selectedPosition starts at 0, so before any tap the first row is the one updated.
          if (selectedPosition <= adapter.getCount() - 1) {
            AdapterEntity adapterEntity = (AdapterEntity) adapter.getItem(selectedPosition).getData();
            if (adapterEntity instanceof SeekBook) {
              SeekBook seekBook = (SeekBook) adapterEntity;
              seekBook.setReplyCount(reply);
              seekBook.setPraiseCount(praise);
            } else if (adapterEntity instanceof BookComment) {
              BookComment bookComment = (BookComment) adapterEntity;
              bookComment.setReplyCount(reply);
              bookComment.setPraiseCount(praise);
            }
            adapter.notifyDataSetChanged();
          }
        }
      });
    }
  }

  /**
   * 下拉刷新，从第一页重新加载
   */
  @Override
  public void onTopRefresh() {
    // No progress dialog here; the list's own refresh indicator is ended in the task's onFinally.
    loadData(1, false);
  }

  /**
   * 上拉加载，加载下一页
   */
  @Override
  public boolean onBottomRefresh() {
    // More is loaded only when the row count is a positive multiple of 10: 20 rows ask for the
    // next page, while 25 or 0 rows return false and start nothing.
    if (adapter == null || adapter.getCount() < 10 || adapter.getCount() % 10 != 0) return false;
    loadData(pageIndex + 1, false);
    return true;
  }

  private void loadData(int pageIndex, boolean showDlg) {
    // The type is worked out before the loading check, so a tab_name that matches no constant
    // throws from valueOf even while a load is running.
    Special_Book_Load_Type type = Special_Book_Load_Type.hot;
    if (getArguments() != null) {
      String tabName = getArguments().getString("tab_name");
      if (StringUtil.isNotEmpty(tabName)) type = Special_Book_Load_Type.valueOf(tabName);
    }
    if (loading) return;
    // The dialog appears only while this fragment's user-visible hint is set; otherwise the load
    // runs without it.
    if (showDlg && getUserVisibleHint()) {
      showProgressDialog("加载中...");
    }
    if (showSeekBooks) {
      loadSeekBooks(pageIndex, type);
    } else {
      loadComments(pageIndex, type);
    }
  }

  /**
   * 加载走失书籍数据
   */
  private void loadSeekBooks(int pageIndex, Special_Book_Load_Type type) {
    new SeekBookListTask(getActivity(), pageIndex, type) {

      @Override
      protected boolean shouldShowErrorDialog() {
        return false;
      }

      @Override
      protected void onPreExecute() throws Exception {
        super.onPreExecute();
        loading = true;
      }

      @Override
      protected void onSuccess(Object t) throws Exception {
        @SuppressWarnings("unchecked")
        List<SeekBook> list = (List<SeekBook>) t;
        handleResult(list);
      }

      protected void handleResult(List<SeekBook> list) throws Exception {
        super.onSuccess(list);
        // An empty page still runs the base success handler but leaves the rows and pageIndex
        // unchanged.
        if (list == null || list.size() == 0) return;
        if (adapter == null) return;
        retryView.setVisibility(View.GONE);
        // Page 1 replaces the rows; later pages append after them.
        if (getPage() == 1) adapter.clearItems();
        // Taken from the task's page, so onBottomRefresh and retry carry on from the last page
        // that returned data.
        BookClubSpecialFragment.this.pageIndex = getPage();
        Iterator<SeekBook> iterator = list.iterator();
        while (iterator.hasNext()) { // 加到集合中
          SeekBook temp = iterator.next();
          adapter.addItem(temp, null);
        }
        adapter.notifyDataSetChanged(); // 刷新
      }

      @Override
      protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        if (getPage() == 1) { // 首页错误直接显示retry
          retryView.setVisibility(View.VISIBLE);
        } else {
          retryView.setVisibility(View.GONE);
        }
      }

      @Override
      protected void onFinally() throws RuntimeException {
        super.onFinally();
        // The refresh indicators and the dialog are ended on success and on failure alike, and
        // clearing loading here lets loadData start the next request.
        listView.setTopRefreshComplete();
        listView.setBottomRefreshComplete();
        closeProgressDialog();
        loading = false;
      }
    }.execute();
  }

  /**
   * 加载专辑评论数据
   */
  private void loadComments(int pageIndex, Special_Book_Load_Type type) {
    // Without a special id no task is started, so loading stays false.
    if (StringUtil.isEmpty(specialId)) return;
    new SpecialCommentListTask(getActivity(), specialId, type, pageIndex) {
      @Override
      protected boolean shouldShowErrorDialog() {
        return false;
      }

      @Override
      protected void onPreExecute() throws Exception {
        super.onPreExecute();
        loading = true;
      }

      @Override
      protected void onSuccess(List<BookComment> t) throws Exception {
        @SuppressWarnings("unchecked")
        List<BookComment> list = (List<BookComment>) t;
        handleResult(list);
      }

      protected void handleResult(List<BookComment> list) throws Exception {
        super.onSuccess(list);
        if (list == null || list.size() == 0) return;
        if (adapter == null) return;
        retryView.setVisibility(View.GONE);
        // Same paging rules as the seek-book list: page 1 replaces the rows, later pages append,
        // and pageIndex follows the task's page.
        if (getPage() == 1) adapter.clearItems();
        BookClubSpecialFragment.this.pageIndex = getPage();
        Iterator<BookComment> iterator = list.iterator();
        while (iterator.hasNext()) {
          BookComment temp = iterator.next();
          adapter.addItem(temp, null);
        }
        adapter.notifyDataSetChanged(); // 刷新
      }

      @Override
      protected void onFinally() throws RuntimeException {
        super.onFinally();
        listView.setTopRefreshComplete();
        listView.setBottomRefreshComplete();
        closeProgressDialog();
        loading = false;
      }

      @Override
      protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        // Only a failed first page shows retry; later failures hide it and keep the rows already
        // loaded.
        if (getPage() == 1) {
          retryView.setVisibility(View.VISIBLE);
        } else {
          retryView.setVisibility(View.GONE);
        }
      }
    }.execute();
  }
}
