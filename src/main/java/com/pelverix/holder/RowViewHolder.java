/*
 * Draws one settings-style row: icon, title, description, an optional divider and an optional tip
 * marker. A full bind sets everything, while refresh only updates the tip's visibility. Changes to
 * the title, description, icon or divider therefore need a rebind.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.Row;

public class RowViewHolder extends BaseViewHolder<Row,Void>
{
    private ImageView iconView;

    private TextView nameView;

    private TextView descView;

    private TextView lineView;

    private TextView tipView;

    public RowViewHolder (View root, Context myContext)
    {
        super(root, myContext);
    }

    @Override
    protected void onInitViews (View rootView)
    {
        this.iconView =find(R.id.item_row_list_iv);
        this.nameView =find(R.id.item_row_list_tv_name);
        this.descView =find(R.id.item_row_list_tv_desc);
        this.lineView =find(R.id.item_row_list_tv_line);
        this.tipView=find(R.id.item_row_list_tv_tip);
    }

    @Override
    protected void onBindItem ()
    {
        Row row=getItem().getData();
        // A row without data is skipped, leaving the views as they were last bound.
        if(row==null){
            return;
        }
        nameView.setText(row.getTitle());
        descView.setText(row.getDesc());

        // Image id 0 means no icon; the view then keeps its previous image.
        if(row.getImgId()!=0){
            iconView.setImageResource(row.getImgId());
        }

        // The divider uses GONE and takes no space, while the tip below uses INVISIBLE, so the row
        // layout does not shift when the tip toggles.
        if(row.isShowLine()){
            lineView.setVisibility(View.VISIBLE);
        }else{
            lineView.setVisibility(View.GONE);
        }

        if(row.isShowTip()){
            tipView.setVisibility(View.VISIBLE);
        }else{
            tipView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResetViews ()
    {

    }

    @Override
    protected void onRecycleItem ()
    {

    }

    @Override
    protected void onRefreshView ()
    {
        // Only the tip marker is refreshed, behind the same null guard as the full bind.
        Row row=getItem().getData();
        if(row==null){
            return;
        }
        if(row.isShowTip()){
            tipView.setVisibility(View.VISIBLE);
        }else{
            tipView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy ()
    {

    }

}
