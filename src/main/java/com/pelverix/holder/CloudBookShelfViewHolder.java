/*
 * Binds a cloud-bookshelf row: title, author, reading progress with last read time, cover, and a
 * download button. Whether that button shows depends on the static downloadingBookIds map in
 * UserCloudBookShelfActivity, which this holder only reads. A tap on the download button is
 * dropped when TaskService already has a poll task for the book; otherwise the click goes to the
 * adapter item through notifyStateChanged with the row position.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.task.TaskService;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.activity.UserCloudBookShelfActivity;
import com.pelverix.model.Book;
import com.pelverix.model.UserCloudBookShelfItem;
import com.pelverix.util.ImageLoaderUtil;

/**
 * 用于云书架列表ViewHolder
 *
 */
public class CloudBookShelfViewHolder extends BaseViewHolder<UserCloudBookShelfItem,Void> implements View.OnClickListener{

    /**日志标记**/
    private final String tag=CloudBookShelfViewHolder.class.getSimpleName();

    ImageView coverView,downloadView;
    TextView titleView;
    TextView authorView;
    TextView descView;

    public CloudBookShelfViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View baseView) {
        coverView=find(R.id.item_user_cloud_bf_list_iv);
        titleView=find(R.id.item_user_cloud_bf_list_title);
        authorView=find(R.id.item_user_cloud_bf_list_author);
        descView=find(R.id.item_user_cloud_bf_list_desc);
        downloadView=find(R.id.item_user_cloud_bf_list_download);
        // The holder is its own click listener, so onClick receives this view.
        downloadView.setOnClickListener(this);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onBindItem() {
        bindBookInfo();
        bindCover();
    }

    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {
        bindBookInfo();
    }

    @Override
    protected void onDestroy() {
        onRecycleItem();
        coverView=null;
        titleView=null;
        descView=null;
    }

    private void bindBookInfo(){
        UserCloudBookShelfItem udf=getItem().getData();
        if(udf!=null){
            Book book=udf.getBook();
            if (book!=null){
                titleView.setText(book.getBookTitle());
                String author="";
                if(book.getBookAuthor()!=null&&book.getBookAuthor().trim().length()>0){
                    author="作者:"+book.getBookAuthor();
                }
                authorView.setText(author);
                // Rows for books already downloading hide the button; visibility is set on every
                // bind so a recycled row does not keep another book's state.
                if(UserCloudBookShelfActivity.downloadingBookIds.containsKey(book.getBookID())){
                    downloadView.setVisibility(View.GONE);
                }else{
                    downloadView.setVisibility(View.VISIBLE);
                }
                // Two decimals are kept, so a total percent of 12.5 shows as 12.50.
                String totalPercent=String.format("%.2f",udf.getTotalPercent());
                String lastReadTime=udf.getLastReadTime();
                try{
                    descView.setVisibility(View.VISIBLE);
                    // Only the text before the first space of the last read time is kept; a value
                    // without a space makes indexOf return -1 and substring throw, as does a null
                    // value, and the catch then hides the progress line.
                    lastReadTime=lastReadTime.substring(0,lastReadTime.indexOf(" "));
                    // The doubled percent sign prints a literal % after the number.
                    descView.setText(String.format("进度：%s%%(%s)",totalPercent,lastReadTime));
                }catch (Exception e){
                    descView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindCover(){
        UserCloudBookShelfItem udf=getItem().getData();
        if(udf!=null){
            Book book=udf.getBook();
            // The placeholder is set first so a recycled row never shows the previous book's cover
            // while the new one loads.
            coverView.setImageResource(R.drawable.ic_book_default);
            // The book may be null, as in the text bind; the placeholder then stays.
            if(book!=null&&book.getBookCoverURL()!=null&&book.getBookCoverURL().trim().length()!=0){
                String imageUrl=null;
                try {
                    imageUrl=book.getGenericBookCoverURL();
                }catch (Exception e){
                    e.printStackTrace();
                }
                ImageLoaderUtil.displayBookCover(imageUrl,book,coverView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v==downloadView) {
            // The book id read here is the key looked up in the TaskService poll map.
            if(TaskService.isExistsFromPollTaskMap(((UserCloudBookShelfItem)getItem().getData()).getBook().getBookID())){
                return;
            }
        }
        getItem().notifyStateChanged(v,posIndex);
    }
}
