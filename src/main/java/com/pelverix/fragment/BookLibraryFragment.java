/*
 * Builds a two-page library screen. Page 0 lists categories under a header that holds the top rank
 * shortcuts plus entries for all categories and for tags, and page 1 lists rank genres with a
 * title on each group's first rank. onViewCreated inflates both page views up front and hands them
 * to a pager adapter, then starts the category, top-rank and rank-genre tasks. Each task fills its
 * adapter or shows that page's retry view. The loaded category and genre lists are kept in fields,
 * so when the preference screen returns, the entry matching the new hobby id is moved forward and
 * redrawn without refetching; selectedType stays 1000 until categories have loaded, which gates
 * that reordering.
 */
package com.pelverix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.pelverix.R;
import com.pelverix.activity.BookListActivity;
import com.pelverix.activity.BookListPagerActivityNew;
import com.pelverix.activity.BookSearchActivity;
import com.pelverix.activity.HotTagsActivity;
import com.pelverix.activity.PreferenceChoiceActivity;
import com.pelverix.activity.RankListActivity;
import com.pelverix.activity.SettingActivity;
import com.pelverix.adapter.CategoryClassifyAdapter;
import com.pelverix.adapter.RankListAdapter;
import com.pelverix.base.SuperFragment;
import com.pelverix.base.SupperActivity;
import com.pelverix.holder.RankState;
import com.pelverix.model.CategoryNew;
import com.pelverix.model.Rank;
import com.pelverix.model.RankGenre;
import com.pelverix.task.CategoryListTask3;
import com.pelverix.task.RankGenreListTask;
import com.pelverix.task.RankListTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.ImageLoaderUtil;
import com.pelverix.widget.ViewPagerIndicator;

import api2.ApiClient;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import roboguice.inject.InjectView;

public class BookLibraryFragment extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{

    /**
     * Request code for the preference screen; onActivityResult matches on it to pick out that
     * screen's reply.
     */
    private static final int REQUEST_CODE_PREFERENCE                = 0x001;

    @InjectView(R.id.fg_book_library_indicator)
    ViewPagerIndicator indicator;

    @InjectView(R.id.fg_book_library_viewPager)
    ViewPager          viewPager;

    @InjectView(R.id.fg_book_library_search)
    View               searchView;

    /**
     * Its size sets the pager's page count, and its order must match instantiateItem: index 0 is
     * the category view and index 1 the rank view.
     */
    private List<String> tabTitles = Arrays.asList("分类", "榜单");

    /**
     * Both page views are inflated once and reused by the pager adapter. Each retry view is shown
     * when its load fails or returns nothing, and a click on it starts that load again.
     */
    private View classifyView, classifyRetryView;

    private ListView               classifyListView;

    private CategoryClassifyAdapter classifyAdapter;

    private View              rankView, rankRetryView;

    private ListView          rankListView;

    private RankListAdapter rankAdapter;

    /**
     * Its first four children are the top rank slots filled by bindRankItem, each a LinearLayout
     * with an ImageView at child 0 and a TextView at child 1.
     */
    private LinearLayout topTagLayout;

    /**
     * Header entries handled in onClick: one opens the all-categories book list, the other the hot
     * tags screen.
     */
    private View              allCategoryView, tagView;

    /**
     * 记录分类中获取到的分类列表
     */
    private List<CategoryNew> categories;

    /**
     * 记录分类中获取到的榜单列表
     */
    private List<RankGenre> rankGenres;

    /**
     * 用户偏好的分类，1000表示分类尚未加载
     */
    private int selectedType = 1000;

    @Override
    protected int getContentView()
    {
        return R.layout.fg_book_library;
    }

