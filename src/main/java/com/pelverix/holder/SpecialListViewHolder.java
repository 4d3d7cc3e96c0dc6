/*
 * Binds a special list row: the series title plus either the special's own cover image or, when
 * the special has no image URL, a strip of up to three book covers. The content area's size is
 * fixed once when the views are found, and all images load through ImageLoaderUtil. Refresh
 * updates only the title.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.model.Book;
import com.pelverix.model.Special;
import com.pelverix.util.ImageLoaderUtil;

import java.util.List;

public class SpecialListViewHolder extends BaseViewHolder<Special, Void>
{
    ImageView coverView;
    TextView titleView;

    ImageView coverView1;
    ImageView coverView2;
    ImageView coverView3;

    LinearLayout contentLayout;
    LinearLayout childLayout;


    public SpecialListViewHolder(View rootView, Context myContext)
    {
        super(rootView, myContext);
    }

    @Override
    protected void onInitViews(View rootView)
    {
        coverView = find(R.id.item_book_list_iv);
        titleView = find(R.id.item_book_list_title);

        coverView1 = find(R.id.item_book_list_iv_1);
        coverView2 = find(R.id.item_book_list_iv_2);
        coverView3 = find(R.id.item_book_list_iv_3);

        contentLayout = find(R.id.item_book_special_list_content_layout);
        childLayout = find(R.id.item_book_special_list_content_layout_child);

        // The content area spans the display width minus 10dp on each side at a 7:3 ratio; if 10dp
        // is 30px, a 1080px display gives 1020 by 437 after integer division.
        int width = ScreenUtil.getDisplay(getMyContext()).getWidth() - ScreenUtil.dip2px(getMyContext(), 10) * 2;
        int height = width * 3 / 7;
        ImageUtil.setLayoutParamsByPX(contentLayout, width, height);
    }

    @Override
    protected void onBindItem()
    {
        bindTitle();
        bindCovers();
    }

    @Override
    protected void onResetViews()
    {

    }

    @Override
    protected void onRecycleItem()
    {

    }

    @Override
    protected void onRefreshView()
    {
        bindTitle();
    }

    @Override
    protected void onDestroy()
    {
        onRecycleItem();
        coverView = null;
        titleView = null;
    }

    private void bindTitle()
    {
        Special special = getItem().getData();
        titleView.setText(special.getSeriesName());

    }

    private void bindCovers()
    {
        Special special = getItem().getData();
        // This URL is computed before the branch but used only when the special has its own image
        // URL.
        String url = special.getGenericImageURL(1);
        if (StringUtil.isEmpty(special.getImageUrl()))
        {
            // Without a special image, the single cover is hidden and the three-cover strip is
            // shown.
            coverView.setVisibility(View.GONE);
            childLayout.setVisibility(View.VISIBLE);
            List<Book> books = special.getBookInfos();
            if (books != null && books.size() > 0)
            {
                // show the covers of the first three books that have one
                int i = 0;
                ImageView[] coverViews =
                        { coverView1, coverView2, coverView3 };
                // Books without a cover URL are skipped and use no slot; covers a, empty, b, c, d
                // fill the three views with a, b and c, then the loop stops.
                for (Book book : books)
                {
                    String url_c = book.getGenericBookCoverURL();
                    if (StringUtil.isEmpty(url_c))
                    {
                        continue;
                    }
                    if (i < 3)
                    {
                        ImageLoaderUtil.displayBookCover(url_c, book, coverViews[i]);
                    }
                    i++;
                    if (i >= 3)
                    {
                        break;
                    }
                }
            }
        }
        else
        {
            coverView.setVisibility(View.VISIBLE);
            childLayout.setVisibility(View.GONE);

            ImageLoaderUtil.displaySpecialCover(url, special, coverView);
        }
    }


}
