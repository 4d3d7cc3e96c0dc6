/*
 * Listener for a reader's enabled state, lifecycle events and percent-based delay updates.
 */
package com.pelverix.core;

public interface ReaderCallback {
	
	public void setEnabled(boolean enabled);
	public void onStart();
	void onStop();
	void onFinish();
	
	public void onDelay(long percent);
}
