/*
 * The base of TaskService jobs. TaskService makes a subclass by reflection through its no-argument
 * constructor, fills in the package-private fields, and runs doInBackground on one of its pool
 * threads, more than once when retries are allowed. Only TaskService changes the status; the field
 * is volatile because cancel sets it on the bus thread while the job reads it on its own thread.
 */
package com.core.sdk.task;

import com.core.sdk.core.MessageSendListener;
import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A background job run by TaskService. Subclasses do the work in doInBackground, report progress
 * with setProgress and should stop when getStatus() turns CANCELED.
 *
 * @param <Result> what doInBackground returns, handed to the watchers' onSuccess
 * @param <Extra> what getExtraInfo describes the task with
 */
public abstract class Task<Result, Extra> implements AdapterEntity {

	public enum Status {
		PENDING, RUNNING, FINISHED, CANCELED, ERROR_STOPED
	}

	public static class Progress implements Serializable {

		private static final long serialVersionUID = 1L;

		private String taskId;
		private TaskType taskType;
		private int current;
		private int total;
		/** percent done, 0..100 */
		private int scale;
		private String logMsg;

		public String getTaskId() {
			return taskId;
		}

		public void setTaskId(String taskId) {
			this.taskId = taskId;
		}

		public TaskType getTaskType() {
			return taskType;
		}

		public void setTaskType(TaskType taskType) {
			this.taskType = taskType;
		}

		public int getCurrent() {
			return current;
		}

		public void setCurrent(int current) {
			this.current = current;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public int getScale() {
			return scale;
		}

		public void setScale(int scale) {
			this.scale = scale;
		}

		public String getLogMsg() {
			return logMsg;
		}

		public void setLogMsg(String logMsg) {
			this.logMsg = logMsg;
		}
	}

	protected final String tag = getClass().getSimpleName();

	String id;
	String name;
	HashMap<String, Serializable> params;
	int taskFlags;
	/**
	 * The number of extra runs after a failure; 0 means the task runs only once.
	 */
	int maxRetryCount;
	MessageSendListener sender;
	TaskService service;
	/**
	 * Starts as PENDING; TaskService moves it to RUNNING and then to FINISHED, ERROR_STOPED or
	 * CANCELED.
	 */
	private volatile Status status = Status.PENDING;
	private volatile Progress progress;

	protected abstract Result doInBackground() throws Exception;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public HashMap<String, Serializable> getParams() {
		return params;
	}

	public Status getStatus() {
		return status;
	}

	void setStatus(Status status) {
		this.status = status;
	}

	public Progress getProgress() {
		return progress;
	}

	/**
	 * Keeps the progress and passes it to the task's watchers.
	 */
	protected void setProgress(Progress progress) {
		this.progress = progress;
		if (service != null) {
			// Watchers are called on the thread that calls setProgress, normally the task's own
			// pool thread; a task never given to a TaskService only stores the value.
			service.notifyProgress(this, progress);
		}
	}

	/**
	 * Sender for events the task itself sends on the application bus.
	 */
	public MessageSendListener getSender() {
		return sender;
	}

	/**
	 * What the task works on, for lists that show the running tasks; null by default.
	 */
	public Extra getExtraInfo() {
		return null;
	}

	public TaskType getTaskType() {
		// Decides which poll map lists the task and which TYPE_ALL watchers see it; it is read
		// again when the task is removed, so its value must not change over the task's life.
		return TaskType.download;
	}
}
