/*
 * Callback that BaseFragment hands to its ActionBarMenu through setViewAndListener.
 */
package com.core.sdk.core;

import android.view.View;

public interface OnActionBarItemSelectedListener {

	/** A clickable action bar item was clicked. */
	void onActionBarClick(View view);
}
