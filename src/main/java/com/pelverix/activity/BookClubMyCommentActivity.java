/*
 * A two-tab pager listing the user's own book reviews, with one tab for reviews they posted and
 * one for reviews they replied to. It reuses the shared action-bar styling and reports resume and
 * pause events to StatisticsAgent.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.TabPagerAcitivty;
import com.core.sdk.ui.adapter.BaseTabPagerAdapter;
import com.pelverix.R;
import com.pelverix.adapter.FragmentBookClubMyCommentAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.util.StatisticsAgent;

public class BookClubMyCommentActivity extends TabPagerAcitivty {

    public static Intent createIntent(Context context){
        return new Intent(context,BookClubMyCommentActivity.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_list_by_fg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which is where the action bar from onActionBarCreate has to
        // exist before it can be styled.
        SupperActivity.styleActionBar(this.getActionBarMenu(),this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending statistics are flushed on every pause, so events are sent even if the activity
        // is never resumed.
        StatisticsAgent.flush(this);
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        String title="我的书评";
        ActionBarMenu m=new ActionBarMenu(title);
        return m;
    }

    @Override
    protected BaseTabPagerAdapter createAdapter() {
        // Labels and load types are matched by position: the first tab gets hot and the second
        // gets all.
        String[] stringArray={"发布的书评","回复的书评"};
        Special_Book_Load_Type[] enumArray={Special_Book_Load_Type.hot,Special_Book_Load_Type.all};
        return new FragmentBookClubMyCommentAdapter(this.getSupportFragmentManager(),this,stringArray,enumArray);
    }

    @Override
    protected int getTextSize() {
        return 16;
    }
}
