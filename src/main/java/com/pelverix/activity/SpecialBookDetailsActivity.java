/*
 * Shows one book list ("special") and lets the user act on it: browse its books, collect or
 * uncollect it, reward it with gold, share it, and add all its books to the shelf. The Special
 * passed in the launching intent is the base model. Background tasks then fill the header, the
 * book rows, the top givers and the counters, and each task posts its result back into the views.
 * The books loop feeds the add-to-shelf action, and after every books load the shelf state decides
 * whether the add-to-shelf button stays visible. The collect, cancel and reward tasks each reload
 * the extra info so the counters stay current.
 */
package com.pelverix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.LogUtil;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.dialog.LightAlertDialog;
import com.core.sdk.ui.imageview.CircleImageView;
import com.core.sdk.ui.listview.ScrollbarListView;
import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelverix.R;
import com.pelverix.adapter.GrantAdapter;
import com.pelverix.adapter.BookListAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.Book;
import com.pelverix.model.Grant;
import com.pelverix.model.Special;
import com.pelverix.model.SpecialBookExtraInfo;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.task.BookDownloadRoboTask;
import com.pelverix.task.SeriesBooksTask;
import com.pelverix.task.SettingsMapTask;
import com.pelverix.task.AddBookToShelfTask;
import com.pelverix.task.LoadFreeCountTask;
import com.pelverix.util.PathUtil;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.ImageLoaderUtil;
import com.pelverix.widget.RewardDialog;

import api2.ApiClient;

import java.io.File;
import java.util.List;
import java.util.Map;

import special.CollectSpecialTask;
import special.GrantListTask;
import special.ExtraInfoTask;
import special.CancelCollectTask;
import special.RewardBookTask;

import roboguice.inject.InjectView;

