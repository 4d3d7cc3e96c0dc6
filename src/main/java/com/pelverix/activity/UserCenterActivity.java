/*
 * Shows a user's profile screen: a list with a header holding a round avatar, followed by menu
 * rows that open related activities. The user comes from the serialized "data" bundle built by
 * createIntent, or from AppPreferences when the intent has none, and it must be resolved in
 * onActionBarCreate before onCreate goes on to load the avatar. onCreate adds the header, attaches
 * the adapter, starts the avatar download and adds five rows with ids 101 to 105. onItemClick maps
 * a tapped row to its id and starts the matching activity. The avatar is fetched by an
 * ImageLoadTask guarded by iconLoading, and the last bitmap is kept in iconBitmap so it can be
 * recycled when replaced.
 */
package com.pelverix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.extra.task.ImageLoadTask;
import com.core.sdk.ui.imageview.CircleImageView;
import com.pelverix.R;
import com.pelverix.adapter.UserCenterAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.User;
import com.pelverix.model.UserCenterItem;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;

import api2.ApiClient;

import roboguice.inject.InjectView;

public class UserCenterActivity extends SupperActivity implements AdapterView.OnItemClickListener {

	@InjectView(R.id.fg_user_center_list_view)
	ListView listView;

	/**
	 * Rows are added once in addMenuItems; onItemClick reads them back by index.
	 */
	UserCenterAdapter adapter = null;

	User user = null;

	View headerView = null;

	CircleImageView headIcon = null;

	private boolean iconLoading = false;
	/**
	 * Last avatar bitmap shown in headIcon, kept only so it can be recycled when a new one arrives
	 * or loading fails.
	 */
	private volatile Bitmap iconBitmap = null;

	public static Intent createIntent(Context context,User user){
		Intent intent=new Intent(context,UserCenterActivity.class);
		// The user travels inside a nested Bundle under "data", which onActionBarCreate unpacks
		// with the same two keys.
		Bundle data=new Bundle();
		data.putSerializable("user",user);
		intent.putExtra("data", data);
		return intent;
	}

