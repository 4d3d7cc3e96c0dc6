/*
 * Shows a paged list of specials of one load type, taken from the search_type argument (hot when
 * absent), and opens a detail screen for a tapped one. page moves only when a response carries
 * items, so it names the last page actually shown. A bottom pull asks for page + 1 only when the
 * row count is a non-zero multiple of 25. The loading flag, set in onPreExecute and cleared in
 * onFinally, drops any request made while it is set. A back-to-top button follows the scroll
 * position, and becoming visible posts message -11, which ends the pull indicators once rows
 * exist.
 */
package com.pelverix.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.core.sdk.core.BaseFragment;
import com.core.sdk.ui.holder.IOnScrollListener;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.activity.SpecialBookDetailsActivity;
import com.pelverix.adapter.SpecialBookAdapter;
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.model.Special;

import java.util.ArrayList;
import java.util.List;

import special.LoadSpecialBooksTask;

import roboguice.inject.InjectView;

public class SpecialBookListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IOnScrollListener, PullToRefreshListView.OnRefreshListener {

    @InjectView(R.id.fg_book_list_all_lv)
    PullToRefreshListView listView;

    @InjectView(R.id.fg_retry)
    View retryView;

    @InjectView(R.id.fg_bottom_suspension_button)
    View backToTopButton;


    /**
     * Created in onViewCreated and destroyed in onDestroyView; appendSpecials does nothing if it
     * is null.
     */
    SpecialBookAdapter adapter = null;

    /**
     * Last page whose items were added; starts at 1.
     */
    private int page = 1;

    private boolean loading = false;

    @Override
    protected int getContentView() {
        return R.layout.fg_book_list_special;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SpecialBookAdapter(getActivity());
        // The divider is drawn in the background colour, so rows are separated by plain 10dp gaps.
        int h = ScreenUtil.dip2px(getActivity(), 10);
        int bgColor = Color.parseColor("#F2F2F2");
        ColorDrawable colorDrawable = new ColorDrawable(bgColor);
        listView.setBackgroundColor(bgColor);
        listView.setDivider(colorDrawable);
        listView.setDividerHeight(h);
        listView.setAdapter(adapter);
        List<IOnScrollListener> onScrollListenerList = new ArrayList<IOnScrollListener>();
        onScrollListenerList.add(this);
        // Registers this fragment's onScroll so the back-to-top button can track the first visible
        // row.
        listView.setOnScrollStateChangedListenerList(onScrollListenerList);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        retryView.setOnClickListener(this);
        backToTopButton.setOnClickListener(this);

        loadSpecials(page, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.destory();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.retryView) {
            // Retry repeats page, which has advanced only on successful non-empty loads.
            loadSpecials(page, true);
        } else if (v == this.backToTopButton) {
            this.listView.smoothScrollToPosition(0);
            // Hidden at once instead of waiting for onScroll to report a row index of 5 or less.
            this.backToTopButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are subtracted: with one header, list position 1 is adapter index 0.
        Special special = (Special) adapter.getItem(position - listView.getHeaderViewsCount()).getData();

        Intent intent = SpecialBookDetailsActivity.newIntent(getActivity(),special);
        startActivity(intent);
    }

    @Override
    public void onTopRefresh() {
        // The page field is not reset here; it becomes 1 only when page 1 returns items.
        loadSpecials(1, false);
    }

    @Override
    public boolean onBottomRefresh() {
        // 只有整页加载满时才继续加载下一页
        if (adapter != null && adapter.getCount() >= 25 && adapter.getCount() % 25 == 0) {
            loadSpecials(page + 1, false);
            return true;
        }
        return false;
    }


    private void loadSpecials(int page, boolean openDialog) {
        Special_Book_Load_Type load_type = Special_Book_Load_Type.hot;
        // The type is read again on every call, and the argument must match an enum constant name
        // exactly for valueOf to accept it.
        if (getArguments() != null) {
            String temp = getArguments().getString("search_type");
            if (StringUtil.isNotEmpty(temp)) {
                load_type = Special_Book_Load_Type.valueOf(temp);
            }
        }
        // A request made while loading is set is dropped without notice, whether it came from
        // retry or a pull.
        if (!loading) {
            // The dialog shows only when the fragment is visible to the user, so off-screen pager
            // pages load without it.
            if (openDialog && getUserVisibleHint()) {
                showProgressDialog("加载中...");
            }
            LoadSpecialBooksTask loadSpecialBooksTask = new LoadSpecialBooksTask(getActivity(), page, load_type) {
                @Override
                protected void onSuccess(Object o) throws Exception {
                    appendSpecials((List<Special>) o);
                }

                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    loading = true;
                }

                protected void appendSpecials(List<Special> specialList) throws Exception {
                    super.onSuccess(specialList);
                    // A null or empty response changes nothing: the rows, page and retry view stay
                    // as they were.
                    if (specialList != null && specialList.size() != 0) {
                        if (adapter == null) return;
                        SpecialBookListFragment.this.retryView.setVisibility(View.GONE);
                        // A page-1 response replaces the rows, then page takes the task's getPage
                        // value.
                        if (getPage() == 1) adapter.clearItems();
                        SpecialBookListFragment.this.page = getPage();
                        for (Special special : specialList) {
                            adapter.addItem(special, null);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    // On failure, retry shows only for page 1; failures on later pages keep the
                    // rows and hide retry.
                    if (getPage() == 1) {
                        SpecialBookListFragment.this.retryView.setVisibility(View.VISIBLE);
                    } else {
                        SpecialBookListFragment.this.retryView.setVisibility(View.GONE);
                    }
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    listView.setTopRefreshComplete();
                    listView.setBottomRefreshComplete();
                    closeProgressDialog();
                    loading = false;
                }
            };
            loadSpecialBooksTask.execute();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The message is posted only when getApp returns an app object.
        if (getApp() != null) {
            this.sendEmptyMessage(-11);
        }
    }


    @Override
    public void executeMessage(Message msg) {
        super.executeMessage(msg);
        // Message -11 only ends the pull indicators, and only when rows exist and listView is set;
        // exceptions from that are printed.
        if (( msg.what == -11) && adapter != null){
            if (adapter.getCount() > 0 && listView != null) {
                try {
                    listView.setTopRefreshComplete();
                    listView.setBottomRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onScrollStateChanged(ViewGroup view, int scrollState) {

    }

    @Override
    public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A first visible index of 6 or more shows the button; 0 to 5 hides it.
        if (firstVisibleItem > 5) {
            this.backToTopButton.setVisibility(View.VISIBLE);
        } else {
            this.backToTopButton.setVisibility(View.GONE);
        }
    }


}
