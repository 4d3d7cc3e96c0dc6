/*
 * Binds one cloud-bookshelf category row: a name, a book count, an optional divider line and an
 * icon. onInitViews looks up the child views, and onBindItem and onRefreshView both run
 * bindCategory to push the current item's data into them. Normal categories load their icon from a
 * resolved URL through ImageLoaderUtil; other categories use a bundled drawable id.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.ui.imageview.CircleImageView;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.model.UserCloudBFCategory;
import com.pelverix.util.ImageLoaderUtil;

/**
 * 用于云书架分类列表Holder
 *
 */
public class BFCategoryViewHolder extends BaseViewHolder<UserCloudBFCategory,Void>{

    /**日志标记**/
    private final String tag=BFCategoryViewHolder.class.getSimpleName();

    CircleImageView imageView;
    TextView  nameView,countView,lineView;

    public BFCategoryViewHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    protected void onInitViews(View baseView) {
        imageView=find(R.id.item_uc_bf_ca_list_iv);
        nameView=find(R.id.item_uc_bf_ca_list_tv_name);
        countView=find(R.id.item_uc_bf_ca_list_tv_desc);
        lineView=find(R.id.item_uc_bf_ca_list_tv_line);
    }

    @Override
    protected void onResetViews() {
    }

    @Override
    protected void onBindItem() {
        bindCategory();
    }

    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {
        bindCategory();
    }

    @Override
    protected void onDestroy() {
        onRecycleItem();
    }

    /**
     * 绑定云书籍分类
     */
    private void bindCategory(){
        // A null category leaves every view as it was last bound.
        UserCloudBFCategory category=getItem().getData();
        if(category!=null){
            nameView.setText(category.getCategoryName());
            // The count is shown as a plain integer, so 12 books displays as 12.
            countView.setText(String.format("%d",category.getBookNum()));
            if(category.isShowLine()){
                lineView.setVisibility(View.VISIBLE);
            }else{
                lineView.setVisibility(View.GONE);
            }
            // Only normal categories load a remote image; any other data type takes its icon from
            // getImgId.
            if (category.getDataType()== UserCloudBFCategory.CATEGORY_TYPE.normal){
                String cacheUrl= UrlKeyHelper.ImageUrlResolver.resolve(category.getImageurl());
                // When the resolved URL is empty, the image view is left untouched and keeps
                // whatever it showed before.
                if(!StringUtil.isEmpty(cacheUrl)){
                    ImageLoaderUtil.displayBookClubImage(cacheUrl,cacheUrl,imageView,R.drawable.ic_book_default_hor);
                }
            }else{
                imageView.setImageResource(category.getImgId());
            }
        }
    }
}
