/*
 * Shows a BookGroup's name in one text view, set the same way on bind and on refresh.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.BookGroup;

public class BookGroupHolder extends BaseViewHolder<BookGroup,Void> {

    TextView groupNameText;

    public BookGroupHolder(View holderView, Context context) {
        super(holderView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
       groupNameText = find(R.id.item_group_list_tv);
    }

    @Override
    protected void onBindItem() {
        groupNameText.setText(getItem().getData().getGroupName());
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        groupNameText.setText(getItem().getData().getGroupName());
    }

    @Override
    protected void onDestroy() {
        // After this the holder must not be bound or refreshed again, since both paths dereference
        // this field.
        groupNameText=null;
    }

}
