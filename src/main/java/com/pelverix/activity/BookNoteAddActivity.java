/*
 * An editor for the remark on a highlighted passage. The note record comes in as serializable
 * intent data, its original text is shown, and any existing remark is filled in. The remark box is
 * stretched to reach close to the bottom of the screen. Tapping "完成" checks the remark and
 * timestamps the record. It marks an existing record with op state 1, saves it through
 * PageInfoPositionRecordDao, and returns it to the caller under "data" with RESULT_OK.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.OnViewSizeConfirmed;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.google.inject.Inject;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.PageInfoPositionRecordDao;
import com.pelverix.model.PageInfoPositionRecord;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class BookNoteAddActivity extends SupperActivity {

    @InjectView(R.id.act_book_note_add_remarks_text)
    EditText remarksEditText;
    @InjectView(R.id.act_book_note_add_original_text)
    TextView originalTextView;

    @Inject
    PageInfoPositionRecordDao pageInfoDao;

    public static Intent createIntent(Context context, PageInfoPositionRecord bookNote) {
        Intent intent = new Intent(context, BookNoteAddActivity.class);
        SupperActivity.putSerializableData(intent, bookNote);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_note_add;
    }

    @Override
    public void onActionBarClick(View v) {
        super.onActionBarClick(v);
        // Only the first action-bar item, the "完成" text, starts the save.
        if (v == getActionBarMenu().getChildItemView(0)) {
            showDownloadPrompt(v);
        }
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        String title = "笔记";
        ActionBarMenu m = new ActionBarMenu(title);
        List<ActionBarMenu.ItemView> items = new ArrayList<ActionBarMenu.ItemView>();
        TextView okTextView=new TextView(this);
        okTextView.setText("完成");
        okTextView.setTextColor(getResources().getColor(R.color.col_565656));
        okTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f);
        int okTextViewPadding= ScreenUtil.dip2px(this,10);
        okTextView.setPadding(okTextViewPadding,okTextViewPadding/2,okTextViewPadding,okTextViewPadding/2);
        okTextView.setBackgroundResource(R.drawable.sl_back_bg);
        ActionBarMenu.ItemView itemView = new ActionBarMenu.ItemView(okTextView);
        itemView.setClickable(true);
        items.add(itemView);
        m.setItems(items);
        return m;
    }

    /**
     * Set once from the intent in onCreate; the save step edits this same object and returns it.
     */
    PageInfoPositionRecord noteRecord = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        noteRecord = (PageInfoPositionRecord) getSerializableData();
        originalTextView.setText(noteRecord.getOriginalText());

        String remarksText = noteRecord.getRemarksText();
        // A remark that is null or only whitespace is not filled in, so the box stays empty.
        if (remarksText != null && remarksText.trim().length() > 0) {
            remarksEditText.setText(remarksText);
        }

        // Runs once the remark box has been measured; its on-screen top edge is needed to work out
        // how much height is left.
        calcViewSize(remarksEditText, new OnViewSizeConfirmed() {
            @Override
            public void onViewSizeConfirmed(View v, int w, int h) {
                int location[] = new int[2];
                remarksEditText.getLocationOnScreen(location);
                int y = location[1];
                // A top edge above the screen is treated as 0, so the new height is never larger
                // than the screen height minus the offset.
                y = y < 0 ? 0 : y;
                int offset = ScreenUtil.dip2px(v.getContext(), 40);
                // Example: on a 1920 px screen with the box at y=400 and 40 dp equal to 120 px,
                // the new height is 1920-400-120 = 1400 px.
                int newEditHeight = SupperApplication.getScreenHeight() - y - offset;

                ViewGroup.LayoutParams layoutParams = remarksEditText.getLayoutParams();

                // A box with no layout params gets new MATCH_PARENT params at the new height;
                // otherwise only the height is changed.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newEditHeight);
                } else {
                    layoutParams.height = newEditHeight;
                }
                remarksEditText.setLayoutParams(layoutParams);

            }
        });
    }

    /**
     * Despite its name, this method checks the remark, saves the note and closes the screen.
     */
    private void showDownloadPrompt(View v) {

        String text = remarksEditText.getText().toString();
        // The remark is not trimmed before this check, so text made only of spaces passes.
        if (StringUtil.isEmpty(text)) {
            ToastUtil.show(this, "请输入备注!");
            return;
        }
        long now_time = System.currentTimeMillis();

        noteRecord.setRemarksText(text);
        noteRecord.setActionType(PageInfoPositionRecord.ACTION_TYPE_NOTES);

        // An existing record is marked with op state 1 and keeps its creation time; a new record
        // gets the current time as its creation time.
        boolean updateLocal = pageInfoDao.exists(noteRecord);

        if (updateLocal) {
            noteRecord.setOpState(1);
        } else {
            noteRecord.setCreateTime(now_time);
        }

        // An existing record whose stored creation time is 0 or less also gets the current time,
        // so every saved note has a positive creation time.
        if (noteRecord.getCreateTime() <= 0) {
            noteRecord.setCreateTime(now_time);
        }

        noteRecord.setLastModifyTime(now_time);

        pageInfoDao.saveOrUpdate(noteRecord);

        // The updated record goes back to the caller under "data", so the caller can show the new
        // remark without reading it again.
        Intent it = new Intent();
        it.putExtra("data", noteRecord);
        setResult(Activity.RESULT_OK, it);
        finish();
    }
}
