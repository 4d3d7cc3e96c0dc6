/*
 * The contract between TaskService and code that follows tasks. TaskService reads getType,
 * getTaskType and isDisabled to pick which watchers to call, then calls the other methods as a
 * task is created, changes status, reports progress and ends.
 */
package com.core.sdk.task;

/**
 * Watches background tasks of TaskService. Callbacks arrive on worker threads.
 */
public interface IWatcherCallback<T> {

	/** Watches only the task it was attached to. */
	int TYPE_TASK = 1;
	/** Watches every listed task of its task type. */
	int TYPE_ALL = 2;

	/** TYPE_TASK or TYPE_ALL */
	int getType();

	TaskType getTaskType();

	/** A disabled watcher is dropped and gets no more calls. */
	boolean isDisabled();

	void onCreated(Task task);

	void onStatusChanged(String taskId, Task task, Task.Status oldStatus, Task.Status newStatus);

	void onProgressUpdate(String taskId, Task.Progress progress);

	void onSuccess(String taskId, T result);

	void onError(String taskId, Throwable throwable);

	void onCanceled(String taskId);
}
