/*
 * Pages four SpecialBookListFragments, one for each load type in a fixed order. All fragments are
 * built in the constructor and reused by getItem.
 */
package com.pelverix.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.fragment.SpecialBookListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型详情适配器
 */
public class FragmentSpecialBookListAdapterNew extends FragmentPagerAdapter {

    /**
     * Page order is fixed here: position i shows types[i].
     */
    private Special_Book_Load_Type[] types = new Special_Book_Load_Type[]{Special_Book_Load_Type.hot, Special_Book_Load_Type.favouritedNum, Special_Book_Load_Type.exceptional, Special_Book_Load_Type.all};
    private List<SpecialBookListFragment> fragments;

    public FragmentSpecialBookListAdapterNew(FragmentManager manager) {
        super(manager);
        if (fragments == null) {
            fragments = new ArrayList<SpecialBookListFragment>(4);
        }
        // The bound of 4 must match the length of types.
        for (int i = 0; i < 4; i++) {
            SpecialBookListFragment fragment = new SpecialBookListFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives its type as the enum name under "search_type".
            bundle.putString("search_type", types[i].name());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Only an empty list gives null; an out-of-range position throws from get.
        return (fragments == null || fragments.size() == 0) ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
