/*
 * Shows who has given gold to an uploaded book and lets the user give gold to it. The Book is read
 * from the intent in onActionBarCreate, and onCreate relies on it having been set there. Pages of
 * grants load through GrantListTask: page 1 replaces the list and later pages append to it.
 * SpecialBookInfoTask fills in the total gold and the number of givers. An action bar click opens
 * RewardDialog. A submitted amount either opens the recharge dialog or runs BookInfoUpdateTask,
 * after which the list, totals and user gold are reloaded.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.Location;
import com.core.sdk.ui.imageview.CircleImageView;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.GrantAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.Book;
import com.pelverix.model.Grant;
import com.pelverix.model.SpecialBookExtraInfo;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.task.BookInfoUpdateTask;
import com.pelverix.task.UserGoldRefreshTask;
import com.pelverix.task.SpecialBookInfoTask;
import com.pelverix.util.AppSettings;
import com.pelverix.util.ImageLoaderUtil;
import com.pelverix.widget.RewardDialog;

import api2.ApiClient;

import java.util.ArrayList;
import java.util.List;

import special.GrantListTask;

import roboguice.inject.InjectView;

public class GrantedUploadBookPersonActivity extends SupperActivity implements PullToRefreshListView.OnRefreshListener {

	@InjectView(R.id.item_special_appreciate_words)
	CircleImageView headView;

	@InjectView(R.id.act_special_granted_user_nick_name)
	TextView nickNameTV;

	@InjectView(R.id.act_special_granted_total_gold_num)
	TextView totalGoldNumTV;

	@InjectView(R.id.act_special_bla_listView)
	PullToRefreshListView listView;

	@InjectView(R.id.act_special_granted_total_people_count)
	TextView totalPersonTV;

	@InjectView(R.id.fg_book_list_all_retry)
	View retryView;

	private GrantAdapter adapter;

	private Book book;

	/**
	 * The last page that returned rows; a bottom refresh asks for the page after it.
	 */
	private int pageIndex = 1;

	/**
	 * Stops overlapping page requests; it is set in the task's onPreExecute and cleared in
	 * onFinally.
	 */
	private boolean loading = false;

	/**
	 * Stops overlapping user refreshes in loadUser.
	 */
	private boolean granting = false;

	public static Intent buildIntent(Context context, Book book) {
		Intent intent = new Intent(context, GrantedUploadBookPersonActivity.class);
		putSerializableData(intent, book);
		return intent;
	}

	@Override
	protected int getContentView() {
		return R.layout.act_special_book_granted;
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {
		// If the intent carries no Book, onCreate returns early and nothing is loaded.
		book = (Book) getSerializableData();
		ActionBarMenu menu = new ActionBarMenu("打赏榜");
		ActionBarMenu.ItemView _i2 = new ActionBarMenu.ItemView(createMenuTextView("打赏", 16));
		_i2.setClickable(true);
		List<ActionBarMenu.ItemView> mitems = new ArrayList<ActionBarMenu.ItemView>();
		mitems.add(_i2);
		menu.setItems(mitems);
		return menu;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (book == null)
			return;
		adapter = new GrantAdapter(this, 2);
		listView.setAdapter(adapter);
		nickNameTV.setText(book.getBookTitle());
		// The first load shows a progress dialog; pull refreshes do not.
		loadGrants(1, true);
		onInviteFriend();// 显示打赏人数和打赏总额
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (book != null && headView != null) {
			// Runs on every resume, so the cover is set again each time the screen comes back.
			ImageLoaderUtil.displayOtherUserAvatar(ApiClient.buildSubdomainUrl(book.getGenericBookCoverURL()),
					headView);
		}
	}

	@Override
	public void onActionBarClick(View v) {
		super.onActionBarClick(v);
		// Any action bar click routed here opens the reward dialog after the base handling.
		showRewardDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.destory();
		}
	}

	@Override
	public void onTopRefresh() {
		loadGrants(1, false);
	}

	@Override
	public boolean onBottomRefresh() {
		loadGrants(pageIndex + 1, false);
		return true;
	}

	private void loadGrants(int pIndex, boolean isShowDialog) {
		// Only one page request runs at a time; a refresh made while loading is dropped and its
		// refresh indicator is completed.
		if (loading) {
			if (pIndex == 1) {
				listView.setTopRefreshComplete();
			} else {
				listView.setBottomRefreshComplete();
			}
			return;
		}
		if (isShowDialog)
			showProgressDialog("加载中...");
		// pIndex 1 refreshes the list from the start; a higher page appends to it.
		new GrantListTask(this, book.getBookID(), pIndex, 1) {

			@Override
			protected void onSuccess(Object o) throws Exception {
				super.onSuccess(o);
				onGrantsLoaded(o);
			}

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				loading = true;
			}

			protected void onGrantsLoaded(Object o) throws Exception {
				@SuppressWarnings("unchecked")
				List<Grant> grants = (List<Grant>) o;
				// getPageIndex() is the page this task requested; page 1 clears the old rows
				// before the new ones are added.
				if (getPageIndex() == 1) {
					adapter.clearItems();
				}
				retryView.setVisibility(View.GONE);
				if (grants != null && grants.size() > 0) {
					adapter.addItems(grants, null);
					// The index advances only when a page returns rows. With pageIndex 2, an empty
					// page 3 leaves it at 2, and the next bottom refresh asks for page 3 again.
					pageIndex = getPageIndex();
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				loading = false;
				GrantedUploadBookPersonActivity.this.closeProgressDialog();
				adapter.notifyDataSetChanged();
				// Completes whichever refresh indicator matches the page requested.
				if (getPageIndex() == 1) {
					listView.setTopRefreshComplete();
				} else {
					listView.setBottomRefreshComplete();
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				// The retry view appears only when page 1 fails; a failure on a later page keeps
				// the rows already shown.
				if (getPageIndex() == 1) {
					retryView.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}

	private void showRewardDialog(Context context) {
		RewardDialog rewardDialog = new RewardDialog(context);
		// A submitted amount goes to grantGold; cancelling does nothing.
		rewardDialog.setListener(new RewardDialog.RewardListener() {

			@Override
			public void onSubmit(int goldNum) {
				grantGold(goldNum);
			}

			@Override
			public void onCancel() {

			}
		});
		rewardDialog.show();
	}

	private void grantGold(int goldNum) {
		// Without a signed-in user nothing happens.
		User user = AppSettings.getUser();
		if (user == null)
			return;
		// The recharge dialog is shown only when the user's balance is below the amount.
		if (user != null && user.getAndroidGoldNum() < goldNum) {
			//余额不足
			showRechargeDialog();
		} else {
			// On success it shows a toast on the application context, sends EVENT_SYNC_ID_23 to
			// any location, reloads the list and totals, and refreshes the user's gold.
			new BookInfoUpdateTask(this, book.getBookID(), user.getUserID(), goldNum) {

				@Override
				protected void onSuccess(Object o) throws Exception {
					super.onSuccess(o);
					onSaved(o);
				}

				protected void onSaved(Object o) throws Exception {
					ToastUtil.show(SupperApplication.getInstance(), "打赏成功");
					BaseEvent event = new BaseEvent(Location.any, SettingService.EVENT_SYNC_ID_23);
					GrantedUploadBookPersonActivity.this.sendEvent(event);
					checkAuthorization();
					User user = AppSettings.getUser();
					if (user != null) {
						loadUser(user.getUserID());
					}
				}
			}.execute();
		}
	}

	/**
	 * Reloads page 1 with a progress dialog and fetches the totals again.
	 */
	private void checkAuthorization() {
		loadGrants(1, true);
		onInviteFriend();// 显示打赏人数和打赏总额
	}

	private void onInviteFriend() {
		new SpecialBookInfoTask(this, book.getBookID()) {
			@Override
			protected void onSuccess(Object o) throws Exception {
				super.onSuccess(o);
				onExtraInfoLoaded(o);
			}

			protected void onExtraInfoLoaded(Object o) throws Exception {
				// A null result shows 0 gold and 0 givers.
				int totalGold = 0;
				int totalPerson = 0;
				SpecialBookExtraInfo extraInfo = (SpecialBookExtraInfo) o;
				if (extraInfo != null) {
					totalGold = extraInfo.getExceptionalGoldNum();
					totalPerson = extraInfo.getExceptionalPepleNum();
				}

				// 打赏总额
				totalGoldNumTV.setText(totalGold + "");

				// 打赏总人数
				totalPersonTV.setText(totalPerson + "人打赏");
			}
		}.execute();
	}

	private String getUploaderName() {
		// A null or blank name, such as "  ", gives "zw".
		String name = book.getBookUploadedUserName();
		if (name == null || name.trim().length() == 0) {
			name = "zw";
		}
		return name;
	}

	private void loadUser(String userID) {
		// A call made while a refresh is running returns at once; the flag is cleared in
		// onFinally.
		if (granting)
			return;
		granting = true;
		new UserGoldRefreshTask(this, userID) {
			@Override
			protected void onSuccess(User o) throws Exception {
				onUserLoaded(o);
			}

			protected void onUserLoaded(Object o) throws Exception {
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				granting = false;
			}
		}.execute();
	}
}
