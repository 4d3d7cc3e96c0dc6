/*
 * Shows the user's reading statistics in a grid with their avatar, and can share an image of the
 * screen. onCreate shows the avatar of the stored user and starts ExperienceInfoTask, which adds
 * four items to the adapter and then refreshes the grid. The share button draws the header layout
 * and the grid into their drawing caches, stacks the two images into shareBitmap and passes it to
 * ShareManager. The adapter, shareBitmap and the share helper are released in onDestroy.
 */
package com.pelverix.activity;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.ui.imageview.CircleImageView;
import com.pelverix.R;
import com.pelverix.adapter.ExperienceAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.ExperienceInfo;
import com.pelverix.model.ExperienceItem;
import com.pelverix.model.User;
import com.pelverix.task.ExperienceInfoTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.ImageLoaderUtil;

import api2.ApiClient;

import roboguice.inject.InjectView;

public class UserExperienceActivity extends SupperActivity implements View.OnClickListener{

    @InjectView(R.id.act_experience_grid)
    GridView experienceGrid;

    @InjectView(R.id.act_experience_back)
    ImageView backButton;

    @InjectView(R.id.act_experience_user_icon)
    CircleImageView userIconView;

    @InjectView(R.id.act_experience_user_describe)
    TextView describeText;

    @InjectView(R.id.act_experience_share)
    ImageView shareButton;

    @InjectView(R.id.act_experience_share_top)
    RelativeLayout shareLayout;

    ExperienceAdapter experienceAdapter;

    /**
     * Created in onCreate and released in onDestroy.
     */
    ShareManager shareHelper = null;

    /**
     * Last share image built. It is recycled before a new one replaces it, and again on destroy.
     */
    private Bitmap shareBitmap=null;
    public static Intent createIntent(Context context){
        Intent targetIntent = new Intent(context,UserExperienceActivity.class);
        return targetIntent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_experience_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareHelper = new ShareManager(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        experienceAdapter=new ExperienceAdapter(this);
        experienceGrid.setAdapter(experienceAdapter);

        loadExperienceInfo();

        checkAuthorization();
    }

    /**
     * Shows the stored user's avatar. A relative path is turned into a full URL first, and a blank
     * one is passed on unchanged.
     */
    private void checkAuthorization(){
        User user= AppPreferences.getUser();
        if(user!=null){
            String imageUrl=user.getUserIconURL();
            if(imageUrl!=null&&imageUrl.trim().length()>0){
                imageUrl= ApiClient.buildUrl(imageUrl);
            }
            ImageLoaderUtil.displayUserAvatar(imageUrl,user,userIconView);
        }
    }

    @Override
    public void onClick(View v) {
        if(v==backButton){
            finish();
        }else if(v==shareButton){
            onInviteFriend();
        }
    }

    /**
     * Builds both drawing caches, joins them into a new bitmap, then turns caching off. For
     * example, a 1080x300 header and a 1080x900 grid give a 1080x1200 image.
     */
    private void onInviteFriend() {

        shareLayout.setDrawingCacheEnabled(true);
        shareLayout.buildDrawingCache();
        Bitmap layoutBitmap = shareLayout.getDrawingCache();

        experienceGrid.setDrawingCacheEnabled(true);
        experienceGrid.buildDrawingCache();
        Bitmap gridBitmap=experienceGrid.getDrawingCache();
        if(shareBitmap!=null&&!shareBitmap.isRecycled()){
            shareBitmap.recycle();
        }
        shareBitmap=combineBitmaps(layoutBitmap,gridBitmap);
        if(gridBitmap!=null&&!gridBitmap.isRecycled()){
            gridBitmap.recycle();
        }
        if(layoutBitmap!=null&&!layoutBitmap.isRecycled()){
            layoutBitmap.recycle();
        }
        shareLayout.setDrawingCacheEnabled(false);
        experienceGrid.setDrawingCacheEnabled(false);

        shareHelper.setShareParams("","",shareBitmap);
        shareHelper.show();
    }

    /**
     * Stacks bitmap2 under bitmap1 on a background filled with col_f8f8f8. It returns null if
     * either input is null. The width is taken from bitmap1, so any part of bitmap2 wider than
     * that falls outside the result.
     */
    private Bitmap combineBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        Bitmap resultBitmap=null;
        if (bitmap1 != null && bitmap2 != null) {
            resultBitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight()
                    + bitmap2.getHeight(), bitmap1.getConfig());
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawColor(getResources().getColor(R.color.col_f8f8f8));
            Matrix matrix=new Matrix();
            canvas.drawBitmap(bitmap1, matrix,null);
            // The grid is drawn at y equal to the header's height, directly under it.
            canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);
        }
        return resultBitmap;
    }

    private void loadExperienceInfo(){

        ExperienceInfoTask task=new ExperienceInfoTask(this) {
            @Override
            protected void onSuccess(ExperienceInfo experienceInfo) throws Exception {
                onExperienceLoaded(experienceInfo);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("正在加载用户阅历...");
            }

            // Adds the four items in a fixed order: books read, books finished, reading time and
            // days of use. A null info adds nothing, but onFinally still refreshes the grid.
            protected void onExperienceLoaded(ExperienceInfo experienceInfo) throws Exception {
                super.onSuccess(experienceInfo);
                if(experienceInfo!=null){
                    experienceAdapter.addItem(new ExperienceItem("读过书籍",experienceInfo.getBookCount(), R.drawable.icon_ex_read, ExperienceItem.ExperienceItem_Type.read),null);
                    experienceAdapter.addItem(new ExperienceItem("读完书籍",experienceInfo.getCompleteCount(), R.drawable.icon_ex_read_complete, ExperienceItem.ExperienceItem_Type.read_complete),null);
                    experienceAdapter.addItem(new ExperienceItem("阅读时长",experienceInfo.getReadTime(), R.drawable.icon_ex_read_time, ExperienceItem.ExperienceItem_Type.read_time),null);
                    experienceAdapter.addItem(new ExperienceItem("使用天数",experienceInfo.getDays(), R.drawable.icon_ex_read_day, ExperienceItem.ExperienceItem_Type.use_day),null);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // A cancelled operation closes the screen. Any other error goes to the base
                // handling.
                if(e instanceof OperationCanceledException){
                    finish();
                }else{
                    super.onException(e);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
                if(experienceAdapter!=null){
                    experienceAdapter.notifyDataSetChanged();
                }
            }
        };
        task.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(experienceAdapter!=null){
            // Lets the adapter free its own resources before the activity goes away.
            experienceAdapter.destory();
        }
        if(shareBitmap!=null&&!shareBitmap.isRecycled()){
            shareBitmap.recycle();
        }
        shareHelper.release();
    }
}
