/*
 * Labels a group of comments by day: the group's timestamp is shown as today, yesterday or a full
 * year, month and day string, recomputed on both bind and refresh.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.BookCommentGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 评论时间 holder
 */
public class CommentGroupDateHolder extends BaseViewHolder<BookCommentGroup,Void> {

    TextView dateText;


    public CommentGroupDateHolder(View holderView, Context context) {
        super(holderView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        this.dateText=find(R.id.item_book_comment_group_tv);
    }

    @Override
    protected void onBindItem() {
        bindDateText();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindDateText();
    }

    @Override
    protected void onDestroy() {

    }


    private void bindDateText(){
        // This local shadows the dateText field; the final setText reaches the field through this.
        String dateText = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        BookCommentGroup bookCommentGroup = getItem().getData();
        // Both dates become yyyyMMdd digit strings in the default time zone and are parsed as
        // integers, so equal values mean the same calendar day and a difference of exactly 1 is
        // shown as yesterday.
        long nowDate = Integer.valueOf(sdf.format(new Date(System.currentTimeMillis())));
        String groupDate = sdf.format(new Date(bookCommentGroup.getDate()));
        long groupLongDate = Integer.valueOf(groupDate);
        if(nowDate == groupLongDate){
            dateText = "今天";
        }else if(nowDate - groupLongDate == 1){
            dateText = "昨天";
        }else{
            // Substrings 0 to 4, 4 to 6 and from 6 split the digits into year, month and day,
            // keeping leading zeros.
            dateText = groupDate.substring(0, 4) + "年" + groupDate.substring(4,6) + "月" + groupDate.substring(6) + "日";
        }
        this.dateText.setText(dateText);
    }



}
