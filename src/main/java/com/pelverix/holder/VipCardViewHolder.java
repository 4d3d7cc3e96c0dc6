/*
 * Builds one card of the VIP area from a CardInfo: a name header, a "more" button, and a content
 * area with a three-column book grid followed by a list of the remaining books. bindCard runs from
 * both onBindItem and onRefreshView. It stores the card, sets the header texts, clears the content
 * container and inflates a fresh content layout. Tapping a grid or list item finds the Book in
 * whichever adapter backs that view and opens its detail screen. The more button opens a book list
 * using the stored cardInfo, so it relies on a bind having run first.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.ui.listview.ScrollbarListView;
import com.pelverix.R;
import com.pelverix.activity.BookDetailsActivity;
import com.pelverix.activity.BookListActivity;
import com.pelverix.adapter.BookHotListAdapter;
import com.pelverix.adapter.HotBookStyle2AltAdapter;
import com.pelverix.adapter.HotBookStyle2Adapter;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.Book;
import com.pelverix.model.CardInfo;

import java.util.List;

/**
 * VIP专区的一个卡片的视图<br>
 */
public class VipCardViewHolder extends BaseViewHolder<CardInfo, Void> implements
        android.widget.AdapterView.OnItemClickListener {

    /**
     * Both click handlers use this to start activities.
     */
    private Context context;
    private LayoutInflater inflater;
    private TextView hobbyView;
    private Button moreButton;// 卡片的更多按钮
    private FrameLayout contentContainer;//卡片核心内容区

    /**
     * Set by bindCard and read by the more button's listener; it stays null until the first bind.
     */
    private CardInfo cardInfo;


    public VipCardViewHolder(View itemRootView, Context context) {
        super(itemRootView, context);
        this.context = context;
        cardInfo = null;
        // The inflater is fetched once per holder and reused on every bind to build the card
        // content.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    protected void onInitViews(View rootView) {
        hobbyView = (TextView) find(R.id.item_vip_zone_card1_hobby);
        moreButton = (Button) find(R.id.item_vip_zone_card1_more);
        contentContainer = (FrameLayout) find(R.id.item_vip_zone_card1_content_container);
        moreButton.setOnClickListener(moreClickListener);
    }

    @Override
    protected void onBindItem() {
        /**
         * 处理异常，防止卡片数据出错，导致程序无法正常加载！
         */
        try {
            // Any exception from bindCard is dropped, so a bad card can be left partly bound, for
            // example with the header set but no content.
            bindCard();
        } catch (Exception e) {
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
        /**
         * 处理异常，防止卡片数据出错，导致程序无法正常加载！
         */
        try {
            bindCard();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {

    }

    /**
     * 绑定卡片的数据！
     */
    private void bindCard( ) {
        cardInfo = this.getItem().getData();
        hobbyView.setText(cardInfo.getName());
        moreButton.setText("进入" + cardInfo.getName());
        // Clearing first keeps each bind from stacking another content layout on top of the
        // previous one.
        contentContainer.removeAllViews();// 移除原有View，添加新的View！
        bindCardContent(cardInfo.getShowType(), cardInfo.getBookList());// 绑定卡片的核心内容区
    }

    /**
     *  绑定卡片的核心内容区~：一般是流式布局的图书列表
     */
    private void bindCardContent(String showType, List<Book> bl) {
        View view = null;
        if ("1".equalsIgnoreCase(showType)) {
            /**
             *  showType 为 1 时同样使用 type2 布局
             */
        }
        // Every showType, "1" included, reaches this inflate. With a null parent, the root's
        // layout params are not applied here.
        view = inflater.inflate(R.layout.layout_vip_card_type2, null);
        GridView gridView = (GridView) view
                .findViewById(R.id.layout_vip_card_type2_gridView);
        ScrollbarListView listView = (ScrollbarListView) view
                .findViewById(R.id.layout_vip_card_type2_listView);
        gridView.setOnItemClickListener(this);
        listView.setOnItemClickListener(this);

        // For example, a 1080 px wide screen gives round(105.0) = 105 px between grid columns.
        int horizentalSpace = Math
                .round(SupperApplication.getScreenWidth() * 70.0f / 720f);// horizentalSpace固定为70px,按720尺寸算
        gridView.setHorizontalSpacing(horizentalSpace);
        int gridColCount = 3;// 3列固定！
        gridView.setNumColumns(gridColCount);

        BookHotListAdapter gridAdapter = new BookHotListAdapter(context,
                gridColCount);
        HotBookStyle2AltAdapter listAdapter = new HotBookStyle2AltAdapter(
                context);
        // Books are split only when there are more than three: the first three fill the grid and
        // the rest fill the list. For example, 8 books give 3 grid cells and 5 list rows. With
        // three or fewer books, or a null list, no adapter is attached at all.
        if (bl != null && bl.size() > gridColCount) {
            for (int i = 0; i < gridColCount; i++) {
                Book b = bl.get(i);
                gridAdapter.addItem(b, null);
            }
            for (int j = gridColCount; j < bl.size(); j++) {
                Book b = bl.get(j);
                listAdapter.addItem(b, null);
            }
            gridView.setAdapter(gridAdapter);
            listView.setAdapter(listAdapter);
        }
        /**
         * view 是完整的一个卡片样式
         */
        contentContainer.addView(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        Book b = null;
        Adapter adapter = parent.getAdapter();
        if (adapter instanceof  BookHotListAdapter){
            b=((BookHotListAdapter)adapter).getItem(position).getData();
        }else if (adapter instanceof HotBookStyle2Adapter){
            b=((HotBookStyle2Adapter)adapter).getItem(position).getData();
        }else if (adapter instanceof HotBookStyle2AltAdapter){
            b=((HotBookStyle2AltAdapter)adapter).getItem(position).getData();
        }
        if (b!=null) {
            context.startActivity(BookDetailsActivity.createIntent(context, b));
        }

    }

    /**
     * 更多按钮的点击事件
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == moreButton) {
                // The card ID is prefixed with "T" and passed to the list screen together with the
                // card name.
                context.startActivity(BookListActivity.createVipIntent(context, "T" +
                        cardInfo.getID(), cardInfo.getName()));
            }
        }
    };


}
