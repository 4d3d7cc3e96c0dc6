/*
 * Shows a category's name and icon in a list row. A full bind sets both, while a refresh rewrites
 * only the title, so an icon change needs a full bind. onDestroy drops the view references, so no
 * bind may run after it.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.Category;
import com.pelverix.util.ImageLoaderUtil;

public class CategoryHolder extends
        BaseViewHolder<Category, CategoryState> {

    ImageView iconView;

    TextView titleView;

    private final String tag = CategoryHolder.class.getSimpleName();

    public CategoryHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void onInitViews(View convertView) {
        this.iconView = (ImageView) this.find(R.id.item_category_list_iv);
        this.titleView = (TextView) this.find(R.id.item_category_list_tv);
    }

    @Override
    protected void onBindItem() {
        this.bindTitle();
        this.bindIcon();
    }

    @Override
    protected void onResetViews() {
    }

    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {
        this.bindTitle();
    }

    @Override
    protected void onDestroy() {
        this.onRecycleItem();
        this.iconView = null;
        this.titleView = null;
    }

    private void bindTitle() {
        Category category = getItem().getData();
        this.titleView.setText(category.getName());
    }

    private void bindIcon() {
        Category category = getItem().getData();

        // A negative id hides the icon with INVISIBLE, which keeps its space in the layout.
        if (category.getId() < 0) {
            iconView.setVisibility(View.INVISIBLE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            // A local drawable id wins over the remote image. With no local drawable, an id above
            // zero loads getGenericImageUrl, and id 0 leaves whatever image the view already held.
            if (category.getImgResId() > 0) {
                iconView.setImageResource(category.getImgResId());
            } else if (category.getId() == 0) {
                if (category.getImgResId() > 0) {
                    iconView.setImageResource(category.getImgResId());
                }
            } else {
                ImageLoaderUtil.displayCategoryCover(category.getGenericImageUrl(), category, iconView);
            }
        }
    }

}
