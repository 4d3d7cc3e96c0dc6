/*
 * Builds tabs for one special book list on BaseTabPagerAdapter. The caller's titles and types
 * arrays are read in parallel by position, and the tab count follows titles. A new
 * SpecialBookListFragment is created per getItem call, carrying the matching type name.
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
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.fragment.SpecialBookListFragment;

/**
 * 书单二级类型
 */
public class FragmentSpecialBookListAdapter extends BaseTabPagerAdapter {

	private Context context;
	String[] titles;
	Special_Book_Load_Type[] types;

    public FragmentSpecialBookListAdapter(FragmentManager manager, Context context, String[] titles, Special_Book_Load_Type[] types) {
        super(manager);
        this.context=context;
        this.titles=titles;
        this.types=types;
    }

    @Override
	public ColorStateList getTextColorStateList() {
    	ColorStateList colorStateList=null;
        // A failed colour lookup is printed, and null is returned.
        try {
            colorStateList=context.getResources().
                    getColorStateList(
                            R.color.sl_book_dir_radio_group_text_color_v3);
        }catch (Exception e){
            e.printStackTrace();
        }
        return colorStateList;
	}

	@Override
	public int getPageImageResourceId(int position) {
		return 0;
	}

	@Override
	public int getPageBackgroupResourceId(int position) {
		return 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = new SpecialBookListFragment();
		 Bundle bundle=new Bundle();
		 // types must have at least as many entries as titles, or this throws for the later tabs.
		 bundle.putString("search_type", types[position].name());
		 fragment.setArguments(bundle);
        return fragment;
	}

	@Override
	public int getCount() {
		// The count comes from titles only.
		return titles.length;
	}

}
