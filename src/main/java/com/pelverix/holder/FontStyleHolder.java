/*
 * Shows a font style's label in a row and always hides that row's arrow. A refresh simply reruns
 * onBindItem, and onDestroy drops the label reference, so no bind may follow it.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.FontStyle;

public class FontStyleHolder extends
		BaseViewHolder<FontStyle, Void> {

	TextView labelView;

	ImageView arrowView;

	public FontStyleHolder(View convertView, Context context) {
		super(convertView, context);
	}

	@Override
	protected void onInitViews(View convertView) {
		this.labelView = (TextView) this.find(R.id.item_user_center_row_tv);
		this.arrowView = (ImageView) this
				.find(R.id.item_user_center_row_arrow_right);
	}

	@Override
	protected void onBindItem() {
		FontStyle fontStyle = this.getItem().getData();
		labelView.setText(fontStyle.getLabel());
		// Hidden on each bind, so a reused row never shows the arrow.
		this.arrowView.setVisibility(View.GONE);
	}

	@Override
	protected void onResetViews() {
		
	}

	@Override
	protected void onRecycleItem() {

	}

	@Override
	protected void onRefreshView() {
		this.onBindItem();
	}

	@Override
	protected void onDestroy() {
		labelView = null;
	}

}
