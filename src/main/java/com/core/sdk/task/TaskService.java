/*
 * Keeps the task registry, the watchers and the per-type poll maps in static maps shared by all
 * instances, while each instance owns a pool of three threads and the futures of the tasks it
 * started. Orders arrive through executeEvent on the bus thread. start submits runTask to the
 * pool, which drives status changes and retries, then removes the task and calls its watchers.
 * Watchers are called from whichever thread changes the task, so they are called from both the bus
 * thread and the pool threads.
 */
package com.core.sdk.task;

import android.os.Message;

import com.core.sdk.core.BaseApplication;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.Location;
import com.core.sdk.core.LogUtil;
import com.core.sdk.core.MessageHandListener;
import com.core.sdk.core.MessageSendListener;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs tasks in the background on orders (TaskEvent) sent to LOCATION over the application bus,
 * and reports their state and progress to watchers.
 * <p>
 * Operator flags: OP_CREATE makes the task (a task id already present is not made twice),
 * OP_START runs it, OP_CANCEL cancels it, OP_WATCH attaches the event's watcher. Task flag
 * FLAG_POLL lists the task in the poll map of its task type, where lists and TYPE_ALL watchers
 * see it; so does an order that brings its own watcher (someone waits for the task, as for the
 * files of the whole-web search, whose watcher tells that they joined the download list), while an
 * unwatched fetch (the splash images) stays off the lists.
 */
public class TaskService implements MessageHandListener {

	public static final Location LOCATION = new Location(TaskService.class.getName());

	/**
	 * These are bits of operatorFlags and can be combined; for example OP_CREATE | OP_START is
	 * 0x6, which makes a task and runs it in one order.
	 */
	public static final int OP_CREATE = 0x2;
	public static final int OP_START = 0x4;
	public static final int OP_CANCEL = 0x8;
	public static final int OP_WATCH = 0x10;

	/**
	 * A task flag kept in taskFlags, so sharing the value 0x10 with OP_WATCH causes no clash.
	 */
	public static final int FLAG_POLL = 0x10;

	private static final String TAG = "TaskService";

	private static final ConcurrentHashMap<String, Task> tasks = new ConcurrentHashMap<String, Task>();
	private static final ConcurrentHashMap<TaskType, ConcurrentHashMap<String, Task>> pollTaskMaps = new ConcurrentHashMap<TaskType, ConcurrentHashMap<String, Task>>();
	private static final ConcurrentHashMap<String, List<IWatcherCallback>> taskWatchers = new ConcurrentHashMap<String, List<IWatcherCallback>>();
	private static final List<IWatcherCallback> typeWatchers = new CopyOnWriteArrayList<IWatcherCallback>();

	private final ConcurrentHashMap<String, Future<?>> futures = new ConcurrentHashMap<String, Future<?>>();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	static {
		// Every task type gets its map up front, so pollTaskMaps.get never returns null for a
		// TaskType.
		for (TaskType type : TaskType.values()) {
			pollTaskMaps.put(type, new ConcurrentHashMap<String, Task>());
		}
	}

	/**
	 * Listed tasks of the type that are waiting or running, by task id.
	 */
	public static ConcurrentHashMap<String, Task> getPollTaskMap(TaskType type) {
		// Returns the live map, which changes as tasks are listed and removed.
		return pollTaskMaps.get(type);
	}

