/*
 * Blank holder that binds no views or data, and each of its callbacks is empty.
 */
package com.pelverix.holder;

import android.view.View;

/**
 * 首页Holder--空白
 */
public class HotHolder5 extends HotHolderBase {

	@Override
	public void attachView(View view) {

	}

	@Override
	public void init() {
		
	}

	@Override
	public void release() {

	}



}
