/*
 * Shows the detail screen for one book: cover, title, size, rating, description, tags, related and
 * similar books, hot comments, a series card and a native ad, plus a button that downloads, buys
 * or opens the book. The book arrives in one of two ways: as a serialized "data" extra read in
 * onActionBarCreate, or as an id from extras or a view URI, which loadBook then fetches. Either
 * way, checkAuthorization starts the book-dependent loaders and posts EVENT_SYNC_ID_5, whose
 * handler loads the cover and decides the button state. The button's tag holds one of three status
 * strings that onClick and updateDownloadButton both branch on. buyStatus caches one purchase
 * check. Download callbacks arrive through IWatcherCallback and are moved to the UI thread with
 * postRunOnUi.
 */
package com.pelverix.activity;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import ad.layout.DetailAdLayout;
import com.pelverix.task.SpecialBookInfoTask;

import com.androidquery.AQuery;
import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.LogUtil;
import com.core.sdk.core.UITask;
import com.core.sdk.extra.task.ImageLoadTask;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.Task;
import com.core.sdk.task.Task.Progress;
import com.core.sdk.task.Task.Status;
import com.core.sdk.task.TaskService;
import com.core.sdk.task.TaskType;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.dialog.LightAlertDialog;
import com.core.sdk.ui.gridview.ScrollbarGridView;
import com.core.sdk.ui.listview.ScrollbarListView;
import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.NetworkUtil;
import com.core.sdk.utils.NumberUtil;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.google.inject.Inject;
import com.pelverix.R;
import com.pelverix.adapter.BookEverybodyLookAdapter;
import com.pelverix.adapter.BookListAdapter;
import com.pelverix.adapter.BookTagAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.BookExtraInfoBuyRecordDao;
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.exception.GoldCoinTooLittleException;
import com.pelverix.exception.NotCanAutoDownloadException;
import com.pelverix.holder.CommentListHolder;
import com.pelverix.model.Book;
import com.pelverix.model.BookClub;
import com.pelverix.model.BookComment;
import com.pelverix.model.BookTag;
import com.pelverix.model.Special;
import com.pelverix.model.User;
import com.pelverix.model.VipInfo;
import com.pelverix.service.SettingService;
import com.pelverix.task.BookDownloadRoboTask;
import com.pelverix.task.BookByKeyTask;
import com.pelverix.task.RelatedBooksTask;
import com.pelverix.task.BookTagsTask;
import com.pelverix.task.BuyBookTask;
import com.pelverix.task.bookclub.SpecialCommentListTask;
import com.pelverix.task.BookIdCacheTask;
import com.pelverix.task.SpecialListTask;
import com.pelverix.task.AddBookToShelfTask;
import com.pelverix.task.FavoriteTask;
import com.pelverix.task.LoadBookListTask;
import com.pelverix.task.BuyBookTask2;
import com.pelverix.task.online.ChapterDownloadTask2;
import com.pelverix.util.PathUtil;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.StatisticsAgent;
import com.pelverix.util.ImageLoaderUtil;
import com.pelverix.util.BookFileParser;
import com.pelverix.widget.ExpandableTextView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import roboguice.inject.InjectView;

