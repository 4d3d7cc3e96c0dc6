/*
 * Lists the books that have notes, with the total number of notes across all of them. On create,
 * and whenever EVENT_SYNC_ID_26 arrives, NoteUploadTask runs first and its onFinally starts
 * SampleBookListTask, so the book list loads after the sync. Clicking a book opens
 * UserNotesDetailListActivity for it, and deletions there send the event that restarts this chain.
 */
package com.pelverix.activity;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.NotesAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.service.SettingService;
import com.pelverix.task.NoteUploadTask;
import com.pelverix.task.SampleBookListTask;

import java.util.Map;

import roboguice.inject.InjectView;

public class UserNotesListActivity extends SupperActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener
{

	@InjectView(R.id.act_user_notes_list)
	ListView listView;

	@InjectView(R.id.layout_user_notes_list_sync)
	LinearLayout syncLayout;

	@InjectView(R.id.act_user_notes_list_last_time)
	TextView lastTimeView;

	@InjectView(R.id.act_user_notes_num)
	TextView notesNumView;

	@InjectView(R.id.act_user_notes_refresh)
	ImageView refreshView;

	private NotesAdapter notesAdapter;

	public static Intent createIntent(Context context)
	{
		Intent intent = new Intent(context, UserNotesListActivity.class);
		return intent;
	}

	@Override
	protected int getContentView()
	{
		return R.layout.act_user_notes;
	}

	@Override
	protected ActionBarMenu onActionBarCreate()
	{
		return new ActionBarMenu("用户笔记");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		refreshView.setOnClickListener(this);
		syncLayout.setOnClickListener(this);

		notesAdapter = new NotesAdapter(this);
		listView.setAdapter(notesAdapter);
		listView.setOnItemClickListener(this);

		// Starts the sync-then-load chain; the book list is loaded from this task's onFinally
		// rather than here.
		checkAuthorization();
	}

	private void checkAuthorization()
	{
		new NoteUploadTask(this)
		{
			@Override
			protected void onSuccess(Boolean s) throws Exception
			{
				showSyncResult((Boolean) s);
			}

			@Override
			protected void onPreExecute() throws Exception
			{
				super.onPreExecute();
				UserNotesListActivity.this.showProgressDialog("正在同步笔记...");
			}

			protected void showSyncResult(Boolean s) throws Exception
			{
				super.onSuccess(s);
				ToastUtil.show(getContext(), "自动同步任务已完成!");
			}

			@Override
			protected void onException(Exception e) throws RuntimeException
			{
				// A cancelled sync closes the screen; other errors go to the base handling.
				if (e instanceof OperationCanceledException)
					UserNotesListActivity.this.finish();
				else
					super.onException(e);
			}

			@Override
			protected void onFinally() throws RuntimeException
			{
				super.onFinally();
				UserNotesListActivity.this.closeProgressDialog();
				// Chained here so the book list loads after the sync ends, whether the sync
				// succeeded or failed.
				UserNotesListActivity.this.onInviteFriend();
			}
		}.execute();

	}

	/**
	 * Loads a map of books and adds each one to the adapter while summing their note counts. For
	 * example, books with 2 and 5 notes show "共7条笔记".
	 */
	private void onInviteFriend()
	{
		new SampleBookListTask(this)
		{
			@Override
			protected void onSuccess(Object s) throws Exception
			{
				showNotes((Map<String, PageInfoPositionRecordDao.TempSampleBook>) s);

			}

			@Override
			protected void onPreExecute() throws Exception
			{
				super.onPreExecute();
				UserNotesListActivity.this.showProgressDialog("正在加载笔记...");
			}

			protected void showNotes(Map<String, PageInfoPositionRecordDao.TempSampleBook> s)
					throws Exception
			{
				super.onSuccess(s);
				// Cleared before filling so each reload replaces the list rather than appending.
				notesAdapter.clearItems();
				if (s != null && s.size() != 0)
				{
					int total=0;
					for (PageInfoPositionRecordDao.TempSampleBook sampleBook : s.values())
					{
						notesAdapter.addItem(sampleBook, null);
						total+=sampleBook.getNoteCount();
					}
					 notesNumView.setText(String.format("共%d条笔记", total));
				}
				else
				{
					// A null or empty map shows a toast and sets the count to 0.
					ToastUtil.show(getContext(), "暂无笔记!");
					notesNumView.setText(String.format("共%d条笔记", 0));
				}
					
			}

			@Override
			protected void onFinally() throws RuntimeException
			{
				super.onFinally();
				UserNotesListActivity.this.closeProgressDialog();
				if (notesAdapter != null)
				{
					notesAdapter.notifyDataSetChanged();
					// The refresh icon is visible only while no books are listed; clicking it
					// reruns just the list load, not the sync.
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

		}.execute();

	}

	@Override
	public void executeEvent(BaseEvent event)
	{
		super.executeEvent(event);
		// Sent by the detail screen after a delete; this reruns both the sync and the reload.
		if (event.getWhat() == SettingService.EVENT_SYNC_ID_26)
			checkAuthorization();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (notesAdapter != null)
			notesAdapter.destory();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position is used directly as the adapter index because this list has no header views.
		if (notesAdapter != null && notesAdapter.getCount() > 0)
		{
			PageInfoPositionRecordDao.TempSampleBook tb = (PageInfoPositionRecordDao.TempSampleBook) notesAdapter
					.getItem(position).getData();
			if (tb != null)
				startActivity(UserNotesDetailListActivity.createIntent(this, tb));
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == syncLayout)
		{

		}
		else if (v == refreshView)
		{
			onInviteFriend();
		}

	}
}
