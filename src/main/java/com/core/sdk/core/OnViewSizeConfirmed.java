/*
 * Callback that is handed a view together with a width and a height.
 */
package com.core.sdk.core;

import android.view.View;

public interface OnViewSizeConfirmed {

	void onViewSizeConfirmed(View view, int width, int height);
}
