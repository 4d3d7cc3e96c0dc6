/*
 * Lists books that hold notes: each entry is a PageInfoPositionRecordDao.TempSampleBook, the
 * nested type that the DAO class declares, shown in item_user_notes_list by a NoteBookViewHolder.
 * The state type is Void.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.holder.NoteBookViewHolder;

public class NotesAdapter extends MyBaseAdapter<PageInfoPositionRecordDao.TempSampleBook, Void> {


    public NotesAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        // The registered class is the nested DAO type itself, so rows must be built from that type
        // and not from a model class.
        addViewType(PageInfoPositionRecordDao.TempSampleBook.class, R.layout.item_user_notes_list);

    }

    @Override
    protected BaseViewHolder<PageInfoPositionRecordDao.TempSampleBook, Void> onCreateViewHolder(View convertView,
            Context context) {
        // Each row view handed in is wrapped in its own holder, built with the given context.
        return new NoteBookViewHolder(convertView, context);
    }

    @Override
    protected void onDestory() {
    }

}
