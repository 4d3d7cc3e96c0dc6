/*
 * Sends user feedback through the Umeng feedback SDK's default conversation and shows the replies
 * it holds. onCreate loads existing replies, toggles the empty view and prefills the phone and QQ
 * fields from contact info saved in AppPreferences. A submit adds the text as a user reply. When a
 * device id exists, it also merges the device id, user id, phone and QQ into the agent's UserInfo,
 * and uploads it on a background thread if it differs from the saved copy. Finally it syncs the
 * conversation. The sync listener clears the input when the newest reply matches pendingContent
 * and reloads the list.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.FeedbackReplyAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.util.AppPreferences;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class FeedbackActivity extends SupperActivity {
	
	@InjectView(R.id.act_feedbook_et_content)
	EditText contentEdit;

	@InjectView(R.id.act_feedbook_et_tel_phone)
	EditText telEdit;

	@InjectView(R.id.act_feedbook_et_qq)
	EditText qqEdit;

	/**
	 * Made visible by checkAuthorization whenever the reply adapter has no items.
	 */
	@InjectView(R.id.act_feedbook_is_empty)
	private View emptyView;
	
	@InjectView(R.id.act_feedbook_reply_list)
	private ListView replyListView;
	
	private FeedbackReplyAdapter replyAdapter;
	
	/**
	 * The default conversation from the shared agent; onCreate only loads replies from it when it
	 * is non-null.
	 */
	private Conversation conversation;
	/**
	 * Snapshot of the saved contact map taken in onCreate. Submits compare against it to decide
	 * whether to upload, and it is not refreshed afterwards.
	 */
	Map<String, String> contactInfo = null;
	

	/**
	 * Trimmed text of the last submit. onSendUserReply compares it with the newest reply to detect
	 * success, then sets it to null.
	 */
	String pendingContent;

	public static Intent newIntent(Context context) {
		return new Intent(context, FeedbackActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		conversation = MainActivity.getFeedbackAgent(this).getDefaultConversation();
		replyAdapter = new FeedbackReplyAdapter(this);
		if(conversation != null)
			replyAdapter.addReplies(conversation.getReplyList());
		replyListView.setAdapter(replyAdapter);
		checkAuthorization();
		
		contactInfo = AppPreferences.getUmengUserInfo();
		if (contactInfo != null && contactInfo.size() > 0)
		{
			String phoneNumber = contactInfo.get("tel");
			String qq = contactInfo.get("qq");

			if (StringUtil.isNotEmpty(qq)) {
				qqEdit.setText(qq);
			}
			if (StringUtil.isNotEmpty(phoneNumber)) {
				telEdit.setText(phoneNumber);
			}
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.act_feedbook;
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {

		ActionBarMenu.ItemView v = new ActionBarMenu.ItemView(
				createMenuTextView("提交", 16));
		v.setClickable(true);

		List<ActionBarMenu.ItemView> itemViews = new ArrayList<ActionBarMenu.ItemView>();
		itemViews.add(v);

		ActionBarMenu actionBarMenu = new ActionBarMenu("意见反馈");
		actionBarMenu.setItems(itemViews);
		return actionBarMenu;
	}

	@Override
	public void onActionBarClick(View view) {
		// Blank input returns silently before the reply is added or any contact info changes.
		pendingContent = contentEdit.getEditableText().toString().trim();
		if (TextUtils.isEmpty(pendingContent))
			return;
		
		conversation.addUserReply(pendingContent);
		
		String phoneNumber = telEdit.getText().toString().trim();
		String qqNumber = qqEdit.getText().toString().trim();

		pendingContent = contentEdit.getText().toString().trim();
		if (StringUtil.isEmpty(pendingContent)) {
			ToastUtil.show(this, "请输入内容");
		} else {

			FeedbackAgent agent = MainActivity.getFeedbackAgent(getApplicationContext());

			String deviceId = SettingService.getDeviceUuid();
			// Contact info is only touched when a device uuid exists. The conversation sync below
			// runs either way.
			if (StringUtil.isNotEmpty(deviceId)) {
				UserInfo info = agent.getUserInfo();
				if (info == null)
					info = new UserInfo();
				// Writes go into the agent's existing contact map when there is one, so keys not
				// set here keep their earlier values.
				Map<String, String> contact = info.getContact();
				if (contact == null)
					contact = new HashMap<String, String>();

				contact.put("dev", deviceId);

				User user = AppPreferences.getUser();
				if (user != null && StringUtil.isNotEmpty(user.getUserID())) {
					contact.put("uid", user.getUserID());
				}

				// An empty field leaves any previously stored tel or qq in the map unchanged.
				if (phoneNumber.length() > 0) {
					contact.put("tel", phoneNumber);
				}
				if (qqNumber.length() > 0) {
					contact.put("qq", qqNumber);
				}
				info.setContact(contact);
				agent.setUserInfo(info);

				boolean needUpdate = false;

				// Upload the contact info only when it differs from the saved one
				if (contactInfo == null || contactInfo.size() == 0) {
					needUpdate = true;
				} else {
					// For example, with saved qq "12345" and tel "555": entering the same qq and
					// an empty phone gives no upload, while entering tel "556" triggers one. QQ is
					// compared ignoring case and phone exactly. Clearing a field never triggers an
					// upload.
					String oldPhoneNumber = contactInfo.get("tel");
					String oldQQ = contactInfo.get("qq");
					needUpdate = (StringUtil.isNotEmpty(qqNumber) && !qqNumber
									.equalsIgnoreCase(oldQQ));
					if (!needUpdate) {
						needUpdate = (StringUtil.isNotEmpty(phoneNumber) && !phoneNumber
										.equals(oldPhoneNumber));
					}
				}

				if (needUpdate) {
					// The upload runs off the UI thread, and the static nested class holds no
					// reference to the activity.
					Thread thread = new Thread(new UpdateUserInfoThread(
									agent, contact));
					thread.start();
				}
			}
			onInviteFriend();
		}
	}
	
	private static class UpdateUserInfoThread implements Runnable{

		FeedbackAgent agent = null;
		Map<String, String> contact = null;
		
		public UpdateUserInfoThread(FeedbackAgent agent,Map<String, String> contact) {
			this.agent = agent;
			this.contact = contact;
		}
		
		@Override
		public void run() {
			// The map is saved locally before the upload, whatever updateUserInfo returns.
			AppPreferences.setUmengUserInfo(contact);
			boolean updated = agent.updateUserInfo();
			LogUtil.d("UpdateUserInfoThread","UserInfo updated="+updated);
		}
		
	}
	
	/**
	 * Called after the initial load and after each sync, so the empty view follows the adapter's
	 * item count.
	 */
	private void checkAuthorization(){
		if(replyAdapter.getCount()<= 0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
			replyAdapter.notifyDataSetChanged();
		}
	}	
	
	private void onInviteFriend() {
		showProgressDialog("");
		// The progress dialog shown here is closed by either listener callback.
		conversation.sync(syncListener);
	}
	
	private final SyncListener syncListener = new SyncListener() {

		@Override
		public void onReceiveDevReply(List<Reply> devReplies) {
			closeProgressDialog();
		}

		@Override
		public void onSendUserReply(List<Reply> userReplies) {
			closeProgressDialog();

			List<Reply> list = conversation.getReplyList();
			if(list == null || list.size() == 0){
				return;
			}else{
				// For example, if pendingContent is "slow loading" and the newest reply's content
				// is also "slow loading", the input is cleared, a success toast is shown and
				// pendingContent is reset. Any other last reply leaves the input as it is.
				String lastContent = list.get(list.size() - 1).content;
				if (pendingContent != null
								&& pendingContent.trim().length() > 0
								&& pendingContent.equals(lastContent)) {
					contentEdit.getEditableText().clear();
					ToastUtil.show(FeedbackActivity.this, "提交成功");
					pendingContent = null;
				}
				// The adapter is rebuilt from the full conversation list rather than appending, so
				// earlier items are not duplicated.
				replyAdapter.clear();
				replyAdapter.addReplies(list);
				checkAuthorization();
			}

		}
	};
}
