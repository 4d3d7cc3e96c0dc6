/*
 * Shows a category entry with a name and a round icon fetched from a URL, and shows or hides a
 * separator line by the row's position. Nothing is drawn when the item data is null. Refresh,
 * reset and recycle are empty, so a reused row changes only through onBindItem.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.ui.imageview.CircleImageView;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.model.CategoryNew;
import com.pelverix.util.ImageLoaderUtil;

import api2.ApiClient;

public class CategoryNewHolder extends BaseViewHolder<CategoryNew,Void> {

    private TextView lineView ;
    private CircleImageView iconView;
    private TextView entryView;

    public CategoryNewHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void onInitViews(View convertView) {

        lineView = find(R.id.item_fg_book_lib_classify_line);
        iconView=find(R.id.item_fg_book_lib_classify_icon);
        entryView = find(R.id.item_fg_book_lib_classify_entry);
    }

    @Override
    protected void onBindItem() {
        CategoryNew categoryNew= (CategoryNew)this.getItem().getData();
        if(categoryNew!=null){
            // Even positions hide the line and odd ones show it, so posIndex 0 gets GONE and
            // posIndex 1 gets VISIBLE.
            if(this.posIndex%2==0){
                lineView.setVisibility(View.GONE);
            }else{
                lineView.setVisibility(View.VISIBLE);
            }
            entryView.setText(categoryNew.getCategoryName());
            loadIcon(categoryNew);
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

    }

    @Override
    protected void onDestroy() {

    }

    private void loadIcon(CategoryNew categoryNew){
        // The image path goes through buildSubdomainUrl. An empty result skips loading, and the
        // icon keeps its previous image. Otherwise the URL is passed as both of the first two
        // arguments, together with ic_book_default_hor.
        String icon=ApiClient.buildSubdomainUrl(categoryNew.getImageurl());
        if(!StringUtil.isEmpty(icon)){
            ImageLoaderUtil.displayBookClubImage(icon,icon,iconView,R.drawable.ic_book_default_hor);
        }

    }
}
