/*
 * Shows a mixed list of SeekBook and BookComment entries, typed on the shared AdapterEntity, with
 * ReviewState as the state for each row. Both kinds use the item_book_club_special_list layout and
 * are filled by one CommentListHolder.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.CommentListHolder;
import com.pelverix.holder.ReviewState;
import com.pelverix.model.BookComment;
import com.pelverix.model.SeekBook;

public class SpecialAdapter extends MyBaseAdapter<AdapterEntity,ReviewState> {

	public SpecialAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		// The two classes are registered one by one but share a layout, so both kinds of row look
		// alike.
		addViewType(SeekBook.class, R.layout.item_book_club_special_list);
		addViewType(BookComment.class, R.layout.item_book_club_special_list);
	}

	@Override
	protected BaseViewHolder<AdapterEntity,ReviewState> onCreateViewHolder(View convertView, Context context) {
		// Every holder gets a fixed false as its third argument, and it must cope with both entity
		// kinds.
		return new CommentListHolder(convertView, context,false);
	}

	@Override
	protected void onDestory() {
	}
	
}
