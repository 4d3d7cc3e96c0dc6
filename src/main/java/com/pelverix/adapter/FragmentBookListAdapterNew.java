package com.pelverix.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelverix.fragment.BookListFragment;
import com.pelverix.model.Category;

/**
 * 分类书籍列表: 全部分类五个标签页, 单个分类四个
 */
public class FragmentBookListAdapterNew extends FragmentPagerAdapter {

    private Category category;
    private boolean isAll;

    public FragmentBookListAdapterNew(FragmentManager manager, int categoryType, boolean isAll) {
        super(manager);
        this.category = new Category(categoryType, null, null);
        this.isAll = isAll;
    }

    @Override
    public Fragment getItem(int position) {
        BookListFragment fragment = new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", category);
        bundle.putBoolean("isAll", isAll);
        // search_type is the tab position, read by BookListFragment
        bundle.putInt("search_type", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return isAll ? 5 : 4;
    }

}
