/*
 * Lets the user pick one of three reading preferences, saves hobby books for it, then moves on.
 * The choice lives in both the checkboxes and hobbyType, and selectHobby keeps the two in step.
 * refreshState rebuilds the OK state and the app-download row after views exist, on visibility,
 * and on event -10086. When no user is stored, loadUsers runs alongside, and its result sets the
 * OK label and decides whether finishChoice opens the main tab or the login history. Navigation
 * hangs off the save task's onFinally, not its onSuccess.
 */
package com.pelverix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.BaseFragment;
import com.core.sdk.core.UITask;
import com.core.sdk.utils.ImageUtil;
import com.pelverix.R;
import com.pelverix.activity.LogInHistoryActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.enums.UserHobbyType;
import com.pelverix.model.AppInfo;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.task.AppListTask;
import com.pelverix.task.SaveHobbyBooksTask;
import com.pelverix.task.UserListTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.ScreenAdapter;

import java.util.List;

import roboguice.inject.InjectView;

public class HobbyChoiceFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.act_pf_choice_man_img)
    CheckBox manCheckBox;

    @InjectView(R.id.act_pf_choice_woman_img)
    CheckBox womanCheckBox;

    @InjectView(R.id.act_pf_choice_publish_img)
    CheckBox publishCheckBox;

    @InjectView(R.id.act_pf_choice_btn_bobby_select_ok)
    Button okButton;

    @InjectView(R.id.fg_guide_check_box)
    CheckBox agreeCheckBox;

    @InjectView(R.id.fg_guide_check_box_desc)
    TextView checkBoxDesc;

    @InjectView(R.id.fg_guide_check_box_layout)
    View checkBoxLayout;

    /**
     * Stays null until UserListTask succeeds and is never fetched when a user is already stored;
     * finishChoice treats null like an empty list.
     */
    List<User> users;

    /**
     * Starts as normal, so pressing OK before any choice sends normal's value.
     */
    private UserHobbyType hobbyType = UserHobbyType.normal;

    @Override
    protected int getContentView() {
        return R.layout.fg_pf_choice;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        manCheckBox.setOnClickListener(this);
        womanCheckBox.setOnClickListener(this);
        publishCheckBox.setOnClickListener(this);
        okButton.setOnClickListener(this);
        loadUsers();
        // The width is derived from the screen's aspect ratio at full height, which gives back the
        // screen width: on 1080x1920, round(1920 * 1080 / 1920) = 1080.
        int bw = SupperApplication.getScreenWidth();
        int bh = SupperApplication.getScreenHeight();
        int backgroundHeight = bh;
        int backgroundWidth = Math.round(backgroundHeight * bw * 1.0f / bh);
        ScreenAdapter screenAdapter = new ScreenAdapter(backgroundWidth, backgroundHeight);
        // The 230 by 278 design sizes pass through ScreenAdapter's scaling for that box, and the
        // results are applied in pixels to all three checkboxes.
        int w = screenAdapter.scaleWidth(230);
        int h = screenAdapter.scaleHeight(278);
        ImageUtil.setLayoutParamsByPX(manCheckBox, w, h);
        ImageUtil.setLayoutParamsByPX(womanCheckBox, w, h);
        ImageUtil.setLayoutParamsByPX(publishCheckBox, w, h);
        refreshState();
    }

    @Override
    public void executeEvent(BaseEvent baseEvent) {
        super.executeEvent(baseEvent);
        if (baseEvent.getWhat() == -10086) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    refreshState();
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        if (v == manCheckBox || v == womanCheckBox || v == publishCheckBox) {
            selectHobby(v);
        } else if (v == okButton) {
            prepareBooks(hobbyType.getValue());
        }
    }

    private void selectHobby(View v) {
        // Behaves like radio buttons: the clicked box is checked and the other two cleared. The
        // clicked box is set checked even after its own click toggled it off, so a second tap
        // cannot clear the choice.
        CheckBox[] checkBoxs = new CheckBox[]{manCheckBox, womanCheckBox, publishCheckBox};
        for (CheckBox checkBox : checkBoxs) {
            if (v == checkBox) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
        // OK is shown and highlighted once any choice exists.
        if (okButton.getVisibility() != View.VISIBLE) {
            okButton.setVisibility(View.VISIBLE);
        }
        okButton.setSelected(true);

        if (v == manCheckBox) {
            hobbyType = UserHobbyType.man;
        } else if (v == womanCheckBox) {
            hobbyType = UserHobbyType.woman;
        } else if (v == publishCheckBox) {
            hobbyType = UserHobbyType.publish;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            refreshState();
        }
    }

    private void refreshState(){

        // Skipped until views are injected. Unlike GuideFragment, an empty app list makes the row
        // INVISIBLE here.
        if (checkBoxLayout != null) {
            List<AppInfo> appList = AppListTask.getAppList();
            if (appList != null && appList.size() > 0) {
                checkBoxLayout.setVisibility(View.VISIBLE);
                agreeCheckBox.setChecked(true);
                checkBoxDesc.setText(appList.get(0).getAppDesc());
            } else {
                checkBoxLayout.setVisibility(View.INVISIBLE);
            }

                // With no box checked, OK is dimmed. Otherwise selectHobby runs again for the
                // first checked box, in man, woman, publish order, so hobbyType matches the
                // checkbox state.
                if (!(manCheckBox.isChecked() || womanCheckBox.isChecked() || publishCheckBox.isChecked())) {
                    //未选择
                    okButton.setSelected(false);
                } else {
                    okButton.setSelected(true);
                    if (manCheckBox.isChecked()) {
                        selectHobby(manCheckBox);
                    } else if (womanCheckBox.isChecked()) {
                        selectHobby(womanCheckBox);
                    }else if (publishCheckBox.isChecked()){
                        selectHobby(publishCheckBox);
                    }
                }
        }

    }

    /**
     * The remote flag is set before execute. The progress dialog opens in onPreExecute and closes
     * in onFinally.
     */
    private void prepareBooks(int selectHobby) {
        SaveHobbyBooksTask task = new SaveHobbyBooksTask(getActivity(), selectHobby) {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("书籍准备中...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
                // A fragment whose activity was recreated or left meanwhile has no activity to go on from.
                if (isAdded()) {
                    finishChoice();
                }
            }
        };
        task.setFetchRemote(true);
        task.execute();
    }

    private void finishChoice() {
        // A null or empty user list leads to main tab 1; any known users lead to the login history
        // screen.
        AppPreferences.setLastInstallVersionCode(SettingService.getVersionCode());
        Intent targetIntent = null;
        if (users == null || users.size() == 0) {
            targetIntent = MainActivity.createTabIntent(getActivity(), 1);
        } else {
            targetIntent = LogInHistoryActivity.createIntent(getActivity());
        }
        startActivity(targetIntent);
        // The download starts after the next activity is launched and before this one finishes. It
        // needs the row visible and the box checked.
        if(checkBoxLayout.getVisibility()==View.VISIBLE&&agreeCheckBox.isChecked()){
            GuideFragment.downloadApk();
        }
        getActivity().finish();
    }

    private void loadUsers() {
        // When a user is already stored, users stays null and OK keeps its layout label.
        if (AppPreferences.getUser() == null) {
            UserListTask userListTask = new UserListTask(getActivity()) {
                @Override
                protected void onSuccess(List<User> o) throws Exception {
                    applyUsers((List<User>) o);

                }

                protected void applyUsers(List<User> userList) throws Exception {
                    // After the base onSuccess, the label reads 立即体验 for no users and 下一步
                    // otherwise, matching the two targets chosen in finishChoice.
                    super.onSuccess(userList);
                    HobbyChoiceFragment.this.users = userList;
                    if (HobbyChoiceFragment.this.users == null || HobbyChoiceFragment.this.users.size() <= 0) {
                        HobbyChoiceFragment.this.okButton.setText("立即体验");
                    } else {
                        HobbyChoiceFragment.this.okButton.setText("下一步");
                    }
                }
            };
            userListTask.execute();
        }
    }
}