	public static boolean isExistsFromPollTaskMap(String taskId) {
		// Checked first because ConcurrentHashMap rejects null keys.
		if (taskId == null) {
			return false;
		}
		for (ConcurrentHashMap<String, Task> map : pollTaskMaps.values()) {
			if (map.containsKey(taskId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Attaches a watcher: a TYPE_ALL watcher to all listed tasks of its type.
	 */
	public static void addWatcher(MessageSendListener sender, IWatcherCallback watcher) {
		addWatcher(sender, watcher, null);
	}

	/**
	 * Attaches a watcher to the task with this id (a TYPE_ALL watcher to all of its type).
	 */
	public static void addWatcher(MessageSendListener sender, IWatcherCallback watcher, String taskId) {
		TaskEvent event = new TaskEvent(LOCATION);
		event.setTaskId(taskId);
		event.setOperatorFlags(OP_WATCH);
		event.setWatcher(watcher);
		sender.sendEvent(event);
	}

	@Override
	public void executeEvent(BaseEvent event) {
		if (!(event instanceof TaskEvent)) {
			return;
		}
		TaskEvent te = (TaskEvent) event;
		int op = te.getOperatorFlags();
		// Watchers are attached before the task is created, so a watcher sent with the create
		// order gets onCreated.
		if ((op & OP_WATCH) != 0 && te.getWatcher() != null) {
			watch(te.getTaskId(), te.getWatcher());
		}
		// When the id is already present, the order falls through to the start branch, so create
		// plus start on a known task only runs it if it has not been started yet.
		if ((op & OP_CREATE) != 0 && !tasks.containsKey(te.getTaskId())) {
			create(te);
			if ((op & OP_START) != 0) {
				// If the class could not be instantiated, create left nothing in tasks, so start
				// gets null and returns.
				start(tasks.get(te.getTaskId()));
			}
		} else if ((op & OP_START) != 0) {
			Task task = te.getTaskId() == null ? null : tasks.get(te.getTaskId());
			// Only the instance that created the task may start it, and only once; futures holds
			// an entry from submission until remove.
			if (task != null && task.service == this && !futures.containsKey(task.id)) {
				start(task);
			}
		}
		// Cancel is handled last, so an order with create, start and cancel makes the task and
		// then cancels it.
		if ((op & OP_CANCEL) != 0) {
			cancel(te.getTaskId());
		}
	}

	@Override
	public void executeMessage(Message msg) {
	}

	private void watch(String taskId, IWatcherCallback watcher) {
		// TYPE_ALL watchers ignore the task id; a per-task watcher that comes with a null id is
		// not kept.
		if (watcher.getType() == IWatcherCallback.TYPE_ALL) {
			if (!typeWatchers.contains(watcher)) {
				typeWatchers.add(watcher);
			}
		} else if (taskId != null) {
			List<IWatcherCallback> list = taskWatchers.get(taskId);
			if (list == null) {
				list = new CopyOnWriteArrayList<IWatcherCallback>();
				taskWatchers.put(taskId, list);
			}
			if (!list.contains(watcher)) {
				list.add(watcher);
			}
		}
	}

	private void create(TaskEvent te) {
		Task task;
		try {
			// Any failure here, including a null class, is logged and nothing is registered.
			task = te.getClazz().newInstance();
		} catch (Exception e) {
			LogUtil.e(TAG, "task " + te.getClazz() + " can't be created", e);
			return;
		}
		task.id = te.getTaskId();
		task.name = te.getTaskName();
		task.params = te.getParams();
		// For example, task flags 0 with a watcher become 0x10, which lists the task.
		task.taskFlags = te.getWatcher() != null ? te.getTaskFlags() | FLAG_POLL : te.getTaskFlags();
		task.maxRetryCount = te.getMaxRetryCount();
		task.sender = BaseApplication.getDefaultMessageSender();
		task.service = this;
		tasks.put(task.id, task);
		if ((task.taskFlags & FLAG_POLL) != 0) {
			pollTaskMaps.get(task.getTaskType()).put(task.id, task);
		}
		for (IWatcherCallback w : watchersOf(task)) {
			w.onCreated(task);
		}
	}

	private void start(final Task task) {
		if (task == null) {
			return;
		}
		// The future is stored so cancel can stop a task that is still queued in the pool.
		futures.put(task.id, executor.submit(new Runnable() {
			@Override
			public void run() {
				runTask(task);
			}
		}));
	}

	/**
	 * A waiting task is dropped at once; a running one is marked CANCELED and ends when it sees
	 * that.
	 */
	private void cancel(String taskId) {
		Task task = taskId == null ? null : tasks.get(taskId);
		if (task == null || task.getStatus() == Task.Status.CANCELED) {
			return;
		}
		boolean waiting;
		// This lock matches the one in runTask, so a task cannot start running between reading
		// PENDING and being marked canceled.
		synchronized (task) {
			waiting = task.getStatus() == Task.Status.PENDING;
			changeStatus(task, Task.Status.CANCELED);
		}
		if (waiting) {
			Future<?> f = futures.get(taskId);
			if (f != null) {
				// With false, a task that has already begun is not interrupted; runTask's own
				// status check handles that case.
				f.cancel(false);
			}
			// Watchers are collected before remove, because remove deletes the task's watcher
			// list.
			List<IWatcherCallback> ws = watchersOf(task);
			remove(task);
			for (IWatcherCallback w : ws) {
				w.onCanceled(task.id);
			}
		}
	}

	/**
	 * Runs the task, once more for each allowed retry after a failure; a result counts even when a
	 * cancel came in late.
	 */
	private void runTask(Task task) {
		Object result = null;
		Throwable error = null;
		boolean canceled = false;
		int tries = 0;
		while (true) {
			synchronized (task) {
				if (task.getStatus() == Task.Status.CANCELED) {
					if (tries == 0) {
						// canceled while waiting: cancel() has dropped it already
						return;
					}
					// After a failed run, a cancel stops the retries and the end is reported as
					// canceled.
					canceled = true;
					break;
				}
				// On a retry the status is already RUNNING, so changeStatus calls no watchers.
				changeStatus(task, Task.Status.RUNNING);
			}
			try {
				result = task.doInBackground();
				error = null;
				break;
			} catch (Throwable e) {
				error = e;
				// A failure after a cancel counts as the task ending on its cancel, not as an
				// error, and is not retried.
				if (e instanceof CancellationException || task.getStatus() == Task.Status.CANCELED) {
					canceled = true;
					break;
				}
				LogUtil.e(TAG, "task " + task.id + " failed, try " + (tries + 1), e);
				// The task runs at most maxRetryCount + 1 times: with 2, the failures at tries 0
				// and 1 lead to a retry, and the failure at tries 2 stops the loop.
				if (tries++ >= task.maxRetryCount) {
					break;
				}
			}
		}
		// A task that was canceled while doInBackground still returned normally ends as FINISHED,
		// moving its status from CANCELED to FINISHED.
		changeStatus(task, canceled ? Task.Status.CANCELED : error != null ? Task.Status.ERROR_STOPED
				: Task.Status.FINISHED);
		List<IWatcherCallback> ws = watchersOf(task);
		remove(task);
		for (IWatcherCallback w : ws) {
			// Each watcher call is guarded so one failing watcher does not stop the others.
			try {
				if (canceled) {
					w.onCanceled(task.id);
				} else if (error != null) {
					w.onError(task.id, error);
				} else {
					w.onSuccess(task.id, result);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "watcher failed", e);
			}
		}
	}

	void notifyProgress(Task task, Task.Progress progress) {
		for (IWatcherCallback w : watchersOf(task)) {
			w.onProgressUpdate(task.id, progress);
		}
	}

	private void changeStatus(Task task, Task.Status status) {
		Task.Status old = task.getStatus();
		// Setting the same status again calls no watchers.
		if (old == status) {
			return;
		}
		task.setStatus(status);
		for (IWatcherCallback w : watchersOf(task)) {
			w.onStatusChanged(task.id, task, old, status);
		}
	}

	private void remove(Task task) {
		tasks.remove(task.id);
		futures.remove(task.id);
		taskWatchers.remove(task.id);
		// Uses getTaskType again, so it must return the type under which the task was listed.
		pollTaskMaps.get(task.getTaskType()).remove(task.id);
	}

	/**
	 * The task's own watchers, then the TYPE_ALL watchers of its type when it is listed; disabled
	 * watchers are dropped on the way.
	 */
	private static List<IWatcherCallback> watchersOf(Task task) {
		List<IWatcherCallback> result = new java.util.ArrayList<IWatcherCallback>();
		List<IWatcherCallback> own = taskWatchers.get(task.id);
		if (own != null) {
			for (IWatcherCallback w : own) {
				// Removing while iterating does not disturb the loop, because CopyOnWriteArrayList
				// iterators walk a snapshot.
				if (w.isDisabled()) {
					own.remove(w);
				} else {
					result.add(w);
				}
			}
		}
		// An unlisted task reaches only its own watchers.
		if ((task.taskFlags & FLAG_POLL) != 0) {
			for (IWatcherCallback w : typeWatchers) {
				if (w.isDisabled()) {
					typeWatchers.remove(w);
				} else if (w.getTaskType() == task.getTaskType() && !result.contains(w)) {
					result.add(w);
				}
			}
		}
		return result;
	}
}
