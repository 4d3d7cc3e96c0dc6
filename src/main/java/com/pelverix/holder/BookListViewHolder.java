/*
 * Binds a book row with title, author, description and cover for a list adapter. onBindItem fills
 * the text and the cover, while onRefreshView refreshes only the text, so a refresh never reloads
 * the image. The check box is looked up but not bound here.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.ScreenUtil;
import com.pelverix.R;
import com.pelverix.model.Book;
import com.pelverix.util.ImageLoaderUtil;

public class BookListViewHolder extends BaseViewHolder<Book,Void>{

	/**
	 * Shared by all instances and filled on the first cover bind, so the conversion of 80 dp to
	 * pixels runs once per process.
	 */
	private static int coverWidth=0;

	ImageView coverView;
	TextView titleView;
	TextView authorView;
	TextView descView;

	CheckBox checkBox;

	/**日志标记**/
	private final String tag=BookListViewHolder.class.getSimpleName();

	public BookListViewHolder(View itemView, Context context) {
		super(itemView, context);
	}

	@Override
	protected void onInitViews(View baseView) {
		coverView=find(R.id.item_book_list_iv);
		titleView=find(R.id.item_book_list_title);
		authorView=find(R.id.item_book_list_author);
		descView=find(R.id.item_book_list_desc);
		checkBox=find(R.id.item_book_list_cb);
	}

	@Override
	protected void onResetViews() {

	}

	@Override
	protected void onBindItem() {
		bindBookInfo();
		bindCover();
	}

	@Override
	protected void onRecycleItem() {
	}

	@Override
	protected void onRefreshView() {
		bindBookInfo();
	}

	@Override
	protected void onDestroy() {
		onRecycleItem();
		coverView=null;
		titleView=null;
		descView=null;
	}

	private void bindBookInfo(){
		Book book=getItem().getData();
		titleView.setText(book.getBookTitle());
		String author="";
		// The author prefix is added only for a non-blank author; a null or whitespace-only author
		// shows an empty line instead of a bare prefix.
		if(book.getBookAuthor()!=null&&book.getBookAuthor().trim().length()>0){
			author="作者:"+book.getBookAuthor();
		}
		authorView.setText(author);
		descView.setText(book.getBookDesc());
	}

	private void bindCover(){
		if(coverWidth==0){
			coverWidth= ScreenUtil.dip2px(getMyContext(),80);
		}
		Book book=getItem().getData();
		if(book.getBookCoverURL()==null||book.getBookCoverURL().trim().length()==0){
			// A book without a cover hides the cover view; a book with one shows it again, so a
			// recycled row displays the cover of whichever book it binds.
			coverView.setVisibility(View.GONE);
		}else {
			coverView.setVisibility(View.VISIBLE);
			String imageUrl=null;
			// If resolving the generic cover URL throws, imageUrl stays null and displayBookCover
			// still receives the book along with it.
			try {
				imageUrl=book.getGenericBookCoverURL();
			}catch (Exception e){
				e.printStackTrace();
			}
			ImageLoaderUtil.displayBookCover(imageUrl,book,coverView);
		}
	}
}
