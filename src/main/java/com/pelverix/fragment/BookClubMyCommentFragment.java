/*
 * Shows the user's book-club comments in a paged pull-to-refresh list. loadComments is the only
 * entry point: it picks the load type from the tab_name argument and runs MyCommentListTask for a
 * page. On success it either replaces the list (page 1) or appends to it, and records the page
 * reached. The loading flag stops overlapping requests. The last tapped row is remembered so a
 * sync event can write updated reply and praise counts back into it, and the retry view appears
 * only when a first page fails.
 */
package com.pelverix.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.UITask;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.activity.BookClubSpecialDetailsActivity;
import com.pelverix.adapter.MyCommentAdapter;
import com.pelverix.base.SuperFragment;
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.model.BookComment;
import com.pelverix.service.SettingService;
import com.pelverix.task.bookclub.MyCommentListTask;

import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class BookClubMyCommentFragment extends SuperFragment implements AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

    @InjectView(R.id.act_book_club_list_view)
    PullToRefreshListView commentList;

    private MyCommentAdapter commentAdapter;

    @InjectView(R.id.fg_book_list_all_retry)
    View retryView;

    /**
     * Adapter index of the last tapped comment, with header views already subtracted; executeEvent
     * updates this row.
     */
    private int selectedPosition = 0;

    @Override
    protected int getContentView() {
        return R.layout.act_book_club_refresh_list_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        commentAdapter = new MyCommentAdapter(getActivity());
        commentList.setAdapter(commentAdapter);
        commentList.setOnRefreshListener(this);
        commentList.setOnItemClickListener(this);

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the first page and shows the progress dialog.
                loadComments(1, true);
            }
        });

        loadComments(1, true);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (commentAdapter != null) {
            // Positions include the list's header views, so those are subtracted before indexing
            // the adapter.
            selectedPosition = position - commentList.getHeaderViewsCount();

            BookComment comment = (BookComment) commentAdapter.getItem(selectedPosition).getData();

            if (comment != null) {
                startActivity(BookClubSpecialDetailsActivity.createMyCommentIntent(getActivity(), comment));
            }
        }
    }

    @Override
    public void executeEvent(BaseEvent event) {
        super.executeEvent(event);
        // The event extra must map "reply" and "praise" to numeric strings; Integer.valueOf throws
        // on anything else, including a missing key.
        if (event.getWhat() == SettingService.EVENT_SYNC_ID_24) {
            Map<String, String> pm = (Map<String, String>) event.getExtra();
            int reply = Integer.valueOf(pm.get("reply"));
            int praise = Integer.valueOf(pm.get("praise"));

            // The counts are carried in a Bundle to the task posted through postRunOnUi, which is
            // where the adapter is changed.
            Bundle bundle = new Bundle();
            bundle.putInt("reply", reply);
            bundle.putInt("praise", praise);

            postRunOnUi(new UITask(getActivity(), bundle) {
                @Override
                public void run() {
                    int reply = getExtra().getInt("reply");
                    int praise = getExtra().getInt("praise");
                    // Bounds check before use: with an empty list, count minus one is -1, so even
                    // the default position 0 is skipped.
                    if (selectedPosition <= commentAdapter.getCount() - 1) {
                        BookComment comment = (BookComment) commentAdapter.getItem(selectedPosition).getData();
                        comment.setReplyCount(reply);
                        comment.setPraiseCount(praise);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            });

        }
    }

    @Override
    public void onTopRefresh() {
        loadComments(1, false);

    }

    /**
     * Last page that loaded with data; only showComments moves it, so a failed or empty page
     * leaves it unchanged.
     */
    private int page = 1;

    @Override
    public boolean onBottomRefresh() {
        boolean result = false;
        if (commentAdapter != null) {
            // Asks for the next page only when the count is a non-zero multiple of ten, so a
            // partial last page counts as the end, e.g. 20 items load page+1 but 25 do not; the
            // return value tells the list whether a load started.
            if (commentAdapter.getCount() >= 10) {
                if (commentAdapter.getCount() % 10 == 0) {
                    loadComments(page + 1, false);
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (commentAdapter != null) {
            commentAdapter.destory();
        }
    }

    private boolean loading = false;

    private void loadComments(int page, boolean showProgressDialog) {
        if (!loading) {

            // Without arguments or a tab_name, the hot type is used; a tab_name that is not a
            // constant of Special_Book_Load_Type makes valueOf throw.
            Special_Book_Load_Type loadType = Special_Book_Load_Type.hot;
            if (getArguments() != null) {
                String loadTypeS = getArguments().getString("tab_name");
                if (StringUtil.isNotEmpty(loadTypeS)) {
                    loadType = Special_Book_Load_Type.valueOf(loadTypeS);
                }
            }

            // myFlag is true for every load type except hot.
            boolean myFlag = (loadType != Special_Book_Load_Type.hot);


            if (showProgressDialog) {
                showProgressDialog("");
            }
            new MyCommentListTask(getActivity(), page, myFlag) {
                @Override
                protected void onSuccess(Object t) throws Exception {
                    showComments((List<BookComment>) t);
                }

                @Override
                protected boolean shouldShowErrorDialog() {
                    return false;
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    // Only a failed first page shows the retry view; a failed later page keeps the
                    // rows already shown.
                    if (getPage() == 1) {
                        retryView.setVisibility(View.VISIBLE);
                    } else {
                        retryView.setVisibility(View.GONE);
                    }
                }

                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    loading = true;
                }

                protected void showComments(List<BookComment> comments) throws Exception {
                    super.onSuccess(comments);
                    // An empty page changes nothing, so page stays the same and bottom refresh
                    // does not advance.
                    if (commentAdapter != null && (comments != null && comments.size() != 0)) {
                        retryView.setVisibility(View.GONE);

                        // Page 1 replaces the list; later pages append to it.
                        if (getPage() == 1) {
                            commentAdapter.clearItems();
                        }

                        BookClubMyCommentFragment.this.page = getPage();

                        for (BookComment c : comments) {
                            commentAdapter.addItem(c, null);
                        }

                        commentAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    // Clears the flag and ends both refresh indicators and the dialog after every
                    // request.
                    loading = false;
                    commentList.setTopRefreshComplete();
                    commentList.setBottomRefreshComplete();

                    closeProgressDialog();
                }
            }.execute();
        }
    }
}
