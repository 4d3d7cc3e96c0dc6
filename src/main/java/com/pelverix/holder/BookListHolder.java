/*
 * Binds a Book into a list row: title, an author line, and a read-progress line taken from the
 * book's read record, with the cover fetched asynchronously by ImageLoadTask and saved to the path
 * PathUtil.getBookCachePath gives for the book. The loaded bitmap is kept in cover so that
 * rebinding, recycling and destroying the row can detach it from the ImageView and recycle it. A
 * finished load is checked against the book now bound, so a late result for a reused row is
 * dropped. onRefreshView rebinds the text only and leaves the cover as loaded.
 */
package com.pelverix.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.core.LogUtil;
import com.core.sdk.extra.task.ImageLoadTask;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.NumberUtil;
import com.core.sdk.utils.ScreenUtil;
import com.pelverix.R;
import com.pelverix.core.ReadRecord;
import com.pelverix.model.Book;
import com.pelverix.task.ReadRecordLoadTask;
import com.pelverix.util.PathUtil;

public class BookListHolder  extends BaseViewHolder<Book,BookListState> implements CompoundButton.OnCheckedChangeListener {

    private final String tag = BookListHolder.class.getSimpleName();

    ImageView coverView;

    TextView titleView;

    TextView authorView;

    TextView descView;

    /**
     * Cover decode width in pixels, shared by every instance and computed once from 80dp on the
     * first cover load; zero means not yet computed.
     */
    private static  int coverWidth =0;

    /**
     * Bitmap currently shown in coverView and owned by this holder; it is recycled when the row is
     * rebound, recycled or destroyed.
     */
    Bitmap cover;

    public BookListHolder(View rootView, Context context) {
        super(rootView,context);
    }

    @Override
    protected void onInitViews(View rootView) {
        coverView = (ImageView) find(R.id.item_book_list_iv);
        titleView = (TextView) find(R.id.item_book_list_title);
        authorView = (TextView) find(R.id.item_book_list_author);
        descView = (TextView) find(R.id.item_book_list_desc);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((BookListState)getItem().getState()).setChecked(isChecked);
        getItem().notifyStateChanged(buttonView,posIndex);
    }

    @Override
    protected void onBindItem() {
        bindData();
        loadCover();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {
        // The ImageView is cleared before recycling so it never draws a recycled bitmap.
        coverView.setImageBitmap(null);
        recycleBitmap(cover);
    }

    @Override
    protected void onRefreshView() {
        bindData();
    }

    @Override
    protected void onDestroy() {
        onRecycleItem();
        coverView = null;
        titleView = null;
        descView=null;
    }

    private void bindData(){
        Book book = getItem().getData();
        titleView.setText(book.getBookTitle());
        // A null, empty or whitespace-only author gives an empty line rather than a bare prefix.
        String author =book.getBookAuthor()!=null&&book.getBookAuthor().trim().length()>0 ? "作者:"+book.getBookAuthor() : "";
        authorView.setText(author);
        descView.setText(book.getBookDesc());


        // A null record means no stored progress, so the unread label is shown; otherwise the
        // overall progress, passed through NumberUtil.formatNumber, is shown as a read percentage.
        ReadRecord readRecord = ReadRecordLoadTask.markRunning(book.getBookID());
        if(readRecord==null){
            descView.setText("未读");
        }else{
            float progressOfAll = NumberUtil.formatNumber(readRecord.getProgressOfAll());
            descView.setText("已读 "+progressOfAll+"%");
        }

    }

    private void loadCover(){
        if(coverWidth==0) {
            coverWidth = ScreenUtil.dip2px(getMyContext(), 80);
        }
        Book book = getItem().getData();
        // The holder may be reused for another book, so any previous cover is detached and
        // recycled before a new load starts.
        if(cover !=null){
            coverView.setImageBitmap(null);
            recycleBitmap(cover);
        }
        // A book without a cover URL keeps an empty image.
        if(book.getBookCoverURL() == null || book.getBookCoverURL().trim().length() ==0){
            return;
        }
        String imgUrl = null ;
        // A failure while building the cover URL is only printed; imgUrl stays null and no load
        // starts.
        try {
            imgUrl = book.getGenericBookCoverURL();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(imgUrl!=null){
            String saveFile = PathUtil.getBookCachePath(book);
            ImageLoadTask task = new ImageLoadTask(getMyContext(),imgUrl,saveFile){
                @Override
                protected void onSuccess(Bitmap object) throws Exception {
                    // 异步刷新UI时，判断当前Item要显示的bookID是否等于正在加载的bookID
                    Book book = getItem().getData();
                    // The row may have been rebound while the load ran; a result whose uuid no
                    // longer matches the bound book ID is recycled instead of shown.
                    if(!getUuid().equalsIgnoreCase(book.getBookID())){
                        recycleBitmap(object);
                    }else{
                        // coverView is null after onDestroy, so a load finishing after destruction
                        // only frees its bitmap.
                        if(coverView!=null){
                            coverView.setImageBitmap(object);
                            cover = object;
                        }else{
                            recycleBitmap(object);
                        }
                    }
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    LogUtil.e(tag, "book coverImage load Exception:", e);
                }
            };
            // The uuid compared in onSuccess is this book ID.
            task.setUuid(book.getBookID());
            task.setImageWidth(coverWidth);
            task.execute();
        }
    }

    private void recycleBitmap(Bitmap bitmap){
        if(bitmap==null){
            return ;
        }
        if(!bitmap.isRecycled()){
            bitmap.recycle();
        }
    }


}
