/*
 * Lets the user pick one of four preference categories and saves the choice. onCreate wires the
 * checkboxes, reads the caller's location from "from_loc", loads the user list when nobody is
 * logged in, scales margins and image sizes to the screen, and reselects any stored choice.
 * Checkbox taps go through showDownloadPrompt, which keeps exactly one box checked and updates
 * hobbyType. The OK button calls saveHobby, whose task always ends in checkAuthorization. When
 * launched from GuideActivity, that opens the main tab or the login history, depending on the
 * loaded users, and then finishes with result code 100.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.sdk.core.Location;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.ScreenUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.enums.UserHobbyType;
import com.pelverix.model.User;
import com.pelverix.task.SaveHobbyBooksTask;
import com.pelverix.task.UserListTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.ScreenAdapter;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 用户偏好选择
 * 
 */
public class PreferenceChoiceActivity extends SupperActivity implements View.OnClickListener{
	

	@InjectView(R.id.act_pf_choice_man_img)
	CheckBox manCheck;
	
	@InjectView(R.id.act_pf_choice_woman_img)
	CheckBox womanCheck;
	
	@InjectView(R.id.act_pf_choice_publish_img)
	CheckBox publishCheck;
	
	@InjectView(R.id.act_pf_choice_normal)
	CheckBox normalCheck;
	
	@InjectView(R.id.act_pf_choice_btn_bobby_select_ok)
	Button okButton;

	@InjectView(R.id.act_pf_choice_body_layout)
	ViewGroup bodyLayout;
	
	@InjectView(R.id.act_pf_choice_checkbox_layout)
	RelativeLayout checkboxLayout;
	
	/**
	 * Set only by the UserListTask. It stays null if a user is logged in or the task has not
	 * returned, and checkAuthorization treats null the same as empty.
	 */
	List<User> users;
	
	/**
	 * Defaults to man, so that value is saved unless another box is picked or restored first.
	 */
	private UserHobbyType hobbyType = UserHobbyType.man;
	
	/**
	 * Compared case-insensitively with the GuideActivity location URI to decide both remote
	 * fetching and where to go after saving.
	 */
	private volatile String fromLocation = "";
	
	public static Intent createIntent(Context context, Location fromLocation)
	{
	    Intent intent = new Intent(context, PreferenceChoiceActivity.class);
	    // Stores the location's URI string, which is the form saveHobby and checkAuthorization
	    // compare against.
	    intent.putExtra("from_loc", fromLocation.getUri());
	    return intent;
	}

	@Override
	protected int getContentView() {
		return R.layout.act_pf_choice;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		manCheck.setOnClickListener(this);
		womanCheck.setOnClickListener(this);
		publishCheck.setOnClickListener(this);
		normalCheck.setOnClickListener(this);
		okButton.setOnClickListener(this);
		// A missing extra gives null, which matches no URI, so the non-guide path is taken.
		fromLocation=getIntent().getStringExtra("from_loc");
		
		onInviteFriend();

        // Base image size in design pixels; both values are replaced by their scaled sizes further
        // down.
        int imageWidth=230;
        
        int imageHeight=278;
        
		int screenHeight = SupperApplication.getScreenHeight();
		
		int definedWidth = SupperApplication.getScreenWidth();
		
		// Example: a 1080x1920 screen with a 60 px status bar gives definedHeight 1860 and
		// definedWidth round(1080*1860/1920) = 1046.
		int definedHeight = screenHeight - ScreenUtil.getStatusBarHeight(this);
		
		// scale the width so the aspect ratio survives removing the status bar
		definedWidth = Math.round(definedWidth*definedHeight*1.f/screenHeight);
		
		ScreenAdapter adapter=new ScreenAdapter(definedWidth, definedHeight);
		
		// Each design-pixel margin below goes through this adapter, so the layout follows the
		// usable screen size.
		int bodyLayoutTopMargin=adapter.scaleHeight(94);
		
		int bodyLayoutLeftMargin=adapter.scaleWidth(102);
		
		int bodyLayoutRightMargin=adapter.scaleWidth(102);
		
		FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)bodyLayout.getLayoutParams();
		
		if(lp==null){
		    lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		}
		
		lp.setMargins(bodyLayoutLeftMargin, bodyLayoutTopMargin, bodyLayoutRightMargin, 0);
		
		bodyLayout.setLayoutParams(lp);
		
		
		int checkboxLayoutTopMargin=adapter.scaleHeight(96);
		
		LinearLayout.LayoutParams f1=(LinearLayout.LayoutParams)this.checkboxLayout.getLayoutParams();
		
