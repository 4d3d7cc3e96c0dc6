/*
 * Draws one ranking entry as an icon with a name, laid out vertically or horizontally as chosen at
 * construction. Bind fills both the name and the image. Refresh redoes only the name, so a changed
 * image needs a full bind to show.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import api2.ApiClient;
import com.pelverix.common.Orientation;
import com.pelverix.model.Rank;
import com.pelverix.util.ImageLoaderUtil;

public class RankViewHolder extends BaseViewHolder<Rank,Void>
{
    ImageView iconView;

    TextView nameView;

    /**
     * The constructor's argument replaces this default; any value other than vertical shows the
     * untrimmed name.
     */
    private Orientation orientation=Orientation.vertical;

    private final String simpleName = RankViewHolder.class.getSimpleName();

    public RankViewHolder (View root, Context myContext,Orientation orientation)
    {
        super(root, myContext);
        this.orientation = orientation;
    }

    @Override
    protected void onInitViews (View rootView)
    {
        iconView=find(R.id.item_category_list_iv);
        nameView=find(R.id.item_category_list_tv);
    }

    @Override
    protected void onBindItem ()
    {
        bindName();
        bindImage();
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
        bindName();
    }

    @Override
    protected void onDestroy ()
    {
        // Runs the empty recycle hook first and then drops the view references, after which the
        // holder must not be bound again.
        onRecycleItem();
        iconView=null;
        nameView=null;
    }

    private void bindName(){
        Rank category=getItem().getData();
        String rankName = category.getRankName();
        // In vertical layout, names longer than two characters after trimming are cut to their
        // first two, e.g. "Weekly" becomes "We". A null name skips the cut and goes straight to
        // setText.
        if (orientation == Orientation.vertical) {
            if (rankName != null && rankName.trim().length() > 2) {
                rankName = rankName.substring(0, 2);
            }
        }
        nameView.setText(rankName);
    }

    private void bindImage(){
        Rank category=getItem().getData();
        // The entry with id "more", or one whose image URL is "-1", gets the fixed more icon
        // instead of a network load; every other entry hands its URL and the Rank itself to the
        // image loader.
        if ("more".equals(category.getID())
                || "-1".equals(category.getImageUrl())) {
            iconView.setImageResource(R.drawable.ic_rank_more);
        } else {
            ImageLoaderUtil.displayRankCover(ApiClient.buildSubdomainUrl(category.getImageUrl()), category, iconView);
        }
    }
}
