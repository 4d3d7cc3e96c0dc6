/*
 * Shows one page of a guide pager and picks its top image from the index argument. Only the page
 * whose index equals total_count shows the content area, gets the OK listener and can show an
 * app-download checkbox. That checkbox row is refreshed from AppListTask's cached list when the
 * view is created, when the page becomes visible to the user, and on event -10086, which is
 * handled on the UI thread. Pressing OK may start the download of the first listed app, then
 * stores the current version code, starts the main activity and finishes this one.
 */
package com.pelverix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.BaseFragment;
import com.core.sdk.core.UITask;
import com.pelverix.R;
import com.pelverix.activity.MainActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.AppInfo;
import com.pelverix.service.SettingService;
import com.pelverix.task.AppListTask;
import com.pelverix.util.AppPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class GuideFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.fg_guide_iv_top)
    ImageView coverImage;
    @InjectView(R.id.fg_guide_btn_ok)
    Button okButton;
    @InjectView(R.id.fg_guide_check_box)
    CheckBox agreeCheckBox;
    @InjectView(R.id.fg_guide_check_box_desc)
    TextView checkBoxDesc;
    @InjectView(R.id.fg_guide_check_box_layout)
    View checkBoxLayout;
    @InjectView(R.id.fg_guide_content_layout_1)
    View contentLayout;

    /**
     * Page number and page count from the arguments; index == totalCount marks the last page.
     */
    int index = 0;
    int totalCount = 0;

    @Override
    protected int getContentView() {
        return R.layout.fg_guide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt("index");
        totalCount = getArguments().getInt("total_count");
    }

    @Override
    public void executeEvent(BaseEvent baseEvent) {
        super.executeEvent(baseEvent);
        if (baseEvent.getWhat() == -10086) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    updateCheckBoxLayout();
                }
            });

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        okButton.setSelected(true);
        // Only indices 1 to 3 have an image; any other index keeps the layout's default.
        if (index == 1) {
            coverImage.setImageResource(R.drawable.guide_top_1);
        } else if (index == 2) {
            coverImage.setImageResource(R.drawable.guide_top_2);
        } else if (index == 3) {
            coverImage.setImageResource(R.drawable.guide_top_3);
        }

        if (index == totalCount) {
            // Only the last page gets this listener, so OK does nothing on the earlier pages.
            okButton.setOnClickListener(this);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE still reserves the content's space in the layout, unlike GONE.
            contentLayout.setVisibility(View.INVISIBLE);
        }

        updateCheckBoxLayout();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateCheckBoxLayout();
        }
    }

    /**
     * checkBoxLayout is null until views are injected, and setUserVisibleHint can run before that,
     * so the update is skipped then. On the last page a non-empty app list shows the row
     * pre-checked with the first app's description; in every other case the row is GONE.
     */
    private void updateCheckBoxLayout() {
        if (checkBoxLayout != null) {
            if (index == totalCount) {
                List<AppInfo> appList = AppListTask.getAppList();
                if (appList != null && appList.size() > 0) {
                    checkBoxLayout.setVisibility(View.VISIBLE);
                    agreeCheckBox.setChecked(true);
                    checkBoxDesc.setText(appList.get(0).getAppDesc());
                } else {
                    checkBoxLayout.setVisibility(View.GONE);

                }
            } else {
                checkBoxLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // The download needs the row visible and the box still checked, so unchecking opts
            // out. Navigation continues either way.
            if(checkBoxLayout.getVisibility()==View.VISIBLE ) {
                if(agreeCheckBox.isChecked()){
                    downloadApk();
                }
            }
            // The version code is recorded on every OK press, whether or not a download started.
            AppPreferences.setLastInstallVersionCode(SettingService.getVersionCode());
            Intent intent = MainActivity.createIntent(getActivity().getApplicationContext());
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Static so that HobbyChoiceFragment can reuse it. Uses only the first app. It logs the
     * APK_DOWNLOAD_COUNT event with the channel, last hobby tag, version code and app name, then
     * asks MainActivity to download the app's URL to a file named after the app plus ".apk". A
     * null or empty list does nothing.
     */
    public static void downloadApk(){
        List<AppInfo> appInfos = AppListTask.getAppList();
        if (appInfos != null && appInfos.size() > 0) {
            AppInfo appInfo = appInfos.get(0);
            Map<String, String> map = new HashMap<String, String>();
            map.put("channel_id", SupperApplication.getAnalyticsChannel());
            map.put("hobby_tag_id", "" + AppPreferences.getHobbyLastSendTagId());
            map.put("version_code", "" + SettingService.getVersionCode());
            map.put("appName", appInfo.getAppName());
            MobclickAgent.onEventValue(SupperApplication.getInstance(), "APK_DOWNLOAD_COUNT", map, 1);
            MainActivity.downloadApk(appInfo.getDownUrl(), appInfo.getAppName() + ".apk");
        }
    }
}
