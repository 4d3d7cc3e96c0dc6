/*
 * Shows a single-choice list whose contents depend on the intent action set by one of the three
 * factory methods: page-turn animations, screen-protection times, or speaker names from a string
 * array. Tapping a row returns that row's UserCenterItemLine under the extra key "data" with
 * RESULT_OK and closes the screen. An intent with any other action gets an empty title and an
 * empty list.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.pelverix.R;
import com.pelverix.adapter.UserCenterItemLineAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.UserCenterItemLine;

import roboguice.inject.InjectView;

public class SettingForAnimationAndTimeActivity extends SupperActivity implements AdapterView.OnItemClickListener {
    @InjectView(R.id.act_font_style_list_lv)
    PullToRefreshListView listView;
    UserCenterItemLineAdapter adapter = null;
    private static final String ACTION_SCREEN_PROTECTED_TIME_KEY = "ACTION_SCREEN_PROTECTED_TIME";
    private static final String ACTION_ANIMATION_KEY = "ACTION_ANIMATION";
    private static final String ACTION_SPEAKER_LIST_KEY = "ACTION_SPEAKER_LIST";

    /**
     * Type code placed in every line built for the matching list.
     */
    public static final int SCREEN_TIME_TYPE = 2;
    public static final int ANIMATION_TYPE = 1;
    public static final int SPEAKER_TYPE = 3;

    private String[] speakerNames = null;

    public static Intent newAnimationIntent(Context context){
        Intent intent = new Intent(context,SettingForAnimationAndTimeActivity.class);
        intent.setAction(SettingForAnimationAndTimeActivity.ACTION_ANIMATION_KEY);
        return intent;
    }

    public static Intent newScreenProtectedTimeIntent(Context context){
        Intent intent = new Intent(context,SettingForAnimationAndTimeActivity.class);
        intent.setAction(SettingForAnimationAndTimeActivity.ACTION_SCREEN_PROTECTED_TIME_KEY);
        return intent;
    }

    public static Intent newSpeakerListIntent(Context context){
        Intent intent = new Intent(context,SettingForAnimationAndTimeActivity.class);
        intent.setAction(SettingForAnimationAndTimeActivity.ACTION_SPEAKER_LIST_KEY);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_font_style;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        String title = "";
        if(ACTION_ANIMATION_KEY.equals(getIntent().getAction())){
            title = "选择翻页动画";
        }else if(ACTION_SCREEN_PROTECTED_TIME_KEY.equals(getIntent().getAction())){
            title = "选择屏幕保护时间";
        }
        else if(ACTION_SPEAKER_LIST_KEY.equals(getIntent().getAction())){
            title = "选择发音人";
        }
        return new ActionBarMenu(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before checkAuthorization, which reads this array when it builds the speaker
        // list.
        speakerNames=getResources().getStringArray(R.array.voicer_cloud_entries);
        // checkAuthorization creates the adapter, so it must run before setAdapter, which would
        // otherwise receive null.
        checkAuthorization();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    private void checkAuthorization(){
        // A new adapter is built on every call, and its rows are added before it is attached to
        // the list.
        adapter = new UserCenterItemLineAdapter(this);
        if(ACTION_ANIMATION_KEY.equals(getIntent().getAction())){
            adapter.addItem(new UserCenterItemLine(2,"3D",ANIMATION_TYPE,false),null);
            adapter.addItem(new UserCenterItemLine(4,"左右平移",ANIMATION_TYPE,false),null);
            adapter.addItem(new UserCenterItemLine(3,"左右滑动",ANIMATION_TYPE,false),null);
            adapter.addItem(new UserCenterItemLine(10,"无动画",ANIMATION_TYPE,false),null);
        }else if(ACTION_SCREEN_PROTECTED_TIME_KEY.equals(getIntent().getAction())){
            // For screen times, each line's first argument equals the minutes in its label: 2, 5
            // and 10.
            adapter.addItem(new UserCenterItemLine(2,"2分钟",SCREEN_TIME_TYPE,false),null);
            adapter.addItem(new UserCenterItemLine(5,"5分钟",SCREEN_TIME_TYPE,false),null);
            adapter.addItem(new UserCenterItemLine(10,"10分钟",SCREEN_TIME_TYPE,false),null);
        }
        else if(ACTION_SPEAKER_LIST_KEY.equals(getIntent().getAction())){
            // Speaker lines use their array index as the first argument, e.g. the third name gets
            // 2.
            for (int i = 0, l = speakerNames.length; i < l; i++)
                adapter.addItem(new UserCenterItemLine(i,speakerNames[i],SPEAKER_TYPE,false),null);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Click positions count list headers, so the header count is subtracted first; with one
        // header, a tap at position 1 reads adapter item 0.
        i = i - this.listView.getHeaderViewsCount();
        UserCenterItemLine line = (UserCenterItemLine) adapter.getItem(i).getData();
        Intent intent = new Intent();
        intent.putExtra("data",line);
        this.setResult(RESULT_OK, intent);
        finish();

    }
}
