/*
 * Shows one book-club post, either a book comment or a book-seeking post, as a header above a
 * pull-to-refresh list of its replies, with an input bar for replying and praising. The intent
 * action set by one of the three factory methods decides how the "data" extra is cast, which reply
 * list is fetched and which request type is used for replies and praises. The data field is filled
 * only in onActionBarCreate, and checkAuthorization and loadReplies both read it. loadReplies sets
 * targetId, which submitReply and praiseBook then need. Tapping a reply sets replyId, and every
 * submission clears it. The loading flag stops page loads from overlapping, and successful replies
 * and praises broadcast the updated counts as events.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseActivity;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.Location;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.Task;
import com.core.sdk.task.TaskService;
import com.core.sdk.task.TaskType;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.core.sdk.ui.imageview.CircleImageView;
import com.core.sdk.ui.listview.PullToRefreshListView;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.RepliesAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.Book;
import com.pelverix.model.BookComment;
import com.pelverix.model.BookCommentReply;
import com.pelverix.model.Praise;
import com.pelverix.model.SeekBook;
import com.pelverix.model.SeekBookReply;
import com.pelverix.service.SettingService;
import com.pelverix.task.BookByKeyTask;
import com.pelverix.task.BookDownloadRoboTask;
import com.pelverix.task.bookclub.RequestType;
import com.pelverix.task.bookclub.PraiseListTask;
import com.pelverix.task.bookclub.PraiseStatusTask;
import com.pelverix.task.bookclub.CommentSubmitTask;
import com.pelverix.task.bookclub.CommentReplyListTask;
import com.pelverix.task.bookclub.SeekReplyListTask;
import com.pelverix.task.ConfigMapTask;
import com.pelverix.task.BookIdCacheTask;
import com.pelverix.task.UmengConfigTask;
import com.pelverix.task.FavoriteTask;
import com.pelverix.task.online.ChapterDownloadTask2;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.DescriptionTextHelper;
import com.pelverix.util.ImageLoaderUtil;
import com.pelverix.widget.ExpandableSpanTextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 书荒互助 专题 详情
 */
