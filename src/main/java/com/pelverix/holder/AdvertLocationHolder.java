/*
 * Binds an advert row: the item title is split at colons into a label and a display title, and the
 * label picks a small icon and, in one branch, the tint of the label background. onBindItem and
 * onRefreshView both run bindAdvert, so a refresh redraws everything. The label text is written
 * into labelView first and read back from it, so the icon and colour choices depend on what the
 * split put there. A reused row is overwritten view by view, except the label background, which
 * keeps its last colour when no new one is set.
 */
package com.pelverix.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.model.AdvertLocationItem;

import advert.AdvertLoader;

public class AdvertLocationHolder extends BaseViewHolder<AdvertLocationItem, Void>{

	private TextView titleView;
	private TextView labelView;
	private ImageView labelIconView;
	/**
	 * Kept for the colour lookups in bindAdvert and colorForLabel.
	 */
	private Context context;

	public AdvertLocationHolder(View convertView, Context context) {
		super(convertView, context);
		this.context = context;
	}

	@Override
	protected void onResetViews(){
	}

	@Override
	protected void onBindItem(){
		bindAdvert();
	}

	@Override
	protected void onInitViews(View convertView){
		this.titleView = (TextView) this.find(R.id.item_mc_list_title);
		labelView = (TextView) this.find(R.id.item_mc_list_label_title);
		labelIconView = (ImageView) this.find(R.id.item_mc_list_label_img);
	}

	@Override
	protected void onRecycleItem() {

	}

	@Override
	protected void onDestroy() {

	}

	@Override
	protected void onRefreshView() {
		bindAdvert();
	}

	/**
	 * 绑定广告标题信息
	 */
	void bindAdvert() {
		AdvertLocationItem item = getItem().getData();
		String title = item.getTitle();

		//标题中含":"的，取得待显示的标签文字
		if(StringUtil.isNotEmpty(title) && title.contains(":")){
			// The label is the text before the first colon and the title is the text after the
			// last one, so "A:B:C" shows label "A" and title "C". A leading colon gives an empty
			// label.
			String labelStr = title.substring(0, title.indexOf(":"));
			String titleStr = title.substring(title.lastIndexOf(":") + 1);
			titleView.setText(titleStr);
			labelView.setText(labelStr);
		} else {
			titleView.setText(title);
			labelView.setText("");
		}

		// 得到标签部分的背景效果
		GradientDrawable drawable = (GradientDrawable) labelIconView
				.getBackground();
		// The label is read back from the view, so a title without a colon gives an empty
		// label.
		String labelStr = labelView.getText().toString().trim();                // 得到标记文字
		// Labels that match none of the known texts, including the empty label, get the new-book
		// icon.
		labelIconView.setImageResource(iconForLabel(labelStr));

		// When this returns true for the message id, the label text turns #848484 and both the
		// title and the label background take col_mc_item_hand, whatever the label says.
		if (AdvertLoader.unmarkRunning(item.getMsgId())) {
			labelView.setTextColor(Color.parseColor("#848484"));
			titleView.setTextColor(context.getResources().getColor(
					R.color.col_mc_item_hand));
			drawable.setColor(context.getResources().getColor(
					R.color.col_mc_item_hand)); // 标签背景色
		} else {
			labelView.setTextColor(Color.parseColor("#5a5a5a"));
			titleView.setTextColor(Color.parseColor("#848484"));//灰色

			// 定制标签的背景颜色
			if (StringUtil.isNotEmpty(labelStr)) {
				drawable.setColor(colorForLabel(labelStr));
			}
		}
	}

	/**
	 * 标签文字对应的背景颜色
	 * @param label 标签的文字
	 */
	private int colorForLabel(String label){
		// Matches are exact and case-sensitive. "限免" and "免费" share one colour, as do "热门" and
		// "HOT", and any other text falls back to the new-book colour.
		return label.equals("新书") ? context.getResources().getColor(
				R.color.col_mc_item_new_book) : label.equals("重磅") ? context
				.getResources().getColor(R.color.col_mc_item_heavy) : (label
				.equals("限免") || label.equals("免费")) ? context.getResources()
				.getColor(R.color.col_mc_item_free_limit) : label.equals("公告") ? context
				.getResources().getColor(R.color.col_mc_item_notice) : label
				.equals("活动") ? context.getResources().getColor(
				R.color.col_mc_item_campaign) : label.equals("推广") ? context
				.getResources().getColor(R.color.col_mc_item_extend) : (label
				.equals("热门") || label.equals("HOT")) ? context.getResources()
				.getColor(R.color.col_mc_item_hot) : context.getResources()
				.getColor(R.color.col_mc_item_new_book);
	}

	/** 标签文字对应的小图标 */
	private int iconForLabel(String label){
		// Starts at the new-book icon so that unmatched labels keep it.
		int iconResId = R.drawable.icon_msg_new_bk;
		if (label.equals("新书")) {
			iconResId = R.drawable.icon_msg_new_bk;
		} else if (label.equals("重磅")) {
			iconResId = R.drawable.icon_msg_heavy;
		} else if (label.equals("限免") || label.equals("免费")) {
			iconResId = R.drawable.icon_msg_firm_limit;
		} else if (label.equals("公告")) {
			iconResId = R.drawable.icon_msg_notice;
		} else if (label.equals("活动")) {
			iconResId = R.drawable.icon_msg_campaign;
		} else if (label.equals("推广")) {
			iconResId = R.drawable.icon_msg_extend;
		} else if (label.equals("热门") || label.equals("HOT")) {
			iconResId = R.drawable.icon_msg_hot;
		}
		return iconResId;
	}

}
