/*
 * Renders one bookshelf grid cell whose data is a Book, a BookGroup or an AdvertLocationItem, with
 * edit-mode and check state read from a BookShelfState. Binding first fills the text and badges,
 * then picks a cover: a fixed drawable for the add-books entry, a cached cover file, the book's
 * cached content file passed as a file: URL, a remote cover URL, or a type-specific default.
 * Covers load asynchronously, and each callback re-reads the currently bound data and discards
 * results meant for an item the reused cell no longer shows. The displayed bitmap lives in
 * coverBitmap and is recycled whenever it is replaced or the item is recycled.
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
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.NumberUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.core.ReadRecord;
import com.pelverix.fragment.BookShelfFragment;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.model.Book;
import com.pelverix.model.BookGroup;
import com.pelverix.task.BookCoverTask;
import com.pelverix.task.BookLoadTask;
import com.pelverix.task.ReadRecordLoadTask;
import com.pelverix.test.BaseItemHolder;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;

import java.io.File;

public class BookShelfItemHolder extends BaseItemHolder<AdapterEntity,BookShelfState> {

    ImageView updateFlagView;

    TextView titleView;

    private final String tag = BookShelfItemHolder.class.getSimpleName();

    TextView readStateView;

    TextView groupNameView;

    /**
     * Cover width in pixels supplied by the caller; it sets the cover layout size and the decode
     * width of every image and group cover load.
     */
    private final int coverWidth;

    /**
     * Book ID of the placeholder entry that shows the add-more-books tile instead of a real book.
     */
    private static final String DEFAULT_BOOK_ID="DEFAULT";

    ImageView coverView;

    CheckBox checkBox;

    View lastReadTagView;

    /**
     * Bitmap currently displayed in coverView and owned by this holder; it is recycled when a
     * newer cover replaces it or when the item is recycled.
     */
    Bitmap coverBitmap;

    public BookShelfItemHolder(View rootView,Context context,int coverWidth) {
        super(rootView,context);
        this.coverWidth=coverWidth;
    }

    @Override
    protected void onInitViews(View rootView) {
        coverView = (ImageView) find(R.id.item_book_shelf_iv);
        checkBox = (CheckBox) find(R.id.item_book_shelf_checked);
        groupNameView = (TextView) find(R.id.item_book_shelf_group_name);
        titleView = (TextView) find(R.id.item_book_shelf_title_and_author);
        readStateView = (TextView) find(R.id.item_book_shelf_read_state_and_download_status);
        updateFlagView = (ImageView) find(R.id.item_book_shelf_update_flag);
        lastReadTagView = find(R.id.item_book_shelf_last_read_tag_tv);
        editBgFlagView =  find(R.id.item_book_shelf_edit_bg_flag_tv);
        int width = coverWidth;
        // The cover keeps a fixed 1:1.3 aspect ratio; for example, a width of 200 px gives
        // round(260.0) = 260 px of height.
        int height = Math.round((float)width * 1.3f);
        ImageUtil.setLayoutParamsByPX(coverView,width,height);
    }

    @Override
    protected void onBindItem() {
        // A null item blanks the cell. Otherwise text binding and cover loading are guarded
        // separately, so an exception in one still lets the other run.
        if(getItem()==null){
            clearViews(true);
        }else{
            clearViews(false);
            try {
                bindBookInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                loadCover();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {
        // Clearing the ImageView before recycling keeps it from drawing a recycled bitmap.
        try {
            coverView.setImageBitmap(null);
            recycleBitmap(coverBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRefreshView() {
        // A refresh rebinds the text and badges only; the cover stays as loaded.
        if(getItem()==null){
            clearViews(true);
        }else{
            clearViews(false);
            try {
                bindBookInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {

    }

    /**
     * With isClear true the views are emptied and the check box hidden; with false nothing is
     * changed.
     */
    private void clearViews(boolean isClear){
        if (isClear){
            coverView.setImageBitmap(null);
            checkBox.setVisibility(View.GONE);
            groupNameView.setText("");
            titleView.setText("");
            readStateView.setText("");
            updateFlagView.setImageBitmap(null);
        }
    }

    private void bindBookInfo(){
        // The cell may be reused from another item, so these badges are reset first and the
        // branches below turn on only what applies.
        lastReadTagView.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        updateFlagView.setVisibility(View.GONE);
        if(getItem().getData() instanceof Book){
            bindCheckState();
            groupNameView.setVisibility(View.GONE);
            Book book = getItemData();
            // The update flag shows when BookShelfFragment reports a chapter update for this book.
            if(BookShelfFragment.hasChapterUpdate(book)){
                updateFlagView.setVisibility(View.VISIBLE);
            }else{
                updateFlagView.setVisibility(View.GONE);
            }
            // The add-books entry gets fixed "add more books" text, no check box and no read
            // state. It returns early, so the trailing newline at the end of this method is not
            // appended.
            if(DEFAULT_BOOK_ID.equals(book.getBookID())){
                checkBox.setChecked(false);
                checkBox.setVisibility(View.GONE);
                titleView.setText("添加更多书籍");
                editBgFlagView.setVisibility(View.GONE);
                readStateView.setText("");
                return;
            }

            // After StringUtil.replaceTrim_R_N, each occurrence of ".epub", ".txt" and ".pdf" is
            // removed, so "Novel.txt" becomes "Novel".
            String title = StringUtil.replaceTrim_R_N(book.getBookTitle()).replace(".epub","").replace(".txt","").replace(".pdf","");
            String author = book.getBookAuthor();

            // When a cached copy of the book is found, its title and author replace those of the
            // shelf entry.
            if(BookLoadTask.hasCachedBook(book)){
                Book newBook = BookLoadTask.findCachedBook(book);
                if(newBook!=null){
                    title = newBook.getBookTitle();
                    author = newBook.getBookAuthor();
                }
            }

            // A non-empty author is joined to the title with a hyphen, so "Novel" and "Author"
            // give "Novel-Author".
            if(author!=null&&author.length()>0){
                title = title+"-"+author;
            }

            // When a cached book exists, the label is rebuilt here from the cached title and
            // author, which replaces the one composed above.
            if(BookLoadTask.hasCachedBook(book)){
                Book newBook = BookLoadTask.findCachedBook(book);
                title = newBook.getBookTitle()+"-"+newBook.getBookAuthor();
            }

            titleView.setText(title);
            int readPercent = 0;
            // A missing read record shows the unread label; otherwise the overall progress,
            // formatted by NumberUtil, is shown as a read percentage.
            ReadRecord readRecord = ReadRecordLoadTask.markRunning(book.getBookID());
            if(readRecord==null){
                if(book.getBookFrom() == 0 || book.getBookFrom() == 3){
                    readStateView.setText("未读");
                } else {
                    readStateView.setText("未读");
                }
            }else{
                float progressOfAll = NumberUtil.formatNumber(readRecord.getProgressOfAll());
                readStateView.setText("已读 "+progressOfAll+"%");
                readPercent = (int)progressOfAll;
            }
        }else if(getItem().getData() instanceof BookGroup){
            // A group shows its name as the title and its book count ("N books in total") as the
            // state line.
            BookGroup bookGroup = getItemData();
            groupNameView.setVisibility(View.GONE);
            groupNameView.setText("");
            bindCheckState();
            titleView.setText(bookGroup.getGroupName());
            readStateView.setText("共"+bookGroup.getBookCount()+"本");
        }else if(getItem().getData() instanceof AdvertLocationItem){
            // An advert cell shows only its title and always hides the check box.
            AdvertLocationItem item = getItemData();
            titleView.setText(item.getTitle());
            readStateView.setText("");
            groupNameView.setVisibility(View.GONE);
            groupNameView.setText("");
            checkBox.setVisibility(View.GONE);
        }
        // Every path except the add-books early return reaches this line, so the state text ends
        // with a line break.
        readStateView.setText(readStateView.getText().toString()+"\n");
    }


    View  editBgFlagView;

    /**
     * In edit mode the check box shows and the last-read tag hides. Outside edit mode the check
     * box and edit background are hidden, and the last-read tag appears only on the book whose ID
     * matches the stored last-read ID, ignoring case.
     */
    private void bindCheckState(){

        BookShelfState bookShelfState = getItem().getState();
        // Without a state object the cell cannot be selected, so the check box and edit background
        // are hidden and the checked flag is left untouched.
        if(bookShelfState==null){
            checkBox.setVisibility(View.GONE);
            editBgFlagView.setVisibility(View.GONE);
            return ;
        }
        if(bookShelfState.isEditMode()){
            checkBox.setVisibility(View.VISIBLE);
            lastReadTagView.setVisibility(View.GONE);
            editBgFlagView.setVisibility(View.VISIBLE);
        }else{
            editBgFlagView.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            Object object = getItem().getData();
            if(object instanceof Book){
                Book book = (Book)object;
                String bookID = book.getBookID();
                String lastReadBookId = AppPreferences.getLastReadBookId();
                if(StringUtil.isNotEmpty(lastReadBookId)&& lastReadBookId.equalsIgnoreCase(bookID)){
                    lastReadTagView.setVisibility(View.VISIBLE);
                }else{
                    lastReadTagView.setVisibility(View.GONE);
                }
            }else{
                lastReadTagView.setVisibility(View.GONE);
            }

        }
        // The check box mirrors the state's checked flag even while it is hidden.
        checkBox.setChecked(bookShelfState.isChecked());

        // In edit mode the edit background shows only for unchecked items, so checking an item
        // hides it.
        if(bookShelfState.isEditMode()&&checkBox.getVisibility()==View.VISIBLE){
            if(checkBox.isChecked()){
                editBgFlagView.setVisibility(View.GONE);
            }else{
                editBgFlagView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Books take their cover from the first source that applies: the cover file at savePath, then
     * the cached content file, then the remote URL for downloaded or online books, and otherwise
     * the type default from setDefaultCover.
     */
    private void loadCover(){
        if(getItem().getData() instanceof Book){
            Book book = getItemData();
            if(DEFAULT_BOOK_ID.equals(book.getBookID())){
                coverView.setImageResource(R.drawable.bookshelf__add_book_view_bg);
                return;
            }
            // A cover file is used only if it exists and is non-empty; a zero-length file falls
            // through to the next source.
            String savePath = PathUtil.getBookCoverDirPath(book);
            File f = new File(savePath);
            if(f.exists()&&f.length()>0){
                loadCoverImage(book.getBookID(), "", savePath);
            }else {
                String contentSavePath = PathUtil.getBookCachePath(book);
                File contentSaveFile = new File(contentSavePath);
                // The cached content is given to the loader as a file: URL of its absolute path,
                // with the cover file path as the save target.
                if(contentSaveFile.exists()&&contentSaveFile.length()>0){
                    loadCoverImage(book.getBookID(), "file:" + contentSaveFile.getAbsolutePath(), savePath);
                }else{
                    // A downloaded or online book without a cover URL gets the generic book
                    // drawable.
                    if(book.isDownloadBook()||book.getBookType()== Book.BookType.ONLINE){
                        String coverURL = book.getGenericBookCoverURL();
                        if(StringUtil.isNotEmpty(coverURL)){
                            loadCoverImage(book.getBookID(), coverURL, savePath);
                        }else{
                            coverView.setImageResource(R.drawable.ic_book_default);
                        }
                    }else if(book.getBookType()== Book.BookType.TXT||book.getBookType()== Book.BookType.PDF||book.getBookType()== Book.BookType.EBK2||book.getBookType()== Book.BookType.UMD){
                        setDefaultCover(book);
                    }else if(book.getBookType()== Book.BookType.EPUB){
                        setDefaultCover(book);
                    }else{
                        setDefaultCover(book);
                    }
                }
            }
        }else if(getItem().getData() instanceof BookGroup){
            // The folder drawable is set at once and stays if the group cover task fails or its
            // result no longer matches this cell.
            coverView.setImageResource(R.drawable.bookfolder);
            BookGroup bookGroup = getItemData();
            try {
                loadGroupCover(bookGroup);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(getItem().getData() instanceof AdvertLocationItem){
            AdvertLocationItem item = getItemData();
            // A positive resource ID means a bundled image. Otherwise the advert cover is loaded
            // from its URL using a cache file.
            if(item.getImgResId()>0){
                coverView.setImageResource(item.getImgResId());
            }else{
                String savePath = PathUtil.getAdvertCachePath(item);
                File f = new File(savePath);
                // cached advert cover expires after 4 hours
                if (f.exists()) {
                    // 60 * 60 * 4 * 1000 = 14,400,000 ms. A file modified five hours ago gives a
                    // diff of 18,000,000, so it is deleted before the load.
                    long diff = System.currentTimeMillis() - f.lastModified();
                    if (diff >= 60 * 60 * 4 * 1000) {
                        f.delete();
                    }
                }
                // An advert uses its cover URL as the uuid, which onSuccess and onException
                // compare with the cover URL of the bound advert.
                loadCoverImage(item.getCoverUrl(), item.getCoverUrl(), savePath);
            }
        }
    }

    /**
     * The uuid names the item this load was started for; when each callback runs, it compares that
     * uuid with whatever the cell is bound to at that moment.
     */
    private void loadCoverImage(String uuid, String url, String savaPath){
        ImageLoadTask task = new ImageLoadTask(getMyContext(),url,savaPath){
            @Override
            protected void onSuccess(Bitmap object) throws Exception {
                if(getItemData() instanceof Book){
                    Book localBook = getItemData();
                    // A cover for a book other than the one now bound is recycled, and the bound
                    // book gets a placeholder drawable instead.
                    if(!getUuid().equalsIgnoreCase(localBook.getBookID())){
                        recycleBitmap(object);
                        if(DEFAULT_BOOK_ID.equals(localBook.getBookID())){
                            coverView.setImageResource(R.drawable.bookshelf__add_book_view_bg);
                        }else {
                            coverView.setImageResource(R.drawable.ic_book_default);
                        }
                        return;
                    }
                }

                if(getItemData() instanceof AdvertLocationItem){
                    AdvertLocationItem item = getItemData();
                    if(!getUuid().equalsIgnoreCase(item.getCoverUrl())) {
                        recycleBitmap(object);
                        return;
                    }
                }

                // Group cells take their cover from loadGroupCover, so an image load result that
                // arrives while a group is bound is recycled.
                if(getItemData() instanceof BookGroup) {
                    recycleBitmap(object);
                }else{
                    // The new bitmap is shown before the old one is recycled, so the view never
                    // holds a recycled bitmap.
                    coverView.setImageBitmap(object);
                    if(coverBitmap!=null){
                        recycleBitmap(coverBitmap);
                    }
                    coverBitmap =object;
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                e.printStackTrace();
                LogUtil.e(tag, "this.url=" + this.getUrl() + ",savePath=" + this.getSavePath() + ",book coverImage load Exception:", e);
                Object current = getItem().getData();
                // Only a Book or an advert whose key still matches the uuid counts as the same
                // item. Errors for anything else are ignored so they cannot overwrite the new
                // item's cover.
                boolean sameItem = (current instanceof Book && getUuid().equalsIgnoreCase(((Book) current).getBookID()))
                        || (current instanceof AdvertLocationItem && getUuid().equalsIgnoreCase(((AdvertLocationItem) current).getCoverUrl()));
                if(!sameItem){
                    return;
                }
                if(coverBitmap!=null){
                    coverView.setImageBitmap(null);
                    recycleBitmap(coverBitmap);
                }
                // A book falls back to its type default; the only other matching case, an advert,
                // gets the folder drawable.
                if(getItem().getData() instanceof Book){
                    Book b = (Book) getItem().getData();
                    setDefaultCover(b);
                }else{
                    coverView.setImageResource(R.drawable.bookfolder);
                }
            }
        };
        task.setUuid(uuid);
        task.setImageWidth(coverWidth);
        task.execute();
    }


    /**
     * Maps book type to a default cover: TXT, EBK2 and UMD share the txt drawable, PDF and PDFV2
     * share the pdf one, EPUB has its own, ONLINE uses the generic book and anything else the
     * folder. The add-books ID is checked before the type.
     */
    private void setDefaultCover(Book book){
        if(DEFAULT_BOOK_ID.equals(book.getBookID())){
            coverView.setImageResource(R.drawable.bookshelf__add_book_view_bg);
        }else if(book.getBookType() == Book.BookType.TXT){
            coverView.setImageResource(R.drawable.cover_default_txt);
        } else if(book.getBookType() == Book.BookType.EPUB){
            coverView.setImageResource(R.drawable.cover_default_epub);
        } else if(book.getBookType() == Book.BookType.PDF){
            coverView.setImageResource(R.drawable.cover_default_pdf);
        } else if (book.getBookType() == Book.BookType.PDFV2){
            coverView.setImageResource(R.drawable.cover_default_pdf);
        } else if (book.getBookType() == Book.BookType.ONLINE){
            coverView.setImageResource(R.drawable.ic_book_default);
        } else if (book.getBookType() == Book.BookType.EBK2){
            coverView.setImageResource(R.drawable.cover_default_txt);
        } else if (book.getBookType() == Book.BookType.UMD){
            coverView.setImageResource(R.drawable.cover_default_txt);
        } else {
            coverView.setImageResource(R.drawable.bookfolder);
        }
    }

    /**
     * Unchecked cast to whatever type the caller assigns the result to; every caller here checks
     * the data type with instanceof before using it.
     */
    private <T extends AdapterEntity> T getItemData(){
        T entry = (T)getItem().getData();
        return entry;
    }


    private void recycleBitmap(Bitmap bitmap){
        if(bitmap==null){
            return ;
        }
        if(!bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    /**
     * Loads a cover for the group by its ID. The result is kept only if the cell still shows a
     * group with the same ID; otherwise it is recycled.
     */
    private void loadGroupCover(BookGroup bookGroup){
        if(bookGroup==null){
            return ;
        }
        new BookCoverTask(getMyContext(),bookGroup.getGroupId(),coverWidth){

            protected void applyCover(Bitmap bitmap) throws Exception {
                // super.onSuccess receives the bitmap before the holder decides whether to keep
                // it.
                super.onSuccess(bitmap);
                boolean coverMatched = false;
                AdapterEntity entry = getItemData();
                if(entry instanceof BookGroup){
                    BookGroup entryBookGroup = (BookGroup)entry;
                    if(entryBookGroup.getGroupId()==this.getGroupId()){
                        coverMatched = true;
                        coverView.setImageBitmap(bitmap);
                        if(coverBitmap!=null){
                            recycleBitmap(coverBitmap);
                        }
                        coverBitmap = bitmap;
                    }
                }
                // On a mismatch the new bitmap is recycled and the current cover is kept.
                if(!coverMatched){
                    recycleBitmap(bitmap);
                }
            }

            // The task delivers an untyped result, which is cast to Bitmap and handed to
            // applyCover.
            @Override
            protected void onSuccess(Object o) throws Exception {
                Bitmap bitmap = (Bitmap)o;
                applyCover(bitmap);
            }

            // Group cover failures are silent, so the folder drawable set earlier stays.
            @Override
            protected boolean shouldShowErrorDialog() {
                return false;
            }
        }.execute();
    }
}