		if(f1==null){
		    f1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		
		// Only the top margin changes; the other margins from the layout are kept.
		f1.setMargins(f1.leftMargin, checkboxLayoutTopMargin, f1.rightMargin, f1.bottomMargin);
		
		this.checkboxLayout.setLayoutParams(f1);
		
		int pubishMarginTop=adapter.scaleHeight(90);
		
		imageWidth=adapter.scaleWidth(imageWidth);
		
		imageHeight=adapter.scaleHeight(imageHeight);
		
		LinearLayout.LayoutParams lp2=(LinearLayout.LayoutParams)publishCheck.getLayoutParams();
		
		if(lp2==null){
		    lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		
		lp2.setMargins(lp2.leftMargin, pubishMarginTop, lp2.rightMargin, lp2.bottomMargin);
		
		publishCheck.setLayoutParams(lp2);
		
		// The three image boxes get the same scaled size; normalCheck keeps its layout size.
		ImageUtil.setLayoutParamsByPX(manCheck, imageWidth, imageHeight);
		
		ImageUtil.setLayoutParamsByPX(womanCheck, imageWidth, imageHeight);
		
		ImageUtil.setLayoutParamsByPX(publishCheck, imageWidth, imageHeight);
		
        // Restores a previous choice. A stored value that matches none of man, woman or publish
        // selects the normal box.
        if(AppPreferences.isHobbySelected()){
            int sex = AppPreferences.getHobbyType();
            if(sex == UserHobbyType.man.getValue()){
                showDownloadPrompt(manCheck);
            }else if(sex == UserHobbyType.woman.getValue()){
                showDownloadPrompt(womanCheck);
            }else if(sex == UserHobbyType.publish.getValue()){
                showDownloadPrompt(publishCheck);
            }else{
                showDownloadPrompt(normalCheck);
            }
        }
		
	    okButton.setSelected(true);
	}

	@Override
	public void onClick(View v) {

		// All four boxes go through the single-select routine. Tapping an already checked box
		// leaves it checked, because showDownloadPrompt sets it checked again after the click
		// toggles it.
		if(v == manCheck || v == womanCheck || v == publishCheck || v == normalCheck){
            showDownloadPrompt(v);
        }else if(v == okButton){
            saveHobby(hobbyType.getValue());
        }
	}

    private void showDownloadPrompt(View v) {
        CheckBox[] checkBoxs = new CheckBox[] { manCheck, womanCheck,
                publishCheck, normalCheck };
        for (CheckBox checkBox : checkBoxs) {
            if (v == checkBox) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
        // The OK button becomes visible once the first choice is made.
        if (okButton.getVisibility() != View.VISIBLE) {
            okButton.setVisibility(View.VISIBLE);
        }
        if (v == manCheck) {
            hobbyType = UserHobbyType.man;
        } else if (v == womanCheck) {
            hobbyType = UserHobbyType.woman;
        } else if (v == normalCheck) {
            hobbyType = UserHobbyType.normal;
        } else {
            hobbyType = UserHobbyType.publish;
        }
    }
	
    private void saveHobby(int sex) {
        SaveHobbyBooksTask t = new SaveHobbyBooksTask(this, sex) {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                PreferenceChoiceActivity.this.showProgressDialog("书籍准备中...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // onFinally runs after success or failure, so the next screen opens even if saving
                // fails.
                super.onFinally();
                PreferenceChoiceActivity.this.closeProgressDialog();
                PreferenceChoiceActivity.this.checkAuthorization();
            }

        };
        // Remote fetching is turned on only when this screen was opened from the guide location.
        if (new Location(GuideActivity.class.getName()).getUri().equalsIgnoreCase(fromLocation)) {
            t.setFetchRemote(true);
        }
        else {
            t.setFetchRemote(false);
        }
        t.execute();
    }
    
	private void checkAuthorization(){
		if (new Location(GuideActivity.class.getName()).getUri().equalsIgnoreCase(fromLocation)) {
		    // No users, or no list loaded, leads to main tab 1; otherwise the login history screen
		    // opens.
		    if(users==null || users.size()==0){
		        startActivity(MainActivity.createTabIntent(this, 1));
		    }else{
		        startActivity(LogInHistoryActivity.createIntent(this));
		    }
		}
		// Finishes on both paths, including when the caller was not the guide.
		finishWithResult();
	}
	
	private void onInviteFriend(){

		// The user list is only loaded when nobody is logged in, so users stays null otherwise.
		if(AppPreferences.getLoginUser()==null){
			new UserListTask(this){
				@Override
				protected void onSuccess(List<User> t) throws Exception {
					handleUsersLoaded((List<User>)t);
				}
				protected void handleUsersLoaded(List<User> t) throws Exception{
					super.onSuccess(t);
					PreferenceChoiceActivity.this.users=t;
					// The label mirrors the branch in checkAuthorization: "开始体验" leads to the main
					// tab, and "下一步" leads to the login history.
					if(t==null || t.size()<=0){
						okButton.setText("开始体验");
					}else{
						okButton.setText("下一步");
					}
				}
			}.execute();
		}
	}
	
	private void finishWithResult(){
	    // The result code is 100 rather than RESULT_OK, so the caller has to check for 100.
	    setResult(100);
		finish();
	}
	

}
