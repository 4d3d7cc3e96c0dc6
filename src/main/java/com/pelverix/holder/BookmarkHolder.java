/*
 * Shows a bookmark as a chapter line prefixed with a chapter label, plus either its text snippet
 * or, when that is blank, an approximate percentage from its scale; a refresh repeats the same
 * bind.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.NumberUtil;
import com.pelverix.R;
import com.pelverix.model.Bookmark;

public class BookmarkHolder extends BaseViewHolder<Bookmark,Void> {

    TextView titleView;

    TextView descView;

    public BookmarkHolder(View rootView, Context context) {
        super(rootView,context);
    }

    @Override
    protected void onInitViews(View rootView) {
        titleView = (TextView) find(R.id.item_book_mark_title_tv);
        descView = (TextView) find(R.id.item_book_mark_desc_tv);
    }

    @Override
    protected void onBindItem() {
        Bookmark bookmark = getItem().getData();

        String title = bookmark.getTitle();
        titleView.setText("章节："+title);
        String desc = bookmark.getDescStr();
        // Ideographic spaces (U+3000), such as full-width indentation, are stripped from the
        // snippet before it is shown.
        if(desc!=null && desc.trim().length()>0){
            desc = desc.replace("\u3000","");
            descView.setText(desc);
        }else{
            // A null or whitespace-only snippet falls back to "~" plus the formatted scale and
            // "%".
            descView.setText("~"+ NumberUtil.formatNumber(bookmark.getScale())+"%");
        }
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        onBindItem();
    }

    @Override
    protected void onDestroy() {
        titleView=null;
    }
}
