/*
 * Lists PageInfoPositionRecord entries in the item_note layout, each bound by a
 * ChapterNoteViewHolder with no extra per-row state (Void).
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.ChapterNoteViewHolder;
import com.pelverix.model.PageInfoPositionRecord;

public class NoteListAdapter extends MyBaseAdapter<PageInfoPositionRecord, Void> {

	public NoteListAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected void onInitViewType() {
		// This has the same effect as the unqualified addViewType used elsewhere, because this
		// class does not override it.
		super.addViewType(PageInfoPositionRecord.class, R.layout.item_note);
	}

	@Override
	protected BaseViewHolder<PageInfoPositionRecord, Void> onCreateViewHolder(View convertView,
			Context context) {
		return new ChapterNoteViewHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
		
	}
}