	@Override
	protected int getContentView() {
		return R.layout.fg_user_center;
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {
		Bundle data = getIntent().getBundleExtra("data");
		// A missing bundle or user falls back to the stored user; with neither, no action bar menu
		// is built.
		user = data != null ? (User) data.getSerializable("user") : null;
		if (user == null) {
			user = AppPreferences.getUser();
		}
		if (user == null) {
			return null;
		}
		String title = user.getNickName();
		ActionBarMenu actionBarMenu = new ActionBarMenu(title);
		return actionBarMenu;
	}

	@Override
	public void onActionBarClick(View view) {
		super.onActionBarClick(view);
		// A tap on the first action bar item opens the add-friend prompt.
		if (view == getActionBarMenu().getChildItemView(0)) {
			// 右上按钮
			showAddFriendDialog(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView.setOnItemClickListener(this);
		adapter = new UserCenterAdapter(this);
		// The header goes in before setAdapter, which older Android releases require for
		// addHeaderView to take effect.
		checkAuthorization();
		listView.setAdapter(adapter);
		onInviteFriend();
		addMenuItems();
	}

	private void checkAuthorization() {
		// Inflating with no parent leaves the view without layout params, hence the null branch
		// below.
		headerView = LayoutInflater.from(this).inflate(R.layout.layout_user_center_act_header, null);
		headIcon = (CircleImageView) headerView.findViewById(R.id.act_user_center_head_view_icon);
		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
		if (layoutParams == null) {
			// A ListView needs AbsListView.LayoutParams on its children; the header spans the
			// width and wraps its height.
			layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		headerView.setLayoutParams(layoutParams);
		listView.addHeaderView(headerView);
	}

	private void onInviteFriend() {
		if (user != null) {
			String imgURL = user.getUserIconURL();
			// Only non-blank URLs go through ApiClient.buildUrl; a null or blank one is passed on
			// unchanged.
			if (imgURL != null && imgURL.trim().length() > 0) {
				imgURL = ApiClient.buildUrl(imgURL);
			}
			loadIconBitmap(user, imgURL);
		}
	}

	private void addMenuItems() {
		// Row ids 101 to 105 are the values onItemClick switches on, so they must stay in step
		// with its cases.
		adapter.addItem(new UserCenterItem(UserCenterItem.Item_Type.normal, R.drawable.ic_user_cloud_bf, R.drawable.arrow_right_black,
				"TA的云书架", 101), null);

		adapter.addItem(new UserCenterItem(UserCenterItem.Item_Type.normal, R.drawable.ic_uc_upload, R.drawable.arrow_right_black,
				"TA的上传", 102), null);

		adapter.addItem(new UserCenterItem(UserCenterItem.Item_Type.normal, R.drawable.ic_special_book, R.drawable.arrow_right_black,
				"TA的书单", 103), null);

		adapter.addItem(new UserCenterItem(UserCenterItem.Item_Type.normal, R.drawable.ic_special_book, R.drawable.arrow_right_black,
				"TA的笔记", 104), null);

		adapter.addItem(new UserCenterItem(UserCenterItem.Item_Type.normal, R.drawable.ic_special_book, R.drawable.arrow_right_black,
				"TA的阅历", 105), null);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Positions count the header, so with one header a tap at position 3 becomes index 2, the
		// third row (id 103), which opens the book list.
		i = i - listView.getHeaderViewsCount();
		if (i >= 0 && i < adapter.getCount()) {
			UserCenterItem userCenterItem = (UserCenterItem) adapter.getItem(i).getData();
			// Spacer and placeholder row types ignore taps.
			if (userCenterItem.getItemType() != UserCenterItem.Item_Type.empty_line
					&& userCenterItem.getItemType() != UserCenterItem.Item_Type.none) {
				int itemId = userCenterItem.getItemId();
				switch (itemId) {
					case 101:
						break;
					case 102:
						startActivity(UserUploadListActivity.createIntent(this));
						break;
					case 103:
						startActivity(UserOtherBookListActivity.createIntent(this));
						break;
					case 104:
						startActivity(UserNotesListActivity.createIntent(this));
						break;
					case 105:
						startActivity(UserExperienceActivity.createIntent(this));
						break;
					case 108:
						// 好友列表
						startActivity(UserFriendListActivity.newIntent(this));
						break;
					case 110:
						// 好友申请列表
						startActivity(UserFriendApplyListActivity.newIntent(this));
						break;
					default:
						break;
				}
			}
		}
	}

	private void showAddFriendDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_friend_prompt, null);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView on its window, so the custom layout replaces
		// the window content the AlertDialog installs when it is shown.
		dialog.show();
		dialog.getWindow().setContentView(view);

		Button buttonOk = (Button) view.findViewById(R.id.btn_dialog_add_friend_ok);
		// Both buttons only close the prompt.
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		Button buttonEsc = (Button) view.findViewById(R.id.btn_dialog_add_friend_esc);
		buttonEsc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	private void loadIconBitmap(User user, String url) {
		// iconLoading is set in onPreExecute and cleared in onFinally, so a call while a download
		// is pending does nothing.
		if (!iconLoading) {
			final String path = PathUtil.getUserPath(user);
			new ImageLoadTask(this, url, path) {
				@Override
				protected void onPreExecute() throws Exception {
					super.onPreExecute();
					iconLoading = true;
				}

				@Override
				protected void onSuccess(Bitmap bitmap) throws Exception {
					// The new bitmap goes on screen before the old one is recycled, so headIcon
					// never draws a recycled bitmap.
					headIcon.setImageBitmap(bitmap);
					recycleIconBitmap();
					iconBitmap = bitmap;
				}

				@Override
				protected void onException(Exception e) throws RuntimeException {
					// The view is cleared and set to the default icon before the old bitmap is
					// recycled, for the same reason.
					headIcon.setImageBitmap(null);
					headIcon.setImageResource(R.drawable.ic_user_default);
					recycleIconBitmap();
				}

				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					iconLoading = false;
				}
			}.execute();
		}
	}

	private void recycleIconBitmap() {
		// Skips bitmaps that are already recycled, and always clears the field so a later call
		// cannot recycle it twice.
		if (iconBitmap != null && !iconBitmap.isRecycled()) {
			iconBitmap.recycle();
		}
		iconBitmap = null;
	}
}
