/*
 * Binds a shelf row that shows either a Book or a BookGroup: title, author and a selection
 * checkbox from the item's data and ToggleState, then a cover. The cover comes from a saved cover
 * file, a cached file, a remote URL or a drawable chosen by book type. Cover loads run as
 * asynchronous tasks. When one finishes, it checks that the holder still exists and still shows
 * the same book or group before taking the bitmap, and otherwise recycles it. The holder owns the
 * bitmap it displays in coverBitmap and recycles it when a newer cover replaces it, on recycle and
 * on destroy.
 */
package com.pelverix.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.core.LogUtil;
import com.core.sdk.extra.task.ImageLoadTask;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.model.Book;
import com.pelverix.model.BookGroup;
import com.pelverix.task.BookCoverTask;
import com.pelverix.util.PathUtil;

import java.io.File;

public class BookItemViewHolder extends BaseViewHolder<AdapterEntity, ToggleState>
{

    private CheckBox checkBox;

    private ImageView coverView;

    private TextView nameView;

    private TextView authorView;

    /**
     * Book ID that marks a placeholder entry; applyDefaultCover gives it the add-book background
     * before any type check.
     */
    private static final String DEFAULT_BOOK_ID = "DEFAULT";

    /**
     * Bitmap now drawn by coverView and owned by this holder; each path that replaces it sets the
     * new bitmap on the view before recycling this one.
     */
    Bitmap coverBitmap;

    private int coverWidth;

    public BookItemViewHolder(View rootView, Context context)
    {
        super(rootView, context);
        // Target decode width for covers, a quarter of the display width (1080px gives 270px);
        // shared by the book and group cover tasks.
        coverWidth = ScreenUtil.getDisplay(context).getWidth() / 4;
    }

