/*
 * Binds a simple user-center text row with an optional right arrow and a selected colour. A full
 * bind sets text, arrow visibility and colour; a refresh only resets the text, so arrow and colour
 * keep what the last full bind set.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.UserCenterItemLine;

public class UserCenterLineViewHolder extends BaseViewHolder<UserCenterItemLine, Void> {

    TextView textView;
    ImageView arrowView;

    public UserCenterLineViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View baseView) {
        textView = find(R.id.item_user_center_row_tv);
        arrowView=find(R.id.item_user_center_row_arrow_right);
    }

    @Override
    protected void onResetViews() {
    }


    @Override
    protected void onBindItem() {
        UserCenterItemLine item = getItem().getData();
        textView.setText(item.getText());
        if(item.isShowArraw()){
            arrowView.setVisibility(View.VISIBLE);
        }else{
            arrowView.setVisibility(View.GONE);
        }
        // Selected rows take the col_18B0F4 colour resource and the rest col_525252, set on every
        // bind so recycled rows follow the current item.
        if (item.isSelected()) {
            textView.setTextColor(getMyContext().getResources().getColor(R.color.col_18B0F4));
        } else {
            textView.setTextColor(getMyContext().getResources().getColor(R.color.col_525252));
        }
    }

    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {
        UserCenterItemLine item = getItem().getData();
        textView.setText(item.getText());
    }

    @Override
    protected void onDestroy() {
        // Only the text view reference is cleared.
        textView=null;
    }
}
