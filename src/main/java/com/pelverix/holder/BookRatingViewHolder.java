/*
 * Binds a rated book row in the user center: title, author, description, cover and a five-star
 * bar. Text and rating are redrawn on both bind and refresh, the cover only on a full bind.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.NumberUtil;
import com.pelverix.R;
import com.pelverix.model.Book;
import com.pelverix.util.ImageLoaderUtil;

/**
 * 用于用户中心评分列表ViewHolder
 * 
 */
public class BookRatingViewHolder extends BaseViewHolder<Book,Void> {

	public BookRatingViewHolder(View itemView,
			Context context) {
		super(itemView, context);
	}
	/**日志标记**/
	private final String tag=BookRatingViewHolder.class.getSimpleName();

	ImageView coverView;
	RatingBar ratingBar;
	TextView nameView,authorView,describeView;

	@Override
	protected void onInitViews(View baseView) {
		coverView=find(R.id.item_uc_list_book_icon);
		ratingBar=find(R.id.item_uc_list_book_level);
		nameView=find(R.id.item_uc_list_book_name);
		authorView=find(R.id.item_uc_list_book_author);
		describeView=find(R.id.item_uc_list_book_describe);
	}

	@Override
	protected void onResetViews() {
		
	}

	@Override
	protected void onBindItem() {
		bindInfo();
		bindCover();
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
		onRecycleItem();
		coverView = null;
	}
	
	private void bindInfo(){
		Book book = getItem().getData();
		// With no book data, every view keeps its previous content.
		if(book!=null){
			nameView.setText(book.getBookTitle());
			authorView.setText(book.getBookAuthor());
			describeView.setText(book.getBookDesc());
			try {
				ratingBar.setNumStars(5);
				// The average rating is halved to fit five stars, so an average of 7 becomes 3.5
				// before NumberUtil.formatNumber is applied with a precision argument of 1.
				float rating = NumberUtil.formatNumber((book.getBookAverageRating() * 1.0f) / 2, 1);
				ratingBar.setRating(rating);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	private void bindCover(){
		Book book = getItem().getData();
		// Any exception while resolving the URL or starting the load is logged, and the cover
		// keeps its last image.
		try {
			String imageUrl = book.getGenericBookCoverURL();
			ImageLoaderUtil.displayBookCover(imageUrl,book,coverView);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
