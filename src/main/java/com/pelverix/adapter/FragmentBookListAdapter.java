/*
 * Builds four tabs for one category on top of BaseTabPagerAdapter. Each call to getItem creates a
 * new BookListFragment carrying the category and the tab position. The titles and the count of 4
 * are fixed in code and must stay in step.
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
import com.pelverix.fragment.BookListFragment;
import com.pelverix.model.Category;

/**
 * 类型详情
 */
public class FragmentBookListAdapter extends BaseTabPagerAdapter {

	private Context context;
	private Category category=null;

    public FragmentBookListAdapter(FragmentManager manager, Context context,Category c) {
        super(manager);
        this.context=context;
        this.category=c;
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
    public ColorStateList getTextColorStateList() {
        ColorStateList colorStateList=null;
        try {
            // A failed colour lookup is printed, and null is returned.
            colorStateList=context.getResources().
                    getColorStateList(
                            R.color.sl_book_dir_radio_group_text_color_v3);
        }catch (Exception e){
            e.printStackTrace();
        }
        return colorStateList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title order defines what each search_type means; position 4 or above throws
        // ArrayIndexOutOfBoundsException.
        String[] titles = new String[]{ "最热", "最新","免费","评分"};
        return titles[position];
    }


    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment = new BookListFragment();
		 Bundle bundle=new Bundle();
		 // The category passed to the constructor, which may be null, is shared by all four tabs.
		 bundle.putSerializable("data", this.category);
		 // search_type is the raw tab index 0 to 3, matching the title order above.
		 bundle.putInt("search_type", position);
		 fragment.setArguments(bundle);
         return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the length of the titles array in getPageTitle.
        return 4;
    }

}
