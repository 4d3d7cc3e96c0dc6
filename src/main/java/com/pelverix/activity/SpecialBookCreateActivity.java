/*
 * Collects a book-list title and description, checks their lengths, and opens
 * SpecialBookIssueActivity for the next step, waiting for its result. A RESULT_OK reply is passed
 * back to this screen's caller and the screen closes. The back key and the go-back action do not
 * close the screen directly. Instead they open a confirmation dialog, which is kept in
 * discardDialog so its button handlers can dismiss it.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

public class SpecialBookCreateActivity extends SupperActivity {

    @InjectView(R.id.act_special_create_name)
    EditText titleInput;

    @InjectView(R.id.act_special_create_desc)
    EditText descInput;

    /**
     * Holds the confirmation dialog while it is showing. Each call to checkAuthorization replaces
     * it, and either button clears it to null.
     */
    AlertDialog discardDialog = null;

    public static Intent createIntent(Context context){
        return new Intent(context,SpecialBookCreateActivity.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_special_book_create;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {

        ActionBarMenu.ItemView item = new ActionBarMenu.ItemView(createMenuTextView("下一步",16));
        item.setClickable(true);
        List<ActionBarMenu.ItemView> itemViews = new ArrayList<>();
        itemViews.add(item);
        ActionBarMenu menu = new ActionBarMenu("创建书单");
        menu.setItems(itemViews);
        return menu;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy of this screen, whichever way it was closed.
        SpecialBookIssueActivity.checkAuthorization();
    }
    @Override
    protected void onGoBack(){
        checkAuthorization();
    }
    @Override
    public void onActionBarClick(View v) {
        // Both inputs are trimmed before any check. Input made only of spaces therefore counts as
        // empty.
        String title=titleInput.getEditableText().toString().trim();
        String desc=descInput.getEditableText().toString().trim();

        // The checks run in order and stop at the first failure, so only one toast appears. For
        // example, an empty title is reported even if the description is also empty. The minimum
        // lengths are measured on the result of replaceTrim_R_N, not on the trimmed text.
        if(StringUtil.isEmpty(title)){
            ToastUtil.show(this,"请填写书单标题");
            return;
        }else if(StringUtil.replaceTrim_R_N(title).length()<5){
            ToastUtil.show(this,"标题不能少于5个字符");
            return;
        }

        if(StringUtil.isEmpty(desc)){
            ToastUtil.show(this,"请填写书单简介");
            return;
        }else if(StringUtil.replaceTrim_R_N(desc).length()<10){
            ToastUtil.show(this,"简介不能少于10个字符");
            return;
        }
        MobclickAgent.onEventValue(this, "SPECIAL_BOOK_CREATE_STEP_MIDDLE", new HashMap<String, String>(), 1);
        Intent intent=SpecialBookIssueActivity.createIntent(this,title,desc);
        // onActivityResult does not check this request code.
        startActivityForResult(intent,3261);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On any result other than RESULT_OK, this screen stays open so the user can edit the
        // fields.
        if(resultCode== Activity.RESULT_OK){
            setResult(resultCode,data);
            finish();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event is handled here; repeats from a held key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            checkAuthorization();
            // Returning true consumes the back press, so the screen closes only through the
            // dialog's discard button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void checkAuthorization() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("确定要放弃发布该书单吗？")
                .setNegativeButton("放弃",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The discard button finishes the screen only while discardDialog
                                // is still set, that is, after dismissing this dialog. The cancel
                                // button only dismisses it.
                                if (null != discardDialog) {
                                    discardDialog.dismiss();
                                    discardDialog = null;
                                    finish();
                                }
                            }
                        })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != discardDialog) {
                            discardDialog.dismiss();
                            discardDialog = null;
                        }
                    }
                });
        discardDialog = dialogBuilder.create();
        discardDialog.show();
    }
}
