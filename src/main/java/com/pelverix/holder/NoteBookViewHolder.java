/*
 * Fills one row of the notes book list from a TempSampleBook record: title, author, note count and
 * a cover image. onBindItem runs bindInfo and then loadCover. onRefreshView repeats only bindInfo,
 * so refreshing the text never reloads the cover image.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.util.ImageLoaderUtil;

/**
 * 我的笔记中书籍列表ViewHolder
 */
public class NoteBookViewHolder extends BaseViewHolder<PageInfoPositionRecordDao.TempSampleBook, Void> implements View.OnClickListener{

    ImageView iconView=null;
    TextView titleView=null;//书名
    TextView authorView=null;//作者
    TextView numView=null;//笔记数量

    public NoteBookViewHolder(View itemRootView, Context context) {
        super(itemRootView, context);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onBindItem() {
        bindInfo();
        loadCover();
    }

    @Override
    protected void onInitViews(View rootView) {

        iconView=(ImageView)find(R.id.item_user_notes_list_icon);
        titleView=(TextView)find(R.id.item_user_notes_list_title);
        authorView=(TextView)find(R.id.item_user_notes_list_author);
        numView=(TextView)find(R.id.item_user_notes_list_num);

    }

    private void bindInfo(){

        PageInfoPositionRecordDao.TempSampleBook b=this.getItem().getData();
        titleView.setText(b.getBookTitle());
        authorView.setText(b.getBookAuthor());
        // The note count is shown as a plain decimal; for example, 7 becomes "7".
        numView.setText(String.format("%d",b.getNoteCount()));
    }

    private void loadCover(){
        PageInfoPositionRecordDao.TempSampleBook b=this.getItem().getData();
        String imgPath = b.getCoverUrl();
        // Loading is skipped when StringUtil reports the path empty, which leaves whatever image
        // the ImageView already holds.
        if (StringUtil.isEmpty(imgPath) == false) {
            ImageLoaderUtil.displayTempBookCover(imgPath, b, iconView);
        }
    }


    @Override
    public void onClick(View view) {
    }


    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onDestroy() {

    }

    @Override
    protected void onRefreshView() {
        // Only the text is redrawn; the cover stays as loaded at bind time.
        this.bindInfo();
    }
}
