/*
 * A tabbed screen for one book's table of contents, bookmarks and notes. The book and the current
 * chapter index come in as intent extras and go to FragmentDirAdapter. The custom header shows the
 * book title with line breaks removed, and a back control that closes the screen. Resume and pause
 * are reported to both MobclickAgent and StatisticsAgent.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.TabPagerAcitivty;
import com.core.sdk.ui.adapter.BaseTabPagerAdapter;
import com.pelverix.R;
import com.pelverix.adapter.FragmentDirAdapter;
import com.pelverix.model.Book;
import com.pelverix.util.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

import roboguice.inject.InjectView;

/**
 * 目录，书签，笔记Activity
 */
public class BookDirNewActivity extends TabPagerAcitivty implements View.OnClickListener {


    @InjectView(R.id.act_tabhost_back_layout)
    View backView;

    @InjectView(R.id.act_tabhost_bar_title)
    TextView titleView;


    public static final String BOOK_DIR_ACTION="ACTION_BOOK_DIR";
    public static final String BOOK_MARK_ACTION="ACTION_BOOK_MARK";
    public static final String BOOK_NOTE_ACTION="ACTION_BOOK_NOTE";

    @Override
    protected BaseTabPagerAdapter createAdapter() {
        return buildDirAdapter();
    }

    /**
     * p is saved under "chapter_index" and later given to the adapter as the chapter currently
     * open.
     */
    public static Intent createIntent(Context context,Book book,int p){
        Intent it=new Intent(context,BookDirNewActivity.class);
        it.putExtra("data",book);
        it.putExtra("chapter_index",p);
        return it;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_tabhost_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The book extra is required here; the title is read from it directly.
        Book book=(Book)getIntent().getSerializableExtra("data");
        // Line breaks are removed so a title that holds them still fits the single-line header,
        // for example "A\r\nB" becomes "AB".
        titleView.setText(book.getBookTitle().replace("\n","").replace("\r",""));
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==backView){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both analytics agents get the resume; onPause pauses one and flushes the other, so the
        // two calls stay paired.
        MobclickAgent.onResume(this);
        StatisticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatisticsAgent.flush(this);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_tab_custom;
    }

    /**
     * Called through createAdapter, reading the same intent extras as onCreate; without a
     * "chapter_index" extra the index falls back to 0.
     */
    protected FragmentDirAdapter buildDirAdapter(){
        Book book=(Book)getIntent().getSerializableExtra("data");
        int currentDirIndex=getIntent().getIntExtra("chapter_index",0);
        FragmentDirAdapter adapter=new FragmentDirAdapter(getSupportFragmentManager(),book,this,currentDirIndex);
        return adapter;
    }
}