public class SpecialBookDetailsActivity extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Share helper for the action bar's first item; it is created in onCreate and released in
     * onDestroy.
     */
    ShareManager shareHelper = null;

    @InjectView(R.id.act_special_book_detail_lv)
    ScrollbarListView listView = null;
    @InjectView(R.id.act_special_book_detail_add_to_self)
    View addToShelfView = null;
    @InjectView(R.id.fg_book_list_all_retry)
    View retryView = null;
    @InjectView(R.id.act_special_book_detail_grant_total_goldnum_tv)
    TextView grantTotalGoldNumTv = null;
    @InjectView(R.id.act_special_book_detail_grant_tv)
    TextView grantTv = null;
    @InjectView(R.id.act_special_book_detail_grant_total_people_count_tv)
    TextView grantTotalPeopleCountTv = null;
    @InjectView(R.id.act_special_book_detail_grant_list_view)
    ScrollbarListView grantListView = null;

    private LayoutInflater inflater;
    private BookListAdapter bookAdapter;
    private GrantAdapter grantAdapter;
    /**
     * The list model taken from the "sbm" intent extra in onActionBarCreate. initHeaderView,
     * onCreate and every task read it, so that callback must have run before they use it.
     */
    private Special bookModel;
    /**
     * The last non-empty page returned by the books task, stored whole. It can be longer than the
     * rows shown, and it is what the add-to-shelf action downloads.
     */
    private List<Book> books;
    /**
     * Page last loaded successfully; loadBooks requests this page and the success callback copies
     * back the task's page.
     */
    private int pageIndex = 1;
    /**
     * Set in the task's onPreExecute and cleared in onFinally, so a second loadBooks (for example
     * from the retry view) is dropped while one is running.
     */
    private boolean isLoading = false;

    /**
     * Shows the collect count; it is filled by updateStats.
     */
    TextView collectCountTv = null;
    /**
     * Collect toggle. Its tag, "1" for collected and "0" for not collected, is the state that
     * onClick reads.
     */
    ImageView collectCb = null;

    /**
     * Guards against overlapping collect and cancel requests; the two tasks share it and each
     * clears it in onFinally.
     */
    private volatile boolean isCollecting = false;
    TextView titleTv;
    TextView descTv;

    CircleImageView createUserIcon;
    TextView createUserNameTv;
    TextView createTimeTv;

    ImageView headerIcon;

    /**
     * Cap on how many givers the inline grant list shows; updateStats compares the total against
     * it to show the "more" link.
     */
    private final int GRANT_PEOPLE_MAX_COUNT = 3;

    /**
     * Counts finished add-to-shelf tasks so that only the first finished one sends the bookshelf
     * event.
     */
    private volatile int downloadedCount = 0;

    /**
     * Builds the launch intent; the Special is stored under "sbm", the key onActionBarCreate reads
     * back.
     */
    public static Intent newIntent(Context from, Special special) {
        Intent intent = new Intent(from, SpecialBookDetailsActivity.class);
        intent.putExtra("sbm", special);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_special_book_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
        }
        inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        initHeaderView();
        this.bookAdapter = new BookListAdapter(this);
        this.listView.setOnItemClickListener(this);
        this.retryView.setOnClickListener(this);
        this.listView.setAdapter(this.bookAdapter);
        this.loadBooks(true);

        this.grantTotalPeopleCountTv.setOnClickListener(this);
        this.grantTv.setOnClickListener(this);
        this.addToShelfView.setOnClickListener(this);

        grantAdapter = new GrantAdapter(this, 1);
        grantListView.setAdapter(grantAdapter);
        loadGrants();

        loadExtraInfo();

        User _user = AppPreferences.getUser();
        if (_user != null) {
            if (StringUtil.toLowerCase(_user.getUserID()).equals(StringUtil.toLowerCase(this.bookModel.getCreateUserID()))) {
                this.collectCb.setEnabled(false);
                this.collectCb.setClickable(false);
                this.grantTv.setVisibility(View.GONE);
            } else {
                this.collectCb.setEnabled(true);
                this.collectCb.setClickable(true);
                this.collectCb.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.bookAdapter != null) {
            this.bookAdapter.destory();
        }
        if (grantAdapter != null) {
            grantAdapter.destory();
        }
        if(this.shareHelper!=null){
            this.shareHelper.release();
        }
    }

    @Override
    public void executeEvent(BaseEvent event) {
        super.executeEvent(event);
        if (event.getWhat() == SettingService.EVENT_SYNC_ID_23) {
            // 刷新打赏列表
            loadGrants();
            // 刷新书单信息
            loadExtraInfo();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = this.listView.getHeaderViewsCount();
        if (position >= headerCount) {
            int pos = position - headerCount;
            if (pos >= 0) {
                AdapterEntity adapterEntity = (AdapterEntity) this.bookAdapter.getItem(pos).getData();
                if (adapterEntity instanceof Book) {
                    Book book = (Book) adapterEntity;
                    startActivity(BookDetailsActivity.createIntent(this, book));
                }
            }
        }
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        this.bookModel = (Special) getIntent().getSerializableExtra("sbm");
        return new ActionBarMenu("书单详情");
    }

    @Override
    public void onActionBarClick(View v) {
        super.onActionBarClick(v);
        if (v == this.getActionBarMenu().getChildItemView(0)) {
            String desc = this.bookModel.getSeriesDesc();
            this.shareHelper.setShareParams(desc, null, null);
            this.shareHelper.show();
        }
    }

    /**
     * Builds the list header from the intent model and attaches it to the book list. The cover is
     * shown only when an image URL exists. Its width is the screen width minus twice the spacing
     * and its height is half the width, so a 1080 px screen with zero spacing gives 1080 by 540.
     * The creation time keeps only the part before the first space.
     */
    private void initHeaderView() {
        View headerView = inflater.inflate(
                R.layout.layout_special_book_list_details_header, null);
        this.headerIcon = (ImageView) headerView.findViewById(R.id.special_bld_header_icon);
        if(StringUtil.isNotEmpty(this.bookModel.getGenericImageURL(1))){
            int screenWidth = SupperApplication.getScreenWidth();
            int espWidth = ScreenUtil.dip2px(this, 0);
            int imgWith = (screenWidth - ((1 + 1) * espWidth)) / 1;
            int imgHeight = imgWith / 2;
            ImageUtil.setLayoutParamsByPX(this.headerIcon,imgWith,imgHeight);
            ImageLoaderUtil.displaySpecialCover(this.bookModel.getGenericImageURL(1),this.bookModel,this.headerIcon);
            this.headerIcon.setVisibility(View.VISIBLE);
        }else{
            this.headerIcon.setVisibility(View.GONE);
        }

        this.titleTv = (TextView) headerView.findViewById(R.id.special_bld_header_special_book_title);
        this.descTv = (TextView) headerView.findViewById(R.id.special_bld_header_desc);
        this.createUserIcon = (CircleImageView) headerView.findViewById(R.id.layout_special_book_list_details_header_create_user_icon);
        this.createUserNameTv = (TextView) headerView.findViewById(R.id.layout_special_book_list_details_header_create_user_name);
        this.createTimeTv = (TextView) headerView.findViewById(R.id.layout_special_book_list_details_header_create_time);
        this.titleTv.setText(this.bookModel.getSeriesName());
        this.descTv.setText(StringUtil.decode(this.bookModel.getSeriesDesc()));
        this.createUserNameTv.setText(this.bookModel.getCreateNickName());
        if(StringUtil.isNotEmpty(this.bookModel.getUserIconUrl())){
            ImageLoaderUtil.displayOtherUserAvatar(ApiClient.buildSubdomainUrl(this.bookModel.getUserIconUrl()),this.createUserIcon);
        }
        String createTime=this.bookModel.getCreateDate();
        if(StringUtil.isNotEmpty(createTime)){
            createTime=createTime.split(" ")[0];
            this.createTimeTv.setText(createTime);
        }else{
            this.createTimeTv.setText("");
        }


        this.collectCb = (ImageView) headerView.findViewById(R.id.layout_special_book_list_details_header_is_collect_cb);
        collectCb.setOnClickListener(this);
        // Sets the initial icon and tag from the locally known collect state for this series id.
        updateCollectIcon(CollectSpecialTask.isCollected(this.bookModel.getSeriesID()));

        this.collectCountTv = (TextView) headerView
                .findViewById(R.id.layout_special_book_list_details_header_collect_count_tv);
        // Must run before setAdapter in onCreate, since onItemClick assumes the header rows
        // precede the books.
        listView.addHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        if (v == this.retryView) {
            this.loadBooks(true);
        } else if (v == this.grantTotalPeopleCountTv) {
            startActivity(SpecialBookGrantedListActivity.createIntent(this, this.bookModel));
        } else if (v == this.grantTv) {
            showRewardDialog(this);
        } else if (v == collectCb) {
            // A missing tag or any tag other than "1" means not yet collected, so the click
            // collects; a "1" tag means the click uncollects.
            boolean isCollect = v.getTag() == null || !"1".equals(v.getTag().toString());
            if (isCollect) {// 需要收藏
                collectBook();
            } else {// 取消收藏
                cancelCollectBook();
            }
        } else if (v == this.addToShelfView) {
            // The button is hidden at once so it cannot start a second batch while the downloads
            // run.
            if (NetworkUtil.isAvailable(this)) {
                ToastUtil.show(this, "操作成功,正在为你添加到书架", 1);
                this.addToShelfView.setVisibility(View.GONE);
                addBooks(this.books);
            } else {
                ToastUtil.show(this, "网络不可用,请检测");
            }
        }
    }

    /**
     * Fetches one page of the list's books and shows them. A result for page 1 replaces the rows,
     * and other pages append. An empty or null result leaves the rows and pageIndex untouched.
     * Only a page-1 failure shows the retry view. Whatever the outcome, onFinally closes the
     * dialog, clears the loading flag and rechecks shelf state.
     */
    private void loadBooks(final boolean showDialog) {
        if (this.isLoading) {
            return;
        }
        if (showDialog) {
            showProgressDialog("加载中...");
        }
        // Copied so the anonymous task receives the page value as it was at the time of the call.
        int page = this.pageIndex;
        new SeriesBooksTask(this, this.bookModel, page) {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                isLoading = true;
            }

            @Override
            protected void onSuccess(List<Book> result) throws Exception {
                super.onSuccess(result);
                if (result == null || result.size() == 0) {
                    return;
                }
                if (bookAdapter == null) {
                    return;
                }

                retryView.setVisibility(View.GONE);
                if (this.getPageIndex() == 1) {
                    bookAdapter.clearItems();
                }
                // Adopts the page number of the task that succeeded, so pageIndex only moves on a
                // non-empty success.
                pageIndex = this.getPageIndex();
                for (Book book : result) {
                    bookAdapter.addItem(book, null);
                    // 超过40本后停止添加
                    if (bookAdapter.getCount() > 40) {
                        break;
                    }
                }
                // Rows stop once the count exceeds 40, so at most 41 rows are shown, while books
                // below keeps the full result.
                bookAdapter.notifyDataSetChanged();
                books = result;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (this.getPageIndex() == 1) {
                    retryView.setVisibility(View.VISIBLE);
                } else {
                    retryView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
                isLoading = false;
                loadBookshelfState();
            }

        }.execute();
    }

    /**
     * 更新收藏图标
     */
    private void updateCollectIcon(boolean isCollected) {
        if (isCollected) {
            this.collectCb.setImageResource(R.drawable.ic_book_collect_selected);
            this.collectCb.setTag("1");
        } else {
            this.collectCb.setImageResource(R.drawable.ic_book_collect);
            this.collectCb.setTag("0");
        }
    }

    /**
     * 收藏书单
     */
    private void collectBook() {
        if (isCollecting) {
            return;
        }
        isCollecting = true;
        new CollectSpecialTask(this, this.bookModel.getSeriesID()) {
            @Override
            protected void onSuccess(Boolean t) throws Exception {
                onCollectResult(t);
            }

            protected void onCollectResult(Boolean result) throws Exception {
                String tip = result ? "收藏成功" : "收藏失败";
                updateCollectIcon(true);
                loadExtraInfo();
                ToastUtil.show(SpecialBookDetailsActivity.this.getApplicationContext(), tip);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                LogUtil.e(tag, "collect Exception:", e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                isCollecting = false;
            }

        }.execute();
    }

    /**
     * 取消收藏书单
     */
    private void cancelCollectBook() {
        if (isCollecting) {
            return;
        }
        isCollecting = true;
        new CancelCollectTask(this, this.bookModel.getSeriesID()) {
            @Override
            protected void onSuccess(Boolean t) throws Exception {
                onCollectResult(t);
            }

            protected void onCollectResult(Boolean result) throws Exception {
                String tip = result ? "取消收藏成功" : "取消收藏失败";
                updateCollectIcon(false);
                loadExtraInfo();
                ToastUtil.show(SpecialBookDetailsActivity.this.getApplicationContext(), tip);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                LogUtil.e(tag, "collect Exception:", e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                isCollecting = false;
            }

        }.execute();
    }

    /**
     * Loads the first page of givers for this series and shows at most GRANT_PEOPLE_MAX_COUNT of
     * them. The rows are cleared for page 1 before the empty check, so an empty reload still
     * empties the list. Nothing is touched once the activity is destroyed.
     */
    private void loadGrants() {
        new GrantListTask(this, this.bookModel.getSeriesID(), 1, 0) {

            @Override
            protected void onSuccess(List<Grant> t) throws Exception {
                onGrantsLoaded(t);
            }

            protected void onGrantsLoaded(List<Grant> result) throws Exception {
                super.onSuccess(result);

                if (SpecialBookDetailsActivity.this.isSelfDestoryed()) {
                    return;
                }

                if (this.getPageIndex() == 1) {
                    grantAdapter.clearItems();
                }
                if (result == null || result.size() == 0) {
                    return;
                }

                for (Grant grant : result) {
                    grantAdapter.addItem(grant, null);
                    // The check runs after each add, so at most 3 givers are listed; a result of 5
                    // stops after the third.
                    if (grantAdapter.getCount() >= GRANT_PEOPLE_MAX_COUNT) {
                        break;
                    }
                }
                grantAdapter.notifyDataSetChanged();
            }

        }.execute();
    }

    /**
     * Opens the reward picker; a submitted amount goes to reward, and cancel does nothing.
     */
    private void showRewardDialog(Context context) {
        RewardDialog mRewardDialog = new RewardDialog(context);
        mRewardDialog.setListener(new RewardDialog.RewardListener() {
            @Override
            public void onSubmit(int column) {
                reward(column);
            }

            @Override
            public void onCancel() {

            }
        });
        mRewardDialog.show();
    }

    /**
     * Sends a reward of the chosen amount for this series. Amounts of zero or less are ignored.
     * When the logged-in user holds less gold than the amount, for example 5 gold against a reward
     * of 10, showRechargeDialog runs instead. When no user is known, the request is sent with no
     * balance check. On success it toasts and reloads both the givers and the counters.
     */
    private void reward(int rewardAmount) {
        if (rewardAmount <= 0) {
            return;
        }

        User user = AppPreferences.getUser();
        if (user != null && user.getAndroidGoldNum() < rewardAmount) {
            showRechargeDialog();
        } else {
            new RewardBookTask(this, rewardAmount, this.bookModel.getSeriesID()) {
                @Override
                protected void onSuccess(Boolean t) throws Exception {
                    onRewardResult(t);
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                }

                protected void onRewardResult(Boolean result) throws Exception {
                    super.onSuccess(result);
                    ToastUtil.show(SupperApplication.getInstance(), "打赏成功");
                    loadGrants();
                    loadExtraInfo();
                }

            }.execute();
        }
    }

    /**
     * Loads the server-side details and counters for this series. The title and cover always take
     * the server values. The description, creator name, avatar and creation date take the server
     * values only where the intent model has none. A null result leaves the header as it is and
     * zeroes the counters. Nothing is touched once the activity is destroyed.
     */
    private void loadExtraInfo() {
        new ExtraInfoTask(SpecialBookDetailsActivity.this, this.bookModel.getSeriesID()) {

            @Override
            protected void onSuccess(SpecialBookExtraInfo t) throws Exception {
                onExtraInfoLoaded(t);
            }

            protected void onExtraInfoLoaded(SpecialBookExtraInfo extraInfo) throws Exception {
                super.onSuccess(extraInfo);
                if (SpecialBookDetailsActivity.this.isSelfDestoryed()) {
                    return;
                }
                int totalGoldNum = 0;
                int totalPeopleNum = 0;
                int collectCount = 0;
                if (extraInfo != null) {
                    totalGoldNum = extraInfo.getExceptionalGoldNum();
                    totalPeopleNum = extraInfo.getExceptionalPepleNum();
                    collectCount = extraInfo.getFavouritedNum();

                    titleTv.setText(extraInfo.getSeriesName());
                    if(StringUtil.isEmpty(bookModel.getSeriesDesc())){
                        descTv.setText(extraInfo.getSeriesDesc());
                    }

                    if(StringUtil.isEmpty(bookModel.getCreateNickName())){
                        createUserNameTv.setText(extraInfo.getCreateNickName());
                    }
                    if(StringUtil.isEmpty(bookModel.getUserIconUrl())){
                        ImageLoaderUtil.displayOtherUserAvatar(ApiClient.buildSubdomainUrl(extraInfo.getUserIconUrl()),createUserIcon);
                    }

                    String extraInfoHeaderIco=extraInfo.getGenericImageURL(1);
                    if(StringUtil.isNotEmpty(extraInfoHeaderIco)){
                        int screenWidth = SupperApplication.getScreenWidth();
                        int espWidth = ScreenUtil.dip2px(getContext(), 0);
                        // Same sizing as initHeaderView: full width minus twice the spacing, and a
                        // height of half the width.
                        int imgWith = (screenWidth - ((1 + 1) * espWidth)) / 1;
                        int imgHeight = imgWith / 2;
                        ImageUtil.setLayoutParamsByPX(headerIcon,imgWith,imgHeight);
                        ImageLoaderUtil.displaySpecialCover(extraInfoHeaderIco,bookModel,headerIcon);
                        headerIcon.setVisibility(View.VISIBLE);
                    }else{
                        headerIcon.setVisibility(View.GONE);
                    }

                    // The intent model's date wins; the server date fills in only when it is
                    // empty, and then only the part before the first space is shown.
                    String createDate=bookModel.getCreateDate();
                    if(StringUtil.isEmpty(createDate)){
                        createDate=extraInfo.getCreateDate();
                    }
                    if(StringUtil.isNotEmpty(createDate)){
                        createDate=createDate.split(" ")[0];
                        createTimeTv.setText(createDate);
                    }else{
                        createTimeTv.setText("");
                    }

                }
                updateStats(totalGoldNum, totalPeopleNum, collectCount);
            }

        }.execute();
    }

    /**
     * Writes the three counters. The more-givers link appears only when more than 3 people gave,
     * because the inline list shows at most 3. A total of 4 shows it and a total of 3 hides it.
     */
    private void updateStats(int totalGoldNum, int totalPeopleNum, int collectCount) {
        this.grantTotalGoldNumTv.setText(totalGoldNum + "");
        this.grantTotalPeopleCountTv.setText("更多打赏(" + totalPeopleNum + "人)");
        this.collectCountTv.setText(collectCount + "");

        if (totalPeopleNum > GRANT_PEOPLE_MAX_COUNT) {
            this.grantTotalPeopleCountTv.setVisibility(View.VISIBLE);
        } else {
            this.grantTotalPeopleCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Queues every book of the last loaded page for the shelf. An available-space reading of -1
     * means no SD card was found. The download starts only if the available space is at least 1.5
     * times the summed sizes, each divided by 1024: a need of 100 requires at least 150. Online
     * books are added to the shelf directly, and other books are posted for download.
     */
    private void addBooks(List<Book> books) {
        if (books == null || books.size() == 0) {
            return;
        }

        float totalSize = IOUtil.getAvailCountForSDCard(PathUtil.rootDir);
        if (totalSize == -1) {
            ToastUtil.show(SpecialBookDetailsActivity.this, "未检测到sd卡");
        } else {
            float needSize = 0f;
            for (Book book : books) {
                needSize += book.getBookSize() / 1024;
            }
            if (totalSize < needSize * 1.5) {
                showAlert("提示", "磁盘空间不足，无法下载");
            } else {
                for (Book book : books) {
                    if (book.getBookType() == Book.BookType.ONLINE) {
                        downloadOnlineBook(book);
                    } else {
                        downloadBook(book);
                    }
                }
            }
        }
    }

    /**
     * True only when the current user's cached book-id list exists and contains this exact id. Any
     * failure while reading the list counts as not cached.
     */
    public boolean isCachedBook(String bookID) {
        List<String> additions = null;

        try {
            additions = checkAuthorization();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return additions != null && additions.size() > 0 && additions.contains(bookID);
    }

    /**
     * Reads the current user's book-id list, stored as a JSON array of strings at the user's
     * book-list path. It returns null when there is no current user, when the file is missing or
     * empty, or when reading or parsing fails; parse and read errors are only printed.
     */
    public List<String> checkAuthorization() {
        String userid = SupperApplication.getCurrentUserId();

        List<String> bookIds = null;
        if (!TextUtils.isEmpty(userid)) {
            String path = PathUtil.getUserBookListPath(userid);
            File f = new File(path);
            if (f.exists() && f.length() > 0) {
                String text = null;
                try {
                    text = FileUtil.getTextByFilePath(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(text)) {
                    Gson gson = GsonUtil.getGson();

                    try {
                        bookIds = gson.fromJson(text, new TypeToken<List<String>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bookIds;
    }

    /**
     * Shows a light alert whose single confirm button just dismisses it.
     */
    private void showAlert(String title, String message) {
        AlertDialog dialog = LightAlertDialog.create(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts a download event for the book. For EPUB books with a positive score it also loads the
     * free count for that book.
     */
    private void downloadBook(Book book) {
        BookDownloadRoboTask.postDownloadEvent(this, null, book);

        if (book.getBookScore() > 0 && book.getBookType() == Book.BookType.EPUB) {
            fetchBookScore(book.getBookID());
        }
    }

    private void fetchBookScore(String bookId) {
        new LoadFreeCountTask(this, bookId) {
        }.execute();
    }

    /**
     * Adds one online book to the shelf. Every finished task, whether it succeeded or failed,
     * raises downloadedCount. Only the first one to finish sends the bookshelf event, so a batch
     * of 10 books sends a single event.
     */
    private void downloadOnlineBook(final Book book) {
        new AddBookToShelfTask(SpecialBookDetailsActivity.this, book) {

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (downloadedCount == 0) {
                    sendBookShelfEvent();
                }
                downloadedCount += 1;
            }

        }.execute();
    }

    /**
     * Decides whether to show the add-to-shelf button from a settings map keyed by lower-cased
     * book ids. The button is shown when the map is null, empty or smaller than the row count. It
     * is hidden only when every Book row's lower-cased id is a key. Otherwise it keeps its current
     * visibility.
     */
    private void loadBookshelfState() {
        new SettingsMapTask(this) {

            @Override
            protected void onSuccess(Map<String, String> t) throws Exception {
                onMapLoaded(t);
            }

            protected void onMapLoaded(Map<String, String> result) throws Exception {
                super.onSuccess(result);
                if (bookAdapter == null) {
                    addToShelfView.setVisibility(View.GONE);
                    return;
                }

                if (bookAdapter.getCount() < 0) {
                    addToShelfView.setVisibility(View.GONE);
                    return;
                }

                if (result == null || result.size() == 0 || result.size() < bookAdapter.getCount()) {
                    addToShelfView.setVisibility(View.VISIBLE);
                    return;
                }

                int hittedCount = 0;
                for (int i = 0; i < bookAdapter.getCount(); i++) {
                    AdapterEntity adapterEntity = (AdapterEntity) bookAdapter.getItem(i).getData();
                    if (adapterEntity instanceof Book) {
                        Book book = (Book) adapterEntity;
                        if (book == null) {
                            continue;
                        }
                        // Lower-cased to match the map keys, so ids differing only in case count
                        // as the same book.
                        String bookId = StringUtil.toLowerCase(book.getBookID());
                        if (result.containsKey(bookId)) {
                            hittedCount++;
                        }
                    }
                }

                if (hittedCount == bookAdapter.getCount()) {
                    addToShelfView.setVisibility(View.GONE);
                }

            }
        }.execute();
    }
}
