/*
 * A tabbed book list for one category. The category comes in as a serializable extra under a fixed
 * action. onActionBarCreate reads it to set the title and stores it in a field. createAdapter then
 * passes that field to FragmentBookListAdapter, so the adapter depends on onActionBarCreate having
 * run first.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.TabPagerAcitivty;
import com.core.sdk.ui.adapter.BaseTabPagerAdapter;
import com.pelverix.R;
import com.pelverix.adapter.FragmentBookListAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.Category;
import com.pelverix.util.StatisticsAgent;

public class BookListPagerActivity extends TabPagerAcitivty {

    private static final String MY_CATEGORY_ACTION="ACTION_MY_CATEGORY";

    /**
     * Assigned only in onActionBarCreate, and stays null if the action does not match;
     * createAdapter passes it on as it is.
     */
    private Category category;

    public static Intent createIntent(Context context,Category category){
        Intent it=new Intent(context,BookListPagerActivity.class);
        it.setAction(MY_CATEGORY_ACTION);
        it.putExtra("SER_DATA",category);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        StatisticsAgent.flush(this);
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        // Starts as an empty string, so a missing or wrong category still gives a non-null title
        // for the cleanup below.
        String title="";
        if(MY_CATEGORY_ACTION.equals(this.getIntent().getAction())){
            category=(Category)this.getIntent().getSerializableExtra("SER_DATA");
            if(category!=null){
                title=category.getName();
            }
        }
        // Removes carriage returns and line feeds, then trims, so a name like " Fantasy\r\n"
        // becomes "Fantasy".
        title=title.replaceAll("\r","").replaceAll("\n","").trim();
        ActionBarMenu m=new ActionBarMenu(title);
        return m;
    }

    @Override
    protected BaseTabPagerAdapter createAdapter() {
        return new FragmentBookListAdapter(this.getSupportFragmentManager(),this,category);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_list_by_fg;
    }

    @Override
    protected int getTextSize() {
        return 16;
    }
}
