/*
 * Shows one note record in a list: the chapter title, the quoted original text, the creation time
 * and, for one action type, a remark block. Refresh reruns the full bind, and destroy drops the
 * text view references.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.DateUtil;
import com.pelverix.R;
import com.pelverix.model.PageInfoPositionRecord;

public class ChapterNoteViewHolder extends BaseViewHolder<PageInfoPositionRecord,Void>
{
    TextView chapterTitleView;

    TextView createTimeView;

    TextView originalTextView;

    TextView remarksTextView;

    View remarksLayout;

    public ChapterNoteViewHolder (View root, Context myContext)
    {
        super(root, myContext);
    }

    @Override
    protected void onInitViews (View rootView)
    {
        chapterTitleView = find(R.id.item_note_chapter_title);
        createTimeView = find(R.id.item_note_create_time);
        originalTextView = find(R.id.item_note_original_text);
        remarksTextView = find(R.id.item_note_remarks_text);
        remarksLayout = find(R.id.item_note_remarks_layout);
    }

    @Override
    protected void onBindItem ()
    {
        PageInfoPositionRecord record = getItem().getData();
        chapterTitleView.setText(record.getChapterTitle());
        originalTextView.setText(record.getOriginalText());
        // The creation time goes through the SDK date helper with pattern yy/MM/dd hh, giving a
        // two-digit year, month, day and a 12-hour-clock hour.
        String dateText = DateUtil.formatDate(record.getCreateTime(), "yy/MM/dd hh");
        createTimeView.setText(dateText);
        // action type 1 carries a remark
        if (record.getActionType() == 1)
        {
            remarksTextView.setText(record.getRemarksText());
            remarksLayout.setVisibility(View.VISIBLE);
        }else
        {
            // Other action types hide only the container; the remark text view keeps whatever it
            // held before.
            remarksLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResetViews ()
    {

    }

    @Override
    protected void onRecycleItem ()
    {

    }

    @Override
    protected void onRefreshView ()
    {
        onBindItem();
    }

    @Override
    protected void onDestroy ()
    {
        // Once these references are released, the holder must not be bound or refreshed again,
        // because the bind code dereferences them.
        chapterTitleView = null;
        originalTextView = null;
        remarksTextView = null;
        createTimeView = null;
    }
}
