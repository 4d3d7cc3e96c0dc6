/*
 * A screen for posting a request for book recommendations: the user types a description, and
 * tapping the action-bar item submits it through BookClubJoinedTask. A progress dialog is shown
 * while the task runs. On success the keyboard is hidden and the screen closes; on failure a retry
 * message is shown. On each resume it checks the stored user, and shows a row of platform login
 * buttons to anyone without a full account. Those buttons open LoginActivity with a platform key.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.User;
import com.pelverix.task.bookclub.BookClubJoinedTask;
import com.pelverix.util.KeyBoardManager;
import com.pelverix.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class BookClubIssuedSeekBookActivity extends SupperActivity implements View.OnClickListener {

    /**
     * Holds the four platform login buttons; checkAuthorization shows it only when no user is
     * stored or the stored user is temporary.
     */
    @InjectView(R.id.act_book_club_issue_login_layout)
    View loginLayout;
    @InjectView(R.id.act_book_club_issue_sxLogin)
    View sxLoginView;
    @InjectView(R.id.act_book_club_issue_wxLogin)
    View wxLoginView;
    @InjectView(R.id.act_book_club_issue_xlLogin)
    View xlLoginView;
    @InjectView(R.id.act_book_club_issue_qqLogin)
    View qqLoginView;

    @InjectView(R.id.act_bcicb_edit)
    EditText editText;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BookClubIssuedSeekBookActivity.class);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_club_issue_seek;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sxLoginView.setOnClickListener(this);
        xlLoginView.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        // Queues message 1 for half a second later; executeMessage catches it and opens the soft
        // keyboard on the text box once the layout has had time to appear.
        sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        String title = "发布书荒互助";
        ActionBarMenu m = new ActionBarMenu(title);
        List<ActionBarMenu.ItemView> items = new ArrayList<ActionBarMenu.ItemView>();
        ActionBarMenu.ItemView itemView = new ActionBarMenu.ItemView(createMenuTextView("提交", 16));
        itemView.setClickable(true);
        items.add(itemView);
        m.setItems(items);
        return m;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs in onResume rather than onCreate, so coming back from a login screen
        // hides the login row straight away.
        checkAuthorization();
    }

    @Override
    public void executeMessage(Message msg) {
        super.executeMessage(msg);
        if (msg.what == 1) {
            KeyBoardManager.getInstance(this).showSoftInput(editText);
        }
    }

    private void checkAuthorization() {
        User user = AppPreferences.getUser();
        if (user == null || user.isTempUser()) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The click handler does not look at which view was tapped; the only item added in
     * onActionBarCreate is the submit text.
     */
    @Override
    public void onActionBarClick(View v) {
        // The text is trimmed before the empty check, so input made only of spaces or line breaks
        // is rejected with a toast.
        String text = editText.getText().toString().trim();
        if (StringUtil.isEmpty(text)) {
            ToastUtil.show(this, "描述不能为空。");
            return;
        }

        // The task's overrides link its lifecycle to this screen: onPreExecute opens the progress
        // dialog, onFinally closes it, and onSuccess casts the result to Boolean and passes it to
        // handlePublishResult.
        BookClubJoinedTask bookClubJoinedTask = new BookClubJoinedTask(this, text) {
            @Override
            protected void onSuccess(Object object) throws Exception {
                handlePublishResult((Boolean) object);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                BookClubIssuedSeekBookActivity.this.showProgressDialog("发布中...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                BookClubIssuedSeekBookActivity.this.closeProgressDialog();
            }

            protected void handlePublishResult(Boolean success) throws Exception {
                super.onSuccess(success);
                // A false result keeps the screen and its text open, so the user can submit again
                // after the failure toast.
                if (success) {

                    KeyBoardManager.getInstance(BookClubIssuedSeekBookActivity.this)
                            .hideSoftInputFromWindow(BookClubIssuedSeekBookActivity.this.getCurrentFocus().getWindowToken());
                    ToastUtil.show(BookClubIssuedSeekBookActivity.this, "发布成功");
                    BookClubIssuedSeekBookActivity.this.finish();
                } else {
                    ToastUtil.show(BookClubIssuedSeekBookActivity.this, "发布失败，稍后重试。");
                }
            }
        };
        bookClubJoinedTask.execute();
    }

    @Override
    public void onClick(View v) {
        // "sx" is the default, so a click from any other view still opens the "sx" login.
        String loginType = "sx";
        if (v == sxLoginView) {
            loginType = "sx";
        } else if (v == xlLoginView) {
            loginType = "sina";
        } else if (v == wxLoginView) {
            loginType = "weixin";
        } else if (v == qqLoginView) {
            loginType = "qq";
        }
        startActivity(LoginActivity.createPlatformLoginIntent(this, loginType));
    }
}
