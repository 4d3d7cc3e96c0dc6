/*
 * Binds a BookTag as a tag chip: the tag name is shown, and the row background is a rounded
 * GradientDrawable whose fill and 2 px stroke share one colour from a fixed palette of nine.
 */
package com.pelverix.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.BookTag;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BookTagHolder extends BaseViewHolder<BookTag, Void> {

    TextView tagNameView;

    public BookTagHolder(View rootView, Context context) {
        super(rootView,context);
    }

    @Override
    protected void onInitViews(View rootView) {
        tagNameView = (TextView) find(R.id.item_tag_name_tv);
    }

    @Override
    protected void onBindItem() {
         bindTagStyle();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindTagStyle();
    }

    @Override
    protected void onDestroy() {
        onRecycleItem();
    }

    private void bindTagStyle(){
        List<String> colorLst = Arrays.asList(
                "#b6d8fa"
                ,"#c0b7f3"
                ,"#c5f3a1"
                ,"#afe8ff"
                ,"#9febf7"
                ,"#fce595"
                ,"#fdd5c4"
                ,"#ffcde3"
                ,"#ffc6c6"
        );
        // The palette is reshuffled on every call, so the position modulo nine picks a slot in a
        // random order and a tag's colour can change each time it is bound or refreshed.
        Collections.shuffle(colorLst);
        String color = colorLst.get(getPosIndex()%colorLst.size());
        BookTag bookTag = getItem().getData();
        tagNameView.setText(bookTag.getTagName());
        GradientDrawable drawable = new GradientDrawable();
        int drawColor = Color.parseColor(color);
        drawable.setColor(drawColor);
        // The radius and stroke width are raw pixel values, not dp.
        drawable.setCornerRadius(4);
        drawable.setStroke(2,drawColor);
        getRootView().setBackgroundDrawable(drawable);
    }
}
