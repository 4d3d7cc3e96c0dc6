/*
 * Shows one paged list of books whose source is picked by the launching Intent's action. Each
 * static create*Intent factory sets an action and its extras. buildActionBarMenu derives the title
 * from them, and initList resets the adapter and calls the matching load* method. Every load*
 * method checks and sets the shared loading flag, then runs a task with a BookListLoadCallback.
 * That callback fills bookAdapter (clearing it for page 1), then toggles the retry and empty
 * views, may insert native ads, clears loading and ends both refresh indicators. Pull-down reloads
 * page 1 and pull-up asks for pageIndex + 1 through the same dispatch. Under the favorites action,
 * an action-bar button switches rows into a delete mode whose checked books collect in
 * selectedBooks.
 */
package com.pelverix.activity;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.LogUtil;
import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.core.sdk.ui.gridview.ScrollbarGridView;
import com.core.sdk.ui.holder.IOnScrollListener;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.BookListAdapter;
import com.pelverix.adapter.VipPermissionAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.task.TaskCallback;
import com.pelverix.holder.BookListState;
import com.pelverix.holder.ToggleState;
import com.pelverix.model.AdModel;
import com.pelverix.model.Book;
import com.pelverix.model.BookTag;
import com.pelverix.model.Category;
import com.pelverix.model.Rank;
import com.pelverix.model.Special;
import com.pelverix.model.VipInfo;
import com.pelverix.model.VipPermissonItem;
import com.pelverix.task.AccountBooksTask;
import com.pelverix.task.BookIdCacheTask;
import com.pelverix.task.BookListByTypeTask;
import com.pelverix.task.BookListTask;
import com.pelverix.task.BookListTask4;
import com.pelverix.task.BookQueryTask;
import com.pelverix.task.BookSearchTask;
import com.pelverix.task.BookSearchTask2;
import com.pelverix.task.BooksByKeyTask;
import com.pelverix.task.FavoriteTask;
import com.pelverix.task.HobbyBookListTask;
import com.pelverix.task.RankBooksTask;
import com.pelverix.task.SeriesBooksTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.ImageLoaderUtil;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class BookListActivity extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, IOnScrollListener, PullToRefreshListView.OnRefreshListener {

    /**
     * Action keys set by the create*Intent factories and compared in initList, buildActionBarMenu,
     * onTopRefresh, onBottomRefresh and isEmptyHintAction; some of those comparisons use
     * equalsIgnoreCase, others equals.
     */
    private static final String ACTION_MY_CATEGORY = "ACTION_MY_CATEGORY";
    private static final String ACTION_MY_FAVORITIES = "ACTION_MY_FAVORITIES";
    private static final String ACTION_MY_UPLOADS = "ACTION_MY_UPLOADS";
    private static final String ACTION_MY_SPECIAL = "ACTION_MY_SPECIAL";
    private static final String ACTION_MY_RANK = "ACTION_MY_RANK";
    private static final String ACTION_VIP = "ACTION_VIP";
    private static final String ACTION_BOOK_TAG = "ACTION_BOOK_TAG";
    private static final String ACTION_HOT_TYPE = "ACTION_HOT_TYPE";
    private static final String ACTION_PARTNER_TYPE = "ACTION_PARTNER_TYPE";
    private static final String ACTION_AUTHOR_NAME_TYPE = "ACTION_AUTHOR_NAME_TYPE";

    /**
     * The only public action key; the search intent carries its keyword in the "key_word" extra.
     */
    public static final String ACTION_MY_SEARCH_KEY_WORDS = "ACTION_MY_SEARCH_KEY_WORDS";

    /**
     * Receives a fresh bookAdapter on every initList. Header views (special or VIP) shift item
     * positions, which onItemClick corrects by subtracting getHeaderViewsCount.
     */
    @InjectView(R.id.fg_book_list_all_lv)
    PullToRefreshListView bookListView;

    /**
     * Shown only for the category action, where its radio buttons choose searchType.
     */
    @InjectView(R.id.fg_book_list_all_radio_group_layout)
    ViewGroup radioGroupLayout;

    @InjectView(R.id.fg_book_list_all_radio_group)
    RadioGroup radioGroup;

    /**
     * Made visible by BookListLoadCallback.onFinish when an isEmptyHintAction list comes back
     * empty, and by loadRecommended on failure or empty result; tapping it hides it and calls
     * onTopRefresh.
     */
    @InjectView(R.id.fg_book_list_all_retry)
    View retryView;

    @InjectView(R.id.fg_book_list_empty)
    View emptyView;

    /**
     * Shown by onScroll once the list is scrolled past its sixth row; tapping scrolls back to
     * position 0 and hides it.
     */
    @InjectView(R.id.fg_bottom_suspension_button)
    View suspensionButton;

    /**
     * Shown while favorites are being deleted; onClick registers for it only to swallow taps, and
     * exitEditMode hides it again.
     */
    @InjectView(R.id.fg_book_list_remove_progress_loading)
    View progressView;

    /**
     * The three VIP header views stay null until initVipHeader inflates them, so onItemClick and
     * refreshVipButton guard on that.
     */
    Button vipHeaderButton;

    TextView vipHeaderText;

    ScrollbarGridView vipHeaderGridView;

    @InjectView(R.id.fg_book_list_empty_tv_1)
    TextView emptyTextView1;

    @InjectView(R.id.fg_book_list_empty_tv_2)
    TextView emptyTextView2;

    /**
     * category, special, rank and bookTag are assigned only inside buildActionBarMenu from the
     * intent's serializable data; the load* methods read them, so buildActionBarMenu must run for
     * the current intent before initList dispatches.
     */
    private Category category;

    private Special special;

    private Rank rank;

    private BookTag bookTag;

    /**
     * Replaced by each initList and set to null in onDestroy; BookListLoadCallback.onFinish and
     * the ad listener check for null before touching it.
     */
    BookListAdapter bookAdapter = null;

    /**
     * Query key for the VIP list; initList overwrites it from the "vipType" extra and
     * onTopRefresh/onBottomRefresh reuse the stored value.
     */
    private String vipType = "T5";


    /**
     * Mode of action-bar item 0 in the favorites list. Its tag is compared by toString(), which
     * for an enum constant equals name(), so both the constant and its name string work as the
     * tag.
     */
    public enum EditStatus {edit, delete}

    /**
     * Category lists carry the Category as serializable data; buildActionBarMenu reads it back for
     * the title and category id.
     */
    public static Intent createCategoryIntent(Context context, Category category) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.setAction(ACTION_MY_CATEGORY);
        putSerializableData(intent, category);
        return intent;
    }

    public static Intent createFavoritesIntent(Context context) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.setAction(ACTION_MY_FAVORITIES);
        return intent;
    }

    public static Intent createUploadsIntent(Context context) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.setAction(ACTION_MY_UPLOADS);
        return intent;
    }

    public static Intent createSearchIntent(Context context, String keyWords) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.setAction(ACTION_MY_SEARCH_KEY_WORDS);
        intent.putExtra("key_word", keyWords);
        return intent;
    }

    /**
     * Besides attaching the Special, records a count event with its id and name for analytics when
     * the special is non-null; a null special still yields an intent.
     */
    public static Intent createSpecialIntent(Context context, Special special) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.setAction(ACTION_MY_SPECIAL);
        putSerializableData(intent, special);

        if (special != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("special_id", special.getSeriesID());
            map.put("special_name", special.getSeriesName());
            MobclickAgent.onEventValue(SupperApplication.getInstance(), "SPECIAL_CLICK_COUNT_CALC", map, 1);
        }

        return intent;
    }


    public static Intent createRankIntent(Context context, Rank rank) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.setAction(ACTION_MY_RANK);
        putSerializableData(intent, rank);
        return intent;
    }


    /**
     * vipType selects the list contents; title is appended to the fixed VIP prefix in
     * buildActionBarMenu.
     */
    public static Intent createVipIntent(Context context, String vipType, String title) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("vipType", vipType);
        intent.putExtra("vipChildTitle", title);
        intent.setAction(ACTION_VIP);
        return intent;
    }

    public static Intent createBookTagIntent(Context context, BookTag bookTag) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.setAction(ACTION_BOOK_TAG);
        putSerializableData(intent, bookTag);
        return intent;
    }


    /**
     * Hot-type lists read "hot_tag_id" in loadHotType and show "hot_tag_name" as the title.
     */
    public static Intent createHotTypeIntent(Context context, String hotTagId, String hotTagName) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.setAction(ACTION_HOT_TYPE);
        intent.putExtra("hot_tag_id", hotTagId);
        intent.putExtra("hot_tag_name", hotTagName);
        return intent;
    }


    /**
     * Partner lists read "partner_id" in loadPartner and show "partner_name" as the title.
     */
    public static Intent createPartnerIntent(Context context, String partnerId, String partnerName) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.setAction(ACTION_PARTNER_TYPE);
        intent.putExtra("partner_id", partnerId);
        intent.putExtra("partner_name", partnerName);
        return intent;
    }


    /**
     * The author name is both the query passed to BookSearchTask2 and the action-bar title.
     */
    public static Intent createAuthorIntent(Context context, String authorName) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.setAction(ACTION_AUTHOR_NAME_TYPE);
        intent.putExtra("author_name", authorName);
        return intent;
    }


    @Override
    protected int getContentView() {
        return R.layout.fg_book_list_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first so injected views exist before initList uses them.
        super.onCreate(savedInstanceState);
        initList(getIntent());
        suspensionButton.setOnClickListener(this);
        // Registers this activity as the only scroll listener so onScroll can drive
        // suspensionButton.
        ArrayList<IOnScrollListener> onScrollListeners = new ArrayList<>();
        onScrollListeners.add(this);
        bookListView.setOnScrollStateChangedListenerList(onScrollListeners);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must precede the rest: buildActionBarMenu, initList and every later
        // onInviteFriend call read the action from getIntent().
        setIntent(intent);
        // Runs before initList so category, special, rank and bookTag hold the new intent's data
        // when the load methods read them.
        buildActionBarMenu(intent);
        initList(intent);
    }

    /**
     * Logs the current action, the class of the serializable data and the action-bar title; it
     * reads state only and changes nothing.
     */
    private void checkAuthorization() {
        Intent intent = onInviteFriend();
        Object obj = this.getSerializableData();
        String dataTypeName = obj != null ? obj.getClass().getName() : null;
        ActionBarMenu actionBarMenu = getActionBarMenu();
        String actionBarTitle = actionBarMenu != null ? actionBarMenu.getTitle() : null;
        LogUtil.i(tag, "onNewIntent(),action=[" + intent.getAction() + "],dataType=[" + dataTypeName
                        + "],actionBarTitle=[" + actionBarTitle + "]"
        );
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return buildActionBarMenu(getIntent());
    }

    private void initList(Intent intent) {
        // A new adapter per call drops rows from a previous intent; pageIndex restarts at 1 to
        // match.
        bookAdapter = new BookListAdapter(this);
        pageIndex = 1;

        // Headers from an earlier intent are removed so repeated onNewIntent calls do not stack
        // them.
        if (vipHeaderView != null){
            bookListView.removeHeaderView(vipHeaderView);
            vipHeaderView = null;
        }

        if (specialHeaderView != null){
            bookListView.removeHeaderView(specialHeaderView);
            specialHeaderView = null;
        }

        if (ACTION_MY_SPECIAL.equals(intent.getAction())) {
            // The special header is added before setAdapter below.
            showSpecialHeader((Special) getSerializableData());
        } else if ("ACTION_VIP".equalsIgnoreCase(intent.getAction())) {
        }
        bookListView.setAdapter(bookAdapter);
        bookListView.setOnRefreshListener(this);
        bookListView.setOnItemClickListener(this);
        retryView.setOnClickListener(this);
        // Only one branch runs, chosen by the action; an unknown action leaves the list empty with
        // nothing loading. Each call passes true as the first argument, which BookListLoadCallback
        // uses to show a progress dialog.
        if (ACTION_MY_FAVORITIES.equals(intent.getAction())) {
            // Fast scroll is turned off only for favorites.
            bookListView.setFastScrollEnabled(false);
            this.loadFavorites(true, pageIndex);
        } else if (ACTION_MY_UPLOADS.equals(intent.getAction())) {
            this.loadUploads(true, pageIndex);
        } else if (ACTION_MY_CATEGORY.equals(intent.getAction())) {
            this.radioGroupLayout.setVisibility(View.VISIBLE);
            this.radioGroup.setOnCheckedChangeListener(this);
            this.loadCategory(true, pageIndex, false);
        } else if (ACTION_MY_SEARCH_KEY_WORDS.equals(intent.getAction())) {
            // Search passes page 1 directly and stores the keyword in searchKeyWord for later
            // refreshes.
            this.loadSearch(intent.getStringExtra("key_word"), true, 1);
        } else if (ACTION_MY_SPECIAL.equals(intent.getAction())) {
            this.loadSpecial(true, pageIndex);
        } else if (ACTION_MY_RANK.equals(intent.getAction())) {
            this.loadRank(true, pageIndex);
        } else if (ACTION_VIP.equals(intent.getAction())) {
            // Read from getIntent(); in onNewIntent setIntent has already run, so this is the same
            // intent as the parameter.
            vipType = this.getIntent().getStringExtra("vipType");
            this.loadVip(true, vipType, pageIndex);
        } else if (ACTION_BOOK_TAG.equals(intent.getAction())) {
            this.loadBookTag(true, pageIndex);
        } else if (ACTION_HOT_TYPE.equals(intent.getAction())) {
            this.loadHotType(true, pageIndex);
        } else if (ACTION_PARTNER_TYPE.equalsIgnoreCase(intent.getAction())) {
            this.loadPartner(true, pageIndex);
        } else if (ACTION_AUTHOR_NAME_TYPE.equalsIgnoreCase(intent.getAction())) {
            this.loadAuthor(true, pageIndex);
        }
        // Hidden after dispatch; the click listener only swallows taps while it is shown during
        // deletion.
        progressView.setOnClickListener(this);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Returns the activity's current intent; every refresh path uses it to pick the action.
     */
    private Intent onInviteFriend() {
        return this.getIntent();
    }


    /**
     * 通过Intent构建ActionBarMenu
     */
    private ActionBarMenu buildActionBarMenu(Intent intent) {
        // Picks the title by action and caches Category, Special, Rank or BookTag in their fields
        // as a side effect that later load methods depend on.
        TextView editBtn = null;
        String title = "";
        if (ACTION_MY_FAVORITIES.equals(intent.getAction())) {
            title = "我的收藏";
        } else if (ACTION_MY_UPLOADS.equals(intent.getAction())) {
            title = "我的上传";
        } else if (ACTION_MY_CATEGORY.equals(intent.getAction())) {
            category = (Category) this.getSerializableData();
            if (category != null) {
                title = category.getName();
            }
        } else if (ACTION_MY_SPECIAL.equals(intent.getAction())) {
            special = (Special) this.getSerializableData();
            if (special != null) {
                title = special.getSeriesName();
            }
        } else if (ACTION_MY_RANK.equalsIgnoreCase(intent.getAction())) {
            rank = (Rank) this.getSerializableData();
            if (rank != null) {
                title = rank.getRankName();
            }
        } else if (ACTION_VIP.equalsIgnoreCase(intent.getAction())) {
            title = "VIP专区-" + intent.getStringExtra("vipChildTitle");
        } else if (ACTION_BOOK_TAG.equalsIgnoreCase(intent.getAction())) {
            bookTag = (BookTag) this.getSerializableData();
            if (bookTag != null) {
                title = bookTag.getTagName();
            }
        } else if (ACTION_MY_SEARCH_KEY_WORDS.equals(intent.getAction())) {
            title = intent.getStringExtra("key_word");
        } else if (ACTION_HOT_TYPE.equals(intent.getAction())) {
            title = intent.getStringExtra("hot_tag_name");
        } else if (ACTION_PARTNER_TYPE.equals(intent.getAction())) {
            title = intent.getStringExtra("partner_name");
        } else if (ACTION_AUTHOR_NAME_TYPE.equalsIgnoreCase(intent.getAction())) {
            title = intent.getStringExtra("author_name");
        }

        // Null or empty titles fall back to a generic book-list title.
        title = StringUtil.isEmpty(title) ? "书籍列表" : title;

        // Strips line breaks and edge spaces so the action bar shows one line; for example
        // "Top\r\nList " becomes "TopList".
        title = title.replaceAll("\r", "").replaceAll("\n", "").trim();

        ActionBarMenu actionBarMenu = this.getActionBarMenu();

        // Only the favorites list gets the edit/delete button as action-bar item 0.
        if (ACTION_MY_FAVORITIES.equals(intent.getAction())) {
            editBtn = createEditButton();
        }

        ActionBarMenu.ItemView editItemView = null;

        if (editBtn != null) {
            editItemView = new ActionBarMenu.ItemView(editBtn);
            editItemView.setClickable(true);
        }

        // A first build creates the menu; a rebuild from onNewIntent reuses it, removing old items
        // so an edit button from a previous favorites intent does not persist.
        if (actionBarMenu == null) {
            actionBarMenu = new ActionBarMenu(title);
            if (editItemView != null) {
                List<ActionBarMenu.ItemView> itemViewList = new ArrayList<>();
                itemViewList.add(editItemView);
                actionBarMenu.setItems(itemViewList);
            }
        } else {
            actionBarMenu.removeAllItems();
            actionBarMenu.setTitle(title);
            // The title is written both to the menu model and to its existing title view so the
            // visible text updates immediately.
            TextView titleTextView = actionBarMenu.getTitleView();
            if (titleTextView != null) {
                titleTextView.setText(title);
            }
            if (editItemView != null) {
                actionBarMenu.addItemView(editItemView);
            }
        }
        return actionBarMenu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps from the VIP header grid and from the book list share this handler and are told
        // apart by parent.
        if (parent == vipHeaderGridView) {
            AdapterItem<VipPermissonItem, ToggleState> adapterItem = vipPermissionAdapter.getItem(position);
            VipPermissonItem vipPermissonItem = adapterItem.getData();
            if (vipPermissonItem != null) {
                if (vipHeaderText == null) {
                    return;
                }
                // Shows the tapped permission's description, making the text visible on first use.
                vipHeaderText.setText(vipPermissonItem.getDesc());
                if (vipHeaderText.getVisibility() != View.VISIBLE) {
                    vipHeaderText.setVisibility(View.VISIBLE);
                }
                List<AdapterItem<VipPermissonItem, ToggleState>> vipPricesItems = vipPermissionAdapter.getItems();
                // Marks only the item whose title matches the tapped one as selected; this relies
                // on titles being unique, as they are in fillVipPermissions.
                for (AdapterItem<VipPermissonItem, ToggleState> item : vipPricesItems) {
                    if (item.getData().getTitle().equals(vipPermissonItem.getTitle())) {
                        item.getState().setFirst(true);
                    } else {
                        item.getState().setFirst(false);
                    }
                }
                vipPermissionAdapter.notifyDataSetChanged();
            }
        } else {
            // List positions include header views; subtracting their count maps to adapter
            // positions, and a negative result means a header row was tapped and is ignored.
            int hcnt = bookListView.getHeaderViewsCount();
            position -= hcnt;
            if (position >= 0) {
                Object data = bookAdapter.getItem(position).getData();
                // Only Book rows open details; inserted ad rows are skipped. Favorites use the
                // collected variant of the details intent.
                if (data instanceof Book) {
                    Book b = (Book) data;
                    if (ACTION_MY_FAVORITIES.equals(getIntent().getAction())) {
                        startActivity(BookDetailsActivity.createCollectedIntent(this, b, true));
                    } else {
                        startActivity(BookDetailsActivity.createIntent(this, b));
                    }
                }
            }
        }
    }

    /**
     * 显示确认删除提示
     */
    private void showDeleteConfirm() {
        // With no checked books a toast is shown and no dialog opens.
        if (selectedBooks == null || selectedBooks.size() == 0) {
            ToastUtil.show(this, "请选择要删除的书籍");
            return;
        }
        SupperActivity.showConfirmDialog(this, "删除提示", "是否确认删除当前书籍?", null, new ProxyOnClickListener.DialogCallBack() {
            @Override
            public void onOK(Bundle obj) {
                // Shows the blocking progress view and disables the delete button, then starts one
                // deleteBook per selected id; the list reloads only after the last one finishes.
                showDeleting();
                Collection<String> ids = selectedBooks.keySet();
                for (String id : ids) {
                    deleteBook(false, id);
                }
            }

            @Override
            public void onCancel(Bundle obj) {

            }
        });
    }

    /**
     * 切换到删除模式
     */
    private void switchToDeleteMode() {
        // Item 0 is the edit button from createEditButton; its tag switches to the delete name and
        // its label to the delete text.
        TextView textView = (TextView) getActionBarMenu().getChildItemView(0);
        textView.setTag(EditStatus.delete.name());
        textView.setText("删除");
    }

    /**
     * 显示正在删除提示
     */
    private void showDeleting() {
        progressView.setVisibility(View.VISIBLE);
        // Disabling item 0 stops a second delete from starting while tasks run.
        TextView textView = (TextView) getActionBarMenu().getChildItemView(0);
        textView.setEnabled(false);
    }

    /**
     * 操作完成，退出编辑模式
     */
    private void exitEditMode() {
        // Restores the edit tag, label and enabled state and hides the progress view; called when
        // the last delete finishes and on back press.
        progressView.setVisibility(View.GONE);
        TextView textView = (TextView) getActionBarMenu().getChildItemView(0);
        textView.setTag(EditStatus.edit.name());
        textView.setText("编辑");
        textView.setEnabled(true);
    }

    /**
     * Null-safe check of item 0's tag, so lists without an edit button report false.
     */
    private boolean isDeleteMode() {
        ActionBarMenu actionBarMenu = this.getActionBarMenu();
        if (actionBarMenu != null) {
            View v = actionBarMenu.getChildItemView(0);
            if (v != null) {
                Object tag = v.getTag();
                if (tag != null) {
                    if (tag.toString().equalsIgnoreCase(EditStatus.delete.name())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // After this bookAdapter is null; the VIP adapter exists only if initVipHeader ran.
        super.onDestroy();
        bookAdapter.destory();
        bookAdapter = null;
        if(vipPermissionAdapter != null){
            vipPermissionAdapter.destory();
        }
    }

    @Override
    public void onClick(View v) {
        // The VIP header button is matched by id because it is created by inflation, not
        // injection.
        if (v.getId() == R.id.layout_vip_header_btn) {
            startActivity(VipOpenActivity.createIntent(this));
        } else if (v == retryView) {
            retryView.setVisibility(View.GONE);
            // Retry reloads page 1 the same way as a pull-down.
            onTopRefresh();
        } else if (v == progressView) {
            LogUtil.d(tag, "点击了正在删除的对话框!");
            // Consumes taps on the deleting overlay so they do nothing.
            return;
        } else if (v == suspensionButton) {
            bookListView.smoothScrollToPosition(0);
            suspensionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sort used by loadCategory; starts as _free, the same value the hot radio button selects.
     */
    BookSearchTask.BOOK_SEARCH_TYPE searchType = BookSearchTask.BOOK_SEARCH_TYPE._free;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown checkedId keeps the previous searchType but still reloads.
        if (checkedId == R.id.fg_book_list_all_radio_button_hot) {
            searchType = BookSearchTask.BOOK_SEARCH_TYPE._free;
        } else if (checkedId == R.id.fg_book_list_all_radio_button_new) {
            searchType = BookSearchTask.BOOK_SEARCH_TYPE._new;
        } else if (checkedId == R.id.fg_book_list_all_radio_button_rating) {
            searchType = BookSearchTask.BOOK_SEARCH_TYPE._comments;
        } else if (checkedId == R.id.fg_book_list_all_radio_button_recommend) {
            searchType = BookSearchTask.BOOK_SEARCH_TYPE._recommended;
        } else if (checkedId == R.id.fg_book_list_all_radio_button_good) {
            searchType = BookSearchTask.BOOK_SEARCH_TYPE._realfree;
        }
        // Any radio change reloads category page 1 with the progress dialog; it is ignored if a
        // load is already running.
        this.loadCategory(true, 1, false);
    }

    /**
     * Books checked in delete mode, keyed by book id; a LinkedHashMap keeps selection order, and
     * checking a book twice just replaces its entry.
     */
    Map<String, Book> selectedBooks = new LinkedHashMap<>();

    /**
     * Attached only to favorites rows by onResult; mirrors each row's checked state into
     * selectedBooks, ignoring rows that are not Book instances.
     */
    private final OnAdapterItemStateChangeListener<AdapterEntity, BookListState> selectionListener = new OnAdapterItemStateChangeListener<AdapterEntity, BookListState>() {
        @Override
        public void onStateChanged(AdapterItem<AdapterEntity, BookListState> item, View button, int... changeTypes) {
            BookListState state = item.getState();
            boolean checked = state.getChecked();
            AdapterEntity data = item.getData();
            if (data instanceof Book) {
                Book book = (Book) data;
                if (checked) {
                    selectedBooks.put(book.getBookID(), book);
                } else {
                    selectedBooks.remove(book.getBookID());
                }
            }
        }
    };

    /**
     * 删除书籍(从收藏中移除)
     */
    private void deleteBook(boolean isLogin, final String bookId) {
        // Each FavoriteTask removes one id from the favorites; isLogin is passed straight to its
        // constructor.
        FavoriteTask task = new FavoriteTask(this, bookId, isLogin) {
            @Override
            protected void onFinally() throws RuntimeException {
                // Runs whether the task succeeded or not, so the map shrinks on every outcome.
                // When it empties, edit mode ends and page 1 of favorites is reloaded; for
                // example, with three books selected only the third onFinally triggers the reload.
                selectedBooks.remove(this.getBookId());
                if (selectedBooks.size() == 0) {
                    exitEditMode();
                    new BookIdCacheTask(BookListActivity.this, 1) {
                        @Override
                        protected void onException(Exception e) throws RuntimeException {
                            // A cancelled account operation closes the activity; other errors go
                            // to default handling.
                            if (e instanceof OperationCanceledException) {
                                BookListActivity.this.finish();
                            } else {
                                super.onException(e);
                            }
                        }
                    }.setCallback(new BookListLoadCallback(1, false)).execute();
                }
            }
        };
        task.execute();
    }

    @Override
    public void onScrollStateChanged(ViewGroup view, int scrollState) {

    }

    @Override
    public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem counts header rows too; at 6 or more the button shows, at 5 or less it
        // hides.
        if (firstVisibleItem > 5) {
            suspensionButton.setVisibility(View.VISIBLE);
        } else {
            suspensionButton.setVisibility(View.GONE);
        }
    }

    private TextView createEditButton() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The initial tag is the enum constant itself; its toString() equals the name string that
        // later comparisons use.
        TextView editBtn = (TextView) layoutInflater.inflate(R.layout.menu_edit_book_list, null);
        editBtn.setTag(EditStatus.edit);
        // Width is 12 times and height 6 times the value ScreenUtil.dip2px returns for 5, with
        // that same value as the right margin.
        int paddingRight = ScreenUtil.dip2px(this, 5);
        ViewGroup.MarginLayoutParams mLayoutParams = new LinearLayout.LayoutParams(paddingRight * 12, paddingRight * 6);
        mLayoutParams.rightMargin = paddingRight;
        editBtn.setLayoutParams(mLayoutParams);
        return editBtn;
    }

    @Override
    public void onActionBarClick(View view) {
        super.onActionBarClick(view);
        // Only item 0 matters here; the tag decides between entering delete mode and confirming
        // deletion.
        View item0 = getActionBarMenu().getChildItemView(0);
        if (view == item0) {
            String tag = ((TextView) view).getTag().toString();
            if (tag.equals(EditStatus.edit.name())) {
                // Makes the checkbox area visible on Book rows only, leaving ad rows unchanged.
                // With an empty list nothing changes and the button stays in edit mode.
                ArrayList<AdapterItem<AdapterEntity, BookListState>> itemsList = bookAdapter.getItems();
                if (itemsList != null && itemsList.size() != 0) {
                    for (AdapterItem<AdapterEntity, BookListState> item : itemsList) {
                        BookListState bookListState = item.getState();
                        AdapterEntity adapterEntity=item.getData();
                        if(adapterEntity instanceof Book){
                            bookListState.setVisible(true);
                        }
                    }
                    bookAdapter.notifyDataSetChanged();
                    this.switchToDeleteMode();
                }
            } else if (tag.equals(EditStatus.delete.name())) {
                showDeleteConfirm();
            }
        }
    }

    @Override
    public void onTopRefresh() {
        // Reloads page 1 without a progress dialog for the current action; only the category
        // refresh passes true as its cache-refresh flag.
        if (ACTION_MY_FAVORITIES.equals(this.onInviteFriend().getAction())) {
            this.loadFavorites(false, 1);
        } else if (ACTION_MY_UPLOADS.equals(this.onInviteFriend().getAction())) {
            this.loadUploads(false, 1);
        } else if (ACTION_MY_CATEGORY.equals(this.onInviteFriend().getAction())) {
            this.loadCategory(false, 1, true);
        } else if (ACTION_MY_SPECIAL.equals(this.onInviteFriend().getAction())) {
            this.loadSpecial(false, 1);
        } else if (ACTION_MY_RANK.equals(this.onInviteFriend().getAction())) {
            this.loadRank(false, 1);
        } else if (ACTION_VIP.equals(this.onInviteFriend().getAction())) {
            this.loadVip(false, vipType, 1);
        } else if (ACTION_BOOK_TAG.equals(this.onInviteFriend().getAction())) {
            this.loadBookTag(false, 1);
        } else if (ACTION_MY_SEARCH_KEY_WORDS.equals(this.onInviteFriend().getAction())) {
            // Uses the keyword stored by the last loadSearch rather than re-reading the intent
            // extra.
            this.loadSearch(this.searchKeyWord, false, 1);
        } else if (ACTION_HOT_TYPE.equals(this.onInviteFriend().getAction())) {
            this.loadHotType(false, 1);
        } else if (ACTION_PARTNER_TYPE.equals(this.onInviteFriend().getAction())) {
            this.loadPartner(false, 1);
        }else if (ACTION_AUTHOR_NAME_TYPE.equalsIgnoreCase(this.onInviteFriend().getAction())) {
            this.loadAuthor(false, 1);
        }
    }

    @Override
    public boolean onBottomRefresh() {
        // Loads the next page only when the adapter holds 25 or more items, inserted ads included;
        // for example 20 items returns false and asks for nothing. It returns true even if the
        // chosen load method then returns early because loading is set.
        if (bookAdapter != null && bookAdapter.getCount() >= 25) {
            if (ACTION_MY_FAVORITIES.equals(this.onInviteFriend().getAction())) {
                this.loadFavorites(false, this.pageIndex + 1);
            } else if (ACTION_MY_UPLOADS.equals(this.onInviteFriend().getAction())) {
                this.loadUploads(false, this.pageIndex + 1);
            } else if (ACTION_MY_CATEGORY.equals(this.onInviteFriend().getAction())) {
                this.loadCategory(false, this.pageIndex + 1, false);
            } else if (ACTION_MY_SPECIAL.equals(this.onInviteFriend().getAction())) {
                this.loadSpecial(false, this.pageIndex + 1);
            } else if (ACTION_MY_RANK.equals(this.onInviteFriend().getAction())) {
                this.loadRank(false, this.pageIndex + 1);
            } else if (ACTION_VIP.equals(this.onInviteFriend().getAction())) {
                this.loadVip(false, vipType, this.pageIndex + 1);
            } else if (ACTION_BOOK_TAG.equals(this.onInviteFriend().getAction())) {
                this.loadBookTag(false, this.pageIndex + 1);
            } else if (ACTION_MY_SEARCH_KEY_WORDS.equals(this.onInviteFriend().getAction())) {
                this.loadSearch(this.searchKeyWord, false, this.pageIndex + 1);
            } else if (ACTION_HOT_TYPE.equals(this.onInviteFriend().getAction())) {
                this.loadHotType(false, this.pageIndex + 1);
            } else if (ACTION_PARTNER_TYPE.equals(this.onInviteFriend().getAction())) {
                this.loadPartner(false, this.pageIndex + 1);
            } else if (ACTION_AUTHOR_NAME_TYPE.equalsIgnoreCase(this.onInviteFriend().getAction())) {
                this.loadAuthor(false, this.pageIndex + 1);
            }
            return true;
        }
        return false;
    }

    private void loadAd() throws Throwable {
        NativeAD nativeAD;
        // Requests native ads and splices the usable ones into the book list.
        nativeAD = new NativeAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_POSITION_ID", new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                // Nothing is inserted when the list of ads is null or empty, or when the activity
                // has already been destroyed and bookAdapter is null.
                if (list == null || list.size() == 0) {
                    return;
                }
                if (bookAdapter != null) {
                    try {
                        // Ads go at adapter position 5 and then every 6 positions, skipping any
                        // whose title plus description contains "信用卡". For example, with 12 items
                        // and 4 ads: one at 5 (13 items), one at 11 (14 items), then 17 ≥ 14 stops
                        // the loop.
                        int start = 5;
                        for (NativeADDataRef nativeADDataRef : list) {
                            String text = nativeADDataRef.getTitle() + nativeADDataRef.getDesc();
                            if (!text.contains("信用卡")) {
                                if (start < bookAdapter.getCount()) {
                                    bookAdapter.addItem(start, new AdModel(nativeADDataRef), null);
                                    start += 6;
                                } else {
                                    break;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    bookAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNoAD(int i) {

            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

            }
        });

        // Asks for four ads on Wi-Fi and one otherwise.
        int adCount = NetworkUtil.isWifi(this) ? 4 : 1;

        nativeAD.loadAD(adCount);
    }

    /**
     * Last page that returned books; onResult updates it only for a non-empty result, so an empty
     * next page leaves it unchanged and a later pull-up retries the same page.
     */
    int pageIndex = 1;

    /**
     * Guards the load* methods against overlapping requests; set by each of them and cleared only
     * in BookListLoadCallback.onFinish.
     */
    volatile boolean loading = false;

    /**
     * 书籍列表加载回调
     */
    private class BookListLoadCallback implements TaskCallback<List<Book>> {

        /**
         * Page this request asked for; it is copied to the activity's pageIndex only when books
         * arrive.
         */
        private int pageIndex = 1;

        /**
         * Comes from the load methods' isLogin argument: true for the initial load and radio
         * changes, false for refreshes and the post-delete reload.
         */
        private boolean showProgress = false;

        public BookListLoadCallback(int pageIndex, boolean showProgress) {
            this.pageIndex = pageIndex;
            this.showProgress = showProgress;
        }

        @Override
        public void onStart() throws Exception {
            // The dialog opened here is closed in onFinish, or by loadRecommended when a search
            // finds nothing.
            if (this.showProgress) {
                BookListActivity.this.showProgressDialog("加载中...");
            }
        }

        @Override
        public void onError(Exception e) throws RuntimeException {

        }

        @Override
        public void onResult(List<Book> books) throws Exception {
            // Page 1 clears the list before the emptiness check, so an empty first page leaves the
            // list empty.
            if (this.pageIndex == 1) {
                bookAdapter.clearItems();
            }
            if (books == null || books.size() == 0) {
                bookAdapter.notifyDataSetChanged();
                return;
            }
            BookListActivity.this.pageIndex = this.pageIndex;
            // Favorites rows get the selection listener, and their checkbox visibility follows the
            // current delete mode, so a page appended while editing also shows checkboxes.
            boolean isMyFavor = BookListActivity.this.ACTION_MY_FAVORITIES.equals(onInviteFriend().getAction());
            for (Book book : books) {
                if (isMyFavor) {
                    bookAdapter.addItem(book, new BookListState(isDeleteMode(), false), selectionListener);
                } else {
                    bookAdapter.addItem(book, new BookListState(false, false));
                }
            }
        }

        @Override
        public void onFinish() throws RuntimeException {
            // Stays true except for an empty search, where the dialog is left open for
            // loadRecommended to close.
            boolean updateRetryAndEmptyView = true;
            if (bookAdapter != null) {
                // An empty search result triggers recommended books instead of an empty or retry
                // view.
                if (ACTION_MY_SEARCH_KEY_WORDS.equalsIgnoreCase(getIntent().getAction())) {
                    if(bookAdapter.getCount()<=0){
                        loadRecommended();
                        updateRetryAndEmptyView=false;
                    }else {
                        retryView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        updateRetryAndEmptyView=true;
                    }
                } else if (isEmptyHintAction()) {
                    if (bookAdapter.getCount() <= 0) {
                        retryView.setVisibility(View.VISIBLE);
                        updateRetryAndEmptyView = true;
                    } else {
                        retryView.setVisibility(View.GONE);
                        updateRetryAndEmptyView = true;
                    }
                } else {
                    if (bookAdapter.getCount() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        updateRetryAndEmptyView = true;
                    } else {
                        emptyView.setVisibility(View.GONE);
                        updateRetryAndEmptyView = true;
                    }
                }
                // Ads are requested only for page 1 and only when the retry view is hidden, so
                // failed or empty retry states get none.
                if (retryView.getVisibility() == View.GONE && this.pageIndex == 1) {
                    try {
                        BookListActivity.this.loadAd();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                bookAdapter.notifyDataSetChanged();
            }
            if (this.showProgress&&updateRetryAndEmptyView) {
                BookListActivity.this.closeProgressDialog();
            }
            // Always clears the flag and ends both refresh indicators, so a finished task never
            // leaves the list locked.
            BookListActivity.this.loading = false;
            bookListView.setBottomRefreshComplete();
            bookListView.setTopRefreshComplete();
        }
    }

    private boolean isEmptyHintAction(){
       String action= this.onInviteFriend().getAction();
        // True for category, special, rank, hot-type, partner and author lists; false for search,
        // uploads, favorites, book tag and VIP.
        return !action.equals(ACTION_MY_SEARCH_KEY_WORDS)
                && !action.equals(ACTION_MY_UPLOADS)
                && !action.equals(ACTION_MY_FAVORITIES)
                && !action.equalsIgnoreCase(ACTION_BOOK_TAG)
                && !"ACTION_VIP".equals(action);
    }

    /**
     * Keyword of the last search, reused by onTopRefresh and onBottomRefresh.
     */
    String searchKeyWord = null;

    private void loadSearch(String keyWord, boolean isLogin, final int pageIndex) {
        if (loading) {
            return;
        }
        loading=true;
        searchKeyWord = keyWord;
        // The override casts the result to a book list and hands it to the superclass onSuccess
        // through handleBooks.
        BookListTask4 task = new BookListTask4(this, keyWord, pageIndex) {

            @Override
            protected void onSuccess(Object books) throws Exception {
                this.handleBooks((List<Book>) books);
            }

            protected void handleBooks(List<Book> books) throws Exception {
                super.onSuccess(books);
            }
        };
        task.setCallback(new BookListLoadCallback(pageIndex, isLogin));
        task.execute();
    }

    private void loadUploads(boolean isLogin, final int pageIndex) {
        if (loading) {
            return;
        }
        loading=true;
        BookQueryTask task = new BookQueryTask(this, pageIndex) {
            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof OperationCanceledException) {
                    BookListActivity.this.finish();
                }
            }
        };
        task.setCallback(new BookListLoadCallback(pageIndex, isLogin));
        task.execute();
    }

    private void loadFavorites(boolean isLogin, final int pageIndex) {
        if (loading) {
            return;
        }
        loading=true;
        BookIdCacheTask task = new BookIdCacheTask(this, pageIndex) {
            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Cancellation closes the activity without default handling; other errors go to
                // the superclass.
                if (e instanceof OperationCanceledException) {
                    BookListActivity.this.finish();
                } else {
                    super.onException(e);
                }
            }
        };
        task.setCallback(new BookListLoadCallback(pageIndex, isLogin));
        task.execute();
    }

    private void loadSpecial(boolean isLogin, final int pageIndex) {
        if (loading) {
            return;
        }
        loading=true;
        // Reads the special field cached by buildActionBarMenu for the series id.
        SeriesBooksTask task = new SeriesBooksTask(this, special.getSeriesID(), pageIndex);
        task.setCallback(new BookListLoadCallback(pageIndex, isLogin));
        task.execute();
    }

    private void loadRank(boolean isLogin, final int pageIndex) {
        if (loading) {
            return;
        }
        loading=true;
        // Passes the whole Rank cached by buildActionBarMenu.
        RankBooksTask task = new RankBooksTask(this, rank, pageIndex);
        task.setCallback(new BookListLoadCallback(pageIndex, isLogin));
        task.execute();
    }

    private void loadVip(boolean isLogin, String vipType, final int pageIndex) {
        if (loading) {
            return;
        }
        loading=true;
        // vipType is the stored field value, or the "vipType" extra on the first load.
        BooksByKeyTask task = new BooksByKeyTask(this, vipType, pageIndex);
        task.setCallback(new BookListLoadCallback(pageIndex, isLogin));
        task.execute();
    }

    private void loadBookTag(boolean isLogin, final int pageIndex) {
        // With no BookTag the method returns without setting loading, so nothing is left locked.
        if (loading || this.bookTag == null) {
            return;
        }
        loading=true;
        BookListTask task = new BookListTask(this, this.bookTag.getTagID(), pageIndex);
        task.setCallback(new BookListLoadCallback(pageIndex, isLogin));
        task.execute();
    }

    private void loadHotType(boolean isLogin, final int pageIndex) {
        if (loading) {
            return;
        }
        loading=true;
        // The tag id is read from the current intent on every page request.
        String hotTagId = onInviteFriend().getStringExtra("hot_tag_id");
        HobbyBookListTask task = new HobbyBookListTask(this, hotTagId, pageIndex);
        task.setCallback(new BookListLoadCallback(pageIndex, isLogin));
        task.execute();
    }

    private void loadPartner(boolean isLogin, final int pageIndex) {
        if (loading) {
            return;
        }
        loading=true;
        // The partner id is read from the current intent on every page request.
        String partnerId = onInviteFriend().getStringExtra("partner_id");
        BookListByTypeTask task = new BookListByTypeTask(this, partnerId, pageIndex);
        task.setCallback(new BookListLoadCallback(pageIndex, isLogin));
        task.execute();
    }


    private void loadAuthor(boolean isLogin,final int pageIndex){
        if (loading) {
            return;
        }
        loading=true;
        // The author name from the current intent is the search term for every page.
        String authorName = onInviteFriend().getStringExtra("author_name");
        BookSearchTask2 task = new BookSearchTask2(this,authorName, pageIndex);
        task.setCallback(new BookListLoadCallback(pageIndex, isLogin));
        task.execute();
    }


    /**
     * 加载符合条件的书籍
     */
    protected void loadCategory(boolean isLogin, final int pageSize, boolean isCache) {
        // pageSize actually carries the page number: callers pass 1 or pageIndex + 1, and it is
        // also the callback's page index.
        if (loading) {
            return;
        }
        loading=true;
        // Without a category the request uses id 0.
        int categoryID = category != null ? category.getId() : 0;
        BookSearchTask bookSearchTask = new BookSearchTask(this, categoryID, searchType, pageSize);
        bookSearchTask.setCallback(new BookListLoadCallback(pageSize, isLogin));
        // isCache is true only from onTopRefresh and is handed to setRefresh.
        bookSearchTask.setRefresh(isCache);
        bookSearchTask.execute();
    }

    /**
     * Added by showSpecialHeader and removed by the next initList.
     */
    View specialHeaderView = null;

    /**
     * 显示专题头信息
     */
    private void showSpecialHeader(Special _special) {
        // The header is built only when the special has a non-blank cover URL; otherwise no header
        // is added.
        if (_special != null) {
            String coverUrl = _special.getGenericImageURL(1);
            if (coverUrl != null && coverUrl.trim().length() > 0) {
                int screenWidth = SupperApplication.getScreenWidth();
                int padding = ScreenUtil.dip2px(this, 10);
                // Works out to screen width minus twice the padding; the height is half of that.
                // With a 1080 px screen and 30 px padding the image is 1020 by 510.
                int w = (screenWidth - (0 * padding + padding * 2)) / 1;
                int h = w / 2;
                specialHeaderView = LayoutInflater.from(this).inflate(R.layout.act_book_list_special_detail_header, null);
                ImageView image = (ImageView) specialHeaderView.findViewById(R.id.book_list_special_header_iv);
                ImageUtil.setLayoutParamsByPX(image, w, h);
                TextView textView = (TextView) specialHeaderView.findViewById(R.id.book_list_special_header_synopsis);
                String synopsus = _special.getSeriesDesc();
                // The synopsis line is hidden when the description is null or blank.
                if (synopsus != null && synopsus.trim().length() > 0) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(synopsus);
                } else {
                    textView.setVisibility(View.GONE);
                }
                ImageLoaderUtil.displaySpecialCover(coverUrl, _special, image);
                bookListView.addHeaderView(specialHeaderView);
            }
        }
    }

    private void initVipHeader() {
        // Inflates the VIP header, fills its grid with the permission items and routes grid taps
        // and button clicks to this activity before adding it as a list header.
        vipHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_vip_header, null);
        vipHeaderButton = (Button) vipHeaderView.findViewById(R.id.layout_vip_header_btn);
        vipHeaderText = (TextView) vipHeaderView.findViewById(R.id.layout_vip_header_tv);
        vipHeaderGridView = (ScrollbarGridView) vipHeaderView.findViewById(R.id.layout_vip_header_gv);
        vipPermissionAdapter = new VipPermissionAdapter(this);
        fillVipPermissions();
        vipHeaderGridView.setAdapter(vipPermissionAdapter);
        vipHeaderGridView.setOnItemClickListener(this);
        vipHeaderButton.setOnClickListener(this);
        bookListView.addHeaderView(vipHeaderView);
    }

    /**
     * Non-null only between initVipHeader and the next initList; refreshVipButton and initList
     * check it.
     */
    View vipHeaderView = null;

    VipPermissionAdapter vipPermissionAdapter = null;

    /**
     * Adds four permission items, all initially unselected and each with a distinct title for
     * onItemClick's match.
     */
    private void fillVipPermissions() {
        vipPermissionAdapter.addItem(new VipPermissonItem(R.drawable.ic_vip_zhun_gui_shen_feng, "尊贵身份", "在个人中心点亮VIP标识"), new ToggleState(false));
        vipPermissionAdapter.addItem(new VipPermissonItem(R.drawable.ic_vip_free_area, "VIP免费专区", "可免费阅读VIP专区内的所有书籍"), new ToggleState(false));
        vipPermissionAdapter.addItem(new VipPermissonItem(R.drawable.ic_vip_no_advert, "畅读无广告", "在所有界面中无任何广告骚扰"), new ToggleState(false));
        vipPermissionAdapter.addItem(new VipPermissonItem(R.drawable.ic_vip_other_permiss, "其它特权", "更多VIP特权敬请期待"), new ToggleState(false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the header button reflects VIP status after returning from
        // VipOpenActivity.
        refreshVipButton();
    }

    private void refreshVipButton() {
        if (vipHeaderView != null) {
            VipInfo vipInfo = AppPreferences.getVipInfo();
            // A missing VipInfo counts as 0. Only a positive time changes the text, and nothing
            // changes it back.
            long endTime = vipInfo != null ? vipInfo.getVipFreeTime() : 0;
            if (endTime > 0) {
                vipHeaderButton.setText("继续订购VIP服务");
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean v = false;
        // Back in favorites delete mode leaves the mode instead of closing the activity; the
        // repeat check ignores auto-repeat from a held key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (ACTION_MY_FAVORITIES.equals(this.onInviteFriend().getAction())) {
                if (isDeleteMode()) {
                    exitEditMode();
                    // Clears the selection, then hides and unchecks every row so the list returns
                    // to normal display.
                    selectedBooks.clear();
                    ArrayList<AdapterItem<AdapterEntity, BookListState>> itemsList = bookAdapter.getItems();
                    for (AdapterItem<AdapterEntity, BookListState> item : itemsList) {
                        BookListState bookListState = item.getState();
                        if (bookListState != null) {
                            bookListState.setVisible(false);
                            bookListState.setChecked(false);
                        }
                    }
                    bookAdapter.notifyDataSetChanged();
                    v = true;
                }
            }
        }
        // Any other key, or back outside delete mode, gets default handling.
        if (!v) {
            v = super.onKeyDown(keyCode, event);
        }
        return v;
    }

    /**
     * 加载推荐书籍
     */
    private void loadRecommended() {

        // Runs only after a search returns no books. It adds recommended books to the already
        // empty adapter and resets pageIndex to 1, then replaces the empty view's text with a
        // message and a suggestion heading.
        AccountBooksTask task = new AccountBooksTask(this) {
            @Override
            protected void onSuccess(Object books) throws Exception {
                this.handleBooks((List<Book>) books);
            }

            protected void handleBooks(List<Book> books) throws Exception {
                super.onSuccess(books);
                if (books == null || books.size() == 0) {
                    bookAdapter.notifyDataSetChanged();
                    return;
                }
                BookListActivity.this.pageIndex = 1;
                for (Book book : books) {
                    bookAdapter.addItem(book, new BookListState(false, false));
                }
                bookAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // On failure the retry view replaces the empty view.
                retryView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // With no recommendations retry is offered; otherwise the empty view's two lines
                // become a not-found message and a suggestion heading above the recommended rows.
                if (bookAdapter.getCount() <= 0) {
                    retryView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    retryView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyTextView1.setText("抱歉，没找到你要的书哦 ⊙︿⊙");
                    emptyTextView2.setText("猜你喜欢");
                    emptyTextView2.setVisibility(View.VISIBLE);
                }
                // Closes the progress dialog that onFinish left open for an empty search.
                BookListActivity.this.closeProgressDialog();
            }
        };
        task.execute();
    }
}
