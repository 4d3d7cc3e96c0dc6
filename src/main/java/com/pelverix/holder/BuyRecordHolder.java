/*
 * Shows one purchase record: its creation time formatted as yyyy-MM-dd HH:mm:ss, the amount with a
 * coin unit, and the book title followed by the purchased chapter range.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.DateUtil;
import com.pelverix.R;
import com.pelverix.model.BuyRecord;

public class BuyRecordHolder extends BaseViewHolder<BuyRecord,Void> {

    TextView createTimeView;

    TextView goldNumView;

    TextView bookTitleView;

    public BuyRecordHolder(View rootView, Context context) {
        super(rootView,context);
    }

    @Override
    protected void onInitViews(View rootView) {
        createTimeView = (TextView) find(R.id.item_buy_record_create_time);
        goldNumView = (TextView) find(R.id.item_buy_record_gold_num);
        bookTitleView = (TextView) find(R.id.item_buy_record_book_title);
    }

    @Override
    protected void onBindItem() {
         bindRecord();
    }

    private void bindRecord(){
        BuyRecord buyRecord = getItem().getData();
        String createTime = DateUtil.formatDate(buyRecord.getCreateTime(),"yyyy-MM-dd HH:mm:ss");
        // The amount is concatenated with the coin unit, so 30 gives "30金币".
        String goldNum = buyRecord.getGoldNum()+"金币";
        goldNumView.setText(goldNum);
        createTimeView.setText(createTime);
        // The chapter range is appended only when both start and end texts exist. For example,
        // start "Ch1" and end "Ch5" give "Title(Ch1-Ch5)", while equal texts, compared ignoring
        // case, give "Title(Ch1)".
        StringBuffer buff = new StringBuffer(buyRecord.getBookTitle());
        String start = buyRecord.getStartChapterText();
        String end = buyRecord.getEndChapterText();
        if(start!=null&&buyRecord.getEndChapterText()!=null){
            buff.append("(").append(start);
            if(!end.equalsIgnoreCase(start)){
                buff.append("-"+end);
            }
            buff.append(")");
        }
        bookTitleView.setText(buff.toString());
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindRecord();
    }

    @Override
    protected void onDestroy() {

    }
}
