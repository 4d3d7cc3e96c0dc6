/*
 * Shows up to three books as cover-and-title cells. setData stores the list and attaches a click
 * listener to each cover. init writes the titles, and release sets the placeholder and then loads
 * each cover, all over the same first three books. setHotModel must come before setData, because
 * each listener's stat is read from hotModel at that point.
 */
package com.pelverix.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.utils.ImageUtil;
import com.pelverix.R;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.fragment.BookHotFragmentChild;
import com.pelverix.model.Book;
import com.pelverix.model.HotModel;
import com.pelverix.model.HotStat;
import com.pelverix.util.ImageLoaderUtil;

import java.util.List;

/**
 * 首页Holder-三张图片placeHolder
 */
public class HotHolder0 extends HotHolderBase<List<Book>> {
	
	ImageView coverView1,coverView2,coverView3;
	TextView titleView1,titleView2,titleView3;

	@Override
	public void attachView(View view) {
		coverView1 = (ImageView) view.findViewById(R.id.item_hot_0_iv_1);
		coverView2 = (ImageView) view.findViewById(R.id.item_hot_0_iv_2);
		coverView3 = (ImageView) view.findViewById(R.id.item_hot_0_iv_3);

		// Each cover is 24% of the screen width, with height 1.33 times that. For example, 1080 px
		// gives 259 by 344.
		int w= Math.round( (SupperApplication.getScreenWidth()/100.0f)*24 );
		int h= Math.round(w*1.33f);

		ImageUtil.setLayoutParamsByPX(coverView1, w, h);
		ImageUtil.setLayoutParamsByPX(coverView2, w, h);
		ImageUtil.setLayoutParamsByPX(coverView3, w, h);

		titleView1=(TextView) view.findViewById(R.id.item_hot_0_title_1);
		titleView2=(TextView) view.findViewById(R.id.item_hot_0_title_2);
		titleView3=(TextView) view.findViewById(R.id.item_hot_0_title_3);
	}

	@Override
	public void setData(List<Book> t) {
		super.setData(t);

		HotStat hotStat=hotModel!=null?hotModel.getStat():null;

		List<Book> datas=getData();

		ImageView[] views=new ImageView[]{coverView1,coverView2,coverView3};

		// With fewer than three books the spare covers get no new listener, and a null or empty
		// list binds nothing.
		if(datas!=null&&datas.size()>0){
			for(int i=0;i<views.length&&i<datas.size();i++){
				ImageView view=views[i];
				view.setOnClickListener(new BookClickListener(hotStat,datas.get(i)));
			}
		}
	}

	/**
	 * Overrides the base no-op so the model is kept for setData.
	 */
	@Override
	public void setHotModel(HotModel hotModel) {
		this.hotModel=hotModel;
	}

	@Override
	public void init() {
		List<Book> datas=getData();

		TextView[] titleView=new TextView[]{titleView1,titleView2,titleView3};

		if(datas!=null&&datas.size()>0){
			for(int i=0;i<3&&i<datas.size();i++){
				Book b= datas.get(i);
				titleView[i].setText(b.getBookTitle());
			}
		}
	}

	@Override
	public void release() {
		List<Book> datas=getData();

		ImageView[] views=new ImageView[]{coverView1,coverView2,coverView3};

		if(datas!=null&&datas.size()>0){
			for(int i=0;i<3&&i<datas.size();i++){
				final Book b= datas.get(i);
				views[i].setImageResource(R.drawable.ic_book_default);
				// A blank or all-space cover URL counts as missing. If building the generic URL
				// throws, the trace is printed and null is passed to the loader.
				if(b.getBookCoverURL()!=null&&b.getBookCoverURL().trim().length()!=0){
					String imgUrl=null;
					try{
						imgUrl=b.getGenericBookCoverURL();
					}catch(Exception e){
						e.printStackTrace();
					}
					ImageLoaderUtil.displayBookCover(imgUrl, b, views[i]);
				}else{
					// A book without a cover URL keeps only the placeholder, and the loop moves on
					// to the next cover.
					continue;
				}
			}
		}
	}
	
	/**
	 * Opens the book detail screen for its book. When a stat was given, it also reports the click
	 * with the stat's tag and tab names.
	 */
	public static class BookClickListener implements View.OnClickListener{
		
		private Book book;
		
		private HotStat stat;
		
		public BookClickListener(HotStat stat,Book book){
			this.stat=stat;
			this.book=book;
		}

		@Override
		public void onClick(View v) {
			v.getContext().startActivity(BookDetailsActivity.createIntent(v.getContext(), book));
			if(this.stat!=null)
				BookHotFragmentChild.reportHotCardClick(stat.getTagName(),stat.getTabName());
		}
		
	}


}
