/*
 * Binds one ranking entry in the bookstore list. The RankState decides whether this row draws a
 * section header: expanded shows both divider lines and the header text taken from the state's
 * title, otherwise all three are hidden. The body shows the rank name, a line of book titles and
 * the rank image. Only onBindItem updates views; refresh does nothing, so state changes need a
 * full bind.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.model.Rank;
import com.pelverix.util.ImageLoaderUtil;

import java.util.List;

import api2.ApiClient;

/**
 * 书城-书籍排名
 */
public class RankViewHolder2 extends BaseViewHolder<Rank, RankState>{


    /**
     * 父节点上分隔线
     */
    private View parentLine;

    /**
     * 父节点下分隔线
     */
    private View innerLine;

    /**
     * 父节点标题
     */
    private TextView parentTitle;

    private ImageView icon;

    /**
     * 子节点 标题
     */
    private TextView childTitle;

    /**
     * 子节点 明细
     */
    private TextView childCase;


    public RankViewHolder2(View convertView, Context myContext) {
        super(convertView, myContext);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onInitViews(View rootView) {
        parentLine = find(R.id.item_fg_book_lib_rank_list_parent_line);
        innerLine = find(R.id.item_fg_book_lib_rank_list_inner_line);
        parentTitle = (TextView) find(R.id.item_fg_book_lib_rank_list_parentTitle);

        icon = (ImageView) find(R.id.item_fg_book_lib_rank_list_icon);
        childTitle = (TextView) find(R.id.item_fg_book_lib_rank_list_childTitle);
        childCase = (TextView) find(R.id.item_fg_book_lib_rank_list_childCase);

    }

    @Override
    protected void onBindItem() {
        AdapterItem<Rank, RankState> item=getItem();
        Rank rank=item.getData();
        // A null rank leaves every view as it was from the previous bind.
        if(rank!=null){
            RankState state=item.getState();
            // A missing state counts as collapsed, so the header is hidden.
            if(state!=null? state.getExpanded() : false) {
                parentLine.setVisibility(View.VISIBLE);
                innerLine.setVisibility(View.VISIBLE);
                parentTitle.setVisibility(View.VISIBLE);
                parentTitle.setText(state.getTitle());
            }else{
                parentLine.setVisibility(View.GONE);
                innerLine.setVisibility(View.GONE);
                parentTitle.setVisibility(View.GONE);
            }

            childTitle.setText(rank.getRankName());
            bindTitleList(rank.getTitlelist());
            loadRankImage(rank);

        }
    }



    /**
     * Each title is wrapped in book-title brackets followed by a space, e.g. [A, B] becomes 《A》
     * 《B》 with a trailing space; a null or empty list shows a fixed fallback line instead.
     */
    private void bindTitleList(List<String> tiles) {
        if (tiles == null || tiles.size() == 0) {
            childCase.setText("书香云集，为乐趣而读。");
        } else {
            StringBuilder sb = new StringBuilder();
            for (String title : tiles)
                sb.append("《" + title + "》" + " ");
            childCase.setText(sb.toString());
        }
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

    /**
     * 加载书籍图片
     */
    private void loadRankImage(Rank rank) {
        String url=rank.getImageUrl();
        // An empty URL skips loading, so the icon keeps any image from its previous bind;
        // otherwise the subdomain-built URL loads with the horizontal default image.
        if(!StringUtil.isEmpty(url)) {
            ImageLoaderUtil.displayBookClubImage(ApiClient.buildSubdomainUrl(url), url, icon,R.drawable.ic_book_default_hor);
        }
    }
}
