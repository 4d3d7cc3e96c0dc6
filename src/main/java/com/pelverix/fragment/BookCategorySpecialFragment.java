/*
 * Runs a two-tab browse screen: one tab shows a category grid, an advert grid and a short grid of
 * top ranks, the other shows a pull-to-refresh rank list. The RadioGroup drives updateTab, which
 * swaps the two layouts and starts the loaders for the shown tab when the view is first built or
 * while that tab's adapter is still empty. Each loader is an anonymous task that fills its adapter
 * on success; category loading also owns the progress dialog and the retry view. Taps are routed
 * by which AdapterView fired them, and advert taps are handed to
 * AdvertFragment.processAdvertClick.
 */
package com.pelverix.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.ui.gridview.ScrollbarGridView;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.ScreenUtil;
import com.pelverix.R;
import com.pelverix.activity.BookListActivity;
import com.pelverix.activity.BookListPagerActivity;
import com.pelverix.activity.BookSearchActivity;
import com.pelverix.adapter.AdvertAdapter;
import com.pelverix.adapter.CategoryAdapter;
import com.pelverix.adapter.RankAdapter;
import com.pelverix.base.SuperFragment;
import com.pelverix.common.Orientation;
import com.pelverix.holder.CategoryState;
import com.pelverix.model.AdvertLocation;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.model.Category;
import com.pelverix.model.Rank;
import com.pelverix.task.AdvertLocationLoadTask;
import com.pelverix.task.CategoryLoadTask;
import com.pelverix.task.RankListTask;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/***
 * 分类&专辑fragment
 */
