/*
 * Builds the reader's three-tab panel on BaseTabPagerAdapter: directory, bookmarks and notes. Each
 * tab's icon, background, title and fragment are chosen by position 0, 1 or 2. Every fragment
 * receives the same book and starting chapter index.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.core.sdk.core.BaseFragment;
import com.core.sdk.ui.adapter.BaseTabPagerAdapter;
import com.pelverix.R;
import com.pelverix.fragment.FragmentBookmark;
import com.pelverix.fragment.FragmentDir;
import com.pelverix.fragment.FragmentNote;
import com.pelverix.model.Book;

public class FragmentDirAdapter extends BaseTabPagerAdapter {
	private Book book;
	/**
	 * Chapter index handed to every tab as "chapter_index".
	 */
	int chapterIndex=0;
	Context context;
    public FragmentDirAdapter(FragmentManager manager,Book book,Context context,int chapterIndex) {
        super(manager);
        this.book = book;
        this.context=context;
        this.chapterIndex=chapterIndex;
    }

    @Override
    public int getPageImageResourceId(int position) {
    	// Positions outside 0 to 2 get 0, meaning no icon.
    	int rid = 0;
    	if(position == 0)
    	{
    		rid = R.drawable.sl_my_dir;
    	}else if(position == 1)
    	{
    		rid = R.drawable.sl_my_book_mark;
    	}else if(position == 2)
    	{
    		rid = R.drawable.sl_my_note;
    	}
        return rid;
    }

    @Override
    public int getPageBackgroupResourceId(int position) {
        // The first tab gets the left-edge background, the last (getCount() - 1) the right edge,
        // and the rest the middle. With three tabs, only position 1 uses the middle.
        if(position==0)
        {
        	return  R.drawable.sl_radio_button_reader_setting_bg_left;
        }else if(position==this.getCount()-1)
        {
        	return  R.drawable.sl_radio_button_reader_setting_bg_right;
        }
        return R.drawable.sl_radio_button_reader_setting_bg_middle;
    }

    @Override
    public ColorStateList getTextColorStateList() {
        // Unlike the other tab adapters, a failed lookup here is not caught and propagates to the
        // caller.
        return context.getResources().
                getColorStateList(
                        R.color.sl_book_dir_radio_group_text_color);
    }

    @Override
    public CharSequence getPageTitle(int position) {
    	// Positions outside 0 to 2 get an empty title.
    	String title = "";
    	if(position == 0)
    	{
    		title = "目录";
    	}else if(position == 1)
    	{
    		title = "书签";
    	}else if(position == 2)
    	{
    		title = "笔记";
    	}
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        // Any position other than 0 to 2 leaves fragment null, so setArguments below throws
        // NullPointerException.
        if(position == 0)
        {
        	fragment = new FragmentDir();
        }else if(position == 1)
        {
        	fragment = new FragmentBookmark();
        }else if(position == 2)
        {
        	fragment = new FragmentNote();
        }
        Bundle bundle = new Bundle();
        // A new fragment is created on each call, each with the same book and chapter index.
        bundle.putSerializable("data", book);
        bundle.putInt("chapter_index", chapterIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

}
