/*
 * Builds the two-tab pager for the user's book-club comments on top of BaseTabPagerAdapter. Tab
 * titles come from the caller's titles array, and each tab's fragment receives the matching enum
 * name from types under "tab_name". Text colours come from one colour-state resource, and tabs use
 * no icon or background (0).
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
import com.pelverix.fragment.BookClubMyCommentFragmentChild;
import com.pelverix.fragment.BookClubMyCommentFragmentNew;

/**
 * 书友圈-我的评论
 */
public class FragmentBookClubMyCommentAdapter extends BaseTabPagerAdapter {

    private String[] titles ;
    private Context context;
    private Special_Book_Load_Type[] types;

    public FragmentBookClubMyCommentAdapter(FragmentManager manager, Context context, String[] titles, Special_Book_Load_Type[] types) {
        super(manager);
        this.context=context;
        this.titles=titles;
        this.types=types;
    }

    @Override
    public ColorStateList getTextColorStateList() {
        // Any failure in the resource lookup is printed, and null is returned instead.
        ColorStateList colorStateList=null;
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
        BaseFragment fragment=null;

        // Only positions 0 and 1 map to fragments. If titles has more than two entries, getCount
        // exposes a position that throws here.
        if(position==0){
            fragment = new BookClubMyCommentFragmentNew();
        }else if(position==1){
            fragment = new BookClubMyCommentFragmentChild();
        }else{
            throw new  RuntimeException("Do not know how to deal with position = "+position);
        }

        Bundle bundle=new Bundle();
        // types is indexed by the same position, so it needs at least as many entries as the tabs
        // shown.
        bundle.putString("tab_name",types[position].name());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows titles, not types.
        return titles.length;
    }

}
