/*
 * Writes the title of a HotModelByCardTitle into the header text view. init is the only callback
 * that does any work, and release is empty.
 */
package com.pelverix.holder;

import android.view.View;
import android.widget.TextView;

import com.pelverix.R;
import com.pelverix.model.HotModelByCardTitle;

/**
 * 首页Holder-更多按钮
 */
public class HotHolder3 extends HotHolderBase<HotModelByCardTitle> {
	
	TextView titleView;
	
	View moreView;

	@Override
	public void attachView(View view) {
		titleView = (TextView) view.findViewById(R.id.item_hot_3_title_tv);
		moreView=view.findViewById(R.id.item_hot_3_tv_more);
	}

	@Override
	public void init() {
		final HotModelByCardTitle modelByCardTitle=getData();
		titleView.setText(modelByCardTitle.getTitle());
	}

	@Override
	public void release() {
		
	}



}
