/*
 * Pages the first-run guide: three GuideFragment pages, plus a HobbyChoiceFragment as the last
 * page when the flag is set.
 */
package com.pelverix.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.core.sdk.core.BaseFragment;
import com.pelverix.fragment.GuideFragment;
import com.pelverix.fragment.HobbyChoiceFragment;

public class FragmentGuideAdapter extends FragmentPagerAdapter {

    private final boolean showHobbyPage;

    public FragmentGuideAdapter(FragmentManager fragmentManager, boolean showHobbyChoice) {
        super(fragmentManager);
        this.showHobbyPage = showHobbyChoice;
    }

    @Override
    public int getCount() {
        return showHobbyPage ? 4 : 3;
    }

    public Fragment getItem(int position) {
        // With the hobby page on, the count is 4, so position 3 returns HobbyChoiceFragment
        // without arguments.
        if (showHobbyPage && position == (getCount() - 1)) {
            return new HobbyChoiceFragment();
        }
        BaseFragment fragment = new GuideFragment();

        Bundle bundle = new Bundle();
        // index is 1-based. With the hobby page on, positions 0 to 2 get index 1 to 3 and
        // total_count 4, so the total includes the hobby page.
        bundle.putInt("index", position + 1);
        bundle.putInt("total_count", this.getCount());
        fragment.setArguments(bundle);
        return fragment;
    }

}
