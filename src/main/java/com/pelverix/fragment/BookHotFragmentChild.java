/*
 * Builds one tab of the hot-books screen for a single hobby. When first visible it loads advert
 * locations, shows the recommend list as an auto-scrolling pager header and caches the partner
 * list as a focus row. In that task's finally step it attaches the list adapter and loads home
 * infos. showHomeInfos flattens each ordered card into typed HotModel rows (spacer, title, panels,
 * single books, dividers) and slots the cached focus row before the second card. The loading flag
 * spans both tasks: it is set before the advert request and cleared only when the home-infos task
 * finishes.
 */
package com.pelverix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.core.sdk.core.BaseFragment;
import com.core.sdk.ui.BaseViewPager;
import com.pelverix.R;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.BookListActivity;
import com.pelverix.adapter.ImageAdapter;
import com.pelverix.adapter.HotListAdapter;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.AdvertLocation;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.model.Book;
import com.pelverix.model.BookHobby;
import com.pelverix.model.FocusMapClickStatistics;
import com.pelverix.model.HomeInfos;
import com.pelverix.model.HotModel;
import com.pelverix.model.HotModelByCardTitle;
import com.pelverix.model.HotStat;
import com.pelverix.task.AdvertLocationLoadTask;
import com.pelverix.task.HomeInfosTask;
import com.pelverix.task.HotLayoutTask;
import com.pelverix.widget.HotListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.task.HotCardTask;

import roboguice.inject.InjectView;

