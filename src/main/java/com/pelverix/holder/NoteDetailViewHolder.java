/*
 * Renders one saved passage with its source text, an optional note, a formatted creation time, and
 * share and delete buttons. onInitViews resolves the views and registers this holder as the click
 * listener for both buttons. A click marks the bound PageInfoPositionRecord with a click type and
 * notifies the item's state listener. The list screen therefore learns which action was chosen
 * from the record rather than from the view.
 */
package com.pelverix.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.model.PageInfoPositionRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoteDetailViewHolder extends BaseViewHolder<PageInfoPositionRecord,Void> implements View.OnClickListener{

    ImageView shareButton;
    ImageView deleteButton;
    TextView  contentView;//内容！
    TextView  noteView;//笔记！
    TextView dateView;//日期！
    LinearLayout noteLayout;//无笔记 时隐藏此区域

    public NoteDetailViewHolder(View itemRootView, Context context) {
        super(itemRootView, context);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onBindItem() {
        bindData();
        bindExtra();
    }

    @Override
    protected void onInitViews(View rootView) {
        contentView=(TextView)find(R.id.item_user_notes_detail_list_content);
        noteView=(TextView)find(R.id.item_user_notes_detail_list_note);
        dateView=(TextView)find(R.id.item_user_notes_detail_list_date);
        shareButton=(ImageView)find(R.id.item_user_notes_detail_list_share);
        shareButton.setOnClickListener(this);

        deleteButton=(ImageView)find(R.id.item_user_notes_detail_list_delete);
        deleteButton.setOnClickListener(this);

        noteLayout=(LinearLayout)find(R.id.item_user_notes_detail_note_layout);
    }

    private void bindData(){

        PageInfoPositionRecord prr=this.getItem().getData();
        // Action type 1 shows the note area and any other value hides it, so only entries of that
        // type display remarks.
        if (prr.getActionType()== 1){
            noteLayout.setVisibility(View.VISIBLE);
        }else{
            noteLayout.setVisibility(View.GONE);
        }
        contentView.setText(prr.getOriginalText());
        noteView.setText(prr.getRemarksText());
        // A new formatter is built on each bind. It reads createTime as epoch milliseconds and
        // prints it to the minute in the device's default time zone.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d=new Date(prr.getCreateTime());
        dateView.setText(sdf.format(d));
    }

    private void bindExtra(){

    }

    @Override
    public void onClick(View view) {
        PageInfoPositionRecord prr=this.getItem().getData();
        if (view==shareButton){
            // Share sets click type 1 and delete sets 2; any other view leaves the stored type
            // unchanged.
            prr.setClickType(1);
        }else if(view==deleteButton){
            prr.setClickType(2);
        }
        //只有点中分享或者删除事件才回调（笔记列表界面，将只对事件作处理！）
        if(prr.getClickType()!=0){
                // Passes the root view and the inherited posIndex so the listener can tell which
                // row was acted on.
                this.getItem().notifyStateChanged(this.getRootView(),this.posIndex);
        }
    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onDestroy() {

    }

    @Override
    protected void onRefreshView() {
        // A refresh redraws the visibility, texts and date, but does not run bindExtra.
        this.bindData();
    }
}
