/*
 * Binds one bookshelf grid cell to a Book, a BookGroup or an AdvertLocationItem, filling its
 * title, status, check box and badges and loading a cover bitmap asynchronously. setItem decides
 * whether to refresh only the text or to recycle the old item and bind the new one. Binding runs
 * bindItemContent for text and loadCover for margins and image. Covers come from ImageLoadTask or
 * BookCoverTask, and their callbacks check that the holder still shows the item they were started
 * for before displaying a result. The holder owns the bitmap in coverBitmap and recycles it
 * whenever it is replaced or recycled.
 */
package com.pelverix.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.core.LogUtil;
import com.core.sdk.extra.task.ImageLoadTask;
import com.core.sdk.ui.adapter.AdapterEntity;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.NumberUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.base.SupperApplication;
import com.pelverix.core.ReadRecord;
import com.pelverix.fragment.BookShelfFragment;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.model.Book;
import com.pelverix.model.BookGroup;
import com.pelverix.task.BookCoverTask;
import com.pelverix.task.BookLoadTask;
import com.pelverix.task.ReadRecordLoadTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;

import java.io.File;

/**
 * Book view holder
 */
public class BookShelfViewHolder extends BaseViewHolder<AdapterEntity, BookShelfState> {

    /**
     * A Book whose ID equals this value is the add-more-books tile. It gets no check box, a fixed
     * title and a fixed add-book drawable instead of a cover.
     */
    private final static String DEFAULT_BOOK_ID = "DEFAULT";

    ImageView coverImage;
    /**
     * Bitmap currently shown in coverImage and owned by this holder; each new cover recycles the
     * previous one. The field is not cleared after recycling, so the isRecycled check in
     * recycleBitmap is what makes repeated recycling harmless.
     */
    Bitmap coverBitmap;
    TextView groupNameView;
    TextView titleView,statusView;
    ImageView updateFlag;
    CheckBox checkBox;
    View lastReadTag, editBgFlag;
    private final String tag = BookShelfViewHolder.class.getSimpleName();

    /**
     * Cell width in pixels, fixed at construction. It sets the cover size, the margin arithmetic
     * in loadCover and the decode width passed to both cover tasks.
     */
    private int itemWidth = 0;

    public BookShelfViewHolder(View view, Context context, int itemWidth) {
        super(view, context);
        this.itemWidth = itemWidth;
    }

    /**
     * There are three cases. A null item is stored and bound, which clears the views. The same
     * instance again only refreshes the text, leaving the loaded cover in place. A different
     * instance first runs resetViews and recycleItem on the previous item, when there was one,
     * before the new item is stored and bound.
     */
    @Override
    public void setItem(AdapterItem<AdapterEntity, BookShelfState> item) {
        if (item == null) {
            this.item = item;
            bindItem();
        } else {
            boolean changeItem = (this.item != item);
            if (!changeItem) {
                refreshView();
            } else {// change item
                if (this.item != null) {
                    resetViews();
                    recycleItem();
                }
                this.item = item;
                bindItem();
            }
        }

    }

    @Override
    protected void onInitViews(View root) {
        coverImage = (ImageView) find(R.id.item_book_shelf_iv);
        checkBox = (CheckBox) find(R.id.item_book_shelf_checked);
        groupNameView = (TextView) find(R.id.item_book_shelf_group_name);
        titleView = (TextView) find(R.id.item_book_shelf_title_and_author);
        statusView = (TextView) find(R.id.item_book_shelf_read_state_and_download_status);
        updateFlag = (ImageView) find(R.id.item_book_shelf_update_flag);
        lastReadTag = find(R.id.item_book_shelf_last_read_tag_tv);
        editBgFlag = find(R.id.item_book_shelf_edit_bg_flag_tv);

        // The cover keeps a 1:1.3 aspect ratio, so a 300 px wide cell gets a 390 px tall cover.
        int coverHeight = Math.round(itemWidth * 1.3F);
        ImageUtil.setLayoutParamsByPX(coverImage, itemWidth, coverHeight);
    }

