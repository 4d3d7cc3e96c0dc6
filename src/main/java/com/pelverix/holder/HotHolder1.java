/*
 * Fills the title, author and first description part of one book into three text views. It loads
 * no image, and release does nothing.
 */
package com.pelverix.holder;

import android.view.View;
import android.widget.TextView;

import com.pelverix.R;
import com.pelverix.model.Book;

public class HotHolder1 extends HotHolderBase<Book> {
	
	TextView title,author,desc;

	@Override
	public void attachView(View view) {
		this.title=(TextView) view.findViewById(R.id.item_hot_1_title);
		this.author=(TextView) view.findViewById(R.id.item_hot_1_author);
		this.desc=(TextView) view.findViewById(R.id.item_hot_1_desc);
	}

	@Override
	public void init() {
		Book book=getData();
		this.title.setText(book.getBookTitle());
		this.author.setText(book.getBookAuthor());
		String[] spArr= book.splitBookDesc();
		// The description view is set only when splitBookDesc yields at least one part.
		if(spArr!=null&&spArr.length>0){
			this.desc.setText(spArr[0]);
		}
	}

	@Override
	public void release() {
		
	}



}