    /**
     * Any state change on a category item opens the preference screen for a result, without
     * reading the item or its arguments; the reply comes back to onActivityResult under
     * REQUEST_CODE_PREFERENCE.
     */
    private OnAdapterItemStateChangeListener stateChangeListener = new OnAdapterItemStateChangeListener()
    {
        @Override
        public void onStateChanged(AdapterItem adapterItem, View view, int... objects)
        {
            startActivityForResult(PreferenceChoiceActivity.createIntent(getActivity(), SupperActivity.findLocation(SettingActivity.class)), REQUEST_CODE_PREFERENCE);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the init methods because they inflate through layoutInflater.
        initInflater();

        initClassifyView();

        initRankView();

        indicator.setTabTitles(tabTitles);

        // The page views must already exist here, since instantiateItem adds classifyView and
        // rankView directly to the pager.
        viewPager.setAdapter(new LibraryPagerAdapter());

        // Binds the indicator to the pager, starting on the category page at index 0.
        indicator.setViewPager(viewPager, 0);

        // Opens the progress dialog and also starts loading the top rank slots.
        loadCategories();

        // Passes false so no second dialog opens, because the category load already shows one.
        loadRankGenres(false);

        searchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(BookSearchActivity.createIntent(getActivity()));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a result code of 100 for the preference request is handled here; every other result
        // goes to the superclass.
        if (requestCode == REQUEST_CODE_PREFERENCE && resultCode == 100)
        {
            // Skips reordering while categories have not loaded, since selectedType then still
            // holds 1000. Example: a stored hobby of 3 becomes 2 below, and if selectedType is
            // already 2 nothing is moved or redrawn.
            if (selectedType != 1000)
            {
                // 查看最新的用户偏好
                int hobby = AppPreferences.getHobbyLastSendTagId();

                // 偏好无效或为3时，使用默认值2
                if (hobby <= 0 || hobby == 3)
                {
                    hobby = 2;
                }

                // 如果用户偏好发生变化
                if (selectedType != hobby)
                {
                    // 更新分类
                    moveCategoryToFront(hobby);

                    // 更新榜单
                    moveGenreToFront(hobby);

                    // 记录最新的用户偏好
                    selectedType = hobby;
                }
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The null checks cover a destroy that happens before onViewCreated has built the
        // adapters.
        if (rankAdapter != null)
        {
            rankAdapter.destory();
        }
        if (classifyAdapter != null)
        {
            classifyAdapter.destory();
        }
    }

    /**
     * Builds the category page once: the list gets a header holding the top rank slots and the two
     * entries, and this fragment handles clicks on those entries and on the retry view.
     */
    private void initClassifyView()
    {
        classifyView = layoutInflater.inflate(R.layout.fg_book_library_classify, null);
        classifyListView = (ListView) classifyView.findViewById(R.id.fg_book_library_rb_classify_list);
        classifyRetryView = classifyView.findViewById(R.id.fg_book_library_rb_classify_retry);

        View header = layoutInflater.inflate(R.layout.layout_book_lib_classify_header, null);
        topTagLayout = (LinearLayout) header.findViewById(R.id.layout_book_lib_classify_header_top_tag);
        allCategoryView = header.findViewById(R.id.layout_book_lib_classify_header_all);
        tagView = header.findViewById(R.id.layout_book_lib_classify_header_tag);
        allCategoryView.setOnClickListener(this);
        tagView.setOnClickListener(this);
        classifyRetryView.setOnClickListener(this);

        // Added before setAdapter, so the header sits as the first row above all categories.
        classifyListView.addHeaderView(header);
        classifyAdapter = new CategoryClassifyAdapter(getActivity());
        classifyListView.setAdapter(classifyAdapter);
    }

    /**
     * Builds the rank page; item clicks go to onItemClick, which recognises this list by its
     * adapter type.
     */
    private void initRankView()
    {
        rankView = layoutInflater.inflate(R.layout.fg_book_library_rank, null);
        rankListView = (ListView) rankView.findViewById(R.id.fg_book_library_rb_rank_list);
        rankRetryView = rankView.findViewById(R.id.fg_book_library_rb_rank_retry);

        rankRetryView.setOnClickListener(this);
        rankListView.setOnItemClickListener(this);
        rankAdapter = new RankListAdapter(getActivity());
        rankListView.setAdapter(rankAdapter);
    }

    /**
     * Fills the four top rank slots in the category header; a null or empty result hides the whole
     * strip.
     */
    private void loadRanks()
    {
        new RankListTask(getActivity())
        {
            @Override
            protected void onSuccess(Object o) throws Exception
            {
                List<Rank> ranks = (List<Rank>) o;
                showRanks(ranks);
            }

            protected void showRanks(List<Rank> ranks) throws Exception
            {
                if (ranks == null || ranks.size() == 0)
                {
                    topTagLayout.setVisibility(View.GONE);
                    return;
                }
                topTagLayout.setVisibility(View.VISIBLE);

                // Slots 0 to 2 take the first three ranks and slot 3 is always a local "more"
                // item; a slot with no matching rank is left unbound.
                for (int i = 0; i < 4; i++)
                {
                    if (i == 3)
                    {
                        // 特别处理为更多项
                        Rank moreRank = new Rank();
                        // The id "more" and image url "-1" mark this local item; bindRankItem
                        // checks them to use the built-in icon and to switch pages instead of
                        // opening a rank.
                        moreRank.setID("more");
                        moreRank.setRankName("更多");
                        moreRank.setImageUrl("-1");
                        bindRankItem(i, moreRank);
                    }
                    else
                    {
                        bindRankItem(i, i < ranks.size() ? ranks.get(i) : null);
                    }
                }
            }
        }.execute();
    }

    /**
     * A null rank leaves slot i untouched, so it keeps whatever text, icon and listener it had
     * before. The rank is final because the click listener reads it later.
     */
    private void bindRankItem(int i, final Rank rank)
    {
        if (rank != null)
        {
            LinearLayout linearLayout = (LinearLayout) topTagLayout.getChildAt(i);
            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            TextView textView = (TextView) linearLayout.getChildAt(1);
            textView.setText(rank.getRankName());

            linearLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The "more" slot switches the pager to page 1, the rank list, instead of
                    // starting an activity.
                    if ("more".equalsIgnoreCase(rank.getID()))
                    {
                        viewPager.setCurrentItem(1);
                    }
                    else
                    {
                        startActivity(BookListActivity.createRankIntent(getActivity(), rank));
                    }
                }
            });

            // Either marker selects the local icon; otherwise the image url is turned into a full
            // address by ApiClient.buildSubdomainUrl and loaded into the slot.
            if ("more".equals(rank.getID()) || "-1".equals(rank.getImageUrl()))
            {
                imageView.setImageResource(R.drawable.ic_rank_more);
            }
            else
            {
                ImageLoaderUtil.displayRankCover(ApiClient.buildSubdomainUrl(rank.getImageUrl()), rank, imageView);
            }
        }
    }

