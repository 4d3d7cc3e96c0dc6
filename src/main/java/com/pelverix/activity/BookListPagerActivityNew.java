/*
 * A category ranking screen with a ViewPager and a tab indicator. The category extra sets the
 * action-bar title, and its ID is parsed into a number for FragmentBookListAdapterNew. The isAll
 * flag picks between two tab sets: a five-tab set with narrower indicators and a four-tab set with
 * wider ones. The same flag is passed to the adapter, which builds the pages.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.adapter.FragmentBookListAdapterNew;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.CategoryNew;
import com.pelverix.widget.ViewPagerIndicator;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class BookListPagerActivityNew extends SupperActivity {

    @InjectView(R.id.act_rank_list_page_indicator)
    ViewPagerIndicator indicator;

    @InjectView(R.id.act_rank_list_viewPager)
    ViewPager viewPager;

    private List<String> tabTitles;

    private FragmentBookListAdapterNew pagerAdapter;

    /**
     * The flag is saved as "isAll" but read back in onCreate as isFreeBook; both names refer to
     * the same boolean.
     */
    public static Intent createIntent(Context context, Serializable serializable,boolean isAll) {
        Intent intent = new Intent(context, BookListPagerActivityNew.class);
        intent.putExtra("category", serializable);
        intent.putExtra("isAll",isAll);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_rank_list;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        CategoryNew category = (CategoryNew) getIntent().getSerializableExtra("category");
        String title = category.getCategoryName();
        // A category with an empty name shows "其他" as the title.
        if (StringUtil.isEmpty(title)) {
            title = "其他";
        }
        ActionBarMenu m = new ActionBarMenu(title);
        return m;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFreeBook=getIntent().getBooleanExtra("isAll",false);
        int pageIndicatorWidth=0;
        // The five-tab set uses a 50 dp indicator and the four-tab set uses 70 dp, so the tab row
        // keeps a similar total width.
        if(isFreeBook) {
            tabTitles = Arrays.asList("最热", "最新", "畅销", "评分", "推荐");
            pageIndicatorWidth= ScreenUtil.dip2px(this, 50);
        }else{
            tabTitles = Arrays.asList("最热", "最新", "免费", "评分");
            pageIndicatorWidth= ScreenUtil.dip2px(this, 70);
        }
        CategoryNew category = (CategoryNew) getIntent().getSerializableExtra("category");
        // The category ID must be a numeric string, or parseInt throws NumberFormatException. ID
        // "0" is changed to type 3, while for example "12" stays 12.
        int categoryType = Integer.parseInt(category.getCategoryID());
        if (categoryType == 0) {
            categoryType = 3;
        }
        // Keeping four pages on each side means all five tabs keep their fragments when the user
        // swipes.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new FragmentBookListAdapterNew(getSupportFragmentManager(), categoryType,isFreeBook);
        indicator.setIndicatorWidth(pageIndicatorWidth);
        indicator.setTabTitles(tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound after the adapter is set, and starts on the first tab.
        indicator.setViewPager(viewPager, 0);
    }
}
