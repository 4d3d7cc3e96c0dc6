/*
 * Pages two book-club recommendation fragments in a FragmentPagerAdapter. All fragments are built
 * once in the constructor, and getItem returns those same instances.
 */
package com.pelverix.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.fragment.BookClubSpecialFragment;
import com.pelverix.fragment.BookClubSpecialFragmentChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 书友圈-推荐 适配器
 */
public class FragmentBookClubSpecialAdapterNew extends FragmentPagerAdapter {

	private List<BookClubSpecialFragment> fragments;

    public FragmentBookClubSpecialAdapterNew(FragmentManager manager, Special_Book_Load_Type[] types) {
        super(manager);
        if (fragments==null){
        	fragments= new ArrayList<BookClubSpecialFragment>();
        }
        // Always exactly two pages: position 0 gets BookClubSpecialFragment and position 1 the
        // Child variant. types needs at least two entries, or types[1] throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0;i<2;i++){
        	BookClubSpecialFragment fragment=null;
        	if (i==0){
        		fragment= new BookClubSpecialFragment();
        	}else{
        		fragment= new BookClubSpecialFragmentChild();
        	}
        	 Bundle bundle=new Bundle();
             // Each fragment learns its tab from the enum constant's name under "tab_name".
             bundle.putString("tab_name",types[i].name());
             fragment.setArguments(bundle);
             fragments.add(fragment);
        }
    }

	@Override
	public Fragment getItem(int position) {
		// A position past the list still throws from get; only an empty list gives null.
		return (fragments==null || fragments.size()==0) ? null : fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