    @Override
    protected void onInitViews(View rootView)
    {
        coverView = find(R.id.item_special_babs_icon);
        nameView = find(R.id.item_special_babs_name);
        authorView = find(R.id.item_special_babs_author);
        checkBox = find(R.id.item_special_babs_check);
        // The checkbox first writes its checked state into the item's ToggleState, then notifies
        // the adapter listener with the item, the clicked view and the position, so the listener
        // already sees the new state; a missing listener is skipped.
        checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((ToggleState) getItem().getState()).setFirst(checkBox.isChecked());
                if (getItem().getOnAdapterItemStateChangeListener() != null)
                {
                    getItem().getOnAdapterItemStateChangeListener().onStateChanged(getItem(), view, getPosIndex());
                }
            }
        });
    }

    @Override
    protected void onResetViews()
    {

    }

    @Override
    protected void onBindItem()
    {
        bindContent();
        // bindContent fills the views synchronously, while loadCover may only start a task whose
        // result arrives later.
        loadCover();
    }

    @Override
    protected void onRecycleItem()
    {
        try
        {
            // The view is detached before the bitmap is recycled so it is never asked to draw a
            // recycled bitmap; errors are only printed.
            coverView.setImageBitmap(null);
            recycleBitmap(coverBitmap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRefreshView()
    {
        // Refresh rebinds only text and check state; the cover already shown is kept.
        bindContent();
    }

    @Override
    protected void onDestroy()
    {
        onRecycleItem();
        // A null coverView is what both load callbacks test to drop results that arrive after
        // destroy.
        coverView = null;
    }

    private void bindContent()
    {
        AdapterEntity data = getItem().getData();
        // Visibility is set in both branches because a reused holder may have shown the other kind
        // of item; groups hide the author and the checkbox.
        if (data instanceof Book)
        {
            Book book = (Book) data;
            nameView.setText(book.getBookTitle());
            authorView.setText(book.getBookAuthor());
            authorView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        }
        else if (data instanceof BookGroup)
        {
            BookGroup bookGroup = (BookGroup) data;
            nameView.setText(bookGroup.getGroupName());
            authorView.setText("");
            authorView.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }
        ToggleState state = (ToggleState) getItem().getState();
        // With no ToggleState the checkbox keeps whatever checked state it had before.
        if (state != null)
        {
            checkBox.setChecked(state.isFirst());
        }
    }

    private void loadCover()
    {
        if (getItem().getData() instanceof Book)
        {
            Book book = (Book) getItem().getData();
            String coverSavePath = PathUtil.getBookCoverDirPath(book);
            File coverFile = new File(coverSavePath);
            // Sources are tried in order: a non-empty saved cover file is loaded with an empty
            // URL; otherwise a non-empty cache file is loaded through a file: URL and saved to the
            // cover path; otherwise online or downloaded books try their remote URL; any other
            // book gets a drawable.
            if (coverFile.exists() && coverFile.length() > 0)
            {
                loadCoverImage(book.getBookID(), "", coverSavePath);
            }
            else
            {
                String cachePath = PathUtil.getBookCachePath(book);
                File file = new File(cachePath);

                if (file.exists() && file.length() > 0)
                {
                    loadCoverImage(book.getBookID(), "file:" + file.getAbsolutePath(), coverSavePath);
                }
                else
                {
                    if (book.isDownloadBook() || book.getBookType() == Book.BookType.ONLINE)
                    {
                        String url = book.getGenericBookCoverURL();
                        if (StringUtil.isNotEmpty(url))
                        {
                            loadCoverImage(book.getBookID(), url, coverSavePath);
                        }
                        else
                        {
                            // An online or downloaded book with no cover URL gets the generic book
                            // drawable directly, not the per-type one.
                            coverView.setImageResource(R.drawable.ic_book_default);
                        }

                    }
                    else if (book.getBookType() == Book.BookType.TXT || book.getBookType() == Book.BookType.PDF)
                    {
                        // The TXT, PDF, EPUB and fallback branches all end in applyDefaultCover,
                        // which picks the drawable by type.
                        applyDefaultCover(book);

                    }
                    else if (book.getBookType() == Book.BookType.EPUB)
                    {
                        applyDefaultCover(book);
                    }
                    else
                    {
                        applyDefaultCover(book);
                    }

                }
            }
        }
        else if (getItem().getData() instanceof BookGroup)
        {
            // The folder drawable shows at once and stays if loadGroupCover fails or its result is
            // stale.
            coverView.setImageResource(R.drawable.bookfolder);
            BookGroup bookGroup = (BookGroup) getItem().getData();
            try
            {
                loadGroupCover(bookGroup);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void loadCoverImage(final String bookID, String url, String savePath)
    {
        ImageLoadTask task = new ImageLoadTask(getMyContext(), url, savePath)
        {

            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception
            {
                // A holder destroyed while loading has no view left to show the bitmap.
                if (coverView == null)
                {
                    recycleBitmap(bitmap);
                    return;
                }
                // the holder may have been rebound to another item while loading
                boolean b = false;
                // A bound Book whose ID differs from the task's uuid means the result is stale;
                // the bitmap is dropped and the current item's cover kept.
                if (BookItemViewHolder.this.getCurrentData() instanceof Book)
                {
                    Book book2= (Book)BookItemViewHolder.this.getCurrentData();
                    if(!getUuid().equalsIgnoreCase(book2.getBookID())){
                        b=true;
                    }
                }
                // An advert item is matched against its cover URL rather than a book ID; a
                // mismatch recycles the bitmap and stops.
                if (BookItemViewHolder.this.getCurrentData() instanceof AdvertLocationItem)
                {
                    AdvertLocationItem item2= (AdvertLocationItem)BookItemViewHolder.this.getCurrentData();
                    if(!getUuid().equalsIgnoreCase(item2.getCoverUrl())){
                        recycleBitmap(bitmap);
                        return;
                    }
                }

                if (b)
                {
                    recycleBitmap(bitmap);
                }
                else
                {

                    // A group now occupies the holder, so this bitmap is recycled and the group
                    // keeps its cover.
                    if (BookItemViewHolder.this.getCurrentData() instanceof BookGroup)
                    {
                        recycleBitmap(bitmap);
                    }
                    else
                    {
                        // Reached for the matching book, or for data of none of the checked types;
                        // the new bitmap goes on the view before the old one is recycled.
                        coverView.setImageBitmap(bitmap);
                        if (coverBitmap != null)
                        {
                            recycleBitmap(coverBitmap);
                        }
                        coverBitmap = bitmap;
                    }

                }

            }

            @Override
            protected void onException(Exception e) throws

                    RuntimeException
            {
                e.printStackTrace();
                LogUtil.e(BookItemViewHolder.this.TAG, "this.url=" + getUrl() + ",savePath=" + getSavePath() + ",book coverImage load Exception:", e);
                // A destroyed holder, or one rebound to another item, keeps what it shows.
                Object current = coverView == null ? null : BookItemViewHolder.this.getCurrentData();
                // Only a live holder still showing the failed book falls back to a default cover.
                if (!(current instanceof Book && getUuid().equalsIgnoreCase(((Book) current).getBookID())))
                {
                    return;
                }
                // Clearing the view before recycling keeps it from drawing a recycled bitmap.
                if (coverBitmap != null)
                {
                    coverView.setImageBitmap(null);
                    recycleBitmap(coverBitmap);
                }
                applyDefaultCover((Book) current);
            }
        };
        // The book ID becomes the task's uuid, which onSuccess and onException compare, ignoring
        // case, with the currently bound book to detect a rebound holder.
        task.setUuid(bookID);
        task.setImageWidth(coverWidth);
        task.execute();
    }

    /**
     * Unchecked cast to the type the caller expects; callers test with instanceof before relying
     * on it.
     */
    private <T extends AdapterEntity> T getCurrentData()
    {
        return (T) getItem().getData();
    }

    private void recycleBitmap(Bitmap bitmap)
    {
        // Null or already recycled bitmaps are ignored, so the same bitmap can safely be passed
        // twice.
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
    }

    private void loadGroupCover(BookGroup bookGroup)
    {
        if (bookGroup != null)
        {

            // The task loads a group cover by group ID at coverWidth; failures show no dialog and
            // leave the folder drawable in place.
            new BookCoverTask(getMyContext(), bookGroup.getGroupId(), coverWidth)
            {

                @Override
                protected void onSuccess(Object o) throws Exception
                {
                    // The result arrives as Object and is cast to Bitmap before being applied.
                    applyCover((Bitmap) o);
                }

                @Override
                protected boolean shouldShowErrorDialog()
                {
                    return false;
                }

                protected void applyCover(Bitmap bitmap) throws Exception
                {
                    // The base success handling runs before the holder checks whether the result
                    // is stale.
                    super.onSuccess(bitmap);
                    // A holder destroyed while loading has no view left to show the bitmap.
                    if (coverView == null)
                    {
                        recycleBitmap(bitmap);
                        return;
                    }
                    boolean b = false;
                    AdapterEntity adapterEntity = getCurrentData();

                    // Group IDs are compared with ==, so a stale task (different ID or non-group
                    // data) falls through to the stale branch.
                    if (adapterEntity instanceof BookGroup && ((BookGroup) adapterEntity).getGroupId() == getGroupId())
                    {
                        coverView.setImageBitmap(bitmap);
                        if (coverBitmap != null)
                        {
                            recycleBitmap(coverBitmap);
                        }
                        coverBitmap = bitmap;
                    }
                    else
                    {
                        b = true;
                    }

                    if (b)
                    {
                        // In the stale case the bitmap returned by this task is recycled and the
                        // holder keeps the cover of the item it now shows.
                        recycleBitmap(bitmap);
                    }
                }
            }.execute();
        }
    }

    private void applyDefaultCover(Book book)
    {
        // The placeholder ID is checked first, so a placeholder gets the add-book background
        // whatever its type; PDF and PDFV2 share one drawable, and unmatched types get the folder
        // drawable.
        if (DEFAULT_BOOK_ID.equals(book.getBookID()))
        {
            coverView.setImageResource(R.drawable.bookshelf__add_book_view_bg);
        }
        else if (book.getBookType() == Book.BookType.TXT)
        {
            coverView.setImageResource(R.drawable.cover_default_txt);
        }
        else if (book.getBookType() == Book.BookType.EPUB)
        {
            coverView.setImageResource(R.drawable.cover_default_epub);
        }
        else if (book.getBookType() == Book.BookType.PDF)
        {
            coverView.setImageResource(R.drawable.cover_default_pdf);
        }
        else if (book.getBookType() == Book.BookType.PDFV2)
        {
            coverView.setImageResource(R.drawable.cover_default_pdf);
        }
        else if (book.getBookType() == Book.BookType.ONLINE)
        {
            coverView.setImageResource(R.drawable.ic_book_default);
        }
        else
        {
            coverView.setImageResource(R.drawable.bookfolder);
        }
    }

}
