/*
 * Collects a star rating and a text comment for one book and submits them through one of two
 * background tasks. Which task runs depends on the intent action set by the two factory methods.
 * onCreate wires the four platform login shortcuts and posts a delayed message that opens the soft
 * keyboard on the text field. onResume shows the login panel to guests. Tapping the action bar
 * submit item validates the input and starts the chosen task, while the volatile submitting flag
 * ignores further taps until the task's onFinally clears it. On success the keyboard is hidden, a
 * toast is shown and the activity finishes.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.User;
import com.pelverix.task.CommentTask;
import com.pelverix.task.bookclub.BookCommentActionTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.KeyBoardManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

public class CommentsAddActivity extends SupperActivity
				implements View.OnClickListener {

	/**
	 * submitComment compares the intent action with these two values to choose between CommentTask
	 * and BookCommentActionTask.
	 */
	private static final String ACTION_BOOK = "action_book",
			ACTION_BOOK_CLUB = "action_book_club";

	@InjectView(R.id.act_comments_add_rating_bar)
	RatingBar ratingBar;
	@InjectView(R.id.act_comments_add_et_content)
	EditText contentEdit;

	/**
	 * Shown only while there is no user or only a temporary user, offering the four platform login
	 * shortcuts below.
	 */
	@InjectView(R.id.act_comments_add_view)
	View loginPanel;
	@InjectView(R.id.act_comments_add_sxLogin)
	View sxLoginView;
	@InjectView(R.id.act_comments_add_xlLogin)
	View xlLoginView;
	@InjectView(R.id.act_comments_add_wxLogin)
	View wxLoginView;
	@InjectView(R.id.act_comments_add_qqLogin)
	View qqLoginView;

	/**
	 * Set before a task starts and cleared in that task's onFinally, so repeated submit taps while
	 * a request is running are ignored.
	 */
	private volatile boolean submitting = false;

	/**
	 * The book_id and book_title extras are read later by submitComment and onActionBarCreate;
	 * ACTION_BOOK routes the submit to CommentTask.
	 */
	public static Intent newBookIntent(Context context, String bookId,
			String bookTitle) {
		Intent intent = new Intent(context, CommentsAddActivity.class);
		intent.setAction(ACTION_BOOK);
		intent.putExtra("book_id", bookId);
		intent.putExtra("book_title", bookTitle);
		return intent;
	}

	/**
	 * Same extras as newBookIntent, but ACTION_BOOK_CLUB routes the submit to
	 * BookCommentActionTask.
	 */
	public static Intent newBookClubIntent(Context context, String bookId,
			String bookTitle) {
		Intent intent = new Intent(context, CommentsAddActivity.class);
		intent.setAction(ACTION_BOOK_CLUB);
		intent.putExtra("book_id", bookId);
		intent.putExtra("book_title", bookTitle);
		return intent;
	}

	@Override
	protected int getContentView() {
		return R.layout.act_comments_add;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sxLoginView.setOnClickListener(this);
		xlLoginView.setOnClickListener(this);
		wxLoginView.setOnClickListener(this);
		qqLoginView.setOnClickListener(this);
		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();
		contentEdit.findFocus();
		// Message 1 arrives in executeMessage after 500 ms and shows the soft keyboard for
		// contentEdit.
		sendEmptyMessageDelayed(1, 500);
	}

	private void checkAuthorization() {
		User user = AppPreferences.getUser();
		if (user == null || user.isTempUser()) {
			loginPanel.setVisibility(View.VISIBLE);
		} else {
			loginPanel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, so returning from LoginActivity with a real user hides the
		// login panel.
		checkAuthorization();
	}

	@Override
	public void executeMessage(Message msg) {
		super.executeMessage(msg);
		if (msg.what == 1) {
			KeyBoardManager.getInstance(this).showSoftInput(contentEdit);
		}
	}

	@Override
	public void onClick(View v) {
		// "sx" is the fallback, so any other clicked view also opens the sx platform login.
		String login_type = "sx";
		if (v == qqLoginView) {
			login_type = "qq";
		} else if (v == sxLoginView) {
			login_type = "sx";
		} else if (v == xlLoginView) {
			login_type = "sina";
		} else if (v == wxLoginView) {
			login_type = "weixin";
		}
		startActivity(LoginActivity.createPlatformLoginIntent(this, login_type));
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {
		String bookTitle = getIntent().getStringExtra("book_title");
		// The book title extra becomes the bar title, and the only item is the submit text view.
		ActionBarMenu menu = new ActionBarMenu(bookTitle);
		List<ActionBarMenu.ItemView> items = new ArrayList<ActionBarMenu.ItemView>();
		TextView textView = new TextView(this);
		textView.setText("提交");
		textView.setTextColor(getResources().getColor(R.color.border_normal));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F);
		int padding = ScreenUtil.dip2px(this, 10F);
		textView.setPadding(padding, padding / 2, padding, padding / 2);
		textView.setBackgroundResource(R.drawable.sl_back_bg);
		ActionBarMenu.ItemView submitButton = new ActionBarMenu.ItemView(
						textView);
		submitButton.setClickable(true);
		items.add(submitButton);
		menu.setItems(items);
		return menu;
	}

	@Override
	public void onActionBarClick(View view) {
		super.onActionBarClick(view);
		// The rating bar value is doubled to get the submitted score
		submitComment(contentEdit.getText().toString(),
						(int) (ratingBar.getRating() * 2));
	}

	/**
	 * Checks run in order: empty text, then fewer than 5 trimmed characters, then score. For
	 * example, "  abcd " trims to 4 characters and is rejected. A half-filled rating of 2.5
	 * becomes score 5, while no stars gives 0 and is refused.
	 */
	private void submitComment(String content, int score) {
		if (StringUtil.isEmpty(content)) {
			ToastUtil.show(this, "请输入评论内容！");
		} else if (content.trim().length() < 5) {
			ToastUtil.show(this, "点评字数太少，请再多写点吧！");
		} else if (score <= 0) {
			ToastUtil.show(this, "请评分后再提交！");
		} else if (!submitting) {
			submitting = true;
			HashMap<String, String> map = new HashMap<String, String>();
			// Counts one add-comment event in Umeng analytics with an empty attribute map.
			MobclickAgent.onEventValue(this, "PV_COMMENTS_BY_ADD", map, 1);
			String book_id = getIntent().getStringExtra("book_id");
			showProgressDialog("正在提交...");
			if (ACTION_BOOK.equals(getIntent().getAction())) {
				// The success result is cast to Boolean, and onCommentResult decides whether the
				// activity closes.
				new CommentTask(this, book_id, content, score) {

					@Override
					protected void onSuccess(Object t) throws Exception {
						handleResult(Boolean.class.cast(t));
					}

					protected void handleResult(Boolean result)
									throws Exception {
						onCommentResult(result);
					}

					@Override
					protected void onFinally() throws RuntimeException {
						// Resetting the flag here re-enables submitting after a failed request,
						// and closes the dialog opened above.
						submitting = false;
						closeProgressDialog();
					};

				}.execute();
			} else if (ACTION_BOOK_CLUB.equals(getIntent().getAction())) {
				new BookCommentActionTask(this, book_id, content, score) {
					@Override
					protected void onSuccess(Object t) throws Exception {
						handleResult(Boolean.class.cast(t));
					};

					protected void handleResult(Boolean result)
									throws Exception {
						// Unlike the CommentTask variant, this one also runs the base class's
						// onSuccess and onFinally handlers.
						super.onSuccess(result);
						onCommentResult(result);
					};

					@Override
					protected void onFinally() throws RuntimeException {
						super.onFinally();
						submitting = false;
						closeProgressDialog();
					};
				}.execute();
			}
		}
	}

	private void onCommentResult(boolean result) {
		if (result) {
			// The keyboard is hidden before finish so it does not stay open over the previous
			// screen.
			KeyBoardManager.getInstance(this).hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken());
			ToastUtil.show(this, "评论成功!等待管理员审核...", Toast.LENGTH_LONG);
			contentEdit.setText("");
			finish();
		} else {
			// On failure the activity stays open with the text kept, so the user can submit again.
			ToastUtil.show(this, "评论失败!");
		}
	}
}
