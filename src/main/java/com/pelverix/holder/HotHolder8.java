/*
 * Writes one book's title, author and first description part into three text views. It shows no
 * cover, and release does nothing.
 */
package com.pelverix.holder;

import android.view.View;
import android.widget.TextView;

import com.pelverix.R;
import com.pelverix.model.Book;

public class HotHolder8 extends HotHolderBase<Book> {

	
	TextView titleView;
	
	TextView authorView;
	
	TextView descView;

	@Override
	public void attachView(View view) {
		titleView=(TextView) view.findViewById(R.id.item_hot_8_title);
		authorView=(TextView) view.findViewById(R.id.item_hot_8_author);
		descView=(TextView) view.findViewById(R.id.item_hot_8_desc);
		
	}

	@Override
	public void init() {
		Book book= this.getData();
		titleView.setText(book.getBookTitle());
		authorView.setText(book.getBookAuthor());
		String[] spArr= book.splitBookDesc();
		// A null or empty split leaves the description view unchanged.
		if(spArr!=null&&spArr.length>0){
			descView.setText(spArr[0]);
		}
	}

	@Override
	public void release() {
	}



}