public class BookClubSpecialDetailsActivity extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

	/**
	 * Each action constant picks both the type that data is cast to and the reply request path.
	 * ACTION_MY_COMMENT falls through to RequestType.Comment in getRequestType.
	 */
	private static final String ACTION_COMMENT = "comment";
	private static final String ACTION_MY_COMMENT = "my_comment";
	private static final String ACTION_SEEK_BOOK = "seek_book";

	/**
	 * Used for a comment opened from a book's comment list. The bookTitle extra becomes the action
	 * bar title, and the comment travels as the serializable "data" extra.
	 */
	public static Intent createCommentIntent(Context context, BookComment bookComment, String bookTitle) {
		Intent it = new Intent(context, BookClubSpecialDetailsActivity.class);
		it.putExtra("bookTitle", bookTitle);
		it.setAction(ACTION_COMMENT);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", bookComment);
		it.putExtras(bundle);

		return it;
	}

	/**
	 * No bookTitle extra is put here, so onActionBarCreate keeps its fixed default title for seek
	 * posts.
	 */
	public static Intent createSeekBookIntent(Context context, SeekBook seekBook) {
		Intent it = new Intent(context, BookClubSpecialDetailsActivity.class);
		it.setAction(ACTION_SEEK_BOOK);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", seekBook);
		it.putExtras(bundle);

		return it;
	}

	/**
	 * The title comes from the comment itself, so bookComment must be non-null because
	 * getBookTitle is called before the intent is built.
	 */
	public static Intent createMyCommentIntent(Context context, BookComment bookComment) {
		Intent it = new Intent(context, BookClubSpecialDetailsActivity.class);
		it.putExtra("bookTitle", bookComment.getBookTitle());
		it.setAction(ACTION_MY_COMMENT);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", bookComment);
		it.putExtras(bundle);

		return it;
	}

	@InjectView(R.id.act_bcsd_layout_container)
	View layoutContainer;

	@InjectView(R.id.fg_book_list_all_retry)
	View retryView;

	@InjectView(R.id.act_bcsd_list)
	PullToRefreshListView listView;

	/**
	 * Reply input box. Its hint is rewritten and its text cleared whenever a reply target is
	 * picked.
	 */
	@InjectView(R.id.act_bcsd_search_txt_new)
	EditText replyEditText;

	@InjectView(R.id.act_bcsd_praise_iv)
	ImageView praiseImageView;

	/**
	 * Inserts "《》" at the cursor while the keyboard bar is shown. Text inside these marks is later
	 * highlighted and opens a book search.
	 */
	@InjectView(R.id.act_bcsd_book_label)
	TextView bookLabelOne;

	/**
	 * Inserts "[]" at the cursor. It is shown only when labelTwoEnabled is true.
	 */
	@InjectView(R.id.act_bcsd_book_label2)
	TextView bookLabelTwo;

	@InjectView(R.id.act_bcsd_send_reply)
	TextView sendReplyView;

	/**
	 * The header views below are assigned in checkAuthorization only when data is non-null.
	 * collectTextView and readTextView are assigned only for comments that have a book title.
	 */
	private LinearLayout praiseLayout;
	private TextView collectTextView;
	private TextView readTextView;
	private TextView replyCountView;
	private TextView emptyView;
	private TextView praiseTextView;
	private View detailView;

	private RepliesAdapter replyAdapter;
	/**
	 * Holds the BookComment or SeekBook passed in the intent.
	 */
	private Serializable data;
	/**
	 * The last page that returned rows. A bottom refresh asks for pageIndex + 1.
	 */
	private int pageIndex = 1;
	/**
	 * Set in each list task's onPreExecute and cleared in its onFinally. loadReplies does nothing
	 * while it is true.
	 */
	private boolean loading = false;
	private boolean labelTwoEnabled = true;
	/**
	 * bookId is set only for BookComment data. targetId is recomputed on every loadReplies. A null
	 * replyId means the reply goes to the post itself.
	 */
	private String bookId, targetId, replyId;
	private int praiseCount = 0;
	private int replyCount = 0;
	/**
	 * Last measured gap between screen height and the visible frame, so the layout listener acts
	 * only when that gap changes.
	 */
	private int keyboardHeight = 0;

	/**
	 * Fired by an item in the reply adapter. Unlike a row tap, it takes the reply-to nickname and
	 * the floor reply id, then refocuses the input with the new hint.
	 */
	private OnAdapterItemStateChangeListener<AdapterEntity, Void> replyItemListener = new OnAdapterItemStateChangeListener<AdapterEntity, Void>() {

		@Override
		public void onStateChanged(AdapterItem<AdapterEntity, Void> adapterItem, View view, int... args) {
			AdapterEntity data = adapterItem.getData();
			if (adapterItem != null) {
				String hint = "回复";

				if (data instanceof BookCommentReply) {
					BookCommentReply bookCommentReply = ((BookCommentReply) data);
					hint = "回复：" + bookCommentReply.getReplyNickName();
					replyId = bookCommentReply.getFloorReplyId();
				} else if (data instanceof SeekBookReply) {
					SeekBookReply seekBookReply = ((SeekBookReply) data);
					hint = "回复：" + seekBookReply.getReplyNickName();
					replyId = seekBookReply.getFloorPostReplyId();
				}

				setReplyHint(hint);
			}
		}
	};

	/**
	 * Set by checkPurchaseState. It chooses between mode 1 and mode 2 in openBookById.
	 */
	private boolean purchased = false;
	/**
	 * Only onSuccess acts. It posts message what=1 carrying the task key, and executeMessage
	 * handles that message. isDisabled reports true whenever isSelfDestoryed() does.
	 */
	private IWatcherCallback<Book> downloadCallback = new IWatcherCallback<Book>() {
		@Override
		public void onSuccess(String taskKey, Book book) {
			sendDownloadResult(taskKey, book);
		}

		public void sendDownloadResult(String taskKey, Book book) {
			// msg.obj holds the task key, which executeMessage also uses as the book id in the
			// sync event.
			Message msg = new Message();
			msg.obj = taskKey;
			msg.what = 1;
			sendMessage(msg);
		}

		@Override
		public void onError(String bookId, Throwable error) {

		}

		@Override
		public void onProgressUpdate(String bookId, Task.Progress progress) {

		}

		@Override
		public void onCanceled(String bookId) {

		}

		@Override
		public void onCreated(Task task) {

		}

		@Override
		public void onStatusChanged(String bookId, Task task, Task.Status oldStatus, Task.Status newStatus) {

		}

		@Override
		public int getType() {
			return 2;
		}

		@Override
		public TaskType getTaskType() {
			return TaskType.download;
		}

		@Override
		public boolean isDisabled() {
			return isSelfDestoryed();
		}
	};

	@Override
	protected int getContentView() {
		return R.layout.act_book_club_special_details;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before checkAuthorization, which inflates the header with layoutInflater.
		initInflater();

		// Builds the header from data and adds it to the list before the adapter is set.
		checkAuthorization();
		replyAdapter = new RepliesAdapter(this);
		listView.setAdapter(replyAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);

		praiseImageView.setOnClickListener(this);
		retryView.setOnClickListener(this);
		bookLabelOne.setOnClickListener(this);
		bookLabelTwo.setOnClickListener(this);
		sendReplyView.setOnClickListener(this);

		// Loads the first page with a progress dialog.
		loadReplies(1, true);

		// Installs the layout listener that switches the input bar when the keyboard opens or
		// closes.
		onInviteFriend();

		// Read once here. toggleInputBar consults it only when the keyboard state changes later.
		labelTwoEnabled = UmengConfigTask.getCachedUmengConfig().getOpenDiskGuaHao() == 1 ? true : false;
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {
		// Every later use of data, including the header, reply loading and clicks, depends on this
		// assignment.
		data = getIntent().getSerializableExtra("data");
		String action = getIntent().getAction();

		String title = "书荒互助";
		// Both comment actions show the book title. Seek posts keep the default title.
		if (ACTION_COMMENT.equals(action) || ACTION_MY_COMMENT.equals(action)) {
			title = getIntent().getStringExtra("bookTitle");
		}
		ActionBarMenu abm = new ActionBarMenu(title);
		return abm;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (replyAdapter != null) {
			replyAdapter.destory();
		}
	}

	/**
	 * Inflates the header and fills it from data. If data is neither a BookComment nor a SeekBook,
	 * the header still gets added but its fields stay unset.
	 */
	private void checkAuthorization() {
		if (data != null) {
			DescriptionTextHelper descHelper = new DescriptionTextHelper(this);
			View headerView = layoutInflater.inflate(R.layout.act_book_club_special_list_header, null);
			ExpandableSpanTextView contentTextView = (ExpandableSpanTextView) headerView.findViewById(R.id.act_bcsl_content);
			CircleImageView iconView = (CircleImageView) headerView.findViewById(R.id.act_bcsl_icon);
			TextView nameView = (TextView) headerView.findViewById(R.id.act_bcsl_user_name);
			TextView signatureView = (TextView) headerView.findViewById(R.id.act_bcsl_sign);
			TextView timeView = (TextView) headerView.findViewById(R.id.act_bcsl_date);
			replyCountView = (TextView) headerView.findViewById(R.id.act_bcsl_reply_count_number);
			emptyView = (TextView) headerView.findViewById(R.id.act_bcsl_data_is_empty);
			RatingBar ratingBar = (RatingBar) headerView.findViewById(R.id.act_bcsl_rating);
			praiseLayout = (LinearLayout) headerView.findViewById(R.id.act_bcsl_praise_ll);
			praiseTextView = (TextView) headerView.findViewById(R.id.act_bcsl_praise_text);
			detailView = headerView.findViewById(R.id.act_bcsl_detail);

			// Stays 0 if data matches neither type.
			long date = 0;

			if (data instanceof BookComment) {
				signatureView.setVisibility(View.GONE);
				ratingBar.setVisibility(View.VISIBLE);

				BookComment bookComment = (BookComment) data;
				bookId = bookComment.getBookId();
				nameView.setText(bookComment.getNickName());

				// The stored rating is halved for the star bar, so a stored 8 shows as 4 stars.
				ratingBar.setRating(bookComment.getBookRating() / 2F);
				descHelper.setDescription(bookComment.getBookComments(), null, null, contentTextView);
				praiseCount = bookComment.getPraiseCount();
				replyCount = bookComment.getReplyCount();
				replyCountView.setText(buildReplyCountText(replyCount));
				String commentId = bookComment.getCommentId();
				// Praisers are looked up by commentId, falling back to getBookCommentsID when
				// commentId is null or empty. secondItem is false for comments.
				loadPraisers(commentId == null || "".equals(commentId) ? bookComment.getBookCommentsID() : commentId, false);

				date = bookComment.getBookCommentsDate();

				String bookTitle = bookComment.getBookTitle();
				// The book card appears only when a title exists. Without one, readTextView and
				// collectTextView stay null, so their click branches never match.
				if (StringUtil.isNotEmpty(bookTitle)) {
					detailView.setVisibility(View.VISIBLE);
					readTextView = (TextView) headerView.findViewById(R.id.act_bcsl_review_free);
					collectTextView = (TextView) headerView.findViewById(R.id.act_bcsl_review_collect);

					detailView.setOnClickListener(this);
					readTextView.setOnClickListener(this);
					collectTextView.setOnClickListener(this);

					ImageView coverView = (ImageView) headerView.findViewById(R.id.act_bcsl_review_book_cover);
					TextView bookTitleView = (TextView) headerView.findViewById(R.id.act_bcsl_review_book_title);
					TextView bookAuthorView = (TextView) headerView.findViewById(R.id.act_bcsl_review_book_author);

					bookTitleView.setText(bookTitle);
					bookAuthorView.setText("作者：" + bookComment.getBookAuthor());

					String bookLogoURL = bookComment.getBookCoverURL();
					if (StringUtil.isNotEmpty(bookLogoURL)) {
						ImageLoaderUtil.displayBookClubImage(bookLogoURL, bookComment.getBookId(), coverView, R.drawable.ic_book_default);
					} else {
						coverView.setImageResource(R.drawable.ic_book_default);
					}

					// Both calls need collectTextView and readTextView, which are assigned just
					// above.
					refreshCollectState();
					checkPurchaseState(this);
				} else {
					detailView.setVisibility(View.GONE);
				}

				String userIcon = bookComment.getUserIconURL();
				if (StringUtil.isNotEmpty(userIcon)) {
					ImageLoaderUtil.displayBookClubImage(userIcon, userIcon, iconView, R.drawable.ic_user_default);
				} else {
					iconView.setImageResource(R.drawable.ic_user_default);
				}
			} else if (data instanceof SeekBook) {
				detailView.setVisibility(View.GONE);
				signatureView.setVisibility(View.VISIBLE);
				ratingBar.setVisibility(View.GONE);

				SeekBook seekBook = (SeekBook) data;
				nameView.setText(seekBook.getNickName());

				descHelper.setDescription(seekBook.getIntro(), null, null, contentTextView);
				replyCount = seekBook.getReplyCount();
				replyCountView.setText(buildReplyCountText(replyCount));

				String signature = seekBook.getUserIntro();
				if (StringUtil.isEmpty(signature)) {
					// Falls back to a fixed signature when the poster has no intro.
					signatureView.setText("书香云集，为乐趣而读。");
				} else {
					signatureView.setText(signature);
				}

				praiseCount = seekBook.getPraiseCount();
				// secondItem is true for seek posts. praiseBook uses the same flag choice.
				loadPraisers(seekBook.getPostId(), true);

				date = seekBook.getAddTime();

				String userIcon = seekBook.getUserIconURL();
				if (StringUtil.isNotEmpty(userIcon)) {
					ImageLoaderUtil.displayBookClubImage(userIcon, userIcon, iconView, R.drawable.ic_user_default);
				} else {
					iconView.setImageResource(R.drawable.ic_user_default);
				}
			}

			DescriptionTextHelper.setRelativeTimeText(date, timeView);
			contentTextView.setOnHighlightTextListener(new ExpandableSpanTextView.OnHighlightTextListener() {
				@Override
				public void onHighlight(String highlightText, String extraData) {

				}

				@Override
				public void onHighlight(String highlightText) {
					// Highlighted text is trimmed of its first and last character. For example,
					// "《Title》" searches books for "Title", and "[x]" opens the web search with
					// "x".
					if (highlightText.startsWith("《")) {
						startActivity(BookListActivity.createSearchIntent(BookClubSpecialDetailsActivity.this, highlightText.substring(1, highlightText.length() - 1)));
					} else {
						startActivity(WebViewAllIntentSearchActivity.createIntent(BookClubSpecialDetailsActivity.this, highlightText.substring(1, highlightText.length() - 1)));
					}
				}
			});

			// The header is added only here. Without data, the list has no header and header views
			// such as emptyView and praiseTextView stay null.
			listView.addHeaderView(headerView);
		}
	}

	/**
	 * Returns the reply label and, as a side effect, shows or hides the empty notice. For example,
	 * 5 gives "回复（5）" and hides the notice, while 0 gives "回复" and shows it. emptyView must
	 * already be assigned.
	 */
	private String buildReplyCountText(int replyCount) {
		String text = "回复";
		if (replyCount > 0) {
			text += "（" + replyCount + "）";
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}

		return text;
	}

	/**
	 * Does nothing when praiseCount is 0. Otherwise it sets the count text and fetches the praiser
	 * list to rebuild the avatar row.
	 */
	private void loadPraisers(String targetId, boolean secondItem) {
		if (praiseCount > 0) {
			// Above three praisers a prefix is added. For example, 2 gives "2人觉得赞" and 5 gives
			// "等5人觉得赞".
			String info = praiseCount > 3 ? "等" + praiseCount + "人觉得赞" : praiseCount + "人觉得赞";
			praiseTextView.setText(info);

			new PraiseListTask(this, targetId, secondItem) {
				@Override
				protected void onSuccess(Object o) throws Exception {
					showPraises((List<Praise>) o);
				}

				@Override
				protected boolean shouldShowErrorDialog() {
					return false;
				}

				protected void showPraises(List<Praise> praises) throws Exception {
					super.onSuccess(praises);
					if (praises != null && praises.size() != 0) {
						// Clears the old avatars so a reload after a new praise does not duplicate
						// them. An empty or null list leaves the existing row untouched.
						praiseLayout.removeAllViews();

						for (Praise praise : praises) {
							CircleImageView iconView = (CircleImageView) layoutInflater.inflate(R.layout.layout_circle_image, null);
							// addView runs before getLayoutParams, because an inflated view with
							// no root only gets LinearLayout.LayoutParams once it is added to the
							// LinearLayout. The cast below depends on that order.
							praiseLayout.addView(iconView);

							// Each avatar becomes a 32dp square with a 10dp right gap.
							int size = ScreenUtil.dip2px(BookClubSpecialDetailsActivity.this, 32);
							int margin = ScreenUtil.dip2px(BookClubSpecialDetailsActivity.this, 10);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
							params.width = size;
							params.height = size;
							params.rightMargin = margin;
							iconView.setLayoutParams(params);

							String icon = praise.getUserIconURL();
							if (StringUtil.isNotEmpty(icon)) {
								ImageLoaderUtil.displayBookClubImage(icon, praise.getUserId(), iconView, R.drawable.ic_user_default);
							} else {
								iconView.setImageResource(R.drawable.ic_user_default);
							}
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * Ignored while a load is running. The target id depends on the action: my-comment prefers
	 * commentId and falls back to getBookCommentsID, comment uses getBookCommentsID, and seek uses
	 * getPostId.
	 */
	private void loadReplies(int page, boolean showProgress) {
		if (!loading) {
			if (showProgress) {
				showProgressDialog("");
			}

			if (ACTION_MY_COMMENT.equals(getIntent().getAction())) {
				BookComment bookComment = (BookComment) data;
				targetId = bookComment.getCommentId();
				targetId = StringUtil.isNotEmpty(targetId) ? targetId : bookComment.getBookCommentsID();

				loadCommentReplies(page);
			} else if (ACTION_COMMENT.equals(getIntent().getAction())) {
				targetId = ((BookComment) data).getBookCommentsID();
				loadCommentReplies(page);
			} else if (ACTION_SEEK_BOOK.equals(getIntent().getAction())) {
				targetId = ((SeekBook) data).getPostId();
				loadSeekReplies(page);
			}

			// The praise button is updated from the local praise record only when a user id
			// exists. Otherwise it keeps its current state.
			String userId = AppPreferences.getUser().getUserID();
			if (!StringUtil.isEmpty(userId)) {
				boolean praised = PraiseStatusTask.hasLocalPraise(userId, targetId);
				if (praised) {
					praiseImageView.setEnabled(false);
					praiseImageView.setImageResource(R.drawable.book_club_big_praised);
				} else {
					praiseImageView.setEnabled(true);
					praiseImageView.setImageResource(R.drawable.book_club_big_praise);
				}
			}
		}
	}

	@Override
	public void onTopRefresh() {
		// Pull-down reloads page 1 without a dialog. Page 1 replaces the list contents.
		loadReplies(1, false);
	}

	@Override
	public boolean onBottomRefresh() {
		// Loads more only when the adapter holds a non-zero multiple of 10 rows, taking a full
		// page as a sign that more may exist. For example, 20 rows request pageIndex + 1, while 23
		// rows return false.
		if (replyAdapter != null && replyAdapter.getCount() >= 10 && replyAdapter.getCount() % 10 == 0) {
			loadReplies(pageIndex + 1, false);
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		if (replyAdapter != null) {
			// List positions include header rows, so the header count is subtracted. With one
			// header, position 1 maps to adapter item 0, and taps on the header are ignored.
			int count = listView.getHeaderViewsCount();

			if (i >= count) {
				AdapterItem<AdapterEntity, Void> adapterItem = replyAdapter.getItem(i - count);
				AdapterEntity data = adapterItem.getData();

				setReplyTarget(data);
			}
		}
	}

	/**
	 * A row tap targets that reply's own author and reply id (getReplyId or getPostReplyId). The
	 * item listener instead uses the floor ids.
	 */
	private void setReplyTarget(AdapterEntity data) {
		if (data != null) {
			String hint = "回复";

			if (data instanceof BookCommentReply) {
				BookCommentReply bookCommentReply = ((BookCommentReply) data);
				hint = "回复：" + bookCommentReply.getNickName();
				replyId = bookCommentReply.getReplyId();
			} else if (data instanceof SeekBookReply) {
				SeekBookReply seekBookReply = ((SeekBookReply) data);
				hint = "回复：" + seekBookReply.getNickName();
				replyId = seekBookReply.getPostReplyId();
			}

			setReplyHint(hint);
		}
	}

	private void setReplyHint(String hint) {
		// Discards any draft whenever the reply target changes.
		replyEditText.setText("");
		replyEditText.setHint(hint);
		showKeyboard(replyEditText);
	}

	/**
	 * Inserts the text at the cursor and places the cursor one character past the insertion point.
	 * For example, inserting "《》" at 3 leaves the cursor at 4, between the two marks. This assumes
	 * two-character text.
	 */
	private void insertText(String text) {
		int position = replyEditText.getSelectionStart();
		StringBuilder builder = new StringBuilder();
		builder.append(replyEditText.getText().toString());
		builder.insert(position, text);
		replyEditText.setText(builder.toString());
		replyEditText.setSelection(position + 1);
	}

	/**
	 * Detects the keyboard by comparing screen height with the bottom of the visible window frame.
	 */
	private void onInviteFriend() {
		layoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						layoutContainer.getWindowVisibleDisplayFrame(r);
						int screenHeight = SupperApplication.getScreenHeight();
						// For example, a screen height of 1920 with a visible bottom of 1100 gives
						// 820, which is more than 640 (one third), so the keyboard counts as open.
						int heightDifference = screenHeight - (r.bottom);

						if (keyboardHeight != heightDifference) {
							keyboardHeight = heightDifference;

							boolean visible = heightDifference > screenHeight / 3;

							if (visible) {
								toggleInputBar(false);
							} else {
								// With the keyboard closed, a non-empty draft keeps the editing
								// bar so the send button stays reachable.
								boolean isExist = StringUtil.isNotEmpty(replyEditText.getText().toString());
								if (isExist) {
									toggleInputBar(false);
								} else {
									toggleInputBar(true);
								}
							}

						}
					}
				});
	}

	/**
	 * Normal mode shows only the praise button. Editing mode hides it and shows the mark buttons
	 * and send, with the second mark button gated by labelTwoEnabled.
	 */
	private void toggleInputBar(boolean normalMode) {
		if (normalMode) {
			praiseImageView.setVisibility(View.VISIBLE);
			bookLabelOne.setVisibility(View.GONE);
			sendReplyView.setVisibility(View.GONE);
			bookLabelTwo.setVisibility(View.GONE);
		} else {
			praiseImageView.setVisibility(View.GONE);
			bookLabelOne.setVisibility(View.VISIBLE);
			sendReplyView.setVisibility(View.VISIBLE);
			if (labelTwoEnabled) {
				bookLabelTwo.setVisibility(View.VISIBLE);
			}else{
				bookLabelTwo.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == retryView) {
			loadReplies(1, true);
		} else if (view == praiseImageView) {
			praiseBook();
		} else if (view == bookLabelOne) {
			insertText("《》");
		} else if (view == bookLabelTwo) {
			insertText("[]");
		} else if (view == sendReplyView) {
			// The reply is trimmed, and a blank reply is ignored without a message.
			String reply = replyEditText.getText().toString().trim();
			if (!StringUtil.isEmpty(reply)) {
				submitReply(reply);
			}
		} else if (view == collectTextView) {
			toggleCollect();
		} else if (view == readTextView) {
			if (!StringUtil.isEmpty(bookId)) {
				// Mode 1 opens the reader directly. Mode 2 goes through download before reading.
				if (purchased) {
					openBookById(this, bookId, 1);
				} else {
					openBookById(this, bookId, 2);
				}
			}
		} else if (view == detailView) {
			if (data != null) {
				// detailView is clickable only for comments with a book title, so this cast
				// matches the data type.
				BookComment bookComment = (BookComment) data;
				startActivity(BookDetailsActivity.createIntentWithIds(this, bookComment.getBookId(), bookComment.getBookTitle()));
			}
		}
	}

	@Override
	public void executeMessage(Message msg) {
		super.executeMessage(msg);
		switch (msg.what) {
		case 1:
			ToastUtil.show(BookClubSpecialDetailsActivity.this, "书籍下载完成");
			String taskKey = msg.obj.toString();
			checkPurchaseState(this);

			BaseEvent be = new BaseEvent(getLocation(), Location.any, taskKey);
			be.setWhat(SettingService.EVENT_SYNC_ID_17);
			HashMap<String, String> map = new HashMap<>();
			map.put("bookId", taskKey);
			be.setExtra(map);
			sendEvent(be);

			break;
		default:
			break;
		}
	}

	/**
	 * Only ACTION_SEEK_BOOK maps to Seek. Every other action, including my-comment, stays Comment.
	 */
	private RequestType getRequestType() {
		RequestType requestType = RequestType.Comment;
		String action = getIntent().getAction();
		if (ACTION_COMMENT.equals(action)) {
			requestType = RequestType.Comment;
		} else if (ACTION_SEEK_BOOK.equals(action)) {
			requestType = RequestType.Seek;
		}

		return requestType;
	}

	/**
	 * Needs the targetId set by loadReplies. replyId chooses which reply is answered, and null
	 * answers the post.
	 */
	private void submitReply(final String content) {
		if (!StringUtil.isEmpty(targetId)) {
			showProgressDialog("");

			new CommentSubmitTask(this, targetId, replyId, content, getRequestType()) {
				@Override
				protected void onSuccess(Object o) throws Exception {
					handleSubmitResult((Boolean) o);
				}

				@Override
				protected boolean shouldShowErrorDialog() {
					return false;
				}

				@Override
				protected void onPreExecute() throws Exception {
					super.onPreExecute();
					sendReplyView.setEnabled(false);
				}

				protected void handleSubmitResult(Boolean result) throws Exception {
					super.onSuccess(result);
					if (result) {
						// Reloads page 1 to show the new reply. The submit dialog is then closed
						// by that list task's onFinally, and on failure it is closed right here
						// instead.
						loadReplies(1, false);

						replyEditText.setText("");
						// The count is bumped locally rather than fetched, then pushed to the
						// header and to listeners.
						replyCount = replyCount + 1;
						replyCountView.setText(buildReplyCountText(replyCount));
						ToastUtil.show(BookClubSpecialDetailsActivity.this, "回复成功。");

						hideKeyboard(getCurrentFocus().getWindowToken());
						sendCountEvent(replyCount, praiseCount);
					} else {
						closeProgressDialog();
						ToastUtil.show(BookClubSpecialDetailsActivity.this, "回复失败，请检查网络，稍后再试。");
					}
				}

				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					// Runs after success or failure, so the next reply goes to the post unless a
					// target is picked again.
					replyId = null;
					sendReplyView.setEnabled(true);
				}

				@Override
				protected void onException(Exception e) throws RuntimeException {
					super.onException(e);
					closeProgressDialog();
				}
			}.execute();
		}
	}

	private void praiseBook() {
		if (!StringUtil.isEmpty(targetId)) {
			// Sends a praise for targetId. The button stays disabled after success and is
			// re-enabled only when the result is false.
			new PraiseStatusTask(this, targetId, getRequestType()) {
				@Override
				protected void onSuccess(Object o) throws Exception {
					handlePraiseResult((Boolean) o);
				}

				@Override
				protected boolean shouldShowErrorDialog() {
					return false;
				}

				@Override
				protected void onPreExecute() throws Exception {
					super.onPreExecute();
					praiseImageView.setEnabled(false);
					showProgressDialog("");
				}

				protected void handlePraiseResult(Boolean result) throws Exception {
					super.onSuccess(result);
					if (result) {
						praiseImageView.setEnabled(false);
						ToastUtil.show(BookClubSpecialDetailsActivity.this, "+1");
						praiseImageView.setImageResource(R.drawable.book_club_big_praised);
						
						praiseCount++;
						markRunning(getTargetId());
						sendCountEvent(replyCount, praiseCount);
						
						// The flag is false only for BookComment, matching the secondItem value
						// used when the header was built.
						boolean flag = false;
						if(data instanceof BookComment){
							flag=false;
						}else if(data instanceof SeekBook){
							flag=true;
						}else{
							flag=true;
						}

						// Reloads the avatar row so it reflects the incremented praiseCount.
						loadPraisers(getTargetId(), flag);
					} else {
						ToastUtil.show(BookClubSpecialDetailsActivity.this, "操作失败。");
						praiseImageView.setEnabled(true);
					}
				}

				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					closeProgressDialog();
				}
			}.execute();
		}
	}

	/**
	 * Broadcasts EVENT_SYNC_ID_24 to any location with both counts as strings.
	 */
	private void sendCountEvent(int replyCount, int praiseCount) {
		BaseEvent be = new BaseEvent(getLocation(), Location.any);
		be.setWhat(SettingService.EVENT_SYNC_ID_24);
		HashMap<String, String> map = new HashMap<>();
		map.put("reply", String.valueOf(replyCount));
		map.put("praise", String.valueOf(praiseCount));
		be.setExtra(map);
		sendEvent(be);
	}

	private void loadSeekReplies(int page) {
		// An empty targetId just closes the dialog that loadReplies may have opened.
		if (StringUtil.isEmpty(targetId)) {
			closeProgressDialog();
		} else {
			new SeekReplyListTask(this, targetId, page) {
				@Override
				protected void onSuccess(Object o) throws Exception {
					showSeekReplies((List<SeekBookReply>) o);
				}

				@Override
				protected boolean shouldShowErrorDialog() {
					return false;
				}

				@Override
				protected void onPreExecute() throws Exception {
					super.onPreExecute();
					loading = true;
				}

				protected void showSeekReplies(List<SeekBookReply> replyList) throws Exception {
					super.onSuccess(replyList);
					if (replyList != null && replyList.size() != 0) {
						if (replyAdapter != null) {
							retryView.setVisibility(View.GONE);

							// Page 1 replaces the rows and later pages append. An empty or null
							// result changes neither the rows nor pageIndex, so the next bottom
							// refresh asks for the same page again.
							if (getPage() == 1) {
								replyAdapter.clearItems();
							}

							pageIndex = getPage();

							for (SeekBookReply seekBookReply : replyList) {
								replyAdapter.addItem(seekBookReply, null, replyItemListener);
							}

							replyAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				protected void onException(Exception e) throws RuntimeException {
					super.onException(e);
					// The retry view appears only when the first page fails. Failures on later
					// pages keep the list already shown.
					if (getPage() == 1) {
						retryView.setVisibility(View.VISIBLE);
					} else {
						retryView.setVisibility(View.GONE);
					}
				}

				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					// Runs on every outcome, clearing loading and both refresh indicators so
					// further loads can proceed.
					loading = false;
					listView.setTopRefreshComplete();
					listView.setBottomRefreshComplete();
					closeProgressDialog();
				}
			}.execute();
		}
	}

	/**
	 * Same flow as loadSeekReplies, but for comment replies.
	 */
	private void loadCommentReplies(int page) {
		if (StringUtil.isEmpty(targetId)) {
			closeProgressDialog();
		} else {
			new CommentReplyListTask(this, targetId, page) {
				@Override
				protected void onSuccess(Object o) throws Exception {
					showCommentReplies((List<BookCommentReply>) o);
				}

				@Override
				protected boolean shouldShowErrorDialog() {
					return false;
				}

				@Override
				protected void onPreExecute() throws Exception {
					super.onPreExecute();
					loading = true;
				}

				protected void showCommentReplies(List<BookCommentReply> replyList) throws Exception {
					super.onSuccess(replyList);
					if (replyList != null && replyList.size() != 0) {
						if (replyAdapter != null) {
							retryView.setVisibility(View.GONE);

							if (getPage() == 1) {
								replyAdapter.clearItems();
							}

							pageIndex = getPage();

							for (BookCommentReply bookCommentReply : replyList) {
								replyAdapter.addItem(bookCommentReply, null, replyItemListener);
							}

							replyAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					loading = false;
					listView.setTopRefreshComplete();
					listView.setBottomRefreshComplete();
					closeProgressDialog();
				}

				@Override
				protected void onException(Exception e) throws RuntimeException {
					super.onException(e);
					if (getPage() == 1) {
						retryView.setVisibility(View.VISIBLE);
					} else {
						retryView.setVisibility(View.GONE);
					}
				}
			}.execute();
		}
	}

	/**
	 * Looks the book up by id and uses the first result. Mode 1 opens the reader. Otherwise, a
	 * writestatus of 0 starts a tracked download, and any other value downloads chapters and then
	 * opens the reader.
	 */
	private void openBookById(Context context, String bookId, final int id) {
		new BookByKeyTask(context, bookId) {
			@Override
			protected void onSuccess(List<Book> o) throws Exception {
				handleBook((List<Book>) o);
			}

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				showProgressDialog("正在获取书籍详细信息...");
			}

			protected void handleBook(List<Book> bookList) throws Exception {
				super.onSuccess(bookList);
				final Book book = bookList.get(0);
				if (id == 1) {
					startActivity(BookReadingActivityNew.newIntent(BookClubSpecialDetailsActivity.this, book));
				} else {
					if (book.getWritestatus() == 0) {
						startBookDownload(book);
					} else {
						// 下载--并跳转阅读
						downloadAndRead(getContext(), book);
					}
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				ToastUtil.show(getContext(), "获取书籍详细信息失败");
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				closeProgressDialog();
			}
		}.execute();
	}

	/**
	 * The label follows the boolean returned by BookIdCacheTask.markRunning for this book id.
	 */
	private void refreshCollectState() {
		if (!StringUtil.isEmpty(bookId)) {
			boolean marked = BookIdCacheTask.markRunning(bookId);
			if (marked) {
				collectTextView.setText("已收藏");
			} else {
				collectTextView.setText("收藏");
			}
		}
	}

	/**
	 * The book counts as purchased when the config map contains its id. Otherwise the button shows
	 * the trial label, or the downloading label when a polling task already exists for the id.
	 */
	private void checkPurchaseState(Context context) {
		if (!StringUtil.isEmpty(bookId)) {
			new ConfigMapTask(context) {
				@Override
				protected void onSuccess(Object o) throws Exception {
					handleConfig((Map<String, String>) o);
				}

				protected void handleConfig(Map<String, String> map) throws Exception {
					super.onSuccess(map);
					purchased = isPurchased(bookId, map);
					if (purchased) {
						readTextView.setText("打开");
					} else {
						readTextView.setText("免费试读");
						if (TaskService.isExistsFromPollTaskMap(bookId)) {
							readTextView.setText("下载中...");
						}
					}
				}
			}.execute();
		}
	}

	private boolean isPurchased(String bookId, Map<String, String> existPurchasedConfig) {
		return existPurchasedConfig.containsKey(bookId);
	}

	private void toggleCollect() {
		if (!StringUtil.isEmpty(bookId)) {
			// The current state picks the operation: a collected book is removed, and anything
			// else is added.
			boolean isCollected = BookIdCacheTask.markRunning(bookId);
			new FavoriteTask(this, bookId, !isCollected) {

				@Override
				protected void onSuccess(Boolean o) throws Exception {
					handleFavoriteResult((Boolean) o);
				}

				protected void handleFavoriteResult(Boolean success) throws Exception {
					String error = "";
					if (success) {
						error = this.isAdd() ? "收藏成功" : "取消收藏成功";
					} else {
						error = this.isAdd() ? "收藏失败" : "取消收藏失败";
					}

					ToastUtil.show(BookClubSpecialDetailsActivity.this, error);
				}

				@Override
				protected void onException(Exception e) throws RuntimeException {
					super.onException(e);
					String error = "";
					if (this.isAdd()) {
						error = "收藏失败";
					} else {
						error = "取消收藏失败";
					}
					ToastUtil.show(getContext(), error);
				}

				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					// After either outcome, refreshes the label and sends EVENT_SYNC_ID_17 with
					// bookId to BookReviewActivity's location.
					refreshCollectState();
					BaseEvent be = new BaseEvent(getLocation(), BaseActivity.findLocation(BookReviewActivity.class), bookId);
					be.setWhat(SettingService.EVENT_SYNC_ID_17);

					HashMap<String, String> map = new HashMap<>();
					map.put("bookId", bookId);
					be.setExtra(map);

					sendEvent(be);
				}
			}.execute();
		}
	}

	private void downloadAndRead(Context context, final Book book) {
		new ChapterDownloadTask2(context, book, "", "") {
			@Override
			protected void onSuccess(Boolean o) throws Exception {
				handleDownloadResult((Boolean) o);
			}

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				showProgressDialog("正在加载连载免费书籍");
			}

			// Opens the reader whenever the task completes without an exception, whatever Boolean
			// it returns.
			protected void handleDownloadResult(Boolean success) throws Exception {
				super.onSuccess(success);
				startActivity(BookReadingActivityNew.newIntent(BookClubSpecialDetailsActivity.this, book));
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				ToastUtil.show(BookClubSpecialDetailsActivity.this, "加载连载免费书籍失败");
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				closeProgressDialog();
			}
		}.execute();
	}

	private void startBookDownload(Book book) {
		// Completion comes back through downloadCallback as message what=1.
		BookDownloadRoboTask.postDownloadEvent(this, downloadCallback, book);
	}
}