public class BookCategorySpecialFragment extends SuperFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener,
        PullToRefreshListView.OnRefreshListener {

    @InjectView(R.id.fg_category_child_list_sgv)
    ScrollbarGridView categoryGrid;

    @InjectView(R.id.fg_category_child_list_advert_sgv)
    ScrollbarGridView advertGrid;

    /**
     * Filled from the category list of the advert location response; its items are passed to
     * AdvertFragment.processAdvertClick when tapped.
     */
    AdvertAdapter advertAdapter;

    @InjectView(R.id.fg_category_special_septor_line)
    View separatorLine;

    /**
     * Shown by loadCategories when the category adapter ends up empty; tapping it reloads the
     * current tab.
     */
    @InjectView(R.id.fg_book_list_all_retry)
    View retryView;

    @InjectView(R.id.fg_category_special_rb_group)
    RadioGroup tabGroup;

    @InjectView(R.id.fg_category_special_layout_category)
    View categoryLayout;

    @InjectView(R.id.fg_category_special_layout_special)
    View specialLayout;

    @InjectView(R.id.fg_category_special_lv_rank)
    PullToRefreshListView rankList;

    CategoryAdapter categoryAdapter = null;
    RankAdapter rankAdapter = null;

    @Override
    protected int getContentView() {
        return R.layout.fg_category_special_new;
    }

    @InjectView(R.id.fg_category_child_list_tag_sgv)
    ScrollbarGridView tagGrid;

    /**
     * Holds at most three ranks plus a trailing "more" entry, which switches to the rank tab
     * instead of opening a list.
     */
    RankAdapter tagAdapter = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //分类
        categoryAdapter = new CategoryAdapter(getActivity());
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(this);

        retryView.setOnClickListener(this);

        //广告
        advertAdapter = new AdvertAdapter(getActivity(), 2);
        advertGrid.setAdapter(advertAdapter);
        advertGrid.setOnItemClickListener(this);

        //排行
        rankAdapter = new RankAdapter(getActivity(), Orientation.horizontal);
        rankList.setAdapter(rankAdapter);
        rankList.setOnItemClickListener(this);
        rankList.setOnRefreshListener(this);

        tabGroup.setOnCheckedChangeListener(this);

        tagAdapter = new RankAdapter(getActivity(), Orientation.vertical);
        // The tag grid shows Rank rows with the vertical item layout, unlike the horizontal rank
        // list.
        tagAdapter.addViewType(Rank.class, R.layout.item_rank_list_ver);

        tagGrid.setAdapter(tagAdapter);
        tagGrid.setOnItemClickListener(this);

        // Initial load for whichever tab the layout has checked; init true forces loading even if
        // adapters already hold data.
        updateTab(tabGroup.getCheckedRadioButtonId(), true);
    }

    /**
     * Only the checked tab's loaders run. With init true they always run; otherwise they run only
     * while that tab's adapter is empty, so switching back to a filled tab fetches nothing. The
     * category tab reloads all three of its sources together, keyed only on the category adapter's
     * count.
     */
    private void updateTab(int checkedId, boolean init) {
        if (checkedId == R.id.fg_category_special_rb_category) {

            categoryLayout.setVisibility(View.VISIBLE);
            specialLayout.setVisibility(View.GONE);

            if (init || categoryAdapter.getCount() == 0) {
                loadCategories();
                loadAdverts();
                loadTagRanks();
            }

        } else if (checkedId == R.id.fg_category_special_rb_special) {

            categoryLayout.setVisibility(View.GONE);
            specialLayout.setVisibility(View.VISIBLE);

            if (init || rankAdapter.getCount() == 0) {
                loadRanks();
            }

        }
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        ActionBarMenu actionBarMenu = new ActionBarMenu("分类&榜单");
        List<ActionBarMenu.ItemView> itemViews = new ArrayList<ActionBarMenu.ItemView>();

        // A single clickable search icon; onActionBarClick opens search for any click because this
        // is the only item.
        ActionBarMenu.ItemView v = new ActionBarMenu.ItemView(createSearchIcon());
        v.setClickable(true);
        itemViews.add(v);

        actionBarMenu.setItems(itemViews);
        return actionBarMenu;
    }


    private ImageView createSearchIcon() {
        ImageView searchIcon = new ImageView(getActivity());
        int iconSize = ScreenUtil.dip2px(getActivity(), 40);
        // Padding is a twentieth of the size, e.g. if 40dp comes out as 80px the padding is 4px on
        // each side.
        int padding = iconSize / 20;
        // Width and height are both iconSize, giving a square icon.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(iconSize, iconSize + 1 - 1);
        searchIcon.setPadding(padding, padding, padding, padding);
        searchIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        searchIcon.setLayoutParams(layoutParams);
        searchIcon.setImageResource(R.drawable.search_blue_42x42);
        return searchIcon;
    }

    @Override
    public void onActionBarClick(View v) {
        startActivity(BookSearchActivity.createIntent(getActivity()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (parent == categoryGrid) {
            Category category = (Category) categoryAdapter.getItem(position).getData();
            startActivity(BookListPagerActivity.createIntent(getActivity(), category));
        } else if (parent == advertGrid) {
            AdvertLocationItem item = (AdvertLocationItem) advertAdapter.getItem(position).getData();
            AdvertFragment.processAdvertClick(item, getActivity());
        } else if (parent == rankList) {
            // List positions include the pull-to-refresh header views, so those are subtracted
            // before indexing the adapter; the grids have no headers.
            Rank rank = (Rank) rankAdapter.getItem(position - rankList.getHeaderViewsCount()).getData();
            startActivity(BookListActivity.createRankIntent(getActivity(), rank));
        } else if (parent == tagGrid) {
            Rank rank = (Rank) tagAdapter.getItem(position).getData();
            // The synthetic "more" item added by loadTagRanks switches the tab, which fires
            // onCheckedChanged and loads ranks if the rank list is still empty.
            if ("more".equalsIgnoreCase(rank.getID())) {
                tabGroup.check(R.id.fg_category_special_rb_special);
            } else {
                startActivity(BookListActivity.createRankIntent(getActivity(), rank));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == retryView) {
            retryView.setVisibility(View.GONE);

            // Retries with init true, so every loader of the current tab runs again even if some
            // adapters already hold data.
            updateTab(tabGroup.getCheckedRadioButtonId(), true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab changes pass init false, so a tab that already has data is not fetched again.
        updateTab(checkedId, false);
    }

    @Override
    public void onTopRefresh() {
        // A pull-down always reloads the whole rank list and replaces its items.
        loadRanks();
    }

    @Override
    public boolean onBottomRefresh() {
        // Returning false reports that no bottom load started; the rank list is not paged.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        categoryAdapter.destory();
        rankAdapter.destory();
    }

    private void loadCategories() {
        // The dialog opened here is closed in the task's onFinally.
        showProgressDialog("加载中...");
        new CategoryLoadTask(getActivity()) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                showCategories((List<Category>) t);
            }

            protected void showCategories(List<Category> t) throws Exception {
                List<Category> categoryList = t;
                // A null or empty result leaves the previous items in place.
                if (categoryList != null && categoryList.size() != 0) {

                    if (categoryAdapter != null) {
                        categoryAdapter.clearItems();
                        for (Category c : categoryList) {
                            categoryAdapter.addItem(c, new CategoryState());
                        }

                        // An odd count is padded with an empty category so the cells come out
                        // even, e.g. 5 categories give 6 cells.
                        if (categoryList.size() % 2 != 0) {
                            categoryAdapter.addItem(Category.getEmptyCategory(), new CategoryState());
                        }
                        categoryAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (categoryAdapter != null) {
                    // The retry view depends on what the adapter holds after the task, so a failed
                    // reload that leaves earlier categories in place does not show it.
                    if (categoryAdapter.getCount() <= 0) {
                        retryView.setVisibility(View.VISIBLE);
                    } else {
                        retryView.setVisibility(View.GONE);
                    }
                }
                closeProgressDialog();
            }
        }.execute();
    }

    private void loadAdverts() {
        new AdvertLocationLoadTask(getActivity()) {
            @Override
            protected void onSuccess(AdvertLocation t)
                    throws Exception {
                showAdverts((AdvertLocation) t);
            }

            protected void showAdverts(AdvertLocation location) throws Exception {
                // A null response changes nothing; a response with no category adverts clears the
                // adapter and hides the grid and its separator line.
                if (location != null) {
                    advertAdapter.clearItems();
                    List<AdvertLocationItem> categoryItems = location.getCategory();

                    if (categoryItems != null && categoryItems.size() != 0) {
                        // 显示
                        advertGrid.setVisibility(View.VISIBLE);
                        separatorLine.setVisibility(View.VISIBLE);

                        for (AdvertLocationItem i : categoryItems) {
                            advertAdapter.addItem(i, null);
                        }

                        advertAdapter.notifyDataSetChanged();
                    } else {
                        // 隐藏
                        advertGrid.setVisibility(View.GONE);
                        separatorLine.setVisibility(View.GONE);
                    }
                }
            }

        }.execute();
    }

    private void loadRanks() {
        new RankListTask(getActivity()) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                showRanks((List<Rank>) t);
            }

            protected void showRanks(List<Rank> ranks) throws Exception {
                // An empty result hides the list instead of showing old rows.
                if (ranks != null && ranks.size() != 0) {
                    rankList.setVisibility(View.VISIBLE);

                    rankAdapter.clearItems();
                    for (Rank r : ranks) {
                        rankAdapter.addItem(r, null);
                    }
                    rankAdapter.notifyDataSetChanged();
                } else {
                    rankList.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Ends the pull-down spinner after each rank request.
                rankList.setTopRefreshComplete();
            }
        }.execute();
    }

    private void loadTagRanks() {
        new RankListTask(getActivity()) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                showTagRanks((List<Rank>) t);
            }

            protected void showTagRanks(List<Rank> ranks) throws Exception {
                if (ranks != null && ranks.size() != 0) {
                    tagGrid.setVisibility(View.VISIBLE);
                    tagAdapter.clearItems();

                    // The count check follows each add, so at most three ranks are kept, e.g. ten
                    // ranks give three plus the "more" item.
                    for (Rank rank : ranks) {
                        tagAdapter.addItem(rank, null);
                        if (tagAdapter.getCount() >= 3) {
                            break;
                        }
                    }
                    // The "more" entry is only added when real ranks exist; its "more" id is what
                    // onItemClick tests for.
                    Rank rank = new Rank();
                    rank.setID("more");
                    rank.setRankName("更多");
                    rank.setImageUrl("-1");
                    tagAdapter.addItem(rank, null);
                    tagAdapter.notifyDataSetChanged();
                } else {
                    tagGrid.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

}
