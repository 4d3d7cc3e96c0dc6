/*
 * Shows a book's cover next to its title, author and first description part. The cover is sized in
 * attachView, init sets the texts, and release swaps the placeholder for the loaded cover.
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

public class HotHolder6 extends HotHolderBase<Book> {


	
	ImageView coverView;
	
	TextView titleView;
	
	TextView authorView;
	
	TextView descView;

	@Override
	public void attachView(View view) {


		coverView = (ImageView) view.findViewById(R.id.item_hot_6_iv);

		// Width is 24% of the screen and height is 1.33 times the width. For example, a 720 px
		// screen gives 173 by 230.
		int w= Math.round( (SupperApplication.getScreenWidth()/100.0f)*24 );
		int h= Math.round(w*1.33f);

		ImageUtil.setLayoutParamsByPX(coverView, w, h);

		titleView=(TextView) view.findViewById(R.id.item_hot_6_title);
		authorView=(TextView) view.findViewById(R.id.item_hot_6_author);
		descView=(TextView) view.findViewById(R.id.item_hot_6_desc);
		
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
		// A null, empty or all-space cover URL keeps the placeholder. An exception from
		// getGenericBookCoverURL is printed, and the loader then receives null.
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
