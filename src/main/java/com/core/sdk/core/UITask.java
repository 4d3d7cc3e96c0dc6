/*
 * A Runnable, posted through postRunOnUi, that carries its own inputs. Each constructor fills only
 * its own fields, so the no-argument one leaves context null, and there are no setters, so at most
 * one of extra or data is ever set.
 */
package com.core.sdk.core;

import android.content.Context;
import android.os.Bundle;

/**
 * Work posted to the UI thread, carrying a context and either a Bundle or one data object.
 */
public abstract class UITask<T> implements Runnable {

	private final Context context;
	private Bundle extra;
	private T data;

	public UITask() {
		this.context = null;
	}

	public UITask(Context context) {
		this.context = context;
	}

	public UITask(Context context, Bundle extra) {
		this.context = context;
		this.extra = extra;
	}

	public UITask(Context context, T data) {
		this.context = context;
		this.data = data;
	}

	public Context getContext() {
		return context;
	}

	public Bundle getExtra() {
		return extra;
	}

	public T getData() {
		return data;
	}
}
