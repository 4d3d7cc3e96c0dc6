/*
 * Kinds of transfer task: a download or an upload.
 */
package com.core.sdk.task;

public enum TaskType {
	download, upload
}