    /**
     * This is the full bind: text content plus a new cover load. Any exception from either step is
     * printed and swallowed, so a failure leaves the cell partly filled instead of breaking the
     * list.
     */
    @Override
    protected void onBindItem() {
        if (getItem() == null) {
            clearViewsIfEmpty(true);
            return;
        }
        clearViewsIfEmpty(false);
        try {
            bindItemContent();
            loadCover();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {
        try {
            // The image view drops the bitmap before it is recycled, so the view never draws a
            // recycled bitmap.
            coverImage.setImageBitmap(null);
            recycleBitmap(coverBitmap);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * This is a text-only rebind, used when the same item is set again. No cover load runs here,
     * so the existing coverBitmap stays on screen.
     */
    @Override
    protected void onRefreshView() {
        if (getItem() == null) {
            clearViewsIfEmpty(true);
            return;
        }
        clearViewsIfEmpty(false);
        try {
            bindItemContent();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Only a true argument does anything; false leaves the views for bindItemContent to overwrite.
     */
    private void clearViewsIfEmpty(boolean clear) {
        if (clear) {
            coverImage.setImageBitmap(null);
            checkBox.setVisibility(View.GONE);
            groupNameView.setText("");
            titleView.setText("");
            statusView.setText("");
            updateFlag.setImageBitmap(null);
        }
    }

    @Override
    protected void onDestroy() {
        onRecycleItem();
        coverImage = null;
    }

    private void bindItemContent() {
        // Badges and visibilities are reset before the type-specific code runs. This keeps a view
        // reused from another kind of item from showing a stale last-read tag, update flag or
        // hidden cover.
        onLayout();
        lastReadTag.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
        updateFlag.setVisibility(View.GONE);
        // detect class type is Book, Group or advert
        if (getItem().getData() instanceof Book) {

            updateCheckState();
            groupNameView.setVisibility(View.GONE);
            Book book = getItemData();
            // The update badge shows only for books that BookShelfFragment reports as having a
            // chapter update.
            if (BookShelfFragment.hasChapterUpdate(book))  {
                updateFlag.setVisibility(View.VISIBLE);
            } else {
                updateFlag.setVisibility(View.GONE);
            }

            if (DEFAULT_BOOK_ID.equals(book.getBookID())) { // this is add book item
                checkBox.setChecked(false);
                checkBox.setVisibility(View.GONE);
                titleView.setText("添加更多书籍");
                editBgFlag.setVisibility(View.GONE);
                statusView.setText("");
                // Returning here skips the trailing newline that is appended to statusView at the
                // end of this method.
                return;
            } else {// this is general book item
                String bookTitle = book.getBookTitle();
                // After StringUtil handles line breaks, every occurrence of each extension is
                // removed, not only a trailing one, so "Notes.txt" becomes "Notes".
                bookTitle = StringUtil.replaceTrim_R_N(bookTitle).replace(".epub", "").replace(".txt", "").replace(".pdf", "");
                String bookAuthor = book.getBookAuthor();

                // When BookLoadTask holds a cached copy of this book, that copy's title and author
                // replace the stored ones.
                if (BookLoadTask.hasCachedBook(book)){
                    Book otherBookInfo = BookLoadTask.findCachedBook(book);
                    if(otherBookInfo!=null){
                        bookTitle = otherBookInfo.getBookTitle();
                        bookAuthor = otherBookInfo.getBookAuthor();
                    }
                }

                String bookDes = bookTitle;
                // The author is appended only when it is non-empty. Title "Notes" with author "A"
                // gives "Notes-A", and with no author the label is just "Notes".
                if(bookAuthor!=null&&bookAuthor.length()>0){
                    bookDes = bookDes+ "-"+bookAuthor;
                }

                // With a cached copy present, the whole label is set again from that copy as
                // title-author, without the empty-author check.
                if (BookLoadTask.hasCachedBook(book)) {
                    Book nb = BookLoadTask.findCachedBook(book);
                    bookDes = nb.getBookTitle() + "-" + nb.getBookAuthor();
                }
                titleView.setText(bookDes);


                // A null record means no reading progress is known for this book ID, and the
                // status reads as unread. Otherwise the overall progress is formatted by
                // NumberUtil and shown as a percentage after the read label.
                ReadRecord record = ReadRecordLoadTask.markRunning(book.getBookID());
                if (record == null) {
                    if (book.getBookFrom() == 0
                            || book.getBookFrom() == 3)  {
                        statusView.setText("未读");
                    } else {
                        statusView.setText("未读");
                    }

                } else {
                    float hasReadPencent = NumberUtil.formatNumber(record.getProgressOfAll());
                    statusView.setText("已读 " + hasReadPencent + "%");
                    int p = (int) hasReadPencent;


                }

            }

        } else if (getItem().getData() instanceof BookGroup) {
            // A group shows its name as the title and its book count in the status line, while the
            // separate group-name view stays hidden.
            BookGroup bookGroup = getItemData();

            groupNameView.setVisibility(View.GONE);
            groupNameView.setText("");

            updateCheckState();
            titleView.setText(bookGroup.getGroupName());
            statusView.setText("共" + bookGroup.getBookCount() + "本");
        } else if (getItem().getData() instanceof AdvertLocationItem) {
            // Adverts never show a check box and keep an empty status line.
            AdvertLocationItem ai = getItemData();
            titleView.setText(ai.getTitle());
            statusView.setText("");
            groupNameView.setVisibility(View.GONE);
            groupNameView.setText("");
            checkBox.setVisibility(View.GONE);
        }
        // Every path that reaches this point ends the status text with a newline; the add-book
        // tile returns earlier and does not.
        statusView.setText(statusView.getText().toString()+"\n");

    }

    /**
     * Applies edit-mode visibility from the item's BookShelfState. A null state is treated as not
     * editable and leaves the last-read tag as bindItemContent set it.
     */
    private void updateCheckState() {
        BookShelfState state = getItem().getState();
        if (state == null) {
            checkBox.setVisibility(View.GONE);
            editBgFlag.setVisibility(View.GONE);
        } else {
            if (state.isEditMode()) {
                checkBox.setVisibility(View.VISIBLE);
                lastReadTag.setVisibility(View.GONE);
                editBgFlag.setVisibility(View.VISIBLE);
            } else {
                editBgFlag.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);

                Object item = getItem().getData();
                if (item instanceof Book) {
                    String bookId = ((Book) item).getBookID();
                    // Outside edit mode, the last-read tag appears only on the book whose ID
                    // matches the stored last-read ID, compared without case. An empty stored ID
                    // matches nothing.
                    String lastReadBookId = AppPreferences.getLastReadBookId();
                    if (StringUtil.isNotEmpty(lastReadBookId) && lastReadBookId.equalsIgnoreCase(bookId)) {
                        lastReadTag.setVisibility(View.VISIBLE);
                    } else {
                        lastReadTag.setVisibility(View.GONE);
                    }
                } else {
                    lastReadTag.setVisibility(View.GONE);
                }
            }
            checkBox.setChecked(state.isChecked());
            // In edit mode the edit background shows only on unchecked items, so checking a
            // visible box hides it and unchecking shows it again.
            if (state.isEditMode() && (checkBox.getVisibility() == View.VISIBLE)) {
                if (checkBox.isChecked()) {
                    editBgFlag.setVisibility(View.GONE);
                } else {
                    editBgFlag.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Sets the cover's horizontal margins from its column, then picks an image source by item
     * type.
     */
    private void loadCover() {
        RelativeLayout.LayoutParams tv_layoutParams = ((RelativeLayout.LayoutParams) coverImage.getLayoutParams());
        // posIndex is 1-based, so posIndex % columnCount is 1 in the first column and 0 in the
        // last. With one column the first test fails (1 % 1 is 0), so every cell takes the
        // last-column branch.
        int posIndex = getPosIndex() + 1;
        int columnCount = BookShelfFragment.getColumnCount();
        int screenWidth = SupperApplication.getScreenWidth();
        // This is the spare width left after all columns, divided per column with integer division
        // before scaling. For a 1080 screen, 300 px items and 3 columns, the spare width is 180,
        // or 60 per column. The first column then gets 42 left and 18 right, the last 18 left and
        // 42 right, and a middle one 30 on each side.
        int residueSpace = screenWidth - itemWidth * columnCount;
        if (posIndex % columnCount == 1) {
            //第一列左右间距按每列剩余宽度的70%、30%进行计算。
            int leftMargi = Math.round(residueSpace / columnCount * 0.7F);
            tv_layoutParams.setMargins(leftMargi, tv_layoutParams.topMargin, residueSpace / columnCount - leftMargi, tv_layoutParams.bottomMargin);
        } else if (posIndex % columnCount == 0) {
            int rightMargi = Math.round(residueSpace / columnCount * 0.7F);
            tv_layoutParams.setMargins(residueSpace / columnCount - rightMargi, tv_layoutParams.topMargin, rightMargi, tv_layoutParams.bottomMargin);
        } else {
            tv_layoutParams.setMargins(residueSpace / columnCount / 2, tv_layoutParams.topMargin, residueSpace / columnCount / 2, tv_layoutParams.bottomMargin);
        }
        coverImage.setLayoutParams(tv_layoutParams);
        // detect class type is Book, Group or advert
        if (getItem().getData() instanceof Book) {
            Book book = getItemData();
            if (DEFAULT_BOOK_ID.equals(book.getBookID())) {// this is add book item
                coverImage.setImageResource(R.drawable.bookshelf__add_book_view_bg);
            } else {// this is general book item
                // Cover sources are tried in order: a non-empty saved cover file loaded with an
                // empty URL, then the cached book file passed as a file: URL, then the generic
                // cover URL for downloaded or online books. Each load uses the saved cover path as
                // its target, and anything else falls back to a default drawable.
                String coverFilePath = PathUtil.getBookCoverDirPath(book);
                File f = new File(coverFilePath);
                if (f.exists() && (f.length() > 0)) {// cover file already saved
                    loadCoverImage(book.getBookID(), "", coverFilePath);
                } else {// load cover from book file
                    String bookPath = PathUtil.getBookCachePath(book);
                    File bookFile = new File(bookPath);
                    if (bookFile.exists() && bookFile.length() > 0) {
                        loadCoverImage(book.getBookID(), ("file:" + bookFile.getAbsolutePath()), coverFilePath);
                    } else {//book file not exists
                        // load book cover
                        if(book.isDownloadBook() || book.getBookType() == Book.BookType.ONLINE) {// load url image
                            String url = book.getGenericBookCoverURL();
                            if (StringUtil.isNotEmpty(url)) {
                                loadCoverImage(book.getBookID(), url, coverFilePath);
                            } else {
                                coverImage.setImageResource(R.drawable.ic_book_default);
                            }
                        } else {
                            // Every type branch here ends in setDefaultCover, which picks the
                            // drawable by type itself.
                            if( book.getBookType() == Book.BookType.TXT ||
                                    book.getBookType() == Book.BookType.PDF ||
                                    book.getBookType() == Book.BookType.EBK2 ||
                                    book.getBookType() == Book.BookType.UMD) {
                                setDefaultCover(book);
                            } else if(book.getBookType() == Book.BookType.EPUB) {
                                setDefaultCover(book);
                            }else {
                                setDefaultCover(book);
                            }
                        }

                    }
                }
            }
        } else if (getItem().getData() instanceof BookGroup) {
            // The folder drawable is shown at once as a placeholder until BookCoverTask delivers a
            // bitmap. Errors while starting the task are printed and swallowed.
            coverImage.setImageResource(R.drawable.bookfolder);
            BookGroup bookGroup = getItemData();
            try {
                loadGroupCover(bookGroup);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getItem().getData() instanceof AdvertLocationItem) {
             AdvertLocationItem ai = getItemData();
            // A positive resource ID means a bundled image, and no load task is started.
            if(ai.getImgResId()>0){
                coverImage.setImageResource(ai.getImgResId());
            }else {
                String coverPath = PathUtil.getAdvertCachePath(ai);
                File ff = new File(coverPath);
                // Deleting an outdated file before the load means that only a file modified within
                // the last 14400000 ms remains at coverPath when the task starts.
                if(ff.exists()&&(System.currentTimeMillis()-ff.lastModified())>=14400000L){ //过期了(4小时),删除本地的图
                    ff.delete();
                }
                // For adverts the cover URL also serves as the task's uuid, which the callbacks
                // compare with the bound item's URL.
                loadCoverImage(ai.getCoverUrl(), ai.getCoverUrl(), coverPath);
            }
        }
    }

    /**
     * Starts an ImageLoadTask whose uuid identifies the item it was started for. Both callbacks
     * compare that uuid with the item bound when they run, because the holder may have been reused
     * in the meantime.
     */
    private void loadCoverImage(String uuid, String imgUrl, String savePath) {
        ImageLoadTask task = new ImageLoadTask(getMyContext(), imgUrl, savePath) {

            @Override
            protected void onSuccess(Bitmap t) throws Exception {
                if (getItemData() instanceof Book) {
                    Book book = getItemData();
                    // The holder may have been rebound while the task ran; only a result whose
                    // uuid still matches the bound book's ID is shown, otherwise the stray bitmap
                    // is recycled and the current book's cover is kept.
                    if (!getUuid().equalsIgnoreCase(book.getBookID())) {// book changed
                        recycleBitmap(t);
                        return;
                    }
                }
                if (getItemData() instanceof AdvertLocationItem) {
                    AdvertLocationItem ai = getItemData();
                    if (!getUuid().equalsIgnoreCase(ai.getCoverUrl())) {// item changed
                        recycleBitmap(t);
                        return;
                    }
                }

                // A group item ignores a bitmap from this loader and keeps its cover; group covers
                // come from loadGroupCover instead.
                if (getItemData() instanceof BookGroup) {
                    recycleBitmap(t);
                } else {
                    // The new bitmap is set before the previous one is recycled, so the view never
                    // holds a recycled bitmap, and the holder then owns t.
                    coverImage.setImageBitmap(t);
                    if (coverBitmap != null) {
                        recycleBitmap(coverBitmap);
                    }
                    coverBitmap = t;
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                e.printStackTrace();
                LogUtil.e(tag, "this.url=" + getUrl() + ",savePath=" + getSavePath() + ",book coverImage load Exception:", e);
                // A failure for an item the holder no longer shows is ignored, so it cannot
                // overwrite the newer item's cover.
                Object current = getItemData();
                boolean sameItem = (current instanceof Book && getUuid().equalsIgnoreCase(((Book) current).getBookID()))
                        || (current instanceof AdvertLocationItem && getUuid().equalsIgnoreCase(((AdvertLocationItem) current).getCoverUrl()));
                if (!sameItem) {
                    return;
                }
                if ((coverBitmap != null)) {
                    coverImage.setImageBitmap(null);
                    recycleBitmap(coverBitmap);
                }
                // Books get their type-specific default; any other item, such as an advert, gets
                // the folder drawable.
                if (getItem().getData() instanceof Book) {
                    Book book = (Book) getItem().getData();
                    setDefaultCover(book);
                } else {
                    coverImage.setImageResource(R.drawable.bookfolder);
                }

            }
        };
        // The uuid and decode width are set before execute, so the callbacks and the loader see
        // them.
        task.setUuid(uuid);
        task.setImageWidth(itemWidth);
        task.execute();
    }

    /**
     * 根据不同书输入格式设置默认封面
     */

    private void setDefaultCover(Book book) {
        // Maps the book type to a placeholder drawable. TXT, EBK2 and UMD share the text cover,
        // PDF and PDFV2 share the PDF cover, ONLINE gets the generic book icon and any other type
        // gets the folder.
        if (DEFAULT_BOOK_ID.equals(book.getBookID())) {
            coverImage.setImageResource(R.drawable.bookshelf__add_book_view_bg);
        } else if (book.getBookType() == Book.BookType.TXT) {
            coverImage.setImageResource(R.drawable.cover_default_txt);
        } else if (book.getBookType() == Book.BookType.EPUB) {
            coverImage.setImageResource(R.drawable.cover_default_epub);
        } else if (book.getBookType() == Book.BookType.PDF) {
            coverImage.setImageResource(R.drawable.cover_default_pdf);
        } else if (book.getBookType() == Book.BookType.PDFV2) {
            coverImage.setImageResource(R.drawable.cover_default_pdf);
        } else if (book.getBookType() == Book.BookType.ONLINE) {
            coverImage.setImageResource(R.drawable.ic_book_default);
        } else if (book.getBookType() == Book.BookType.EBK2) {
            coverImage.setImageResource(R.drawable.cover_default_txt);
        } else if (book.getBookType() == Book.BookType.UMD) {
            coverImage.setImageResource(R.drawable.cover_default_txt);
        } else {
            coverImage.setImageResource(R.drawable.bookfolder);
        }
    }

    /**
     * This is an unchecked cast to whatever type the caller assigns. Callers test the data with
     * instanceof first; without that, a mismatch throws ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends AdapterEntity> T getItemData() {
        return (T) getItem().getData();
    }

    /**
     * Null and already recycled bitmaps are skipped, so this may be called more than once on the
     * same bitmap.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            bitmap.recycle();
        }
    }

    private void loadGroupCover(BookGroup bookGroup) {

        if (bookGroup == null) {
            return;
        }
        // The task carries the group ID and the cell width, and applyCover checks that ID against
        // the group bound when the result arrives.
        new BookCoverTask(getMyContext(), bookGroup.getGroupId(), itemWidth) {

            @Override
            protected void onSuccess(Object b) throws Exception {
                applyCover((Bitmap) b);
            }

            protected void applyCover(Bitmap t) throws Exception {
                super.onSuccess(t);
                AdapterEntity item = getItemData();
                boolean needToRecycle = true;
                if (item instanceof BookGroup) {
                    BookGroup bookGroup = (BookGroup) item;
                    // The group ID is compared so that a cover built for a group the holder no
                    // longer shows is not displayed; in that case the stray bitmap is recycled and
                    // a placeholder is set.
                    if (bookGroup.getGroupId() == getGroupId()) {
                        needToRecycle = false;
                        coverImage.setImageBitmap(t);
                        if (coverBitmap != null) {
                            recycleBitmap(coverBitmap);
                        }
                        coverBitmap = t;
                    }
                }
                // A result for an item the holder no longer shows is recycled, and the current
                // item's placeholder is restored: the folder for a group or the default icon for a
                // book. Other item kinds are left untouched.
                if (needToRecycle) {
                    recycleBitmap(t);
                    if (item instanceof BookGroup) {
                        coverImage.setImageResource(R.drawable.bookfolder);
                    } else {
                        if (item instanceof Book) {
                            coverImage.setImageResource(R.drawable.ic_book_default);
                        }
                    }
                }

            }

            @Override
            protected boolean shouldShowErrorDialog() {
                return false;
            }
        }.execute();
    }


}
