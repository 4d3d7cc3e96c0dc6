/*
 * Shows one book as a cover with its title, author and first description part. attachView sizes
 * the cover once, and init fills the texts. release shows the placeholder and then loads the
 * cover.
 */
package com.pelverix.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.utils.ImageUtil;
import com.pelverix.R;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.Book;
import com.pelverix.util.ImageLoaderUtil;

public class HotHolder4 extends HotHolderBase<Book> {
	
	ImageView coverView;
	
	TextView titleView;
	
	TextView authorView;
	
	TextView descView;

	@Override
	public void attachView(View view) {
		coverView = (ImageView) view.findViewById(R.id.item_hot_4_iv);
		
		// The cover is 24% of the screen width, with height 1.33 times that. For example, 1080 px
		// gives 259 by 344.
		int w= Math.round( (SupperApplication.getScreenWidth()/100.0f)*24 );
		int h= Math.round(w*1.33f);

		ImageUtil.setLayoutParamsByPX(coverView, w, h);

		titleView=(TextView) view.findViewById(R.id.item_hot_4_title);
		authorView=(TextView) view.findViewById(R.id.item_hot_4_author);
		descView=(TextView) view.findViewById(R.id.item_hot_4_desc);
		
	}

	@Override
	public void init() {
		final Book book= this.getData();
		titleView.setText(book.getBookTitle());
		authorView.setText(book.getBookAuthor());
		String[] spArr= book.splitBookDesc();
		if(spArr!=null&&spArr.length>0){
			descView.setText(spArr[0]);
		}
	}

	@Override
	public void release() {
		final Book book= this.getData();

		coverView.setImageResource(R.drawable.ic_book_default);
		// Without a non-blank cover URL, only the placeholder stays. If building the generic URL
		// fails, the trace is printed and null goes to the loader.
		if(book.getBookCoverURL()!=null&&book.getBookCoverURL().trim().length()!=0){
			String imgUrl=null;
			try{
				imgUrl=book.getGenericBookCoverURL();
			}catch(Exception e){
				e.printStackTrace();
			}
			ImageLoaderUtil.displayBookCover(imgUrl, book, coverView);
		}
	}



}
