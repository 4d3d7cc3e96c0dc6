/*
 * Runs a book search screen that switches between a home view, a suggestion list and a paged
 * result list. The home view shows rotating hot keyword tags and search history. Every edit of the
 * search box refills the suggestion list through searchOnlineKeywords, and for shelf launches
 * local books with matching titles are listed first. A tapped history entry, keyword suggestion or
 * tag, or the search button, sets searchKey and goes through doSearch to loadSearchResults.
 * Background task callbacks fill the shared adapters and set which panel is visible, pageIndex
 * drives pull-to-load, and an empty first page falls back to recommended books.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.BookListAdapter;
import com.pelverix.adapter.BookSearchHistoryAdapter;
import com.pelverix.adapter.BookSearchLenovoAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.holder.BookListState;
import com.pelverix.model.Book;
import com.pelverix.model.BookGroup;
import com.pelverix.model.LenovoAddressItem;
import com.pelverix.model.Result;
import com.pelverix.model.ServerConfigModel;
import com.pelverix.model.StringItem;
import com.pelverix.task.AccountBooksTask;
import com.pelverix.task.BookResultTask;
import com.pelverix.task.CategoryListTask;
import com.pelverix.task.HotKeywordsTask;
import com.pelverix.task.LocalBookScanTask;
import com.pelverix.task.SearchHintTask;
import com.pelverix.task.SearchHistoryTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.widget.tagview.TagsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import roboguice.inject.InjectView;

/**
 * 书籍模糊查询页面
 */
