/*
 * Shows the user's own book comments as an expandable list grouped by calendar day, with a pinned
 * day header at the top. onViewCreated wires up the adapter and listeners and loads page 1.
 * Pull-down reloads page 1 and pull-up asks for the next page, both through loadComments. Its task
 * sorts each returned comment into a group keyed by its yyyyMMdd date, and groupMap and the
 * adapter are kept in step as shared state. The clicked group and child positions are remembered
 * so that a later EVENT_SYNC_ID_24 event can write new reply and praise counts back into that row.
 */
package com.pelverix.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.UITask;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.activity.BookClubSpecialDetailsActivity;
import com.pelverix.adapter.CommentGroupAdapter;
import com.pelverix.base.SuperFragment;
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.model.BookComment;
import com.pelverix.model.BookCommentGroup;
import com.pelverix.service.SettingService;
import com.pelverix.task.bookclub.MyCommentListTask;
import com.pelverix.widget.PinnedHeaderExpandableListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 我的评论
 */
public class BookClubMyCommentFragmentNew extends SuperFragment
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener,
        PinnedHeaderExpandableListView.PinnedHeaderAdapter, PinnedHeaderExpandableListView.PinnedHeaderRefreshListener {

	/**
	 * The views injected below are looked up in this layout.
	 */
	@Override
	protected int getContentView() {
		return R.layout.act_book_club_by_create;
	}
	
	@InjectView(R.id.act_book_club_create_expand_lv)
	PinnedHeaderExpandableListView expandListView;
	
	@InjectView(R.id.fg_book_list_all_retry)
	View retryView;

	private CommentGroupAdapter adapter;
	/**
	 * Last page that returned data; onBottomRefresh asks for pageIndex+1, and this only moves
	 * forward when a page brings at least one comment.
	 */
	private int pageIndex=1;
	/**
	 * Set in the task's onPreExecute and cleared in onFinally; while it is true loadComments
	 * ignores new requests, so overlapping refreshes don't mix pages.
	 */
	private boolean loading=false;
	//group数据缓存
	private volatile Map<String, BookCommentGroup> groupMap=new HashMap<String, BookCommentGroup>();
	//被回点的那一条位置
	private int clickedGroupIndex=-1;
	/**
	 * Child position inside clickedGroupIndex; both stay -1 until a child with data is clicked,
	 * and until then executeEvent skips the count update.
	 */
	private int clickedChildIndex=-1;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter=new CommentGroupAdapter(getActivity());
		expandListView.setAdapter(adapter);
		expandListView.setOnChildClickListener(this);
		expandListView.setOnGroupClickListener(this);
		retryView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry always starts again from page 1 and shows the progress dialog.
				loadComments(1,true);
			}
		});
		loadComments(1, true);
		expandListView.setOnRefreshListener(this);
	}


	@Override
	public void executeEvent(BaseEvent baseEvent) {
		super.executeEvent(baseEvent);
		// The counts arrive as strings in the event's map under reply and praise; they are parsed
		// here and passed in a Bundle to a UITask, so the list change runs on the UI thread.
		if(baseEvent.getWhat()==SettingService.EVENT_SYNC_ID_24){
			Map m=(Map) baseEvent.getExtra();
			String s_reply=(String) m.get("reply");
			String s_praise=(String) m.get("praise");
			int r=Integer.valueOf(s_reply);
			int p=Integer.valueOf(s_praise);
			Bundle b=new Bundle();
			b.putInt("reply", r);
			b.putInt("praise", p);
			postRunOnUi(new UITask(getActivity(), b) {
				
				@Override
				public void run() {
					int reply=getExtra().getInt("reply");
					int praise=getExtra().getInt("praise");
					// Updates only after a child has been opened; any exception from getChild or
					// the cast is printed and the update is dropped.
					if(clickedGroupIndex>=0 && clickedChildIndex>=0){
						try {
							BookComment bookComment= (BookComment) adapter.getChild(clickedGroupIndex, clickedChildIndex).getData();
							bookComment.setReplyCount(reply);
							bookComment.setPraiseCount(praise);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the adapter and empties the day cache, so the next view doesn't match new
		// comments to stale groups.
		if(adapter!=null)
			adapter.destory();
		groupMap.clear();
	}
	
	private void loadComments(int pageIndex,boolean showDlg){
		// The flag is raised in onPreExecute, so this guard covers a task from then until its
		// onFinally.
		if(loading)return;
		// Defaults to hot when no tab_name argument is given; a non-empty name must match an enum
		// constant, because valueOf throws IllegalArgumentException otherwise.
		Special_Book_Load_Type type=Special_Book_Load_Type.hot;
		if(getArguments()!=null){
			String tabName=getArguments().getString("tab_name");
			if(StringUtil.isNotEmpty(tabName)){
				type=Special_Book_Load_Type.valueOf(tabName);
			}
		}
		// Any tab other than hot asks the task for reply comments.
		boolean loadReplyComment=(type!=Special_Book_Load_Type.hot);
		if(showDlg){
			showProgressDialog("");
		}
		new MyCommentListTask(getActivity(), pageIndex,loadReplyComment) {

			@Override
			protected boolean shouldShowErrorDialog() {
				return false;
			}

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				loading=true;
			}
			
			@Override
			protected void onSuccess(Object t) throws Exception {
				@SuppressWarnings("unchecked")
				List<BookComment> list=(List<BookComment>) t;
				handleResult(list);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				// A failed first page shows the retry view; a failed later page hides it so the
				// rows already loaded stay usable.
				if(getPage()==1){
					retryView.setVisibility(View.VISIBLE);
				}else{
					retryView.setVisibility(View.GONE);
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				loading=false;
				closeProgressDialog();
				expandListView.setTopRefreshComplete();
				expandListView.setBottomRefreshComplete();
				//展开所有分组
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					// Runs on success and on failure, so groups added by this page are shown open
					// rather than in the list's default collapsed state.
					expandListView.expandGroup(i);
				}
			}

			protected void handleResult(List<BookComment> list) throws Exception {
				// The base success handler runs before the early return, so an empty or null page
				// still completes it but leaves the rows and pageIndex unchanged.
				super.onSuccess(list);
				if (adapter == null || list == null || list.size() == 0)
					return;
				retryView.setVisibility(View.GONE);
				// Page 1 is a full reload: rows and day cache are both reset, otherwise reloaded
				// comments would be appended to the old groups.
				if (getPage() == 1) {
					adapter.clear();
					groupMap.clear();
				}
				BookClubMyCommentFragmentNew.this.pageIndex = getPage();
				// Keys groups by calendar day, so two comments at different times on the same day
				// give the same key and land in one group.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				for (BookComment temp : list) {
					String key = sdf.format(temp.getBookCommentsDate());
					BookCommentGroup bookCommentGroup = null;
					if (groupMap.containsKey(key)) {
						bookCommentGroup = groupMap.get(key);
					} else {
						bookCommentGroup = new BookCommentGroup(temp.getBookCommentsDate());
					}
					bookCommentGroup.addItemChild(temp, null);
					// A day that runs across two pages continues in the group made earlier; a new
					// group is added to the adapter and the cache only once, in the order its
					// first comment appears.
					if (!groupMap.containsKey(key)) {
						adapter.addItemGroup(bookCommentGroup, null);
						groupMap.put(key, bookCommentGroup);
					}
				}

				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if(adapter!=null){
			// The child's position is recorded only when it carries a comment, and that comment
			// opens the detail screen.
			BookComment bookComment= (BookComment) adapter.getChild(groupPosition, childPosition).getData();
			if(bookComment!=null){
				clickedGroupIndex=groupPosition;
				clickedChildIndex=childPosition;
				startActivity(BookClubSpecialDetailsActivity.createMyCommentIntent(getActivity(), bookComment));
			}
		}
		// Returning true marks the click as handled whether or not a detail page opened.
		return true;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets the list run its default expand/collapse toggle on header taps.
		return false;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
	}

	@Override
	public void onGroupExpand(int groupPosition) {
	}

	@Override
	public View createHeaderView() {
		// The pinned header is a 50dp-high copy of the group row layout; updateHeader fills in its
		// text.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtil.dip2px(getActivity(), 50));
		View headerView = getActivity().getLayoutInflater().inflate(
				R.layout.item_book_comment_group, null);
		headerView.setLayoutParams(params);
		return headerView;
	}

	@Override
	public void updateHeader(View headerView, int groupPosition) {
		// With no groups there is nothing to show; a negative position is read as the first group.
		if (adapter.getGroupCount() <= 0)
			return;
		if (groupPosition < 0) {
			groupPosition = 0;
		}
		
		TextView groupName = (TextView) headerView.findViewById(R.id.item_book_comment_group_tv);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		BookCommentGroup bookCommentGroup = (BookCommentGroup) adapter.getGroup(groupPosition).getData();
		// Days are compared as eight-digit yyyyMMdd integers, so equal values mean the same
		// calendar day in the default time zone.
		int now = Integer.valueOf(sdf.format(new Date(System.currentTimeMillis())));
		// 前一天的日期，跨月跨年时也正确
		Calendar yesterday = Calendar.getInstance();
		// Calendar rolls the month and year back when needed, so the first of a month still yields
		// the last day of the previous month.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		int yesterdayDate = Integer.valueOf(sdf.format(yesterday.getTime()));
		int currentDate = Integer.valueOf(sdf.format(new Date(bookCommentGroup
				.getDate())));
		String currentDateStr = sdf.format(new Date(bookCommentGroup.getDate()));
		// Today and yesterday get words; any other day has its key split 4+2+2 into year, month
		// and day, with 年, 月 and 日 after each part, and keeps leading zeros.
		if (now == currentDate) {
			currentDateStr = "今天";
		} else if (currentDate == yesterdayDate) {
			currentDateStr = "昨天";
		} else {
			currentDateStr = currentDateStr.substring(0, 4) + "年"
					+ currentDateStr.substring(4, 6) + "月"
					+ currentDateStr.substring(6) + "日";
		}
		groupName.setText(currentDateStr);
	}

	@Override
	public void onTopRefresh() {
		loadComments(1,true);
	}

	@Override
	public boolean onBottomRefresh() {
		// Always asks for the page after the last loaded one and reports that a load started,
		// though loadComments drops the request while another load is running.
		loadComments(pageIndex+1, false);
		return true;
	}


}
