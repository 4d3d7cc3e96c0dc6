/*
 * Renders a category section: a title, a nested grid of its sub-categories, and on the first
 * position only an extra filter entry. Binding builds a new CategoryNewAdapter over
 * getCategoryList() and registers this holder as the grid's item listener. Tapping a cell opens
 * BookListPagerActivityNew for that sub-category; tapping the filter entry is reported through the
 * item's notifyStateChanged with the view and position.
 */
package com.pelverix.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.core.sdk.ui.gridview.ScrollbarGridView;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.activity.BookListPagerActivityNew;
import com.pelverix.adapter.CategoryNewAdapter;
import com.pelverix.model.CategoryNew;

import java.util.List;

/**
 * 首页，分类holder
 */
public class CategoryGridHolder extends BaseViewHolder<CategoryNew,Void> implements AdapterView.OnItemClickListener {

    private TextView titleText;
    private TextView hobbySelectText;
    private ScrollbarGridView categoryGrid;

    public CategoryGridHolder(View holderView, Context context) {
        super(holderView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        this.titleText=find(R.id.item_fg_blc_title);
        this.hobbySelectText=find(R.id.item_fg_blc_hobby_select);
        this.categoryGrid=find(R.id.item_fg_blc_gridView);
    }

    @Override
    protected void onBindItem() {
        CategoryNew categoryNew = getItem().getData();
        // A null CategoryNew leaves every view as it was.
        if(categoryNew!=null){
            // posIndex comes from the base holder; other positions explicitly hide the entry so it
            // shows only at index 0.
            if(posIndex==0){
                //第一个，显示筛选入口
                hobbySelectText.setVisibility(View.VISIBLE);
                hobbySelectText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getItem().notifyStateChanged(v,posIndex);
                    }
                });
            }else{
                hobbySelectText.setVisibility(View.GONE);
            }
            titleText.setText(categoryNew.getCategoryName());
            bindCategories(categoryNew);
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

    private void bindCategories(CategoryNew categories){
        List<CategoryNew> cts = categories.getCategoryList();
        // With a null or empty list the grid keeps whatever adapter and listener it already had.
        if(cts==null || cts.size()==0){
            return;
        }
        // A new adapter is built on every bind rather than reusing one.
        CategoryNewAdapter adapter = new CategoryNewAdapter(getMyContext());
        adapter.addItems(cts,null);
        this.categoryGrid.setAdapter(adapter);
        this.categoryGrid.setOnItemClickListener(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is read back from the parent, so the lookup uses whichever adapter
        // bindCategories installed last.
        CategoryNew categoryNew = ((CategoryNewAdapter)parent.getAdapter()).getItem(position).getData();
        if(categoryNew!=null){
            Intent intent = BookListPagerActivityNew.createIntent(getMyContext(), categoryNew, false);
            getMyContext().startActivity(intent);
        }
    }


}