public class BookSearchActivity extends SupperActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, PullToRefreshListView.OnRefreshListener,
        TagsView.OnTagClickListener {

    /**
     * Both intent factories set this action. onCreate and doSearch check it, and only with it are
     * hot keywords shown and result searches actually run.
     */
    private static final String ACTION_NORMAL = "ACTION_NORMAL";

    /** 热门关键词 */
    @InjectView(R.id.act_book_search_keyword_parent_layout)
    TagsView
                     vKeywordTagsView            = null;
    /** 联想列表 */
    @InjectView(R.id.act_book_search_lenovo_list)
    ListView
                     vLenovoListView             = null;
    /**
     * Mixes three kinds of entries: section labels (LenovoAddressItem), local Book entries and
     * StringItem keywords. onItemClick tells them apart by type.
     */
    BookSearchLenovoAdapter
                     lenovoAdapter               = null;
    /** 换一组关键字 */
    @InjectView(R.id.act_book_search_change_new_keyword_tmp)
    View
                     vChange                     = null;

    /**
     * Holds the hot keyword panel. Its visibility also acts as the "on home view" flag read by the
     * back button and the back key.
     */
    @InjectView(R.id.act_book_search_hot_key_layout)
    LinearLayout
                     vHotKeysLayout              = null;
    /** 历史记录 列表 */
    @InjectView(R.id.act_book_search_history_list)
    ListView
                     vHistoryListView            = null;
    @InjectView(R.id.act_book_search_history_title)
    TextView
                     vHistoryTitle               = null;
    /**
     * loadSearchHistory fills it with one StringItem per stored keyword, and the clear-history
     * dialog in onClick empties it.
     */
    BookSearchHistoryAdapter
                     hisAdapter                  = null;
    /**
     * The footer row under the history list, built in checkAuthorization; clicking it asks whether
     * to clear history.
     */
    LinearLayout     vHeadLayout                 = null;
    @InjectView(R.id.act_book_search_result_list)
    PullToRefreshListView
                     vResultListView             = null;
    /**
     * Holds result Books for the current searchKey. Page 1 and loadRecommendBooks replace its
     * content, while later pages append to it.
     */
    BookListAdapter
                     resultAdapter               = null;
    /**
     * A header message row shared by the "no results" text and the prompt set in showExtendInfo.
     */
    TextView         resultMsgTextView           = null;
    /**
     * A header button that opens a web search for searchKey; only showExtendInfo makes it visible.
     */
    Button           allIntentButton             = null;
    /** 猜你喜欢头 */
    TextView         vLuckLikeTitle              = null;
    /**
     * The last non-empty history list received; an empty reply leaves the previous value in place.
     */
    List<String>     hisDatas                    = null;
    /**
     * The number of keyword tags fillKeywordTags shows per round.
     */
    private static final int MAX_TAG_COUNT = 10;

    @InjectView(R.id.layout_actionbar_search_txt_new)
    EditText         vSearchEditText             = null;

    @InjectView(R.id.layout_actionbar_delete_search_img_new)
    ImageView vDeleteImage       = null;

    @InjectView(R.id.act_book_search_back_new)
    ImageView vBackImgButton = null;

    @InjectView(R.id.layout_actionbar_search_iv)
    ImageView vSearchImgButton       = null;

    /**
     * The default hint. Comparing the current hint with it tells onClick and submitSearch whether
     * a server hint has replaced it.
     */
    private final String searchHint = "请输入书名或作者名";

    @Override
    protected int getContentView() {
        return (R.layout.act_book_search_new);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        vKeywordTagsView.setTagStyleModel(2);
        vKeywordTagsView.setOnTagClickListener(this);
        vBackImgButton.setOnClickListener(this);
        vSearchImgButton.setOnClickListener(this);
        vSearchEditText.setOnClickListener(this);
        vSearchEditText.setOnEditorActionListener(this);
        vSearchEditText.setOnFocusChangeListener(this);
        vSearchEditText.addTextChangedListener(searchTextWatcher);
        vDeleteImage.setOnClickListener(this);
        vChange.setOnClickListener(this);
        // Only the ACTION_NORMAL launch shows the hot keyword panel and loads keywords, and it
        // does so without a progress dialog (sign false).
        if(ACTION_NORMAL.equals(getIntent().getAction())){
            vHotKeysLayout.setVisibility(View.VISIBLE);
            loadHotWords(this, false);
        }else {
            vHotKeysLayout.setVisibility(View.GONE);
        }
        // The footer is added before setAdapter on the history list, because older ListView
        // versions only accept header and footer views before an adapter is set.
        checkAuthorization();
        /** 历史列表 */
        hisAdapter = new BookSearchHistoryAdapter(this);
        vHistoryListView.setAdapter(hisAdapter);
        vHistoryListView.setOnItemClickListener(this);
        loadSearchHistory(this);

        /** 联想列表 */
        vLenovoListView.setOnItemClickListener(this);
        lenovoAdapter = new BookSearchLenovoAdapter(this);
        vLenovoListView.setAdapter(lenovoAdapter);
        onInviteFriend();

        allIntentButton.setOnClickListener(this);
        vResultListView.setOnRefreshListener(this);
        vResultListView.setOnItemClickListener(this);
        resultAdapter = new BookListAdapter(this);
        vResultListView.setAdapter(resultAdapter);
    }

    /** 历史列表底部的清除记录栏 */
    private void checkAuthorization() {
        // getHeaderParent returns null, so the inflated view has no parent and can be handed to
        // addFooterView.
        View headerView = LayoutInflater.from(this).inflate(R.layout.act_book_search_his_head,getHeaderParent());
        vHeadLayout = (LinearLayout) headerView.findViewById(R.id.act_book_search_his_head_layout);
        vHeadLayout.setOnClickListener(this);
        vHistoryListView.addFooterView(headerView);
    }

    /** 搜索结果列表的头部 */
    private void onInviteFriend() {
        // The result list's header holds the message text, the web-search button and the "guess
        // you like" title that later code toggles.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_bk_search_result_header, getHeaderParent());
        resultMsgTextView = (TextView) headerView.findViewById(R.id.act_book_search_result_msg);
        allIntentButton = (Button) headerView.findViewById(R.id.act_book_search_all_intent_search);
        vLuckLikeTitle = (TextView) headerView.findViewById(R.id.act_book_search_guess_like);
        vResultListView.addHeaderView(headerView);
    }

    /**
     * 顺序： 本地书架（书名包含关键搜索词的）->在线书库
     * 
     * @param context
     * @param key
     */
    private void searchLocalBooks(Context context, String key) {
        // The first call scans the shelf in the background and caches the books in allBooks; later
        // calls filter that cache at once. Either way, online suggestions are requested only after
        // the local matches are added, so local books appear first.
        if (allBooks != null) {
            // The "本地书架" label is added once, just before the first matching title, and no label
            // appears when nothing matches. Example: titles "A", "AB", "C" with key "A" give the
            // label, then A, then AB.
            boolean isFirst = true;
            for (Book book : allBooks) {
                if (book.getBookTitle().contains(key)) {
                    if (isFirst) {
                        lenovoAdapter.addItem(new LenovoAddressItem("本地书架"), null);
                        isFirst = false;
                    }
                    lenovoAdapter.addItem(book, null);
                    lenovoAdapter.notifyDataSetChanged();
                }
            }
            searchOnlineKeywords(context, key);
        } else {
            BookGroup bookGroup = new BookGroup();
            bookGroup.setGroupId(-1);
            new LocalBookScanTask(context, bookGroup, false, null, false) {
                @Override
                protected void onSuccess(List<Book> o) throws Exception {
                    List<Book> list = (List<Book>) o;
                    handleBooks(list);
                }

                protected void handleBooks(List<Book> books) throws Exception {
                    // Lets the base task do its own success handling before the books are used.
                    super.onSuccess(books);
                    if (books != null) {
                        // Caches the scan so later keystrokes filter in memory instead of
                        // rescanning.
                        allBooks = books;
                        boolean isFirs = true;
                        for (Book book : allBooks) {
                            if (book.getBookTitle().contains(key)) {
                                if (isFirs) {
                                    lenovoAdapter.addItem(new LenovoAddressItem("本地书架"), null);
                                    isFirs = false;
                                }
                                lenovoAdapter.addItem(book, null);
                                lenovoAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Runs even when the scan returned null, so online suggestions still load.
                    searchOnlineKeywords(getContext(), key);
                }
            }.execute();
        }
    }

    private void searchOnlineKeywords(Context context, String key) {
        // Each keystroke starts one such task, so several can be in flight at once.
        new CategoryListTask(context, key) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                List<String> list = (List<String>) o;
                handleResult(list);
            }

            protected void handleResult(List<String> str) throws Exception {
                super.onSuccess(str);
                if (str != null && str.size() != 0) {
                    // Drops replies for a key that no longer matches the box. Example: a reply for
                    // "ab" arriving after the user typed "abc" adds nothing.
                    if(vSearchEditText.getText().toString().equals(key)){
                        lenovoAdapter.addItem(new LenovoAddressItem("在线书库"), null);
                        for (String s : str) {
                            lenovoAdapter.addItem(new StringItem(s), null);
                        }
                    }
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Refreshes the list even when nothing was added.
                if (lenovoAdapter != null) {
                    lenovoAdapter.notifyDataSetChanged();
                }
            }
        }.execute();

    }

    private void showLenovoList() {
        // Suggestions replace both the home panel and the results; history visibility is left as
        // it is.
        vHotKeysLayout.setVisibility(View.GONE);
        vResultListView.setVisibility(View.GONE);
        vLenovoListView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes whatever the started activity returned on to this screen's caller, then closes
        // the search screen.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
        // Every editor action is consumed, but only the search action does anything; it reuses the
        // search button path into submitSearch.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            vSearchImgButton.performClick();
        }
        return true;
    }

    private void loadSearchHistory(Context context) {
        new SearchHistoryTask(context) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                List<String> list = (List<String>) o;
                handleHistory(list);
            }

            protected void handleHistory(List<String> list) throws Exception {
                super.onSuccess(list);
                // Old rows are cleared first, so reloading after each search does not duplicate
                // history entries.
                if (hisAdapter.getItems() != null) {
                    hisAdapter.clearItems();
                    hisAdapter.notifyDataSetChanged();
                }
                // Expects a non-null list. An empty list leaves the adapter empty and hisDatas
                // unchanged.
                if (list.size() >= 1) {
                    for (String key : list) {
                        hisAdapter.addItem(new StringItem(key), null);
                    }
                    hisDatas = list;
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                hisAdapter.notifyDataSetChanged();
                // Makes sure the clear-history footer responds again after every reload.
                if (!vHeadLayout.isClickable()) {
                    vHeadLayout.setClickable(true);
                }
                // The title and the list are hidden together when no history exists, and shown
                // together otherwise.
                if (hisAdapter.getCount() < 1) {
                    vHistoryTitle.setVisibility(View.GONE);
                    vHistoryListView.setVisibility(View.GONE);
                } else {
                    vHistoryTitle.setVisibility(View.VISIBLE);
                    vHistoryListView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The three lists share this handler. History entries and keyword suggestions fall through
        // to doSearch with the chosen text, while section labels, local books and result rows
        // return early.
        if (parent == vHistoryListView) {
            searchKey = ((StringItem) hisAdapter.getItem(position).getData()).getStr();
        } else if (parent == vLenovoListView) {
            Object obj = ((AdapterEntity) lenovoAdapter.getItem(position).getData());
            if (obj instanceof LenovoAddressItem) {
                return;
            } else if (obj instanceof StringItem) {
                searchKey = ((StringItem) obj).getStr();
            } else if (obj instanceof Book) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before leaving for the details screen.
                imm.hideSoftInputFromWindow(vSearchEditText.getWindowToken(), 0); //强制隐藏键盘
                BookDetailsActivity.openBook((Book) obj, this);
                return;
            }
        } else if (parent == vResultListView) {
            try {
                // List positions count header rows. Example: with one header, a tap at position 3
                // reads adapter item 2.
                int headerCount = vResultListView.getHeaderViewsCount();
                int realPos = position - headerCount;
                AdapterEntity entity = (AdapterEntity) resultAdapter.getItem(realPos).getData();
                if (entity instanceof Book) {
                    Book book = (Book) entity;
                    startActivity(BookDetailsActivity.createIntent(this, book));
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        doSearch();
    }

    /** 查询 */
    private void doSearch() {
        // An empty key only shows a toast; nothing is recorded or searched.
        if (StringUtil.isEmpty(searchKey)) {
            ToastUtil.show(this, "searchKey is null");
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(vSearchEditText.getWindowToken(), 0); //强制隐藏键盘
            // Hands searchKey to SearchHistoryTask ahead of the history reload below.
            SearchHistoryTask.markRunning(searchKey);
            // Without ACTION_NORMAL a search only hides the keyboard and records the key; no
            // results load.
            if(ACTION_NORMAL.equals(getIntent().getAction())){
                // Hides every panel, including the result list, until loadSearchResults' onFinally
                // shows it again.
                hideSearchViews();
                // Requests page 1 with a progress dialog; page 1 also clears earlier results.
                loadSearchResults(searchKey, 1, true);
                loadSearchHistory(this);
            }
        }
    }

    private void hideSearchViews() {
        vHotKeysLayout.setVisibility(View.GONE);
        vLenovoListView.setVisibility(View.GONE);
        vResultListView.setVisibility(View.GONE);
        resultMsgTextView.setVisibility(View.GONE);
        vLuckLikeTitle.setVisibility(View.GONE);
        allIntentButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view identity for every clickable wired up in onCreate and the header and
        // footer builders.
        if (view == vChange) {
            // Shows the next round of keywords from the rotation queue.
            fillKeywordTags();
        } else if (view == vSearchImgButton) {//相关书籍提交搜索
            submitSearch();
        } else if (view == vHeadLayout) {
            if (hisAdapter == null || hisAdapter.getItems().size() == 0) {
                ToastUtil.show(this, "暂无可操作数据!");
                return;
            }
            SupperActivity.showConfirmDialog(this, "清除提示", "是否清除本地搜索记录?", null, new ProxyOnClickListener.DialogCallBack() {
                @Override
                public void onOK(Bundle p) {
                    // Clears the stored history, then empties and hides the list without reloading
                    // it.
                    SearchHistoryTask.clearHistory();
                    if (hisAdapter != null) {
                        hisAdapter.clearItems();
                        hisAdapter.notifyDataSetChanged();
                        vHistoryTitle.setVisibility(View.GONE);
                        vHistoryListView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancel(Bundle p) {

                }
            });
        } else if (view == vBackImgButton) {
            // A hidden hot keyword panel means suggestions or results are showing, so back first
            // returns to the home view; otherwise it closes the screen.
            if(vHotKeysLayout.getVisibility() == View.GONE){
                showSearchHome();
            }else {
                finish();
            }
        } else if (view == vDeleteImage) {
            // Clearing the text also fires searchTextWatcher with an empty string, which only
            // hides the delete icon. The suggestion reset and the home view are therefore done by
            // hand here.
            vSearchEditText.setText("");
            vSearchEditText.setHint(searchHint);
            vDeleteImage.setVisibility(View.GONE);
            lenovoAdapter.clearItems();
            lenovoAdapter.notifyDataSetChanged();
            showSearchHome();
        } else if (view == allIntentButton) {
            // The web search uses the last submitted searchKey, not the text currently in the box.
            if (StringUtil.isEmpty(searchKey)) {
                ToastUtil.show(this, "search is null");
            } else {
                startActivity(WebViewAllIntentSearchActivity.createIntent(this, searchKey));
            }
        } else if (view == vSearchEditText) {
            CharSequence searchEditString = vSearchEditText.getHint();
            // Loads a server hint only while the default hint is showing. Once it is replaced,
            // taps no longer reload it, though focus changes still do.
            if (searchEditString.equals(searchHint)) {
                loadSearchHint();
            }
        }
    }

    private void showSearchHome(){
        // Returns to the home panel without touching history visibility. The keyboard is hidden
        // only while the input method is active.
        vHotKeysLayout.setVisibility(View.VISIBLE);
        vLenovoListView.setVisibility(View.GONE);
        vResultListView.setVisibility(View.GONE);
        resultMsgTextView.setVisibility(View.GONE);
        vLuckLikeTitle.setVisibility(View.GONE);
        allIntentButton.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(vSearchEditText.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    private void submitSearch() {
        // An empty box falls back to the hint, which may be a server keyword from loadSearchHint.
        // Example: an empty box with hint "X" searches "X", while the default hint gives the
        // toast.
        String string = vSearchEditText.getText().toString();
        if (StringUtil.isEmpty(string)) {
            string= vSearchEditText.getHint().toString();
            if (StringUtil.isEmpty(string)|| string.equals(searchHint)) {
                ToastUtil.show(this, "请输入书名或作者名");
                return;
            }
        }
        searchKey = string;
        doSearch();
    }

    /*装载搜索提示 */
    private void loadSearchHint() {
        new SearchHintTask(this) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                String str = (String) o;
                handleHint(str);
            }

            protected void handleHint(String hint) throws Exception {
                super.onSuccess(hint);
                // Line breaks and edge spaces are stripped so the hint can be submitted as a
                // keyword by submitSearch.
                vSearchEditText.setHint(StringUtil.replaceTrim_R_N(hint).trim());
            }
        }.execute();

    }

    /** sign 是否显示加载框 */
    private void loadHotWords(Context context, final boolean sign) {
        // sign is true only when fillKeywordTags loads on demand, which shows a dialog; onCreate
        // passes false and loads silently.
        new HotKeywordsTask(context) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                ArrayList<String> keywords = (ArrayList<String>) o;
                handleHotWords(keywords);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (sign) {
                    showProgressDialog("加载中...");
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (sign) {
                    closeProgressDialog();
                }

            }

            protected void handleHotWords(ArrayList<String> keywords) throws Exception {
                // A null or empty reply keeps the previous keywords and tags.
                if (keywords != null && keywords.size() != 0) {
                    // Replaces the full list and restarts the rotation queue from its first
                    // keyword.
                    hotKeywords.clear();
                    hotKeywords.addAll(keywords);
                    keywordQueue.clear();
                    keywordQueue.addAll(keywords);
                    fillKeywordTags();
                }
            }
        }.execute();
    }

    /**
     * 装载热门关键词
     */
    private void fillKeywordTags() {
        // With no keywords yet, the change button starts a load with a dialog. Its callback calls
        // back into this method only when keywords arrived, so this does not loop.
        if (hotKeywords.size() == 0) {
            loadHotWords(this, true);
            return;
        }
        if (vKeywordTagsView.getChildCount() != 0) {
            vKeywordTagsView.removeAllViews();
        }
        // A fresh list, so the indices in onTagClick match the tags just shown.
        tagKeywords = new ArrayList<String>();
        String key = null;
        int index = 0;
        // The loop ends only at the break, reached on a non-null poll once ten tags are taken; the
        // refill keeps the queue non-empty because hotKeywords is non-empty here. Example with
        // four keywords a–d: it takes a, b, c, d, refills, takes a, b, c, d, refills, takes a, b,
        // then polls c and breaks, leaving d in the queue for the next round.
        while (true) {
            if (keywordQueue.size() == 0) {
                for (String s : hotKeywords) {
                    keywordQueue.add(s);
                }
            }
            key = keywordQueue.poll();
            if (key != null) {
                if (index >= MAX_TAG_COUNT) {
                    break;
                }
                tagKeywords.add(key.trim());
                index++;
            }
        }
        vKeywordTagsView.addTagViews(tagKeywords);
    }

    @Override
    public void onTagClick(View ui, int index) {
        // A guard before indexing; index is the position TagsView reports for the tapped tag.
        if (tagKeywords == null || tagKeywords.size() == 0) return;
        searchKey = tagKeywords.get(index);
        doSearch();
    }

    private void loadSearchResults(final String bookName, final int page, final boolean sign) {
        // sign is true only for a submitted search; pull refreshes pass false and show no dialog.
        new BookResultTask(this, bookName, page) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                Result<List<Book>> result = (Result<List<Book>>) o;
                handleResult(result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (sign) {
                    showProgressDialog("正在搜索...");
                }
            }

            protected void handleResult(Result<List<Book>> result) throws Exception {
                super.onSuccess(result);
                // Page 1, from a new search or a pull-down, clears the list first; later pages
                // append.
                if (getPage() == 1 && resultAdapter != null) {
                    resultAdapter.clearItems();
                }
                if (result != null) {
                    Map<String, String> map = result.getExtendInfo();
                    List<Book> books = result.getReturnJSON();
                    // An empty later page changes nothing, so the existing rows stay and pageIndex
                    // is not advanced.
                    if (books == null || books.size() == 0) {
                        if (getPage() == 1) {
                            resultMsgTextView.setVisibility(View.VISIBLE);
                            resultMsgTextView.setText("抱歉，没有搜索到你想要的书籍!");
                            // false keeps the "no results" text instead of overwriting it with the
                            // prompt.
                            showExtendInfo(map, false);
                            vLuckLikeTitle.setVisibility(View.VISIBLE);
                            // Recommended books replace the cleared list under the "guess you
                            // like" header.
                            loadRecommendBooks(getContext());
                        }
                    } else {
                        if (getPage() == 1) {
                            vLuckLikeTitle.setVisibility(View.GONE);
                            resultMsgTextView.setVisibility(View.GONE);
                            // With results found, the message row may be reused for the "not
                            // satisfied" prompt.
                            showExtendInfo(map, true);
                        }
                        for (Book book : books) {
                            resultAdapter.addItem(book, new BookListState(false, false));
                        }
                        // 记录已加载的页码，供加载下一页使用
                        pageIndex = getPage();
                    }
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (sign) {
                    closeProgressDialog();
                }
                // Shows the results and ends both refresh indicators, whichever load it was.
                vResultListView.setVisibility(View.VISIBLE);
                resultAdapter.notifyDataSetChanged();
                vResultListView.setTopRefreshComplete();
                vResultListView.setBottomRefreshComplete();
            }
        }.execute();
    }

    private void showExtendInfo(Map<String, String> map, boolean isShow) {
        // A null config or map leaves the header unchanged.
        ServerConfigModel configModel = AppPreferences.getServerConfigModel();
        if (configModel == null || map == null) return;
        String strA = map.get("IsOpen");
        String strB = map.get("IsShow");
        boolean isOpen = "true".equalsIgnoreCase(StringUtil.replaceTrim_R_N(strA));
        boolean isServerShow = "true".equalsIgnoreCase(StringUtil.replaceTrim_R_N(strB));
        // All three must hold: IsOpen and IsShow in the map equal "true" (case-insensitive, after
        // line-break trimming), and the server config allows search.
        if (isOpen && isServerShow && configModel.isShowSearch()) {
            if (isShow) {
                resultMsgTextView.setVisibility(View.VISIBLE);
                resultMsgTextView.setText("搜索结果不满意?");
            }
            allIntentButton.setVisibility(View.VISIBLE);
        }
    }

    private void loadRecommendBooks(Context context) {
        new AccountBooksTask(context) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                List<Book> books = (List<Book>) o;
                handleBooks(books);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Shows the result list whatever the recommendation request returned.
                vResultListView.setVisibility(View.VISIBLE);
            }

            protected void handleBooks(List<Book> books) throws Exception {
                super.onSuccess(books);
                // An empty reply leaves the list as page 1 left it.
                if (books == null || books.size() == 0) {
                    return;
                }
                resultAdapter.clearItems();
                for (Book book : books) {
                    resultAdapter.addItem(book, new BookListState(false, false));
                }
                resultAdapter.notifyDataSetChanged();
            }
        }.execute();

    }

    @Override
    public void onTopRefresh() {
        // A pull-down silently reloads page 1 of the same key.
        loadSearchResults(searchKey, 1, false);
    }

    @Override
    public boolean onBottomRefresh() {
        if (resultAdapter != null && !StringUtil.isEmpty(searchKey)) {
            // Loads the next page only when the row count is a multiple of 50. Example: 100 rows
            // with pageIndex 2 requests page 3, while 73 rows returns false. An empty adapter (0
            // rows) also passes this check.
            if (resultAdapter.getCount() % 50 == 0) {
                loadSearchResults(searchKey, pageIndex + 1, false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
        // Loads the hint on both gaining and losing focus.
        if (view == vSearchEditText) {// 焦点变化时加载提示
            loadSearchHint();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held key act only once; returning true consumes the event,
        // so the default finish is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(vHotKeysLayout.getVisibility() == View.GONE){
                showSearchHome();
            }else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Adapters are created in onCreate, so each is null-checked before release.
        if (hisAdapter != null) {
            hisAdapter.destory();
        }
        if (resultAdapter != null) {
            resultAdapter.destory();
        }
        if (lenovoAdapter != null) {
            lenovoAdapter.destory();
        }
    }

    /**
     * Turns each edit into a fresh suggestion search and keeps the delete icon in step with
     * whether the box has text.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
                                      @Override
                                      public void beforeTextChanged(CharSequence charSequence,
                                              int i, int i1, int i2) {

                                      }

                                      @Override
                                      public void onTextChanged(CharSequence charSequence, int i,
                                              int i1, int i2) {

                                      }

                                      @Override
                                      public void afterTextChanged(Editable edit) {
                                          String str = vSearchEditText.getText().toString();
                                          if (StringUtil.isEmpty(str)) {
                                              if (vDeleteImage.getVisibility() == View.VISIBLE) {
                                                  vDeleteImage.setVisibility(View.GONE);
                                              }
                                          } else {
                                              if (vDeleteImage.getVisibility() == View.GONE) {
                                                  vDeleteImage.setVisibility(View.VISIBLE);
                                              }
                                              // Any non-empty edit switches to the suggestion
                                              // panel, even right after a search.
                                              showLenovoList();// 显示联想列表
                                              // Old suggestions are cleared before the new
                                              // request, so each keystroke shows only its own
                                              // matches.
                                              if (lenovoAdapter.getItems() != null) {
                                                  lenovoAdapter.clearItems();
                                                  lenovoAdapter.notifyDataSetChanged();
                                              }
                                              // The isBookShelf extra decides between
                                              // local-plus-online suggestions and online only.
                                              if(getIntent().getBooleanExtra("isBookShelf",false)){
                                                  searchLocalBooks(BookSearchActivity.this, str);
                                              }else {
                                                  searchOnlineKeywords(BookSearchActivity.this,str);
                                              }
                                          }
                                      }
                                  };

    /**
     * Filled by the first local scan and not reloaded afterwards during this screen's life.
     */
    List  <Book>  allBooks        = null;
    /**
     * The key of the last submitted search; it starts empty, so refreshes and the web button toast
     * or do nothing until a search runs.
     */
    private String                searchKey         = "";
    /**
     * The full keyword list from the last non-empty load; it refills keywordQueue when the queue
     * runs dry.
     */
    ArrayList<String>             hotKeywords       = new ArrayList<String>();
    /**
     * The rotation queue that fillKeywordTags consumes.
     */
    LinkedBlockingQueue<String>   keywordQueue      = new LinkedBlockingQueue<String>();
    List<String>                  tagKeywords       = null;
    /**
     * The last page that returned books; onBottomRefresh requests the page after it.
     */
    int                           pageIndex         = 1;

    private ViewGroup getHeaderParent(){
        // A null parent lets inflated header and footer views be added to lists.
        return null;
    }

    public static Intent createIntent(Context context){
        Intent intent=new Intent(context,BookSearchActivity.class);
        // Without this action the screen shows no hot keywords and runs no result searches.
        intent.setAction(ACTION_NORMAL);
        return intent;
    }

    /**
     * 带书架标记的搜索页，通过 intent.getBooleanExtra("isBookShelf",false) 来判断
     * @param context
     * @param isBookShelf 为 true 时联想结果包含本地书架中的书籍
     * @return
     */
    public static Intent createBookShelfIntent(Context context,boolean isBookShelf){
        Intent intent=new Intent(context,BookSearchActivity.class);
        intent.putExtra("isBookShelf",isBookShelf);
        // The shelf variant sets the same action, so hot keywords and result search behave as in
        // createIntent.
        intent.setAction(ACTION_NORMAL);
        return intent;
    }
}
