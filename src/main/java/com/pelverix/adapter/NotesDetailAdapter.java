/*
 * Lists single note records: each PageInfoPositionRecord gets the item_user_notes_detail_list
 * layout and is filled by a NoteDetailViewHolder. The state type is Void.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.NoteDetailViewHolder;
import com.pelverix.model.PageInfoPositionRecord;

public class NotesDetailAdapter extends MyBaseAdapter<PageInfoPositionRecord, Void> {


    public NotesDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {

        // PageInfoPositionRecord is the only class registered, so every detail row uses this
        // layout.
        addViewType(PageInfoPositionRecord.class, R.layout.item_user_notes_detail_list);

    }

    @Override
    protected BaseViewHolder<PageInfoPositionRecord, Void> onCreateViewHolder(View convertView,
            Context context) {
        // Each row view handed in is wrapped in its own holder, built with the given context.
        return new NoteDetailViewHolder(convertView, context);
    }

    @Override
    protected void onDestory() {
    }

}
