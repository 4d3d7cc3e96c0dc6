/*
 * Lets the signed-in user edit nickname, gender, signature and avatar, and opens phone binding or
 * an account switch. onCreate fills the form from the stored User and starts the avatar load. All
 * clicks go through one onClick, which opens a popup, a dialog or a child activity. The avatar
 * flow is a chain of activity results: a camera shot or gallery pick leads to a crop request that
 * writes photoPath, and the crop result decodes that file into avatarBitmap. Save checks the
 * nickname, turns the gender text into a code and runs UpdateUserProfileTask, attaching photoPath
 * only when avatarBitmap is set.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.UITask;
import com.core.sdk.extra.task.ImageLoadTask;
import com.core.sdk.ui.imageview.CircleImageView;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.IntentUtil;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.User;
import com.pelverix.service.SettingService;
import com.pelverix.task.AccountCheckTask;
import com.pelverix.task.UpdateUserProfileTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.KeyBoardManager;
import com.pelverix.util.PathUtil;

import api2.ApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class UserEditPersonalDataActivity extends SupperActivity implements View.OnClickListener{

    /**
     * These request codes tell the three avatar steps apart in onActivityResult, so they must
     * differ from each other and from loginRequestCode.
     */
    private static final int REQUEST_TAKE_PHOTO=1111;
    private static final int REQUEST_PICK_PHOTO=1112;
    private static final int REQUEST_CROP_PHOTO=1113;


    @InjectView(R.id.act_edit_personal_user_icon)
    CircleImageView userIconView;

    @InjectView(R.id.act_edit_personal_nickname)
    EditText nicknameEdit;

    @InjectView(R.id.act_edit_personal_signature)
    EditText signatureEdit;

    @InjectView(R.id.act_tv_personal_sex)
    TextView sexText;

    @InjectView(R.id.act_tv_personal_tel)
    TextView telText;

    @InjectView(R.id.act_tc_personal_bind_tel)
    TextView bindTelText;

    @InjectView(R.id.act_edit_personal_data_change_account)
    LinearLayout changeAccountLayout;


    /**
     * Shared file for the avatar flow. The crop step writes its result here. Save uploads it only
     * after a crop has produced avatarBitmap.
     */
    private String photoPath=Environment.getExternalStorageDirectory() + "/outputUri.jpg";

    /**
     * File the camera writes to. The crop step reads from here and writes to photoPath.
     */
    private String cameraPath=Environment.getExternalStorageDirectory() + "/outputUri_camera.jpg";

    /**
     * Request code for the login screen opened from the change-account row. A RESULT_OK with this
     * code shows a toast and closes this screen.
     */
    private final int loginRequestCode = 1110;

    /**
     * Cropped avatar decoded from photoPath. Non-null means the next save uploads a new icon. It
     * is recycled in onDestroy.
     */
    Bitmap avatarBitmap=null;

    /**
     * Stops loadUserIcon from starting a second load while one is running. It is set in
     * onPreExecute and cleared in onFinally.
     */
    private boolean iconLoading=false;

    /**
     * Bitmap from the last successful icon load, kept so it can be recycled when it is replaced or
     * when the activity is destroyed.
     */
    private volatile Bitmap loadedIconBitmap = null;


    public static Intent createIntent(Context context){
        Intent targetIntent = new Intent(context,UserEditPersonalDataActivity.class);
        return targetIntent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_edit_personal_data;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        // The bar has a single text item, so index 0 is the item that onActionBarClick compares
        // against.
        ActionBarMenu actionBar=new ActionBarMenu("编辑个人资料");
        List<ActionBarMenu.ItemView> itemViews=new ArrayList<ActionBarMenu.ItemView>();
        ActionBarMenu.ItemView item=new ActionBarMenu.ItemView(createMenuTextView("保存",16));
        item.setClickable(true);
        itemViews.add(item);
        actionBar.setItems(itemViews);
        return actionBar;
    }

    @Override
    public void onActionBarClick(View v) {
        super.onActionBarClick(v);
        // Only this item starts a save; any other click is left to the base class.
        if(v==getActionBarMenu().getChildItemView(0)){
            checkAuthorization();
        }
    }

    /**
     * Checks the form and submits it. An empty nickname shows a toast and nothing is sent.
     */
    private void checkAuthorization(){
        String nickname= nicknameEdit.getText().toString();
        if(StringUtil.isEmpty(nickname)){
            ToastUtil.show(this,"请输入昵称!");
            return;
        }
        // The icon file stays null, so no avatar is uploaded, unless a crop has filled
        // avatarBitmap. This keeps an old file left at photoPath from being sent.
        File iconFile=null;
        if(this.avatarBitmap!=null){
            iconFile=new File(photoPath);
        }
        String sex = sexText.getText().toString();
        // Gender code: "女" becomes "2" and anything else, including "男", becomes "1".
        // onInviteFriend shows an empty stored gender as "女", so saving without a change sends
        // "2".
        if (sex.equals("女")) {
            sex = "2";
        } else {
            sex = "1";
        }
        String userIntro = signatureEdit.getText().toString();

        UpdateUserProfileTask task=new UpdateUserProfileTask(this,nickname,sex,userIntro,iconFile) {
            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                onUpdateSuccess(aBoolean);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("正在修改...");
            }

            // Called from onSuccess. It runs the base task's onSuccess, then closes the dialog and
            // finishes the activity.
            protected void onUpdateSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                closeProgressDialog();
                finish();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // On failure only the dialog is closed. The screen stays open with the user's
                // edits, so the save can be tried again.
                super.onException(e);
                closeProgressDialog();
            }
        };
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userIconView.setOnClickListener(this);
        sexText.setOnClickListener(this);
        bindTelText.setOnClickListener(this);
        telText.setOnClickListener(this);
        changeAccountLayout.setOnClickListener(this);
        // Fills the form from the stored user and starts the avatar load.
        onInviteFriend();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The phone rows are refreshed on every resume, so a number bound in
        // BindTelDialogThemeActivity shows when the user comes back.
        updateBindTelVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view lets go of its bitmap before the bitmaps are recycled, so it is not left
        // pointing at a recycled one.
        userIconView.setImageBitmap(null);
        if(avatarBitmap!=null&&!avatarBitmap.isRecycled()){
            avatarBitmap.recycle();
        }
       recycleLoadedIcon();
    }

    /**
     * Fills the form from the user in AppPreferences and does nothing if none is stored. For
     * example, a gender of "" or "2" shows "女" and "1" shows "男".
     */
    private void onInviteFriend() {
        User user= AppPreferences.getUser();
        if(user!=null){
            nicknameEdit.setText(user.getTempNickNameBy());
            String sex = user.getGender();
            if (StringUtil.isEmpty(sex) || "2".equals(sex)) {
                sexText.setText("女");
            } else {
                sexText.setText("男");
            }
            String intro = user.getUserIntro();
            // An empty intro shows only a hint and leaves the field blank, so saving without
            // typing sends an empty signature.
            if (StringUtil.isEmpty(intro)) {
                signatureEdit.setHint("暂未设置");
            } else {
                signatureEdit.setText(intro);
            }
            updateBindTelVisibility();
            String iconURL = user.getUserIconURL();
            // A relative icon path becomes a full URL through ApiClient.buildUrl. A null or blank
            // value goes to loadUserIcon unchanged.
            if(iconURL!=null&&iconURL.trim().length()>0){
                iconURL= ApiClient.buildUrl(iconURL);
            }
            loadUserIcon(user,iconURL);
        }
    }


    /**
     * Shows the bind prompt when the user has no phone number, or the number itself when there is
     * one. Nothing changes when no user is stored.
     */
    private void updateBindTelVisibility(){
        User user= AppPreferences.getUser();
        if(user!=null){
            String tel = user.getTel();
            if (StringUtil.isEmpty(tel)) {
                bindTelText.setVisibility(View.VISIBLE);
                telText.setVisibility(View.GONE);
            } else {
                bindTelText.setVisibility(View.GONE);
                telText.setVisibility(View.VISIBLE);
                telText.setText(tel);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Also handles the popup buttons, because showIconPopup sets this activity as their
        // listener. Those views are therefore matched by id rather than by field.
        if(v==userIconView){
            KeyBoardManager.getInstance(this).hideSoftInputFromWindow(
                    signatureEdit.getWindowToken());
            showIconPopup();
        }else if(v.getId()==R.id.popup_user_icon_photo){
            // The camera writes its picture to cameraPath, and its result then starts the crop
            // step.
            startActivityForResult(IntentUtil.createPhotoTakeIntent(cameraPath), REQUEST_TAKE_PHOTO);
        }else if(v.getId()==R.id.popup_user_icon_local){
            startActivityForResult(IntentUtil.createPhotoPickerIntent(), REQUEST_PICK_PHOTO);
        } else if (v == sexText) {
            KeyBoardManager.getInstance(this).hideSoftInputFromWindow(
                    signatureEdit.getWindowToken());
            showGenderDialog(this);
        } else if (v == bindTelText) {
            User user= AppPreferences.getUser();
            if(user!=null){
                // false asks for a new number to be bound rather than the current one changed.
                startBindTel(user,false);
            }
        } else if (v == telText) {
            showChangeTelDialog(this);
        } else if (v == changeAccountLayout) {
            startActivityForResult(LoginActivity.createLoginIntent(this), loginRequestCode);
        }
    }



    /**
     * Asks for confirmation before a phone change. OK dismisses the dialog and runs startBindTel
     * with changeTel set to true.
     */
    private void showChangeTelDialog(Context context){
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_user_edit_data_change_tel, getDialogParent());
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(((Activity)context).getLayoutInflater().inflate(R.layout.dialog_user_edit_data_change_tel,
                getDialogParent()));
        dialog.show();
        // The window content is replaced with parent after show, and parent is the inflated view
        // whose buttons get the listeners below.
        dialog.getWindow().setContentView(parent);
        Button okBtn = (Button) parent.findViewById(R.id.btn_dialog_change_tel_ok);
        Button escBtn = (Button) parent.findViewById(R.id.btn_dialog_change_tel_esc);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final User user= AppPreferences.getUser();
                if(user!=null){
                    startBindTel(user,true);
                }
            }
        });
        escBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Runs AccountCheckTask first, and opens BindTelDialogThemeActivity only when the check
     * succeeds. It uses the change intent when changeTel is set and the user has a number, and the
     * bind intent when the user has none. A call with changeTel false for a user who already has a
     * number opens nothing.
     */
    private void startBindTel(final User user,final boolean changeTel) {
        AccountCheckTask accountCheckTask=new AccountCheckTask(this,false) {
            protected void onAccountChecked(Void aVoid) throws Exception {
                if (changeTel && user != null && StringUtil.isNotEmpty(user.getTel())) {
                    UserEditPersonalDataActivity.this.startActivityForAnimation(BindTelDialogThemeActivity.buildChangeIntent(SupperApplication.getInstance()), R.anim.slide_bottom_to_top_enter_2, 0);
                } else {
                    if (user != null && StringUtil.isEmpty(user.getTel())) {
                        UserEditPersonalDataActivity.this.startActivityForAnimation(
                                BindTelDialogThemeActivity.buildIntent(SupperApplication.getInstance(), null), R.anim.slide_bottom_to_top_enter_2, 0);
                    }
                }
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                onAccountChecked(aVoid);
            }
        };
        accountCheckTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so after a cancelled crop the icon popup stays
        // open and the avatar is unchanged.
        if(resultCode==RESULT_OK){
            if (requestCode == REQUEST_CROP_PHOTO) {
                dismissPopup();
                // The crop wrote its result to photoPath. Decoding it here sets avatarBitmap,
                // which makes checkAuthorization attach the file on save.
                avatarBitmap=BitmapFactory.decodeFile(photoPath);
                userIconView.setImageBitmap(avatarBitmap);
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                // 照相后编辑
                Intent intent = IntentUtil.createPhotoCropIntent(cameraPath, photoPath,
                        ScreenUtil.dip2px(this, 65), ScreenUtil.dip2px(this, 65));
                // The crop reads the camera file and writes to photoPath, with a 65dp square
                // output turned into pixels for this screen.
                startActivityForResult(intent, REQUEST_CROP_PHOTO);
            } else if (requestCode == REQUEST_PICK_PHOTO) {
                // 获取相册的相片
                cropPickedPhoto(data);
            }else if(requestCode==loginRequestCode){
                // After a login succeeds this screen is closed rather than refreshed.
                ToastUtil.show(SupperApplication.getInstance(),"登录成功");
                finish();
            }
        }
    }


    @Override
    public void executeEvent(BaseEvent event) {
        super.executeEvent(event);
        // The event data, read as text, is treated as the user's phone number. postRunOnUi applies
        // the view changes on the UI thread. Empty data shows the bind prompt again, while a
        // number hides it, shows the number and tells the user to claim the binding reward in the
        // task center.
        if (event.getWhat() == SettingService.EVENT_SYNC_ID_25) {
            final String res = event.getData().toString();
            postRunOnUi(new UITask(this, res) {
                @Override
                public void run() {
                    String msg = getData().toString();
                    if (StringUtil.isEmpty(msg)) {
                        bindTelText.setVisibility(View.VISIBLE);
                        telText.setVisibility(View.GONE);
                    } else {
                        ToastUtil.show(getContext(),
                                "请到任务中心领取绑定奖励!");
                        bindTelText.setVisibility(View.GONE);
                        telText.setVisibility(View.VISIBLE);
                        telText.setText(msg);
                    }
                }
            });
        }
    }


    /**
     * Turns the picked item's Uri into a local path and crops it into photoPath. A result with no
     * Uri shows a toast and starts no crop.
     */
    private void cropPickedPhoto(Intent data){
        if (data.getData() != null) {
            String localResPath = ImageUtil.getLocalPathFromUri(
                    data.getData(), this);
            Intent intent = IntentUtil.createPhotoCropIntent(localResPath, photoPath,
                    ScreenUtil.dip2px(this, 65), ScreenUtil.dip2px(this, 65));
            startActivityForResult(intent, REQUEST_CROP_PHOTO);
        } else {
            ToastUtil.show(this, "获取资源图片路径失败!");
        }
    }


    /**
     * Builds a new full-screen popup on each call and dismisses any popup already open. A tap on
     * the popup's root view dismisses it, while its two buttons go to onClick.
     */
    private void showIconPopup(){
        View parent=LayoutInflater.from(this).inflate(R.layout.popup_edit_user_icon, getDialogParent());
        parent.findViewById(R.id.popup_user_icon_photo).setOnClickListener(this);
        parent.findViewById(R.id.popup_user_icon_local).setOnClickListener(this);

        if(popupWindow!=null){
            popupWindow.dismiss();
            popupWindow=null;
        }
        popupWindow=new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    /**
     * The choice only changes sexText. Nothing is saved until the save item is clicked.
     */
    private void showGenderDialog(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.dialog_user_update_gender, getDialogParent());
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(((Activity)context).getLayoutInflater().inflate(R.layout.dialog_user_update_gender,
                getDialogParent()));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setContentView(parent);
        parent.findViewById(R.id.dialog_user_update_gender_man).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sexText.setText("男");
                        dialog.dismiss();
                    }
                });
        parent.findViewById(R.id.dialog_user_update_gender_woman).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sexText.setText("女");
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Skipped while a load is already running. On success the loaded bitmap replaces the previous
     * one. On failure the default icon is shown.
     */
    private void loadUserIcon(final User user, String iconURL){
        if(!iconLoading){
            String userPath= PathUtil.getUserPath(user);
            ImageLoadTask imageLoadTask=new ImageLoadTask(this, iconURL, userPath) {
                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    iconLoading=true;
                }

                @Override
                protected void onSuccess(Bitmap bitmap) throws Exception {
                    userIconView.setImageBitmap(bitmap);
                    // The new bitmap is set on the view before the old one is recycled, so the
                    // view never draws a recycled bitmap.
                    recycleLoadedIcon();
                    loadedIconBitmap = bitmap;
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    userIconView.setImageBitmap(null);
                    // On a failed load the default icon replaces any earlier image, and the
                    // earlier loaded bitmap is recycled.
                    userIconView.setImageResource(R.drawable.ic_user_default);
                    recycleLoadedIcon();
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    iconLoading=false;
                }
            };
            imageLoadTask.execute();
        }
    }


    /**
     * Can be called more than once. Later calls find the field already null and do nothing.
     */
    private void recycleLoadedIcon(){
        if(loadedIconBitmap!=null&&!loadedIconBitmap.isRecycled()){
            loadedIconBitmap.recycle();
        }
        loadedIconBitmap=null;
    }

    /**
     * Returns null, so the layouts inflated with it are not attached to any parent view.
     */
    private ViewGroup getDialogParent(){
        return null;
    }
}
