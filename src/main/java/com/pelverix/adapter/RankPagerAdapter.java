/*
 * Pages three ranking lists for one rank id. The constructor rejects an empty id, then builds all
 * three fragments up front, and getItem returns those same instances.
 */
package com.pelverix.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.core.sdk.utils.StringUtil;
import com.pelverix.fragment.RankBookListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜列表
 *
 */
public class RankPagerAdapter extends FragmentPagerAdapter {

    private List<RankBookListFragment> fragments = new ArrayList<RankBookListFragment>();

    public RankPagerAdapter(FragmentManager fm,String rankID) {
        super(fm);
        // Checked before any fragment is built, so a bad id leaves no partly filled list.
        if(StringUtil.isEmpty(rankID)){
            throw  new IllegalArgumentException("RankPagerAdapter [rankID is null]");
        }
        // Three pages, with rankType 0, 1 and 2 matching the page position, all sharing the same
        // rankID.
        for (int index = 0; index < 3; index++) {
        	RankBookListFragment fragment = new RankBookListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("rankType", index);
            bundle.putString("rankID",rankID);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    public int getCount() {
        return fragments.size();
    }
}
