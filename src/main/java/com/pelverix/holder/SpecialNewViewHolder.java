/*
 * Binds a new-special card from the bound Special: title, description, favourite count, and the
 * covers of its first books. The covers go to three image views by list position through
 * ImageLoaderUtil. The lifecycle hooks other than binding do nothing.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.Book;
import com.pelverix.model.Special;
import com.pelverix.util.ImageLoaderUtil;

import java.util.List;

public class SpecialNewViewHolder extends BaseViewHolder<Special, Void>
{
    private ImageView smallCoverView;
    private ImageView middleCoverView;
    private ImageView largeCoverView;
    private TextView titleView;
    private TextView descView;
    private TextView collectView;


    public SpecialNewViewHolder(View rootView, Context myContext)
    {
        super(rootView, myContext);
    }

    @Override
    protected void onInitViews(View rootView)
    {
        middleCoverView = find(R.id.item_book_special_new_middle_iv);
        smallCoverView = find(R.id.item_book_special_new_small_iv);
        largeCoverView = find(R.id.item_book_special_new_large_iv);
        collectView = find(R.id.item_book_special_new_collect);
        titleView = find(R.id.item_book_special_new_title);
        descView = find(R.id.item_book_special_new_desc);
    }

    @Override
    protected void onBindItem()
    {
        Special special = getItem().getData();
        // A null special returns early and leaves the views as they were last bound.
        if (special == null)
        {
            return;
        }
        titleView.setText(special.getSeriesName());
        descView.setText(special.getSeriesDesc());
        // The int count becomes text through string concatenation.
        collectView.setText(special.getFavouritedNum() + "");

        List<Book> bookList = special.getBookInfos();
        if (bookList != null && bookList.size() > 0)
        {
            // Covers are limited to min(3, list size); two books fill only the large and middle
            // views.
            int size = 3;
            if (bookList.size() < size)
            {
                size = bookList.size();
            }
            for (int i = 0; i < size; i++)
            {
                Book book = bookList.get(i);
                if (i == 0)
                {
                    loadBookCover(book, largeCoverView);
                }
                if (i == 1)
                {
                    loadBookCover(book, middleCoverView);
                }
                if (i == 2)
                {
                    loadBookCover(book, smallCoverView);
                }
            }
        }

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

    }

    @Override
    protected void onDestroy()
    {

    }


    private void loadBookCover(Book book, ImageView imageView)
    {
        String bookCoverURL = null;
        // A failing cover URL lookup is printed and leaves the URL null; displayBookCover is still
        // called with that null and the book.
        try
        {
            bookCoverURL = book.getGenericBookCoverURL();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ImageLoaderUtil.displayBookCover(bookCoverURL, book, imageView);
    }


}
