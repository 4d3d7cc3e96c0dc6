/*
 * Shows a search hit as the title, a "#" and the matched content, with every occurrence of the
 * keyword coloured through inline HTML.
 */
package com.pelverix.holder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.util.ReglexUtil;

public class SearchResultHolder extends
		BaseViewHolder<ReglexUtil.SearchResult, Void> {

	TextView textView;
	
	private final String tag = SearchResultHolder.class.getSimpleName();

	public SearchResultHolder(View convertView, Context context) {
		super(convertView, context);
	}

	@Override
	protected void onInitViews(View convertView) {
		this.textView = (TextView) this.find(R.id.item_search_tv);
	}

	@Override
	protected void onBindItem() {
		this.bindResult();
	}

	@Override
	protected void onResetViews() {
	}

	@Override
	protected void onRecycleItem() {

	}

	@Override
	protected void onRefreshView() {
		this.bindResult();
	}

	@Override
	protected void onDestroy() {
		this.textView = null;
	}

	private void bindResult() {
		ReglexUtil.SearchResult result = this.getItem().getData();
		String hi = result.getKeyword();
		String sholder=result.getContent();
		StringBuffer sb=new StringBuffer();
		sb.append("<font color=\"#FF6518\">");
		sb.append(hi);
		sb.append("</font>");
		
		String name =result.getTitle();
		// replace is literal and case-sensitive and wraps every match, so title "T", content "a
		// cat" and keyword "cat" give T#a <font color="#FF6518">cat</font> before Html.fromHtml
		// renders it.
		name=name+"#"+sholder.replace(hi, sb.toString());
		
		// The title and content pass through the HTML parser as well, so any markup they contain
		// is rendered rather than shown as text.
		textView.setText(Html.fromHtml(name));
	}

}