public class BookDetailsActivity extends SupperActivity
		implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener,
		IWatcherCallback
{

    /**
     * Offset into the content layout's children; loadNativeAd adds 5 to it and never inserts the
     * ad below that position.
     */
    private final int TOP_CHILD_COUNT = 3;

    /**
     * Purchase state cached from checkBought. NONE means the server has not been asked yet, so the
     * next download tap or label refresh runs BuyBookTask2 first.
     */
    enum BUYED_STATUS
    {
        BUIED_YES, BUIED_NO, NONE
    }

	/**
	 * Button labels chosen by updateDownloadButton: the reading label for online books and the
	 * open label for files already on disk.
	 */
	private static final String TEXT_START_READING = "开始阅读";
	private static final String TEXT_FREE_DOWNLOAD = "免费下载";
	private static final String TEXT_CLICK_OPEN = "点击打开";

	/**
	 * onActivityResult treats RESULT_OK with this request code as "book is now available" and
	 * marks the button SUCCESSED.
	 */
	public static final int REQUEST_CODE2 = 1;
	
	/**
	 * Static so the static CommentClickListener can record which hot-comment row was opened.
	 * EVENT_SYNC_ID_24 uses it to find that row in commentsLayout and refresh its counts. -1 means
	 * no row has been opened; being static, the value outlives this activity instance.
	 */
	private static int lastCommentIndex = -1;
	
	@InjectView(R.id.act_book_detail_coin_act_tips_tv)
	TextView coinActTipsView;

	@InjectView(R.id.act_book_detail_everybody_look_layout)
    View everybodyLookLayout;
	
	@InjectView(R.id.act_book_detail_everybody_look_horizontal_list)
    ScrollbarListView everybodyLookList;
	
	private BookListAdapter specialAdapter;

	@InjectView(R.id.act_book_detail_iv)
	ImageView coverView;

	@InjectView(R.id.act_book_detail_iv_vip_flag)
	View       vipFlagView;
	
	@InjectView(R.id.act_book_detail_book_name)
	TextView   nameView;

	@InjectView(R.id.act_book_detail_author)
	TextView   authorView;

	@InjectView(R.id.act_book_detail_size)
	TextView   sizeView;

    @InjectView(R.id.act_book_detail_rating_bar)
    RatingBar  ratingBar;

	@InjectView(R.id.act_book_detail_download)
	TextView downloadButton;

	@InjectView(R.id.act_book_detail_desc)
	ExpandableTextView descView;

	@InjectView(R.id.act_book_detail_start_to_comments)
	View commentsEntry;
	
	@InjectView(R.id.act_book_detail_related_lv)
    GridView relatedGrid;
	
	@InjectView(R.id.act_book_detail_look_more)
    View lookMoreView;

	@InjectView(R.id.act_book_detail_user_like_layout)
	View  userLikeLayout;

	@InjectView(R.id.act_book_detail_pub_info)
	View pubInfoView;
	
	@InjectView(R.id.act_book_detail_pattern_tv)
	TextView patternView;
	
	@InjectView(R.id.act_book_detail_tag_layout)
	View tagLayout;
	
	@InjectView(R.id.act_book_detail_tag_gv)
	ScrollbarGridView tagGrid;

	@InjectView(R.id.act_book_detail_vip_privilege)
	TextView vipPrivilegeView;
	
	@InjectView(R.id.act_book_detail_bookList_layout)
	View bookListLayout;
	
	BookTagAdapter tagAdapter;
	
	BookEverybodyLookAdapter relatedAdapter = null;
	
	@InjectView(R.id.act_book_detail_comments_linear_layout)
	LinearLayout commentsLayout;

	@InjectView(R.id.act_book_detail_gratuity)
	View gratuityView;

	@InjectView(R.id.act_book_detail_collect)
	LinearLayout collectLayout;

	@InjectView(R.id.act_book_detail_share)
	View shareView;
	
	/**
	 * Local book records, read to decide download state and to recover bookKey2 for PDFV2 books.
	 */
	@Inject
	com.pelverix.db.BookDao          bookDao;

	@Inject
	BookExtraInfoBuyRecordDao bookDbHelper;

	/**
	 * Volatile because task callbacks (loadBook, onBookDownloaded) write it and UI runnables read
	 * it. It is null until supplied by the intent or fetched by id.
	 */
	private volatile Book book = null;

	/**
	 * Created in onCreate and released in onDestroy; the share button relies on it being non-null.
	 */
	ShareManager shareHelper = null;

	/**
	 * Owned by this activity: it is recycled when a new cover loads and again in onDestroy, after
	 * the ImageView is cleared.
	 */
	private Bitmap coverBitmap = null;

	/**
	 * Compressed copy of the cover made on EVENT_SYNC_ID_4 and handed to the share dialog. It
	 * stays null until a cover has loaded.
	 */
	private Bitmap shareThumb = null;

	/**
	 * Values stored as the download button's tag. onClick ignores taps while the tag is RUNING or
	 * not yet set.
	 */
	final String STATUS_SUCCESSED = "SUCCESSED";

	final String STATUS_NOT_EXISTS = "NOT_EXISTS";

	final String STATUS_RUNING = "RUNING";

	/**
	 * Log messages collected from progress updates of the current download. They are cleared when
	 * a new task is created, and shown and saved on a long-press of the cover.
	 */
	private volatile List<String> downloadLogs = new ArrayList<String>();

	/**
	 * Set first thing in onDestroy and returned from isDisabled to the task watcher machinery.
	 */
	private volatile boolean destroyed = false;

	private volatile BUYED_STATUS buyStatus = BUYED_STATUS.NONE;

	/**
	 * Passes the whole book as the serializable "data" extra, which onActionBarCreate reads back.
	 */
	public static Intent createIntent(Context context, Book book)
	{
		Intent intent = new Intent(context, BookDetailsActivity.class);
		intent.putExtra("data", book);
		return intent;
	}
	
	/**
	 * Same as createIntent, plus a boolean "collected" extra.
	 */
	public static Intent createCollectedIntent(Context context, Book book, boolean collected)
	{
		Intent intent = createIntent(context, book);
		intent.putExtra("collected", collected);
		return intent;
	}

	/**
	 * Id-only variant. onCreate fetches the book only when the trimmed id has at least 30
	 * characters.
	 */
	public static Intent createIntentWithIds(Context context, String bookId, String bookTitle)
	{
		Intent intent = new Intent(context, BookDetailsActivity.class);
		intent.putExtra("bookId", bookId);
		intent.putExtra("bookTitle", bookTitle);
		return intent;
	}

	/**
	 * View-action variant: the id travels as the bookId query parameter, which onCreate reads back
	 * with getQueryParameter.
	 */
	public static Intent createViewIntent(String bookId)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("irc://reader.example/book_detail_act?bookId=" + bookId));
		return intent;
	}

	@Override
	protected int getContentView()
	{
		return R.layout.act_book_detail;
	}

	@Override
	protected ActionBarMenu onActionBarCreate()
	{
		// Any failure while reading the extra (a wrong type, for example) leaves book null, so
		// onCreate falls back to the id path.
		try
		{
			if (Intent.ACTION_VIEW.equalsIgnoreCase(getIntent().getAction()))
			{
				LogUtil.d(tag, "Action=Intent.ACTION_VIEW");
			}
			else
			{
				book = (Book) getIntent().getSerializableExtra("data");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return new ActionBarMenu("书籍详情");
	}
	
	/**
	 * The icon is the first child of collectLayout. The tag "1" or "0" records the state so
	 * onClick knows whether the next tap adds or removes.
	 */
	private void setCollectState(boolean collected)
	{
		ImageView collectIcon = ((ImageView) collectLayout.getChildAt(0));
		if (collectIcon != null)
		{
			if (collected)
			{
				collectIcon.setImageResource(R.drawable.ic_book_collect_selected);
				collectLayout.setTag("1");
			}
			else
			{
				collectIcon.setImageResource(R.drawable.ic_book_collect);
				collectLayout.setTag("0");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Everything below uses the injected views, so it must run after super.onCreate.
		super.onCreate(savedInstanceState);
		downloadButton.setOnClickListener(this);
		coinActTipsView.setOnClickListener(this);
		if (shareHelper == null)
		{
			shareHelper = new ShareManager(BookDetailsActivity.this);
		}
		this.lookMoreView.setOnClickListener(this);
		this.relatedAdapter = new BookEverybodyLookAdapter(this);
		this.relatedGrid.setAdapter(relatedAdapter);
		this.relatedGrid.setOnItemClickListener(this);
		this.commentsEntry.setOnClickListener(this);
		this.patternView.setOnClickListener(this);
		this.pubInfoView.setOnClickListener(this);
		this.authorView.setOnClickListener(this);
		this.gratuityView.setOnClickListener(this);
		this.collectLayout.setOnClickListener(this);
		this.shareView.setOnClickListener(this);
		this.tagAdapter = new BookTagAdapter(this);
		this.tagGrid.setAdapter(this.tagAdapter);
		this.tagGrid.setOnItemClickListener(this);
		this.specialAdapter = new BookListAdapter(this);
		this.everybodyLookList.setAdapter(this.specialAdapter);
		this.everybodyLookList.setOnItemClickListener(this);
		// Resolves an id from the supplied book, otherwise from the view URI's query or the
		// "bookId" extra.
		String bookId = null;
		if (book != null)
		{
			bookId = book.getBookID();
			this.descView.setText(book.getBookDesc());
			// With a supplied book, binding and all loaders start immediately without a network
			// fetch.
			checkAuthorization();
		}
		else
		{
			if (Intent.ACTION_VIEW.equalsIgnoreCase(getIntent().getAction()))
			{
				bookId = getIntent().getData().getQueryParameter("bookId");
			}
			else
			{
				bookId = getIntent().getStringExtra("bookId");
			}
			// Shorter ids are never fetched, so book stays null and checkAuthorization never runs.
			// loadBookExtra and loadSpecialCard below still receive the id.
			if (bookId != null && bookId.trim().length() >= 30)
			{
				loadBook(bookId);
			}
		}
		
		if (StringUtil.isNotEmpty(bookId))
		{
			loadBookExtra(bookId);
		}

		// The value returned by markRunning becomes the initial collected state; bookId may still
		// be null here.
		boolean collected = BookIdCacheTask.markRunning(bookId);

        setCollectState(collected);

		coverView.setOnLongClickListener(this);
		vipPrivilegeView.setOnClickListener(this);
		
		// The series card and the ad load whether or not a book is known.
		loadSpecialCard(bookId);

        loadNativeAd();

	}
	
	@Override
    public boolean onLongClick(View v)
    {
        // Handles only the cover. It returns true for the cover even when there are no logs, so
        // nothing else reacts to that long-press.
        boolean handled = false;
        if (v == coverView)
        {
            handled = true;
            if (this.downloadLogs.size() > 0)
            {
                // Numbers each entry, so two logs give "(1)first\n(2)second\n".
                StringBuilder sb = new StringBuilder();
                int s = 1;
                for (String log : this.downloadLogs)
                {
                    sb.append("(").append(s).append(")").append(log).append("\n");
                    s++;
                }
                // Saves the text through EVENT_SYNC_ID_22, which executeEvent writes to a file,
                // and also shows it in a dialog.
                logDownload(this.book.getBookID(), sb.toString());
                SupperActivity.showMessageDialog(this, "下载日志", "" + sb.toString(), "确定", null, null);
            }
        }
        return handled;
    }

    private void logDownload(String bookId, String logAllText)
    {
        // The extra keys "bk_id" and "log_msg" must match the ones executeEvent reads back.
        BaseEvent event = new BaseEvent(getLocation(), SettingService.EVENT_SYNC_ID_22);
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("bk_id", bookId);
        extra.put("log_msg", logAllText);
        event.setExtra(extra);
        sendEvent(event);

	}

	/**
	 * Fetches by key and uses the first result. A null or empty result, or a null first element,
	 * shows a toast and finishes the screen. The progress dialog opened in onPreExecute is closed
	 * in onFinally whatever the outcome.
	 */
	private void loadBook(String bookId)
	{
		new BookByKeyTask(this, bookId)
		{

			@Override
			protected void onSuccess(List<Book> t) throws Exception
			{
				if (t != null && t.size() > 0)
				{
					book = t.get(0);
					if (book == null)
					{
						ToastUtil.show(getContext(), "书籍加载失败");
						finish();
					}
					else
					{
						checkAuthorization();
					}
				}
				else
				{
					ToastUtil.show(getContext(), "书籍加载失败");
					finish();
				}
			}

			@Override
			protected void onPreExecute() throws Exception
			{
				showProgressDialog("努力加载中...");
			}

			@Override
			protected void onFinally() throws RuntimeException
			{
				closeProgressDialog();
			}

		}.execute();
	}

	/**
	 * Does nothing while book is null. Otherwise it records statistics for the book page, binds
	 * the visible fields, then starts related books, hot comments, similar books and tags. It
	 * posts EVENT_SYNC_ID_5 so the cover and download state are resolved in executeEvent.
	 */
	private void checkAuthorization()
	{
		if(book != null){
			String uid = book.getBookID();
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("title", book.getBookTitle());
			map.put("author", book.getBookAuthor());
			StatisticsAgent.onEventValues(this,uid,map);
			StatisticsAgent.onPageStart(this,uid);
			bindBookInfo();
			onInviteFriend();
			loadHotComments();
			loadSimilarBooks();
			loadTags(book.getBookID());
			sendEvent(new BaseEvent(getLocation(), SettingService.EVENT_SYNC_ID_5));
			// Registering under the book id routes that book's download callbacks (onCreated,
			// onProgressUpdate, onSuccess, onError) to this activity.
			TaskService.addWatcher(this, this, book.getBookID());
		}
	}

	/**
	 * 加载相关书籍，横向展示在“猜你喜欢”区域
	 */
	private void onInviteFriend()
	{
		new RelatedBooksTask(this, book.getBookID())
		{

			@Override
			protected void onSuccess(List<Book> result) throws Exception
			{
				// With no results the whole section is hidden and the grid is left untouched.
				if (result == null || result.size() == 0)
				{
					userLikeLayout.setVisibility(View.GONE);
					return;
				}
				userLikeLayout.setVisibility(View.VISIBLE);
				int size = result.size();
				int screenWidth = ScreenUtil.getDisplay(getContext()).getWidth();
				// Divides before multiplying: on a 1080 px wide screen, 1080/7 = 154 and 154*2 =
				// 308 px per column. Five books then give one row 1540 px wide, wider than the
				// screen.
				int columnWidth = screenWidth / 7 * 2;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth * size,
						LinearLayout.LayoutParams.FILL_PARENT);
				relatedGrid.setLayoutParams(params);
				relatedGrid.setColumnWidth(columnWidth);
				relatedGrid.setHorizontalSpacing(0);
				relatedGrid.setStretchMode(GridView.NO_STRETCH);
				relatedGrid.setNumColumns(size);
				relatedGrid.setHorizontalScrollBarEnabled(false);
				relatedGrid.setVisibility(View.VISIBLE);
				// Clearing first keeps repeated loads from duplicating entries.
				relatedAdapter.clearItems();
				for (Book book : result)
				{
					relatedAdapter.addItem(book, null);
				}
				relatedAdapter.notifyDataSetChanged();
			}
			
			@Override
			protected void onException(Exception e) throws RuntimeException
			{
				// A failed load hides the section before the default exception handling runs.
				userLikeLayout.setVisibility(View.GONE);
				super.onException(e);
			}

		}.execute();
	}

	private void loadHotComments()
	{
		// Requests page 1 of the hot comments for this book.
		new SpecialCommentListTask(this, book.getBookID(), Special_Book_Load_Type.hot, 1)
		{
			@Override
			protected void onSuccess(List<BookComment> t) throws Exception
			{
				// On empty, only "look more" is hidden; any rows already in commentsLayout are
				// kept.
				if (t == null || t.size() == 0)
				{
					lookMoreView.setVisibility(View.GONE);
					return;
				}
				commentsLayout.removeAllViews();
				int index = 0;
				int allSize = t.size();
				// At most three rows are added. index starts at 1 for the counting, while index -
				// 1 is the row's 0-based position inside commentsLayout, which the click listener
				// records as lastCommentIndex.
				int showMax = t.size() > 3 ? 3 : t.size();
				for (BookComment comment : t)
				{
					index++;
					commentsLayout.addView(createCommentView(comment, index != showMax, index - 1));
					if (index >= 3)
					{
						break;
					}
				}
				
				// "Look more" appears only when the server returned more comments than are shown,
				// for example 5 results with 3 shown.
				if (allSize > 3)
				{
					lookMoreView.setVisibility(View.VISIBLE);
				}
				else
				{
					lookMoreView.setVisibility(View.GONE);
				}

			}

			@Override
			protected void onFinally() throws RuntimeException
			{
				closeProgressDialog();
			}
		}.execute();
	}

	/**
	 * Dispatches on book type. PDF goes to PDFBrowseActivity, PDFV2 goes through the plugin, and
	 * text-like types go to the reader. Unknown types show a toast, and a null book does nothing.
	 */
	public static void openBook(Book book, Context context)
	{
		if (book != null)
		{
			Book.BookType bookType = book.getBookType();
			if (bookType == Book.BookType.PDF)
			{
				context.startActivity(PDFBrowseActivity.newIntent(context, book));
			}
            else if (bookType == Book.BookType.PDFV2)
            {
                BookFileParser.openBookWithPlugin(context, book);
            }
			else if (bookType == Book.BookType.EPUB || bookType == Book.BookType.TXT || bookType == Book.BookType.ONLINE || bookType == Book.BookType.EBK2 || bookType == Book.BookType.UMD)
			{
				// A downloaded EPUB whose file is gone reopens the details screen by id, so the
				// user can download it again instead of opening a missing file.
				if (book.isDownloadBook() && book.getBookType() == Book.BookType.EPUB
						&& !IOUtil.fileExist(PathUtil.getBookFilePath(book)))
				{
					context.startActivity(createIntentWithIds(SupperApplication.getInstance(), book.getBookID(), book.getBookTitle()));
				}
				else
				{
                    context.startActivity(BookReadingActivityNew.newIntent(context,book));
				}
			}
			else
			{
				ToastUtil.show(context, bookType + "未知书籍类型");
			}
		}
	}

	/**
	 * Sends "MDownLoad" with uid and/or iid, and skips the event when neither the user nor the
	 * book is known.
	 */
	private void reportDownloadStat()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		User user = AppPreferences.getUser();
		if (user != null)
		{
			params.put("uid", user.getUserID());
		}
		if (book != null)
		{
			params.put("iid", book.getBookID());
		}
		if (params.size() != 0)
		{
			StatisticsAgent.onEvent(this, "MDownLoad", params);
		}
	}

	/**
	 * A book counts as downloaded only when its file exists at the path PathUtil derives and is
	 * non-empty.
	 */
	public static boolean isBookDownloaded(Book book)
	{
		String filePath = PathUtil.getBookFilePath(book);
		File bookFile = new File(filePath);
		if (bookFile.exists() && bookFile.length() > 0)
		{
			return true;
		}
		return false;
	}

	private void showAlert(String title, String msg)
	{
		AlertDialog alertDialog = LightAlertDialog.create(this);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onClick(View v)
	{
		if (v == vipPrivilegeView)
		{
			// The tag is set by updateVipAndPromo: true when the user has no VIP free time, in
			// which case a tap opens the VIP zone.
			boolean takeIn = (boolean)vipPrivilegeView.getTag();
			if (takeIn)
			{
				startActivity(VIPZoneActivity.getStartIntent(this));
			}
		}
		else if (v == patternView)
		{
			if (book != null)
			{
				// The uploader list opens only when the book has a non-blank partner.
				String partner = book.getBookPartner();
				if (partner != null && partner.trim().length() != 0)
				{
					startActivity(BookListActivity.createPartnerIntent(this, getUploaderName(), partner));
				}
			}
		}
		else if (v == pubInfoView)
		{
			SupperActivity.showMessageDialog(this, "免责声明", getResources()
					.getString(R.string.url_for_mian_zhe_sheng_ming), "确定", null, null);
		}
		else if (v == authorView)
		{
			if (book != null)
			{
				String partner = book.getBookPartner();
				if (partner != null && partner.trim().length() != 0)
				{
					startActivity(BookListActivity.createAuthorIntent(this, book.getBookAuthor()));
				}
			}
		}
		else if (v == downloadButton)
		{
			// A null tag means the state is not resolved yet. RUNING means a download is already
			// queued; both ignore the tap.
			Object tag = downloadButton.getTag();
			if (tag == null || tag.toString().equals(STATUS_RUNING))
			{
				return;
			}
			if (tag.toString().equals(STATUS_NOT_EXISTS) && book != null)
			{
				// -1 signals that no card was found. Otherwise the value is compared in KB, as the
				// log line shows.
				float availCount = IOUtil.getAvailCountForSDCard(PathUtil.rootDir);
				if (availCount == -1f)
				{
					ToastUtil.show(this, "未检测到sd卡");
				}
				else
				{
					LogUtil.d(this.tag, "磁盘剩于空间大小:" + availCount + "kb");
					// Requires three times the book size free. For example, 2,048,000 bytes is
					// 2000 KB, so 6000 KB must be available.
					float needSize = (book.getBookSize() / 1024) * 3;
					if (availCount < needSize)
					{
						showAlert("提示", "磁盘空间不足，无法下载");
					}
					else
					{
					    // Online books skip the purchase path and go straight to openOnlineBook.
					    if (this.book.getBookType() == Book.BookType.ONLINE)
	                    {
	                        openOnlineBook();
	                    }
					    else
					    {
					        // The price in coins is score × 100, so a score of 1.5 costs 150. Free
					        // books download directly. Priced books first ask the server once
					        // (buyStatus NONE), or reuse the cached answer, and then
					        // DownloadRunnable decides.
					        int price = (int) (book.getBookScore() * 100);
	                        if (price > 0)
	                        {
	                            if (this.buyStatus == BUYED_STATUS.NONE)
	                            {
	                                checkBought(this.book.getBookID(), new DownloadRunnable());
	                            }
	                            else
	                            {
	                                new DownloadRunnable().run();
	                            }
	                        }
	                        else
	                        {
	                            startDownload();
	                        }
	                    }
					}
				}
			}
			else if (tag.toString().equals(STATUS_SUCCESSED))
			{
				if (book != null)
				{
					// PDFV2 books cannot open without bookKey2, so a missing one is filled from
					// the local record before opening.
					if(book.getBookType() == Book.BookType.PDFV2 && StringUtil.isEmpty(book.getBookKey2())){
						String pdfKey2 = bookDao.queryBookKey2(book.getBookID());
						if(StringUtil.isNotEmpty(pdfKey2)){
							book.setBookKey2(pdfKey2);
						}
					}
					openBook(book, BookDetailsActivity.this);
				}
			}
		}
		else if (v == lookMoreView)
		{
			if (book != null)
			{
				startActivity(BookClubSpecialActivity.createCommentIntent(this, new BookClub(book.getBookID(), book.getBookDesc(),
						book.getBookTitle(), book.getBookCoverURL(), 0)));
			}
		}
		else if (v == commentsEntry)
		{
			if (book != null)
			{
				startActivity(CommentsAddActivity.newBookIntent(this, book.getBookID(), book.getBookTitle()));
			}
		}
		else if (v == gratuityView)
		{
			if (book != null)
			{
				startActivity(GrantedUploadBookPersonActivity.buildIntent(this, book));
			}
		}
		else if (v == collectLayout)
		{
			// Tag "1" means collected, so the tap removes; any other tag, or none, adds.
			boolean toCollect = v.getTag() != null ? !"1".equals(v.getTag().toString()) : true; 
			toggleCollect(toCollect);
		}
		else if (v == shareView)
		{
			// shareThumb may still be null if the cover has not loaded yet.
			String shareText = shareHelper.buildBookShareText(book);
			String shareUrl = ShareManager.buildBookUrl(book);
			shareHelper.setShareParams(shareText, shareUrl, shareThumb);
			shareHelper.show();
		}
	}
	
	
	/**
	 * Sets RUNING first so repeated taps are ignored while the download is queued with this
	 * activity as watcher. Paid EPUBs also start LoadFreeCountTask. The download counters are
	 * reported last.
	 */
	private void startDownload()
    {
        downloadButton.setTag(STATUS_RUNING);
        BookDownloadRoboTask.postDownloadEvent(this, this, book);
        ToastUtil.show(BookDetailsActivity.this, "已加入到下载队列");
        updateDownloadButton();
        if (book.getBookScore() > 0 && book.getBookType() == Book.BookType.EPUB)
        {
            prefetchQueueTask(book.getBookID());
        }
        reportDownloadCount();
    }
	
	/**
	 * 统计书籍下载量
	 */
	private void reportDownloadCount(){
		Map map = new HashMap();
		map.put("channel_id", SupperApplication.getAnalyticsChannel());
		map.put("version_code",""+ SettingService.getVersionCode());
        // Analytics failures are swallowed so they never interrupt the download flow.
        try
        {
            MobclickAgent.onEventValue(SupperApplication.getInstance(), "STAT_BOOK_DOWNLOAD_COUNT", map, 1);
        }
        catch (Exception e)
        {
            
        }
		reportDownloadStat();
		
	}

	/**
	 * The task is flagged canceled before it runs, and onSuccess opens the reader only while that
	 * flag is still set. The button is disabled during the task and re-enabled in onFinally, which
	 * also reports the download count.
	 */
	private void openOnlineBook()
	{
		if (book != null)
		{
			ChapterDownloadTask2 t = new ChapterDownloadTask2(BookDetailsActivity.this, book, "", "")
			{

				@Override
				protected void onPreExecute() throws Exception
				{
					super.onPreExecute();
					downloadButton.setClickable(false);
					showProgressDialog("处理中...");

				}

				@Override
				protected void onFinally() throws RuntimeException
				{
					super.onFinally();
					reportDownloadCount();
					closeProgressDialog();
					downloadButton.setClickable(true);
				}

				@Override
				protected void onException(Exception e) throws RuntimeException
				{
					// NotCanAutoDownloadException is not treated as a failure; the reader opens
					// directly.
					if (e instanceof NotCanAutoDownloadException)
					{
						openBook(book, BookDetailsActivity.this);
					}
					else
					{
						super.onException(e);
						ToastUtil.show(getContext(), "打开失败，请点击重试!");
					}
				}

				@Override
				protected void onSuccess(Boolean result) throws Exception
				{
					if (result)
					{
						sendBookShelfEvent();
						if (this.isCanceled())
						{
							openBook(book, BookDetailsActivity.this);
						}
					}
				}

			};
			t.setCanceled(true);
			t.execute();
		}
	}

	/**
	 * BuyBookTask charges the given price. Success reports the purchase and starts the download,
	 * and false shows a toast. A user cancellation is silent, and too few coins leads to the
	 * recharge dialog.
	 */
	private void buyBook(int price)
	{
		if (book != null)
		{
			new BuyBookTask(this, book, price)
			{
				@Override
				protected void onSuccess(Boolean result) throws Exception
				{
					if (!result)
					{
						ToastUtil.show(getContext(), "购买失败");
					}
					else
					{
						String userId = getUser().getUserID();

						reportBuySuccess(getApplicationContext(), userId, getGoldCost(), getBook().getBookScore(), getBookId());

						startDownload();
					}
				}
				@Override
				protected void onException(Exception e) throws RuntimeException
				{
					if (e instanceof OperationCanceledException)
					{
						return;
					}
					if (e instanceof GoldCoinTooLittleException)
					{
						showRechargeDialog();
					}
					else
					{
						super.onException(e);
					}
				}
			}.execute();
		}
	}

	/**
	 * 登记购买成功事件
     */
	public static void reportBuySuccess(Context context,String userId,int goldCoin ,float userMoney,String bookId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		map.put("price", String.valueOf(userMoney));
		map.put("gold_num", String.valueOf(goldCoin));
		map.put("book_id",bookId);
		MobclickAgent.onEventValue(context, "buy_success", map, 1);
	}

	/**
	 * Computes the amount passed to buyBook: the full cost, or for users with VIP free time the
	 * cost × 0.8 rounded, so 150 becomes 120.
	 */
	private void showBuyConfirm()
	{
		AlertDialog alertDialog = LightAlertDialog.create(this);
		alertDialog.setTitle("温馨提示");
		int cost = (int) (book.getBookScore() * 100);
		final VipInfo vipinfo = AppPreferences.getVipInfo();
		final int a;
		if (vipinfo != null && vipinfo.getVipFreeTime() > 0)
		{
			int discountCost = Math.round(cost * 0.8f);
			a = discountCost;	
		}
		else
		{
			a = cost;
		}
		alertDialog.setMessage("购买本书需要扣除" + cost + "金币,确定要购买吗？");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "购买", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				buyBook(a);
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The base class sees the result first; only REQUEST_CODE2 with RESULT_OK changes the
		// button.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE2)
		{
			sendBookShelfEvent();
			downloadButton.setTag(STATUS_SUCCESSED);
			updateDownloadButton();
		}
	}

	/**
	 * CLEAR_TOP keeps hops between related books from stacking a new details screen for every
	 * book.
	 */
	private static Intent createReloadIntent(Context context, Book book)
	{
		Intent intent = new Intent(context, BookDetailsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("data", book);
		return intent;
	}

	/**
	 * Related and similar items open another details screen; tags open the tag's book list.
	 * Similar-list items are opened only when their data is a Book.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (parent == relatedGrid)
		{
			startActivity(createReloadIntent(this, (Book) relatedAdapter.getItem(position).getData()));
		}
		else if (parent == tagGrid)
		{
			startActivity(BookListActivity.createBookTagIntent(this, (BookTag) tagAdapter.getItem(position).getData()));
		}
		else if (parent == everybodyLookList){
		    
		    AdapterItem<? extends AdapterEntity, ?> item = specialAdapter.getItem(position);
            Object d = item.getData();
            if (d instanceof Book)
            {
                Book book = (Book) d;
                startActivity(createReloadIntent(this, book));
            }
		    
		}
	}

	@Override
	protected void onDestroy()
	{
	    // Set before anything is released so isDisabled already reports true to late watcher
	    // callbacks.
	    this.destroyed = true;
		// Clears the view before recycling so it never draws a recycled bitmap.
		this.coverView.setImageBitmap(null);
		recycleBitmap(coverBitmap);
		recycleBitmap(shareThumb);
		if (relatedAdapter != null)
		{
			relatedAdapter.destory();
		}
		if (tagAdapter != null)
		{
			tagAdapter.destory();
		}
		if (specialAdapter != null)
		{
		    specialAdapter.destory();
		}
		shareHelper.release();
		super.onDestroy();
	}

	/**
	 * Handles events this screen posts through sendEvent. 22 writes a download log, 5 resolves the
	 * cover and button state, 4 builds the share thumbnail and 24 refreshes the counts of the last
	 * opened comment.
	 */
	@Override
	public void executeEvent(BaseEvent event)
	{
		super.executeEvent(event);
		if (event.getWhat() == SettingService.EVENT_SYNC_ID_22)
		{
			try
			{
				String message = (String) event.getExtra().get("log_msg");
				// CR/LF are stripped from the id because it becomes part of the file name under
				// down_log on external storage. Any failure while writing is ignored.
				String bookId = StringUtil.replaceTrim_R_N((String) event.getExtra().get("bk_id"));
				String topDir = Environment.getExternalStorageDirectory() + "/down_log";
				IOUtil.mkDir(topDir);
				String path = topDir + "/" + bookId + ".txt";
				IOUtil.saveFileForText(path, message);
			}
			catch (Exception e)
			{

			}
		}
		else if (event.getWhat() == SettingService.EVENT_SYNC_ID_5)
		{
			if (book != null)
			{
				this.loadCover();
				if (book.getBookType() == Book.BookType.ONLINE)
				{
					this.updateOnlineStatus();
				}
				else
				{
					this.updateLocalStatus();
				}
			}
		}
		else if (event.getWhat() == SettingService.EVENT_SYNC_ID_4)
		{
			try
			{
				// Runs only after loadCover has stored a non-null coverBitmap, since that is when
				// EVENT_SYNC_ID_4 is sent.
				this.shareThumb = ImageUtil.compressImage(coverBitmap, 32);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (event.getWhat() == SettingService.EVENT_SYNC_ID_24)
		{
			Map<String,String> extra = (Map<String, String>) event.getExtra();
			// Both counts arrive as strings and are parsed here; a missing or non-numeric value
			// throws before the UI task is posted.
			int reply = Integer.valueOf(extra.get("reply"));
			int praise = Integer.valueOf(extra.get("praise"));
			Bundle extraData = new Bundle();
			extraData.putInt("reply", reply);
			extraData.putInt("praise", praise);
			this.postRunOnUi(new UITask(this, extraData)
			{
				@Override
				public void run()
				{
					int reply = getExtra().getInt("reply");
					int praise = getExtra().getInt("praise");
					if (lastCommentIndex >= 0)
					{
						CommentListHolder holder = (CommentListHolder) commentsLayout.getChildAt(lastCommentIndex).getTag();
						if (holder != null && holder.getItem() != null)
						{
							Object data = holder.getItem().getData();
							if (data instanceof BookComment)
							{
								BookComment bookComment = (BookComment) data;
								bookComment.setReplyCount(reply);
								bookComment.setPraiseCount(praise);
								// Re-setting the same item makes the holder redraw with the
								// updated counts.
								holder.setItem(holder.getItem());
							}
						}
					}
				}
			});
		}
	}

	/**
	 * A book is available if it has a local record. For priced books, a non-empty list from
	 * unmarkRunning also counts as available. Without such a list, the book counts as unavailable
	 * unless it is a VIP book and the user has VIP free time, or the book has a free offer. The UI
	 * task then picks SUCCESSED, or RUNING when TaskService's poll map holds the id, or else
	 * NOT_EXISTS.
	 */
	private void updateOnlineStatus()
	{
		if (this.book != null)
		{
			Book book = null;
			try
			{
				book = this.bookDao.getBookById(this.book.getBookID());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			boolean isExists = false;
			if (book != null)
			{
				isExists = true;
			}
			if (this.book.getBookScore() > 0)
			{
				List<String> r = ChapterDownloadTask2.unmarkRunning(this.book.getBookID());
				VipInfo vipinfo = AppPreferences.getVipInfo();
				if (r != null && r.size() > 0)
				{
					isExists = true;
				}
				else if (!(this.book.isVip() && vipinfo != null && vipinfo.getVipFreeTime() > 0) && !this.book.hasFree())
				{
					isExists = false;
				}
			}
			Bundle extraData = new Bundle();
			extraData.putBoolean("ext", isExists);
			this.postRunOnUi(new UITask(this, extraData)
			{
				@Override
				public void run()
				{
					if (getExtra().getBoolean("ext"))
					{
						downloadButton.setTag(STATUS_SUCCESSED);
					}
					else if (TaskService.isExistsFromPollTaskMap(BookDetailsActivity.this.book.getBookID()))
					{
						downloadButton.setTag(STATUS_RUNING);
					}
					else
					{
						downloadButton.setTag(STATUS_NOT_EXISTS);
					}
					updateDownloadButton();
				}
			});
		}
	}

	/**
	 * Available means the file is non-empty, and for PDFV2 also that the local record has a
	 * bookKey2. That key is copied into the in-memory book along the way. The tag is then chosen
	 * in the same three-way order as updateOnlineStatus.
	 */
	private void updateLocalStatus()
	{
		boolean bookExists = isBookDownloaded(book);
		boolean has_pdf_key2 = false;
		Book bookLast = null;
		try
		{
			bookLast = this.bookDao.getBookById(this.book.getBookID());
			if (bookLast != null)
			{
				if (StringUtil.isNotEmpty(bookLast.getBookKey2()))
				{
					has_pdf_key2 = true;
					this.book.setBookKey2(bookLast.getBookKey2());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (bookExists && (has_pdf_key2 || this.book.getBookType() != Book.BookType.PDFV2))
		{
			bookExists = true;
		}
		else
		{
			bookExists = false;
		}
		boolean isExists = bookExists;
		Bundle extraData = new Bundle();
		extraData.putBoolean("ext", isExists);
		this.postRunOnUi(new UITask(this, extraData)
		{
			@Override
			public void run()
			{
				if (getExtra().getBoolean("ext"))
				{
					downloadButton.setTag(STATUS_SUCCESSED);
				}
				else if (TaskService.isExistsFromPollTaskMap(book.getBookID()))
				{
					downloadButton.setTag(STATUS_RUNING);
				}
				else
				{
					downloadButton.setTag(STATUS_NOT_EXISTS);
				}
				updateDownloadButton();
			}
		});
	}

	/**
	 * Maps the tag to a label. For NOT_EXISTS on non-online books, the label depends on the
	 * purchase state, which is queried once and then cached.
	 */
	private void updateDownloadButton()
	{
		if (book != null)
		{
			if (downloadButton.getTag() != null)
			{
				String tagString = downloadButton.getTag().toString();
				if (STATUS_SUCCESSED.equals(tagString))
				{
					if (book.getBookType() == Book.BookType.ONLINE)
					{
						downloadButton.setText(TEXT_START_READING);
					}
					else
					{
						downloadButton.setText(TEXT_CLICK_OPEN);
					}
				}
				else if (STATUS_RUNING.equals(tagString))
				{
					downloadButton.setText("下载中...");
				}
				else
				{
                    if (book.getBookType() != Book.BookType.ONLINE)
                    {
                        if (this.buyStatus == BUYED_STATUS.NONE)
                        {
                            checkBought(this.book.getBookID(), new ButtonLabelRunnable());
                        }
                        else
                        {
                            new ButtonLabelRunnable().run();
                        }
                    }
                    else
                    {
                        downloadButton.setText(TEXT_START_READING);
                    }
				}
			}
		}
	}
	
	/**
	 * Blank uploader names fall back to "zw".
	 */
	private String getUploaderName()
	{
		String name = book.getBookUploadedUserName();
		if (name == null || name.trim().length() == 0)
		{
			name = "zw";
		}
		return name;
	}

	private void bindBookInfo()
	{
		if (book != null)
		{
			boolean vip_visible = book.isVip();
			vipFlagView.setVisibility(vip_visible ? View.VISIBLE : View.GONE);
			patternView.setText(String.format("本文档由用户%s上传至云端书库", getUploaderName()));
			String partner = book.getBookPartner();
			if (partner == null || partner.trim().length() == 0)
			{
				// Without a partner, the trailing drawable that suggests the line is tappable is
				// removed.
				patternView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			nameView.setText(StringUtil.replaceTrim_R_N(book.getBookTitle()));
			authorView.setText(book.getBookAuthor());
			String bookPartner = book.getBookPartner();
			if (bookPartner != null && bookPartner.trim().length() > 0)
			{
				authorView.setTextColor(this.getResources().getColor(R.color.border_normal));
			}
			updateDownloadButton();
			// Converts bytes to KB and switches to MB above 1024 KB, with one decimal. For
			// example, 3,145,728 bytes is 3072 KB and shows as 3.0 MB.
			float sizeKb = book.getBookSize() / 1024f;
			String bookSizeText = NumberUtil.formatNumber(sizeKb, 1) + " KB";
			if (sizeKb > 1024)
			{
				bookSizeText = NumberUtil.formatNumber(sizeKb / 1024f, 1) + "MB";
			}
			if (book.getBookType() == Book.BookType.ONLINE)
			{
				final int bookWords = book.getBookWords();
				String writeNum = null;
				// A non-positive count shows a random 10 to 49 万字. Counts below 10,000 show
				// exactly. Larger counts show whole 万, so 25,600 becomes 2万字.
				if (bookWords <= 0)
				{
					writeNum = new Random().nextInt(40) + 10 + "万字";
				}
				else if (bookWords < 10000)
				{
					writeNum = bookWords + "字";
				}
				else
				{
					writeNum = (bookWords / 10000) + "万字";
				}
				sizeView.setText(writeNum + " (" + book.getWriteStatusText() + ")");
			}
			else
			{
				sizeView.setText("大小：" + bookSizeText + " (" + book.getBookFormat() + ")");
			}
			ratingBar.setNumStars(5);
			// Halves the stored average to fit 5 stars, so 8.6 shows as 4.3.
			float rat = NumberUtil.formatNumber(book.getBookAverageRating() * 1f / 2, 1);
			ratingBar.setRating(rat);
			// Replaces the full description set in onCreate with only the first part from
			// splitBookDesc.
			String[] descArray = book.splitBookDesc();
			if (descArray != null && descArray.length >= 1)
			{
				descView.setText(descArray[0]);
			}
			updateVipAndPromo();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Refreshes the countdown and the VIP line on every return to the screen, since both
		// depend on the current time and stored VIP info.
		updateVipAndPromo();
	}
	
	private void updateVipAndPromo()
	{
		if (book != null)
		{
			if (book.hasFree() || book.hasDiscount())
			{
				// The end date is parsed in the shown pattern. A remaining 90,061,000 ms splits
				// into 1 day, 1 hour and 1 minute; leftover seconds are dropped. The tips view is
				// only ever made visible here.
				long endTime = DateUtil.getMillonsByDateStr(book.getEndDate(), "yyyy/MM/dd HH:mm:ss");
				long now = System.currentTimeMillis();
				if (now > endTime)
				{
					coinActTipsView.setText("活动已过期");
				}
				else
				{
					long offsetTime = endTime - now;
					long days = offsetTime / (24 * 60 * 60 * 1000);
					long hours = (offsetTime % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
					long minutes = (offsetTime % (60 * 60 * 1000)) / (60 * 1000);
					coinActTipsView.setText("距离活动结束还有：" + days + "天" + hours + "小时" + minutes + "分钟");
				}
				coinActTipsView.setVisibility(View.VISIBLE);
			}

			VipInfo vipInfo = AppPreferences.getVipInfo();
			// The stored free time is shown as a number of days in the privilege text.
			long freeTime = vipInfo != null ? vipInfo.getVipFreeTime() : 0;
			if (book.isVip())
			{
				vipPrivilegeView.setVisibility(View.VISIBLE);
				if (freeTime <= 0)
				{
					vipPrivilegeView.setText("开通VIP,免费阅读此书 >");
					vipPrivilegeView.setTag(true);
				}
				else
				{
					vipPrivilegeView.setText("您的VIP特权时间还剩：" + freeTime + "天");
					vipPrivilegeView.setTag(false);
				}
			}
			else
			{
				vipPrivilegeView.setVisibility(View.GONE);
			}
		}
	}

	private void loadCover()
	{
		// Decodes the cover at 120 dp wide.
		int defaultWidth = ScreenUtil.dip2px(this, 120);
		// The old bitmap is detached and recycled before a new load starts.
		if (coverBitmap != null)
		{
			coverView.setImageBitmap(null);
			recycleBitmap(coverBitmap);
		}

		String url = null;
		try
		{
			url = book.getGenericBookCoverURL();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (url == null)
		{
			return;
		}
		// Uses the local cover path as the cache key, so a cached image is reused across screens.
		String cacheKey = PathUtil.getBookCoverPath(book);
		ImageLoadTask imageLoadTask = new ImageLoadTask(BookDetailsActivity.this, url, cacheKey)
		{

			@Override
			protected void onSuccess(Bitmap t) throws Exception
			{
				coverView.setImageBitmap(t);
				coverBitmap = t;
				if (t != null)
				{
					// Only a non-null bitmap triggers the share-thumbnail step.
					sendEvent(new BaseEvent(getLocation(), SettingService.EVENT_SYNC_ID_4));
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException
			{
				LogUtil.e(tag, "Exception:", e);
			}
		};
		imageLoadTask.setImageWidth(defaultWidth);
		imageLoadTask.execute();
	}

	private void recycleBitmap(Bitmap bitmap)
	{
		if (bitmap != null && (!bitmap.isRecycled()))
		{
			bitmap.recycle();
		}
	}

	private void toggleCollect(boolean isAdd)
	{
		// A missing or blank id makes the tap do nothing.
		if (book == null || book.getBookID() == null || book.getBookID().trim().length() == 0)
		{
			return;
		}
		new FavoriteTask(BookDetailsActivity.this, book.getBookID(), isAdd)
		{
			@Override
			protected void onSuccess(Boolean result) throws Exception
			{
				String notice = null;
				boolean isCollect;
				// When adding, success means collected. When removing, success means not
				// collected. A failure leaves the icon showing the opposite of what was asked.
				if (isAdd())
				{
					isCollect = result;
					notice = result ? "收藏成功" : "收藏失败";
				}
				else
				{
					isCollect = !result;
					notice = result ? "取消收藏成功" : "取消收藏失败";
				}
				setCollectState(isCollect);
				ToastUtil.show(getApplicationContext(), notice);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException
			{
				super.onException(e);
				LogUtil.e(tag, "collect Exception:", e);
			}
		}.execute();
	}

	@Override
	public void onCreated(Task task)
	{
		// Each new task starts with an empty log list.
		this.downloadLogs.clear();
	}

	@Override
	public void onSuccess(String location, Object bookObj)
	{
		onBookDownloaded(location, (Book) bookObj);
	}

	public void onBookDownloaded(String location, final Book book)
	{
		// Replaces the current book with the one reported by the task.
		this.book = book;
		this.postRunOnUi(new UITask(this, book)
		{
			@Override
			public void run()
			{
				downloadButton.setClickable(true);
				File file = new File(PathUtil.getBookFilePath((Book) getData()));
				// A file of 10 bytes or less is treated as a failed download.
				if (file.isFile() && file.length() > 10)
				{
					downloadButton.setTag(STATUS_SUCCESSED);
					downloadButton.setText(TEXT_CLICK_OPEN);
					Book current = BookDetailsActivity.this.book;
					if(current != null && current.getBookType() == Book.BookType.PDFV2 && StringUtil.isEmpty(current.getBookKey2())){
						String pdfKey2 = bookDao.queryBookKey2(current.getBookID());
						if(StringUtil.isNotEmpty(pdfKey2)){
							current.setBookKey2(pdfKey2);
						}
					}
					updateDownloadButton();
					// A finished download is also added to the shelf without a toast.
					syncReadingProgress(false);
				}
				else
				{
					downloadButton.setTag(STATUS_NOT_EXISTS);
					downloadButton.setText("下载失败，重新下载");
				}
				sendBookShelfEvent();
			}
		});
	}

	@Override
	public void onError(String location, Throwable e)
	{
		LogUtil.e(tag, "book download exception:", e);
		this.postRunOnUi(new UITask()
		{
			@Override
			public void run()
			{
				downloadButton.setClickable(true);
				downloadButton.setTag(STATUS_NOT_EXISTS);
				downloadButton.setText("下载失败，重新下载");
			}
		});
	}

	@Override
	public void onProgressUpdate(String location, final com.core.sdk.task.Task.Progress progress)
	{
		this.postRunOnUi(new UITask(this, progress)
		{
			@Override
			public void run()
			{
				Progress p = (Progress) getData();
				// Progress entries carry either a log message, which is collected, or a
				// percentage, which updates the label.
				if (StringUtil.isNotEmpty(p.getLogMsg()))
				{
					downloadLogs.add(p.getLogMsg());
				}
				else
				{
					int scale = p.getScale();
					downloadButton.setText("已下载(" + scale + "%)");
				}
			}
		});
	}

	@Override
	public void onCanceled(String location)
	{
		LogUtil.i(tag, "canceled");
		this.postRunOnUi(new UITask()
		{
			@Override
			public void run()
			{
				downloadButton.setClickable(true);
				// After a cancel the button is tappable again and will offer a fresh download.
				downloadButton.setTag(STATUS_NOT_EXISTS);
			}
		});
	}

	@Override
	public void onStatusChanged(String location, Task task, Status newStatus, Status oldStatus)
	{
		LogUtil.d(tag, "book status changed,oldStatus=" + oldStatus.name() + " newStatus=" + newStatus.name());
	}

	@Override
	public int getType()
	{
		// The type and task type identify this watcher to TaskService as type 1, for download
		// tasks.
		return 1;
	}

	@Override
	public TaskType getTaskType()
	{
		return TaskType.download;
	}

    @Override
    public boolean isDisabled()
    {
        return destroyed;
    }

	/**
	 * Shows at most 6 tags. onFinally sets visibility from the adapter, so a failed or empty load
	 * hides the section unless earlier tags are still in it.
	 */
	private void loadTags(String bookId)
	{
		new BookTagsTask(this, bookId, null)
		{
			@Override
			protected void onSuccess(List<BookTag> bookTags) throws Exception
			{
				super.onSuccess(bookTags);
				if (bookTags == null || bookTags.size() == 0)
				{
					return;
				}
				tagAdapter.clearItems();
				for (BookTag bookTag : bookTags)
				{
					tagAdapter.addItem(bookTag, null);
					if (tagAdapter.getCount() >= 6)
					{
						break;
					}
				}
				tagAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onException(Exception e) throws RuntimeException
			{
				super.onException(e);
			}

			@Override
			protected void onFinally() throws RuntimeException
			{
				super.onFinally();
				if (tagAdapter == null || tagAdapter.getCount() == 0)
				{
					tagLayout.setVisibility(View.GONE);
				}
				else
				{
					tagLayout.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}
	
	/**
	 * Fills the similar-books list; an empty result or a failure hides its section.
	 */
	private void loadSimilarBooks()
	{
		new LoadBookListTask(this, book.getBookID())
		{
			@Override
			protected void onSuccess(List<Book> t) throws Exception
			{
				super.onSuccess(t);
				if (t == null || t.size() == 0)
				{
					everybodyLookLayout.setVisibility(View.GONE);
					return;
				}
				specialAdapter.clearItems();
				for (Book book : t)
				{
					specialAdapter.addItem(book, null);
				}
				specialAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onException(Exception e) throws RuntimeException
			{
				super.onException(e);
				everybodyLookLayout.setVisibility(View.GONE);
			}
			
		}.execute();
	}
	
	private void loadBookExtra(String bookId)
	{
		new SpecialBookInfoTask(this, bookId){
		}.execute();
	}
	
	/**
	 * Each row is inflated without a parent. Its holder is stored as the view tag so
	 * EVENT_SYNC_ID_24 can find it later, and index is the row's position in commentsLayout.
	 */
	public View createCommentView(BookComment comment, boolean showLine, int index)
	{
		View convertView = getLayoutInflater().inflate(R.layout.item_book_club_special_list, null);
		CommentListHolder holder = new CommentListHolder(convertView, this, true);
		holder.initViews();
		holder.setItem(new AdapterItem<>(comment, null));
		convertView.setTag(holder);
		convertView.setOnClickListener(new CommentClickListener(index, comment, book.getBookTitle(), this));
		return convertView;
	}
	
	private static void setLastCommentIndex(int index)
	{
		lastCommentIndex = index;
	}
	
	/**
	 * Holds the activity only through a WeakReference. On click it records the row index and then
	 * opens the comment details.
	 */
	private static class CommentClickListener implements View.OnClickListener
	{

		private final int index;
		private final BookComment comment;
		private final String bookTitle;
		private final WeakReference<Activity> activityRef;

		public CommentClickListener(int index, BookComment comment, String bookTitle, Activity activity)
		{
			this.index = index;
			this.comment = comment;
			this.bookTitle = bookTitle;
			this.activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void onClick(View v)
		{
			setLastCommentIndex(index);
			activityRef.get().startActivity(BookClubSpecialDetailsActivity.createCommentIntent(activityRef.get(), comment, bookTitle));
		}
		
	}

	/**
	 * Starts LoadFreeCountTask for the id with no callbacks overridden.
	 */
	private void prefetchQueueTask(String bookId)
	{
		new com.pelverix.task.LoadFreeCountTask(this, bookId)
		{

		}.execute();
	}
	
	/**
	 * Checked in order: free books, then VIP books for users with VIP free time, then books
	 * already bought all download at once. Anything else goes to the purchase confirmation.
	 */
	private class DownloadRunnable implements Serializable,Runnable{

		private static final long serialVersionUID = 1L;
		
		@Override
		public void run()
		{
		    final VipInfo vipinfo = AppPreferences.getVipInfo();
            if (BookDetailsActivity.this.book.getBookScore() <= 0)
            {
                startDownload();
                return;
            }
            if (BookDetailsActivity.this.book.isVip() && vipinfo != null && vipinfo.getVipFreeTime() > 0)
            {
                startDownload();
                return;
            }
            else if (buyStatus == BUYED_STATUS.BUIED_YES)
            {
                startDownload();
                return;
            }
		    showBuyConfirm();
		}
	}
	
	/**
	 * Label for a non-online book that is not on disk. A priced book that is not bought gets one
	 * of two labels depending on VIP free time; free or bought books get the free-download label.
	 */
	private class ButtonLabelRunnable implements Serializable,Runnable{
		
		private static final long serialVersionUID = 1L;
		
		@Override
		public void run()
		{
			int price = (int) (book.getBookScore() * 100);
			final VipInfo vipinfo = AppPreferences.getVipInfo();

			if (price > 0 && buyStatus != BUYED_STATUS.BUIED_YES)
			{
				if (BookDetailsActivity.this.book.isVip() && vipinfo != null && vipinfo.getVipFreeTime() > 0)
				{
					downloadButton.setText("免费下载");
				}
				else
				{
					downloadButton.setText("开始阅读");
				}
			}
			else
			{
				downloadButton.setText("免费下载");
			}
		}
	}

	/**
	 * Only onSuccess is overridden, so the callback runs only after a successful check. Otherwise
	 * buyStatus stays NONE and the next tap or refresh asks again.
	 */
	private void checkBought(String bookId, final Runnable callback)
	{
		new BuyBookTask2(this, bookId)
		{
			@Override
			protected void onSuccess(Boolean t) throws Exception
			{
				buyStatus = t ? BUYED_STATUS.BUIED_YES : BUYED_STATUS.BUIED_NO;
				callback.run();
			}
		}.execute();
	}
	
	/**
	 * Uses only the first series returned. The covers of up to three of its books fill the large,
	 * middle and small image views in that order, and tapping the card opens that series.
	 */
	private void loadSpecialCard(String bookId)
	{
		new SpecialListTask(this,bookId){

			@Override
			protected void onSuccess(List<Special> t) throws Exception
			{
				super.onSuccess(t);
				if(t == null || t.size() == 0){
					bookListLayout.setVisibility(View.GONE);
					return;
				}
				bookListLayout.setVisibility(View.VISIBLE);
				final Special special  = t.get(0);
				ImageView middle_img = (ImageView) findViewById(R.id.item_book_special_new_middle_iv);
				ImageView small_img = (ImageView) findViewById(R.id.item_book_special_new_small_iv);
				ImageView large_img = (ImageView) findViewById(R.id.item_book_special_new_large_iv);
				TextView collect_tv = (TextView) findViewById(R.id.item_book_special_new_collect);
				TextView title_tv = (TextView) findViewById(R.id.item_book_special_new_title);
				TextView desc_tv = (TextView) findViewById(R.id.item_book_special_new_desc);
				title_tv.setText(special.getSeriesName());
				desc_tv.setText(special.getSeriesDesc());
				collect_tv.setText(""+special.getFavouritedNum());
				List<Book> us = special.getBookInfos();
				if(us != null && us.size() > 0){
					int viewSize = us.size()>=3?3:us.size();
					for (int i=0;i<viewSize;i++){
						Book book = us.get(i);
						if(i == 0){
							loadBookCover(book, large_img);
						}
						if(i == 1){
							loadBookCover(book, middle_img);
						}
						if(i == 2){
							loadBookCover(book,small_img);
						}
					}
				}
				bookListLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startActivity(SpecialBookDetailsActivity.newIntent(BookDetailsActivity.this,special));
					}
				});
			}
			@Override
			protected void onException(Exception e) throws RuntimeException
			{
				super.onException(e);
				bookListLayout.setVisibility(View.GONE);
			}
			
		}.execute();
	}
	
	/**
	 * The URL stays null if the getter throws, and is still passed to the loader.
	 */
	private void  loadBookCover(Book book,ImageView imgV){
		String url = null;
		try
		{
			url = book.getGenericBookCoverURL();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		ImageLoaderUtil.displayBookCover(url,book,imgV);
	}

	/**
	 * The collecting flag keeps two AddBookToShelfTasks from overlapping. It is cleared in
	 * onFinally, after the shelf event is sent.
	 */
	private void syncReadingProgress(boolean showToast)
	{
		if (collecting)
		{
			return;
		}
		collecting = true;
		new AddBookToShelfTask(this, book, showToast)
		{
			@Override
			protected void onSuccess(Boolean t) throws Exception
			{
				super.onSuccess(t);
			}

			@Override
			protected void onFinally() throws RuntimeException
			{
				super.onFinally();
				sendBookShelfEvent();
				collecting = false;
			}
		}.execute();
	}
	
	/**
	 * True while a shelf-add task is in flight.
	 */
	boolean collecting = false;

	private AQuery aQuery;
	
    private void loadNativeAd()
    {
        // Asks for 5 ads on Wi-Fi and 1 otherwise.
        int adCount = 1;
        if(NetworkUtil.isWifi(this)){
        	adCount = 5;
        }
        NativeAD nativeAd = new NativeAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_POSITION_ID", new NativeAD.NativeAdListener()
        {
            
            @Override
            public void onADStatusChanged(NativeADDataRef ref)
            {
            }
            
            @Override
            public void onADLoaded(List<NativeADDataRef> list)
            {
            	if(list==null||list.size()==0){
            		return;
            	}
				// With several ads, the first one that passes the filter is taken. A single ad is
				// taken as is and rejected by the check below if it contains the term.
				if(list.size()>1){
					// 跳过标题或描述中含“信用卡”的广告
					for(NativeADDataRef ref:list){
						if((ref.getTitle()+ref.getDesc()).contains("信用卡")){
							continue;
						}
						adData = ref;
						break;
					}
				}else {
					adData = list.get(0);
				}
				if(adData!=null&&(adData.getTitle()+adData.getDesc()).contains("信用卡")){
					return;
				}
                if(adData!=null){
                    aQuery = new AQuery(BookDetailsActivity.this);
                    HashMap<String,View> map = DetailAdLayout.inflateDetailAd(BookDetailsActivity.this);
                    View root =map.get("root");
                    View content = map.get("content");
                    ImageView icon = (ImageView) map.get("icon");
                    TextView title = (TextView) map.get("title");
                    TextView desc = (TextView) map.get("desc");
                    aQuery.id(title).text(adData.getTitle());
                    aQuery.id(desc).text(adData.getDesc());
                    // Reports the impression against the ad's root view; clicks on the root are
                    // forwarded to the ad.
                    adData.onExposured(root);
                    aQuery.id(root).clicked(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            adData.onClicked(v);
                        }
                    });
                    DisplayMetrics dm = new DisplayMetrics();
                    ScreenUtil.getDisplay(BookDetailsActivity.this).getMetrics(dm);
                    int scaleWidth = dm.widthPixels;
                    LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();
                    contentParams.width = scaleWidth;
                    // The image area spans the screen width at 60% height, so 1080 px becomes 648
                    // px.
                    contentParams.height = (int) (contentParams.width * 0.6);
                    content.setLayoutParams(contentParams);
                    String imgUrl = adData.getImgUrl();
                    ImageLoaderUtil.displayBookClubImage(imgUrl, imgUrl, icon, R.drawable.ic_book_default_hor);
                    LinearLayout parent = (LinearLayout) findViewById(R.id.act_book_detail_content_ll);
                    // The insert index is random in [8, childCount - 1]; for example, 12 children
                    // give nextInt(4) + 8, which is 8 to 11. This requires more than 8 children,
                    // since nextInt needs a positive bound.
                    int childCount = parent.getChildCount();
                    // 广告随机插入到内容区靠后的位置
                    parent.addView(root,new Random().nextInt(childCount-TOP_CHILD_COUNT-5)+TOP_CHILD_COUNT+5);
                }
            }
            
            @Override
            public void onNoAD(int err)
            {
            }
        });
        nativeAd.loadAD(adCount);
    }
    
    /**
     * Last chosen ad, read by the click listener created in onADLoaded.
     */
    private NativeADDataRef adData;

}