public class BookHotFragmentChild extends BaseFragment implements OnClickListener,
        OnItemClickListener {

    /**
     * Gate checked by loadAdvertisements and scheduleAutoScroll; while it is false neither loading
     * nor auto-scroll starts.
     */
    private static final boolean enabled = true;

    @InjectView(R.id.fg_book_hot_child_list_view) HotListView listView;
    @InjectView(R.id.fg_book_list_all_retry) View retryView;

    HotListAdapter adapter;
    BaseViewPager viewPager;
    View headerView;
    ImageAdapter imageAdapter = null;
    /**
     * Read from the "data" argument in onAttach; its id selects which advert lists are shown and
     * which home infos are requested, and every load returns early while it is null.
     */
    private volatile BookHobby hobby = null;
    /**
     * True from the start of loadAdvertisements until the chained home-infos task finishes, so
     * repeated visibility changes do not start overlapping loads.
     */
    private volatile boolean loading = false;

    /**
     * Direction of the header auto-scroll, which bounces back and forth between the first and last
     * pages instead of wrapping around.
     */
    enum TEMP_ORI {
        TO_UP, TO_DOWN;
    }

    TEMP_ORI scrollDirection = TEMP_ORI.TO_UP;
    /**
     * Last pager scroll state reported by the page change listener; while the user is dragging,
     * the auto-scroll step skips moving the page but still reposts itself.
     */
    private volatile int pageScrollState = ViewPager.SCROLL_STATE_SETTLING;

    private final int autoScrollIntervalMs = 5000;

    Handler scrollHandler = new Handler();

    /**
     * Advances the header pager one page per interval and reverses at either end. With 4 pages
     * moving up from page 3, target 4 is out of range, so it becomes 2 and the direction flips to
     * down; moving down from page 0, target -1 becomes 0 and the direction flips to up. With one
     * page or none it stops rescheduling itself.
     */
    Runnable autoScrollRunnable = new Runnable() {

        @Override
        public void run() {
            int count = imageAdapter.getCount();
            if (count <= 1) {
                scrollHandler.removeCallbacks(this);
            } else {
                int targetIndex = viewPager.getCurrentItem();
                if (scrollDirection == TEMP_ORI.TO_UP) {
                    targetIndex++;
                } else {
                    targetIndex--;
                }
                if (targetIndex >= count) {
                    targetIndex = count - 2;
                    scrollDirection = TEMP_ORI.TO_DOWN;
                }
                if (targetIndex < 0) {
                    targetIndex = 0;
                    scrollDirection = TEMP_ORI.TO_UP;
                }
                if (pageScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                    viewPager.setCurrentItem(targetIndex);
                }
                // Removing before posting keeps at most one pending copy of this runnable, even if
                // another path has already posted it.
                scrollHandler.removeCallbacks(this);
                scrollHandler.postDelayed(this, autoScrollIntervalMs);
            }
        }
    };

    /**
     * Card type id to display name, replaced from each non-empty home-infos key map; used for the
     * title passed to the card list screen and for card-view reporting.
     */
    private Map<String, String> cardTypeNames = new HashMap<String, String>();

    /**
     * Focus-list row built from this hobby's partner adverts; inserted before the second card
     * whenever home infos are shown.
     */
    private volatile HotModel<List<AdvertLocationItem>> cachedFocusList = null;

    @Override
    protected int getContentView() {
        return R.layout.fg_book_hot_child;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bd = getArguments();
        // Expects arguments to have been set, as the tab pager adapter does for each page it
        // creates.
        this.hobby = (BookHobby) bd.getSerializable("data");

    }

    @Override
    public void onDestroy() {
        // Drops any pending auto-scroll so the runnable does not touch the pager after the
        // fragment is gone.
        scrollHandler.removeCallbacks(autoScrollRunnable);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new HotListAdapter(this.getActivity());
        this.listView.setOnItemClickListener(this);
        this.retryView.setOnClickListener(this);
        // Only the visible page loads right away; the other pages load later through
        // setUserVisibleHint.
        if (getUserVisibleHint())
            loadAdvertisements();
    }

    /**
     * Replaces any previous header with a freshly inflated pager, so a reload does not stack
     * headers.
     */
    private void setupHeaderView() {
        if (listView != null && listView.getHeaderViewsCount() > 0
                && headerView != null)
            listView.removeHeaderView(headerView);
        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_hot_header, null);
        viewPager = (BaseViewPager) headerView
                .findViewById(R.id.layout_hot_header_view_pager);
        viewPager.setDuration(500);
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pageScrollState = state;
            }
        });
        int vpWidth = SupperApplication.getScreenWidth();
        // Keeps the pager at a 640:260 aspect ratio of the screen width; for a 1080-pixel screen
        // the height is round(438.75) = 439.
        int vpHeight = Math.round(vpWidth * (260f / 640));
        ViewGroup.LayoutParams vlp = viewPager.getLayoutParams();
        if (vlp == null) {
            vlp = new ViewGroup.LayoutParams(vpWidth, vpHeight);
        } else {
            vlp.width = vpWidth;
            vlp.height = vpHeight;
        }
        viewPager.setLayoutParams(vlp);
        listView.addHeaderView(headerView);
    }

    /**
     * Starts or stops auto-scroll with visibility when the pager has more than one page. It also
     * triggers a load when the list holds fewer than three rows, so an empty or nearly empty page
     * is loaded again when shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (imageAdapter != null && imageAdapter.getCount() > 1) {
            if (isVisibleToUser)
                scrollHandler.postDelayed(autoScrollRunnable,
                        autoScrollIntervalMs);
            else
                scrollHandler.removeCallbacks(autoScrollRunnable);
        }
        if (isVisibleToUser && adapter != null && adapter.getCount() < 3)
            loadAdvertisements();
    }

    private void loadAdvertisements() {
        if (!enabled)
            return;
        // Skips a second concurrent request; loading is cleared only by the home-infos task that
        // this one chains to.
        if (hobby == null || loading)
            return;
        loading = true;
        new AdvertLocationLoadTask(this.getActivity()) {
            @Override
            protected void onSuccess(AdvertLocation t) throws Exception {
                AdvertLocation al = (AdvertLocation) t;
                showLocation(al);
            }

            protected void showLocation(AdvertLocation al) throws Exception {
                if (al == null)
                    al = new AdvertLocation();
                // Hobby ids 2, 1, 22 and 3 each pick their own recommend and partner pair; any
                // other id shows no adverts. Each list is tagged with its key and 1-based
                // positions before use.
                if (hobby.getID() == 2) {
                    showAdvertList(attachStatistics("recommend", al.getRecommend()));
                    cacheFocusList(attachStatistics("partner",
                            al.getPartner()));
                } else if (hobby.getID() == 1) {
                    showAdvertList(attachStatistics("recommendMan", al.getRecommendMan()));
                    cacheFocusList(attachStatistics("partnerMan",
                            al.getPartnerMan()));
                } else if (hobby.getID() == 22) {
                    showAdvertList(attachStatistics("recommendPublish",
                            al.getRecommendPublish()));
                    cacheFocusList(attachStatistics("partnerPublish",
                            al.getPartnerPublish()));
                } else if (hobby.getID() == 3) {
                    showAdvertList(attachStatistics("recommendNone",
                            al.getRecommendNone()));
                    cacheFocusList(attachStatistics("partnerNone",
                            al.getPartnerNone()));
                }
            }

            // Runs whether the adverts succeeded or failed. The list adapter is attached only
            // here, after showLocation has added any header, and home infos are then loaded, which
            // is what eventually clears loading.
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                listView.setAdapter(adapter);
                loadHomeInfos();
            }

        }.execute();
    }

    /**
     * Restarts the auto-scroll timer from zero for the current adapter, but only while this page
     * is visible.
     */
    private void scheduleAutoScroll() {
        scrollHandler.removeCallbacks(autoScrollRunnable);
        if (imageAdapter != null && imageAdapter.getCount() >= 1) {
            if (getUserVisibleHint() && enabled) {
                scrollHandler.postDelayed(autoScrollRunnable,
                        autoScrollIntervalMs);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Retry re-requests only home infos, not adverts, and does not set loading.
        if (v == retryView) {
            this.loadHomeInfos();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // List positions include header views, so the header count is subtracted to index the
        // adapter.
        position = position - listView.getHeaderViewsCount();
        HotModel<?> model = adapter.getItem(position);
        if (model == null)
            return;
        int type = model.getItemViewType();
        // Row types follow showHomeInfos. Types 1, 4, 6 and 8 hold a single Book and open its
        // details. Types 0 (book panels), 2 (focus list), 5 (spacer), 7 (divider) and 3 do nothing
        // in this switch. The click statistic uses the card's tag name and this hobby's tab name.
        switch (type) {
            case 5:
            case 7:
            case 0:
            case 2:
                break;
            case 1:
            case 4:
            case 6:
            case 8: {
                Book book = (Book) model.getData();
                Intent intent = BookDetailsActivity
                        .createIntent(getActivity(), book);
                startActivity(intent);
                HotStat stat = model.getStat();
                if (stat != null) {
                    reportHotCardClick(stat.getTagName(), stat.getTabName());
                }
                break;
            }

            default:
                break;
        }

        // card title: open the full list of this card type
        if (type == 3) {
            // Title rows carry the card type id, which is reported and then used to open the list
            // under its cached name.
            HotModelByCardTitle hmt = (HotModelByCardTitle) model.getData();
            String cardTypeId = hmt.getCardTypeId();
            String cardTypeName = cardTypeNames.get(cardTypeId);
            reportCardView(cardTypeId);
            Intent intent = BookListActivity.createHotTypeIntent(
                    getActivity(), cardTypeId, cardTypeName);
            startActivity(intent);
        }
    }

    /**
     * Loads the cards for the current hobby. A progress dialog is shown only if this page is
     * visible; the retry view appears on failure and is hidden on success.
     */
    private void loadHomeInfos() {
        if (hobby == null)
            return;
        new HomeInfosTask(this.getActivity(), hobby.getID()) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                HomeInfos hi = (HomeInfos) t;
                handleHomeInfos(hi);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (getUserVisibleHint())
                    showProgressDialog("");
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                retryView.setVisibility(View.VISIBLE);
            }

            protected void handleHomeInfos(HomeInfos hi) throws Exception {
                super.onSuccess(hi);
                retryView.setVisibility(View.GONE);
                showHomeInfos(hi);
            }

            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Clearing here ends the load started in loadAdvertisements, whether this task
                // succeeded or failed.
                loading = false;
                closeProgressDialog();
            }

        }.execute();
    }

    private void showHomeInfos(HomeInfos hi) {
        if (hi == null)
            return;
        // Each call rebuilds all rows from scratch.
        if (adapter != null)
            adapter.clear();

        Map<String, String> ctn = hi.getKeyNameMap();
        if (ctn != null && ctn.size() > 0) {
            cardTypeNames.clear();
            cardTypeNames.putAll(ctn);
        }

        // Cards are added in the server's order; cards with no books are skipped entirely.
        List<String> os = hi.getOrderList();

        Map<String, String> hotLayout = HotLayoutTask.getHotLayout();

        for (int i = 0; i < os.size(); i++) {
            String cardTypeID = os.get(i);

            String cardTypeName = hi.getKeyNameMap().get(cardTypeID);

            HotStat stat = new HotStat();
            stat.setTagId(cardTypeID);
            stat.setTagName(cardTypeName);
            stat.setTabName(hobby.getName());

            List<Book> bds = hi.getBookListMap().get(cardTypeID);

            if (bds == null || bds.size() == 0)
                continue;

            int maxColumnCount = BookShelfFragment.getColumnCount();
            // Each card's layout style comes from HotLayoutTask; a missing or blank value falls
            // back to style 0, the column panel.
            String layoutStyle = hotLayout.get(cardTypeID);
            if (layoutStyle == null || layoutStyle.trim().length() == 0) {
                layoutStyle = "0";
            }
            layoutStyle = layoutStyle.trim();

            // the cached focus list goes before the second card
            if (i == 1 && cachedFocusList != null) {
                // This check sits after the empty-card skip, so when the card at order index 1 has
                // no books the focus row is not inserted.
                adapter.add(new HotModel<>(5));
                adapter.add(cachedFocusList);
            }

            // Style 1: spacer and title, then every book as a type-4 row, with a type-7 divider
            // between consecutive books but none after the last.
            if (layoutStyle.equals("1")) {
                HotModel<Object> space = new HotModel<>(5);
                adapter.add(space);
                HotModel<HotModelByCardTitle> cardTitle = new HotModel<>(3);
                cardTitle.setData(new HotModelByCardTitle(cardTypeName,
                        cardTypeID));
                adapter.add(cardTitle);
                if (bds.size() > 0) {
                    for (int bi = 0; bi < bds.size(); bi++) {
                        Book book = bds.get(bi);
                        HotModel<Book> bookModel = new HotModel<>(4);
                        bookModel.setStat(stat);
                        bookModel.setData(book);
                        adapter.add(bookModel);
                        if (bi != bds.size() - 1)
                            adapter.add(new HotModel<>(7));
                    }
                }
            } else if (layoutStyle.equals("2")) {
                // Style 2: spacer and title, then the first book as a type-4 row and the rest as
                // type-8 rows, separated by dividers.
                HotModel<Object> space = new HotModel<>(5);
                adapter.add(space);
                HotModel<HotModelByCardTitle> cardTitle = new HotModel<>(3);
                cardTitle.setData(new HotModelByCardTitle(cardTypeName,
                        cardTypeID));
                adapter.add(cardTitle);
                if (bds.size() > 0) {
                    Book head = bds.get(0);
                    HotModel<Book> headModel = new HotModel<Book>(4);
                    headModel.setStat(stat);
                    headModel.setData(head);
                    adapter.add(headModel);
                    for (int bi = 1; bi < bds.size(); bi++) {
                        Book book = bds.get(bi);
                        HotModel<Book> bookModel = new HotModel<>(8);
                        bookModel.setStat(stat);
                        bookModel.setData(book);
                        adapter.add(bookModel);
                        if (bi != bds.size() - 1)
                            adapter.add(new HotModel<>(7));
                    }
                }
            } else if (layoutStyle.equals("3")) {
                // Style 3: spacer and title, then the first book as a type-6 row and all remaining
                // books bundled into one type-0 list row; with a single book that list is empty.
                HotModel<Object> space = new HotModel<>(5);
                adapter.add(space);
                HotModel<HotModelByCardTitle> cardTitle = new HotModel<>(3);
                cardTitle.setData(new HotModelByCardTitle(cardTypeName,
                        cardTypeID));
                adapter.add(cardTitle);
                if (bds.size() > 0) {
                    Book head = bds.get(0);
                    HotModel<Book> headModel = new HotModel<Book>(6);
                    headModel.setStat(stat);
                    headModel.setData(head);
                    adapter.add(headModel);
                    List<Book> tb = new ArrayList<Book>();
                    for (int bi = 1; bi < bds.size(); bi++) {
                        tb.add(bds.get(bi));
                    }
                    HotModel<List<Book>> tbm = new HotModel<List<Book>>(0);
                    tbm.setStat(stat);
                    tbm.setData(tb);
                    adapter.add(tbm);
                }
            } else {
                // Default style: the first maxColumnCount books fill one type-0 panel and the rest
                // become type-1 rows. With 3 columns and 5 books this gives a panel of 3, a
                // divider, then 2 rows separated by one divider.
                List<Book> lb = new ArrayList<Book>();
                List<Book> rb = new ArrayList<Book>();
                for (Book b : bds) {
                    if (lb.size() < maxColumnCount) {
                        lb.add(b);
                    } else {
                        rb.add(b);
                    }
                }
                HotModel<Object> space = new HotModel<>(5);
                adapter.add(space);
                HotModel<HotModelByCardTitle> cardTitle = new HotModel<>(3);
                cardTitle.setData(new HotModelByCardTitle(cardTypeName,
                        cardTypeID));
                adapter.add(cardTitle);
                HotModel<List<Book>> hotPanel = new HotModel<List<Book>>(0);
                hotPanel.setData(lb);
                hotPanel.setStat(stat);
                adapter.add(hotPanel);
                adapter.add(new HotModel<>(7));

                for (int ri = 0; ri < rb.size(); ri++) {
                    Book book = rb.get(ri);
                    HotModel<Book> bookModel = new HotModel<>(1);
                    bookModel.setStat(stat);
                    bookModel.setData(book);
                    adapter.add(bookModel);
                    if (ri != rb.size() - 1)
                        adapter.add(new HotModel<>(7));
                }
            }
        }

        // A single notification after all rows have been added.
        adapter.notifyDataSetChanged();
    }

    /**
     * Tags each item in place with the key and its 1-based position, so three items get positions
     * 1, 2 and 3; the same list is returned.
     */
    private List<AdvertLocationItem> attachStatistics(String key,
            List<AdvertLocationItem> items) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setFmcs(new FocusMapClickStatistics(key, i + 1));
            }
        }
        return items;
    }

    /**
     * Keeps the existing focus row when the new list is null or empty; otherwise it creates the
     * row once and replaces its data.
     */
    private void cacheFocusList(List<AdvertLocationItem> fsc) {
        if (fsc == null || fsc.size() == 0) {
            return;
        }
        if (cachedFocusList == null)
            cachedFocusList = new HotModel<List<AdvertLocationItem>>(2);
        cachedFocusList.setData(fsc);
    }

    /**
     * Only a non-empty list rebuilds the header; otherwise the previous header and image adapter
     * stay in place.
     */
    private void showAdvertList(List<AdvertLocationItem> advertItemList) {
        if (advertItemList == null || advertItemList.size() == 0) {
            return;
        }
        this.setupHeaderView();
        imageAdapter = new ImageAdapter(advertItemList, getActivity());
        viewPager.setAdapter(imageAdapter);
        scheduleAutoScroll();
    }

    /**
     * Reports a card title click with the card's cached name and the hobby name, which is null
     * when no hobby is set.
     */
    private void reportCardView(String cardType) {
        String cardName = cardTypeNames.get(cardType);
        String categoryName = hobby != null ? hobby.getName() : null;
        new HotCardTask(this.getActivity(), cardType, cardName, categoryName) {
        }.execute();
    }

    /**
     * Logs an analytics event whose location value joins the tab name and tag name with a vertical
     * bar; a tab named A and a tag named B give "A|B".
     */
    public static void reportHotCardClick(String tagName, String tabName) {
        Map<String, String> map = new HashMap<String, String>();
        String location = tabName + "|" + tagName;
        map.put("location", location);
        MobclickAgent.onEventValue(SupperApplication.getInstance(),
                "hotBookCardClick", map, 1);
    }
}
