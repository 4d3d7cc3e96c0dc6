/*
 * Shows one book's notes as a list under a header with the cover, title, author and note count.
 * The book arrives through the intent built by createIntent. Each note row gets a listener: click
 * type 1 stacks a snapshot of the header over the row and shares the image, and click type 2 asks
 * to delete that note. Header buttons email up to ten notes, delete all of the book's notes, or
 * reload the list. Each delete notifies UserNotesListActivity and then reloads this list without a
 * dialog. The header must be built before the header fill and the first load, because both write
 * to its views.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.NotesDetailAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.model.PageInfoPositionRecord;
import com.pelverix.service.SettingService;
import com.pelverix.task.PagePositionQueryTask;
import com.pelverix.task.PageInfoSyncTask2;
import com.pelverix.util.ImageLoaderUtil;

import java.util.List;

import roboguice.inject.InjectView;

public class UserNotesDetailListActivity extends SupperActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener
{

	@InjectView(R.id.act_user_notes_detail_list)
	ListView listView;

	private NotesDetailAdapter notesAdapter;

	/**
	 * Read back from the "tempBook" extra; while it is null, loading, header filling and every
	 * header button do nothing.
	 */
	private PageInfoPositionRecordDao.TempSampleBook tempBook;

	private TextView titleView, authorView, notesNumView;

	private ImageView iconView, sendEmailView, deleteNotesView, refreshView;

	ShareManager shareManager = null;

	/**
	 * Holds the last composite share image so it can be recycled before the next one is made and
	 * in onDestroy.
	 */
	Bitmap mergedBitmap = null;

	/**
	 * 各事件监听
	 */
	private final OnAdapterItemStateChangeListener<PageInfoPositionRecord, Void> itemStateListener = new OnAdapterItemStateChangeListener<PageInfoPositionRecord, Void>()
	{
		@Override
		public void onStateChanged(AdapterItem<PageInfoPositionRecord, Void> item, View convertView,
				int... args)
		{

			// Row events are ignored while the adapter has no items.
			if (notesAdapter != null && notesAdapter.getCount() > 0)
			{
				PageInfoPositionRecord record = item.getData();
				if (record.getClickType() == 1)
				{
					// A share image needs both the row view and the header, since mergeBitmaps
					// returns null without either.
					if (convertView != null && headerView != null)
						showDownloadPrompt(convertView);
				}
				else if (record.getClickType() == 2)
				{
					// Passing false with the record id selects the single-note branch in
					// deleteNotes; the header delete passes true with the book id.
					confirmDelete(record.getRid(), false, record.getBookFrom());
				}
			}
		}
	};

	/**
	 * Set in checkAuthorization during onCreate; the row listener checks it for null before
	 * building a share image.
	 */
	private View headerView = null;

	/**
	 * Stores the book as a Serializable under "tempBook", the key onCreate reads back.
	 */
	public static Intent createIntent(Context context, PageInfoPositionRecordDao.TempSampleBook tb)
	{
		Intent intent = new Intent(context, UserNotesDetailListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("tempBook", tb);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected int getContentView()
	{
		return R.layout.act_user_notes_detail;
	}

	@Override
	protected ActionBarMenu onActionBarCreate()
	{
		return new ActionBarMenu("笔记详情");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Expects the extras that createIntent adds; getExtras() is called without a null check.
		tempBook = (PageInfoPositionRecordDao.TempSampleBook) getIntent().getExtras().getSerializable("tempBook");
		shareManager = new ShareManager(this);
		// The header is added to the list before setAdapter, and its views must exist before
		// onInviteFriend and loadNotes write to them.
		checkAuthorization();
		notesAdapter = new NotesDetailAdapter(this);
		listView.setAdapter(notesAdapter);
		listView.setOnItemClickListener(this);

		onInviteFriend();
		// First load shows the progress dialog and lets the result decide whether the refresh icon
		// is visible.
		loadNotes(true, true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (notesAdapter != null)
		{
			notesAdapter.destory();
		}
		// The composite is recycled here because it outlives each share call.
		if (mergedBitmap != null && (!mergedBitmap.isRecycled()))
		{
			mergedBitmap.recycle();
		}
		shareManager.release();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

	}

	/**
	 * 将表头与当前笔记条目合成一张图片并分享
	 * 
	 * @param v
	 *            当前笔记条目的视图
	 */
	private void showDownloadPrompt(View v)
	{
		// Takes drawing-cache snapshots of the row and the header; both caches are turned off
		// again once the composite is drawn.
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap srcBm = v.getDrawingCache();
		headerView.setDrawingCacheEnabled(true);
		headerView.buildDrawingCache();
		Bitmap headBm = headerView.getDrawingCache();

		// The previous composite is recycled before the field is replaced, so only one is held at
		// a time.
		if (mergedBitmap != null && (!mergedBitmap.isRecycled()))
			mergedBitmap.recycle();

		mergedBitmap = mergeBitmaps(headBm, srcBm);

		if (headBm != null && !headBm.isRecycled())
			headBm.recycle();

		if (srcBm != null && !srcBm.isRecycled())
			srcBm.recycle();

		v.setDrawingCacheEnabled(false);
		headerView.setDrawingCacheEnabled(false);

		shareManager.setShareParams("", "", mergedBitmap);
		shareManager.show();

	}

	/**
	 * Stacks the header image above the row image on a canvas as wide as the header. For example,
	 * a 720x200 header and a 720x150 row give a 720x350 bitmap with the row drawn at y=200. A row
	 * wider than the header is cropped. Returns null if either input is null.
	 */
	private Bitmap mergeBitmaps(Bitmap headBm, Bitmap srcBm)
	{
		Bitmap b = null;
		if (headBm != null && srcBm != null)
		{
			b = Bitmap.createBitmap(headBm.getWidth(), headBm.getHeight() + srcBm.getHeight(),
					headBm.getConfig());
			Canvas canvas = new Canvas(b);
			// The canvas is filled first so any area the row does not cover shows the background
			// colour.
			canvas.drawColor(getResources().getColor(R.color.col_f8f8f8));
			canvas.drawBitmap(headBm, new Matrix(), null);
			canvas.drawBitmap(srcBm, 0, headBm.getHeight(), null);
		}

		return b;
	}

	@Override
	public void onClick(View v)
	{
		if (tempBook != null)
		{
			if (v == sendEmailView)
				sendEmail();
			else if (v == deleteNotesView)
				confirmDelete(tempBook.getBookId(), true, tempBook.getBookFrom());
			else if (v == refreshView)
				loadNotes(true, true);
		}
	}

	/**
	 * Besides building the header, this caches its child views and registers this activity as the
	 * click listener for its send, delete and refresh icons.
	 */
	private void checkAuthorization()
	{
		// The header is inflated with no parent, so its layout params are usually absent and must
		// be set to list params here.
		headerView = LayoutInflater.from(this).inflate(R.layout.layout_act_user_notes_detail_header, null);
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
		if (params == null)
			params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
		else
			params.height = AbsListView.LayoutParams.WRAP_CONTENT;
		headerView.setLayoutParams(params);
		listView.addHeaderView(headerView);

		iconView = (ImageView) headerView.findViewById(R.id.act_user_notes_detail_header_icon);
		titleView = (TextView) headerView.findViewById(R.id.act_user_notes_detail_header_title);
		authorView = (TextView) headerView.findViewById(R.id.act_user_notes_detail_header_author);
		notesNumView = (TextView) headerView.findViewById(R.id.act_user_notes_detail_header_notes_num);
		sendEmailView = (ImageView) headerView.findViewById(R.id.act_user_notes_detail_header_send_email);
		sendEmailView.setOnClickListener(this);
		deleteNotesView = (ImageView) headerView.findViewById(R.id.act_user_notes_detail_header_delete_notes);
		deleteNotesView.setOnClickListener(this);
		refreshView = (ImageView) headerView.findViewById(R.id.act_user_notes_detail_refresh);
		refreshView.setOnClickListener(this);
	}

	/**
	 * Fills the header from the book; the cover load is skipped when its path is empty.
	 */
	private void onInviteFriend()
	{
		if (tempBook != null)
		{
			titleView.setText(tempBook.getBookTitle());
			authorView.setText(tempBook.getBookAuthor());
			String icon_path = tempBook.getCoverUrl();
			if (!StringUtil.isEmpty(icon_path))
				ImageLoaderUtil.displayTempBookCover(icon_path, tempBook, iconView);
		}
	}

	/**
	 * showProgress controls the loading dialog. showNetWorkExNofiyIcon is passed to the sync task
	 * and decides whether the refresh icon is shown or hidden afterwards. The silent reload after
	 * a delete passes false for both, leaving the icon as it was.
	 */
	private void loadNotes(final boolean showProgress, final boolean showNetWorkExNofiyIcon)
	{
		if (tempBook != null)
		{
			new PageInfoSyncTask2(this, tempBook, showNetWorkExNofiyIcon)
			{
				@Override
				protected void onSuccess(Object s) throws Exception
				{
					// Delegates to showRecords, which calls the task's own onSuccess before
					// filling the adapter.
					showRecords((List<PageInfoPositionRecord>) s);

				}

				@Override
				protected void onPreExecute() throws Exception
				{
					super.onPreExecute();
					if (showProgress)
						UserNotesDetailListActivity.this.showProgressDialog("正在加载...");
				}

				protected void showRecords(List<PageInfoPositionRecord> s) throws Exception
				{
					super.onSuccess(s);
					// Clearing first makes a reload replace the list rather than append to it. An
					// empty result leaves the list empty and the note-count text unchanged.
					notesAdapter.clearItems();
					if (s != null && s.size() != 0)
					{
						// For example, 3 records give "共3条笔记".
						notesNumView.setText(String.format("共%d条笔记", s.size()));
						for (PageInfoPositionRecord record : s)
						{
							notesAdapter.addItem(record, null, itemStateListener);
						}
					}
				}

				@Override
				protected void onFinally() throws RuntimeException
				{
					super.onFinally();

					if (showProgress)
						UserNotesDetailListActivity.this.closeProgressDialog();

					if (notesAdapter != null)
					{
						// Runs whether or not the load succeeded, so the list always redraws from
						// the adapter's current contents.
						notesAdapter.notifyDataSetChanged();
						if (showNetWorkExNofiyIcon)
						{
							// The refresh icon is shown only when no notes are listed.
							if (notesAdapter.getCount() <= 0)
							{
								refreshView.setVisibility(View.VISIBLE);
							}
							else
							{
								refreshView.setVisibility(View.GONE);
							}
						}
					}
				}

			}.execute();

		}
	}

	/**
	 * The delete runs only when the dialog's OK is pressed; cancel does nothing.
	 */
	private void confirmDelete(final String rid, final boolean flag, final String bookFrom)
	{
		SupperActivity.showConfirmDialog(this, "清除提示", "是否清除当前笔记?", null, new ProxyOnClickListener.DialogCallBack()
		{
			@Override
			public void onOK(Bundle data)
			{
				deleteNotes(rid, flag, bookFrom);
			}

			@Override
			public void onCancel(Bundle data)
			{

			}
		});
	}

	/**
	 * The task result is a Boolean success flag. flag tells the task whether rid is a whole book
	 * (true) or a single note (false).
	 */
	private void deleteNotes(String rid, boolean flag, String bookFrom)
	{
		new PagePositionQueryTask(this, rid, flag, bookFrom)
		{
			@Override
			protected void onSuccess(Object t) throws Exception
			{
				applyDeleteResult((Boolean) t);
			}

			@Override
			protected void onPreExecute() throws Exception
			{
				super.onPreExecute();
				UserNotesDetailListActivity.this.showProgressDialog("正在删除...");
			}

			protected void applyDeleteResult(Boolean t) throws Exception
			{
				super.onSuccess(t);
				// The list screen is notified before the result is checked, so it resyncs even
				// after a failed delete.
				UserNotesDetailListActivity.this.notifyNotesChanged();
				// After a whole-book delete, the dialog is closed here because the screen finishes
				// on success; onFinally closes it too, so a failed delete does not leave it open.
				if (getFlag())
				{
					UserNotesDetailListActivity.this.closeProgressDialog();
					if (t)
					{
						ToastUtil.show(getContext(), "删除成功");
						UserNotesDetailListActivity.this.finish();
					}
					else
						ToastUtil.show(getContext(), "删除失败");
				}
				else
				{
					if (t)
					{
						ToastUtil.show(getContext(), "删除成功");
					}
					else
						ToastUtil.show(getContext(), "删除失败");
				}
			}

			@Override
			protected void onFinally() throws RuntimeException
			{
				super.onFinally();
				UserNotesDetailListActivity.this.closeProgressDialog();
				// Reloads without a dialog and without changing the refresh icon, so a single-note
				// delete is reflected in this list.
				if (notesAdapter != null)
					UserNotesDetailListActivity.this.loadNotes(false, false);
			}

		}.execute();
	}

	/**
	 * Addresses the event to UserNotesListActivity with EVENT_SYNC_ID_26, which makes that screen
	 * rerun its sync and reload its book list.
	 */
	private void notifyNotesChanged()
	{
		BaseEvent baseEvent = new BaseEvent(getLocation(), findLocation(UserNotesListActivity.class));
		baseEvent.setWhat(SettingService.EVENT_SYNC_ID_26);
		sendEvent(baseEvent);
	}

	/**
	 * Opens a mail composer through ACTION_SENDTO. The subject wraps the title in << >> and
	 * appends the author in parentheses, and the body comes from buildNotesText.
	 */
	private void sendEmail()
	{
		String title = "<<" + tempBook.getBookTitle() + ">>的笔记(" + tempBook.getBookAuthor() + ")";
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:xx.com"));
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, buildNotesText());
		startActivity(intent);
	}

	/**
	 * Formats at most the first ten adapter items as a chapter title line and an original-text
	 * line. Note-type items also get a remark line and a blank line. With 15 items, only the first
	 * 10 are included, and an empty adapter gives an empty string.
	 */
	private String buildNotesText()
	{
		String text = "";
		if (notesAdapter != null && notesAdapter.getCount() > 0)
		{
			List items = notesAdapter.getItems();

			StringBuilder sb = new StringBuilder();

			int index = 0;

			int count = 10;

			for (AdapterItem item : (List<AdapterItem>) items)
			{
				if (index >= count)
					break;
				PageInfoPositionRecord record = (PageInfoPositionRecord) item.getData();
				sb.append(record.getChapterTitle()).append("\n");
				sb.append("原文:");
				sb.append(record.getOriginalText()).append("\n");

				// Note records carry a remark, so a remark line is added only for them.
				if (record.getActionType() == PageInfoPositionRecord.ACTION_TYPE_NOTES)
				{
					sb.append("笔记:");
					sb.append(record.getRemarksText()).append("\n");
					sb.append("\n");
				}
				index++;
			}

			text = sb.toString();

		}

		return text;
	}
}
