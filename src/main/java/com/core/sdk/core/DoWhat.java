/*
 * An immutable job number handed to BaseService.submitDoWhat and read back in doExecuteDoWhat.
 */
package com.core.sdk.core;

/**
 * A job number that a BaseService runs on its own worker thread.
 */
public class DoWhat {

	private final int what;

	public DoWhat(int what) {
		this.what = what;
	}

	public int getWhat() {
		return what;
	}
}
