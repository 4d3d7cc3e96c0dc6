/*
 * Renders a chapter row whose text carries the chapter name, its price and a purchase marker, next
 * to a vertical progress bar for that chapter. bindInfo runs on both bind and refresh and resets
 * the title colour first, because each later rule only overrides it. The checked state is applied
 * last, so its colour wins.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.activity.BookReadingActivityNew;
import com.pelverix.core.ChapterInfo;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.task.ChapterLoadTask;
import com.pelverix.widget.VerticalProgressBar;

public class ChapterInfoHolder extends
		BaseViewHolder<ChapterInfo, ChapterState> {
	
	TextView titleView;
	
	VerticalProgressBar progressBar;

	public ChapterInfoHolder(View convertView, Context context) {
		super(convertView, context);
	}

	@Override
	protected void onInitViews(View convertView) {
		this.titleView=(TextView) this.find(R.id.item_chapter_info_tv);
		this.progressBar=(VerticalProgressBar) this.find(R.id.item_chapter_info_progress);
	}

	@Override
	protected void onBindItem() {
		bindInfo();
	}

	@Override
	protected void onResetViews() {

	}

	@Override
	protected void onRecycleItem() {

	}

	@Override
	protected void onRefreshView() {
		bindInfo();
	}

	@Override
	protected void onDestroy() {
		titleView=null;
	}

	private void bindInfo(){
		ChapterInfo info=this.getItem().getData();
		StringBuffer title=new StringBuffer();
		if(info.getOnLineChapterInfo()!=null){
			OnLineChapterInfo o=info.getOnLineChapterInfo();
			title.append(o.getName());
		}else{
			title.append(info.getTitle());
		}
		titleView.setTextColor(getColor2(R.color.item_list_title));
		OnLineChapterInfo oi=info.getOnLineChapterInfo();
		if(oi!=null){
			// A price above zero is appended together with a purchase marker, and the text turns
			// grey if the id is not bought, so an unbought chapter costing 5 reads
			// "Name[5]-[未购买]". A price of zero or less appends "[免费]".
			if(oi.getCoin()>0){
				title.append("["+oi.getCoin()+"]");
				if(BookReadingActivityNew.isBookBuyed(oi.getId())==false){
					titleView.setTextColor(getColor2(R.color.gary_2));
					title.append("-[未购买]");
				}else{
					title.append("-[已购买]");
				}
			}else{
				title.append("[免费]");
				
			}
		}
		int progress=0;
		// Any exception from the lookup leaves the bar at 0.
		try {
			progress=ChapterLoadTask.unmarkRunning(info.getChapterId());
		} catch (Exception e) {
			
		}
		progressBar.setProgress(progress);
		
		titleView.setText(title.toString());
		ChapterState condition = this.getItem().getState();
		// A missing state counts as unchecked.
		boolean checked = condition != null ? condition.isChecked() : false;
		if (checked == true) {
			titleView.setTextColor(getColor2(R.color.col_action_bar));
		}
	}

	private int getColor2(int colorResId){
		return getMyContext().getResources().getColor(colorResId);
	}
}
