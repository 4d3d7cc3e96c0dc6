/*
 * Lists the download tasks held by TaskService and keeps the list in step by registering the
 * activity as a task watcher. onCreate fills the adapter from the service's download task map.
 * Later callbacks add a row when a task is created, remove it on success, error or cancel, and
 * redraw the list on progress or status changes. Each callback that touches the adapter or views
 * does so inside a UITask posted with postRunOnUi. A state change on any row becomes a TaskEvent
 * sent back to TaskService for that task's id.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.LogUtil;
import com.core.sdk.core.MessageSendListener;
import com.core.sdk.core.UITask;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.Task;
import com.core.sdk.task.Task.Progress;
import com.core.sdk.task.Task.Status;
import com.core.sdk.task.TaskEvent;
import com.core.sdk.task.TaskService;
import com.core.sdk.task.TaskType;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.core.sdk.utils.ExceptionUtil;
import com.pelverix.R;
import com.pelverix.adapter.TaskListAdapter;
import com.pelverix.base.SupperActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import roboguice.inject.InjectView;

/**
 * 下载任务列表
 * 
 */
public class TaskListAcitivity extends SupperActivity implements IWatcherCallback<Object> {

	@InjectView(R.id.act_task_list_listView)
	private ListView listView;

	@InjectView(R.id.act_task_list_empty)
	private LinearLayout emptyView;

	private TaskListAdapter adapter = null;

	/**
	 * Ignores the newState values and forwards the change keyed only by the row's task id.
	 */
	private OnAdapterItemStateChangeListener<Task, Void> itemStateListener = new OnAdapterItemStateChangeListener<Task, Void>() {
		@Override
		public void onStateChanged(AdapterItem<Task, Void> item, View v, int... newState) {
			sendTaskEvent(TaskListAcitivity.this, item.getData().getId());
		}
	};

	public static Intent createIntent(Context context) {
		return new Intent(context, TaskListAcitivity.class);
	}

	@Override
	protected int getContentView() {
		return R.layout.act_task_list;
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {
		return new ActionBarMenu("下载列表");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new TaskListAdapter(this);
		listView.setAdapter(adapter);

		//注册观察者接口,监听任务状态通知
		TaskService.addWatcher(this, this);

		//加入当前正在"下载中"的Task
		for (Task t : TaskService.getPollTaskMap(TaskType.download).values()) {
			// Initial rows and rows added in onCreated share one listener, so both report state
			// changes the same way.
			adapter.addItem(t, null, itemStateListener);
		}
		adapter.notifyDataSetChanged();

		// Shown only when no download task exists at start; onCreated hides it again when a task
		// arrives.
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.destory();
		// Records an analytics event with value 1 each time the screen is destroyed.
		MobclickAgent.onEventValue(this, "VIEW_DOWNLOAD_TASK_ACTIVITY", new HashMap<String, String>(), 1);
	}

	@Override
	public void executeEvent(BaseEvent event) {
		super.executeEvent(event);
		LogUtil.d(tag, "evt.what=" + event.getWhat() + ",from=" + event.getFrom().getUri());
	}

	// 只是用来更新UI
	@Override
	public void onCreated(final Task newTask) {

		LogUtil.d(tag, "onCreated(),taskId=" + newTask.getId());

		// The new task travels as the UITask data and is read back with getData() inside run.
		postRunOnUi(new UITask(this, newTask) {

			@Override
			public void run() {
				Task newTask = (Task) getData();
				adapter.addItem(newTask, null, itemStateListener);
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onSuccess(String taskId, Object result) {
		LogUtil.d(tag, "onSuccess(),taskId=" + taskId);
		// Success, error and cancel all end the same way: the task's row is removed.
		removeItem(taskId);
	}

	@Override
	public void onError(String taskId, Throwable err) {
		LogUtil.d(tag, "onError(),taskId=" + taskId + ",err=" + ExceptionUtil.getStackTrace(err));
		removeItem(taskId);
	}

	/**
	 * Time of the last progress-driven redraw, used for throttling; it is read and written only
	 * inside the posted UI tasks.
	 */
	private long lastRefreshTime = 0;

	@Override
	public void onProgressUpdate(String taskId, Progress progress) {

		LogUtil.d(tag, "onProgressUpdate(),taskId=" + taskId + ",progress=" + progress.getScale());
		postRunOnUi(new UITask(this) {
			@Override
			public void run() {

				long t = System.currentTimeMillis();
				// Redraws at most once per 200 ms: progress updates at 1000, 1120 and 1250 ms
				// redraw only at 1000 and 1250.
				if (t - lastRefreshTime >= 200) {
					adapter.notifyDataSetChanged();
					lastRefreshTime = t;
				}

			}
		});
	}

	@Override
	public void onCanceled(String taskId) {

		LogUtil.d(tag, "onCanceled(),taskId=" + taskId);
		removeItem(taskId);

	}

	@Override
	public void onStatusChanged(String taskId, Task task, Status newStatus, Status oldStatus) {
		LogUtil.d(tag, "onStatusChanged(),taskId=" + taskId + ",newStatus=" + newStatus.name() + ",oldStatus=" + oldStatus.name());

		postRunOnUi(new UITask(this) {
			@Override
			public void run() {
				// Status changes redraw every time, without the progress throttle.
				adapter.notifyDataSetChanged();
			}
		});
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
		// Reports the watcher as disabled once the activity has destroyed itself.
		return super.isSelfDestoryed();
	}

	/**
	 * 移除指定下载任务的部件
	 * 
	 * @param taskId
	 */
	private void removeItem(String taskId) {
		LogUtil.i(tag, "deleteItem(),taskId=" + taskId);
		postRunOnUi(new UITask(this, taskId) {
			@Override
			public void run() {

				try {

					// The task id comes back from the UITask data.
					String taskId = getData().toString();
					AdapterItem<Task, Void> item = null;
					// Linear search by task id; if no row matches, for example because the row is
					// already gone, nothing changes.
					for (AdapterItem<Task, Void> ai : adapter.getItems()) {
						Task t = (Task) ai.getData();
						if (t.getId().equals(taskId)) {
							item = ai;
							break;
						}
					}

					if (item == null) {
						return;
					}

					adapter.delItem(item);
					adapter.notifyDataSetChanged();

					// Shows the empty view once the last row is removed.
					if (adapter.getCount() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					// Any exception during removal is printed and swallowed, so it does not
					// propagate out of the UI task.
					e.printStackTrace();
				}
			}
		});
	}

	private void sendTaskEvent(MessageSendListener obj, String taskId) {
		// The event is addressed to TaskService.LOCATION, carries the task id and operator flag,
		// and is sent through obj.
		TaskEvent event = new TaskEvent(TaskService.LOCATION);
		event.setTaskId(taskId);
		// Every event sent from this list uses the same operator flag, OP_CANCEL.
		event.setOperatorFlags(TaskService.OP_CANCEL);
		obj.sendEvent(event);
	}

}