    /**
     * Reloads the top rank slots on every call, a retry included, and keeps the progress dialog
     * open until the category task ends.
     */
    private void loadCategories()
    {
        showProgressDialog("");

        loadRanks();

        new CategoryListTask3(getActivity())
        {
            @Override
            protected void onSuccess(Object o) throws Exception
            {
                List<CategoryNew> categories = (List<CategoryNew>) o;
                handleCategories(categories);
            }

            protected void handleCategories(List<CategoryNew> categories) throws Exception
            {
                // The task's own onSuccess runs first, since the overridden onSuccess above only
                // casts and forwards.
                super.onSuccess(categories);
                if (categories != null && categories.size() != 0)
                {
                    // 记录最新的用户偏好
                    selectedType = getGenreId();
                    // Storing the list, together with selectedType leaving 1000, lets
                    // onActivityResult reorder it later through moveCategoryToFront.
                    BookLibraryFragment.this.categories = categories;
                    classifyRetryView.setVisibility(View.GONE);
                    showCategories(categories);
                }
                else
                {
                    classifyRetryView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException
            {
                super.onException(e);
                // A failed load shows the retry view; clicking it hides the view and calls
                // loadCategories again.
                classifyRetryView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                super.onFinally();
                // The dialog opened at the start of loadCategories closes here, whether the task
                // succeeded or failed.
                closeProgressDialog();
            }
        }.execute();
    }

    /**
     * showLoading is true only for a retry click, so this task opens and closes its own dialog; on
     * the first load the dialog belongs to loadCategories.
     */
    private void loadRankGenres(final boolean showLoading)
    {
        if (showLoading)
        {
            showProgressDialog("");
        }
        new RankGenreListTask(getActivity())
        {
            @Override
            protected void onSuccess(Object o) throws Exception
            {
                List<RankGenre> genres = (List<RankGenre>) o;
                handleRankGenres(genres);
            }

            protected void handleRankGenres(List<RankGenre> genres) throws Exception
            {
                super.onSuccess(genres);
                if (genres != null && genres.size() != 0)
                {
                    rankRetryView.setVisibility(View.GONE);
                    // Kept for moveGenreToFront, which reorders this same list in place.
                    rankGenres = genres;
                    showRankGenres(genres);
                }
                else
                {
                    rankRetryView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException
            {
                super.onException(e);
                rankRetryView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                super.onFinally();
                if (showLoading)
                {
                    closeProgressDialog();
                }
            }
        }.execute();
    }

    /**
     * Rebuilds the category list from scratch, so it also serves to redraw after reordering; each
     * item carries stateChangeListener.
     */
    private void showCategories(List<CategoryNew> categories)
    {
        classifyAdapter.clearItems();
        for (CategoryNew c : categories)
        {
            classifyAdapter.addItem(c, null, stateChangeListener);
        }
        classifyAdapter.notifyDataSetChanged();
    }

    /**
     * Flattens genres into one row per rank. Example: a genre with ranks A, B, C adds A expanded
     * with the genre's type name as title, then B and C not expanded. A genre with a null or empty
     * rank list adds no rows and no title.
     */
    private void showRankGenres(List<RankGenre> genres)
    {
        rankAdapter.clearItems();
        for (RankGenre genre : genres)
        {
            List<Rank> ranks = genre.getRanklist();
            if (ranks != null && ranks.size() != 0)
            {
                String groupName = genre.getTypename();
                for (int i = 0; i < ranks.size(); i++)
                {
                    boolean isExpenable = (i == 0);
                    RankState rankState = new RankState();
                    if (isExpenable)
                    {
                        rankState.setExpanded(true);
                        rankState.setTitle(groupName);
                    }
                    else
                    {
                        rankState.setExpanded(false);
                    }
                    rankAdapter.addItem(ranks.get(i), rankState);
                }
            }
        }
        rankAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the first category whose hobby id equals hobby to index 0 of the held list and
     * redraws. Lists of size 0 or 1 are left alone; with no match the order stays the same but the
     * list is still redrawn.
     */
    private void moveCategoryToFront(int hobby)
    {
        if (categories != null && categories.size() > 1)
        {
            CategoryNew category = null;
            for (CategoryNew c : categories)
            {
                if (c.getHobbyIdByTypename() == hobby)
                {
                    category = c;
                    break;
                }
            }
            if (category != null)
            {
                categories.remove(category);
                categories.add(0, category);
            }
            showCategories(categories);
        }
    }

    /**
     * Same search as for categories, but the match goes to index 1. Example: for genres A, B, C
     * with C matching, the result is A, C, B; if A matches, removing it and then inserting at 1
     * gives B, A, C.
     */
    private void moveGenreToFront(int hobby)
    {
        // 将匹配的榜单移到第二位
        if (rankGenres != null && rankGenres.size() > 1)
        {
            RankGenre genre = null;
            for (RankGenre g : rankGenres)
            {
                if (g.getHobbyIdByTypename() == hobby)
                {
                    genre = g;
                    break;
                }
            }
            if (genre != null)
            {
                rankGenres.remove(genre);
                rankGenres.add(1, genre);
            }
            showRankGenres(rankGenres);
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view == allCategoryView)
        {
            // A synthetic category with id "-1", together with the true flag below, stands for all
            // categories.
            CategoryNew categoryNew = new CategoryNew();
            categoryNew.setCategoryID("-1");
            categoryNew.setCategoryName("全部分类");
            startActivity(BookListPagerActivityNew.createIntent(getActivity(), categoryNew, true));
        }
        else if (view == tagView)
        {
            startActivity(HotTagsActivity.createIntent(getActivity()));
        }
        else if (view == rankRetryView)
        {
            // Hidden first; the load shows it again if it fails or returns nothing.
            rankRetryView.setVisibility(View.GONE);
            loadRankGenres(true);
        }
        else if (view == classifyRetryView)
        {
            classifyRetryView.setVisibility(View.GONE);
            loadCategories();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Item clicks come only from rankListView. With no header views its adapter is the
        // RankListAdapter itself, so i indexes rankAdapter directly.
        if (adapterView.getAdapter() instanceof RankListAdapter)
        {
            AdapterItem adapterItem = rankAdapter.getItem(i);
            Rank data = (Rank) adapterItem.getData();
            if (data != null)
            {
                // Ranks of type "1" open a book list; every other type opens a separate rank list
                // screen built from the rank's id and name.
                if ("1".equals(data.getType()))
                {
                    // 跳转到书籍列表页面
                    startActivity(BookListActivity.createRankIntent(getActivity(), data));
                }
                else
                {
                    // 跳转到独立的榜单列表页面
                    startActivity(RankListActivity.createIntent(getActivity(), data.getID(), data.getRankName()));
                }
            }
        }
    }

    /**
     * Serves the two prebuilt page views: position 0 gives classifyView and any other position
     * gives rankView. The view itself is the key that isViewFromObject compares.
     */
    private class LibraryPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return tabTitles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o)
        {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position)
        {
            View view = null;

            if (position == 0)
            {
                viewGroup.addView(classifyView);
                view = classifyView;
            }
            else
            {
                viewGroup.addView(rankView);
                view = rankView;
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
        }
    }

}
