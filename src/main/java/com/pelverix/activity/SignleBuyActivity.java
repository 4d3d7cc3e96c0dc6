/*
 * Shows the purchase screen for a paid chapter of an online book and returns the chosen chapter's
 * index to the caller under "start_chapter_id_index". onCreate restores the book and chapter from
 * the extras, settles the auto-buy flag and then starts a chain: the bought-chapter list loads
 * first, and only its success loads the chapter list that builds the SignleBuyView. The view
 * reports user actions back through the BuyClickListener and BatchBuyListener callbacks. Buying,
 * batch buying, VIP opening, or moving to a free, bought or downloaded chapter each end the screen
 * with RESULT_OK and an index. onResume refreshes the user's gold count shown in the view.
 */
package com.pelverix.activity;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.core.signlebuy.BatchBuyListener;
import com.pelverix.core.signlebuy.BuyClickListener;
import com.pelverix.core.signlebuy.SignleBuyView;
import com.pelverix.enums.Request_Type_For_Buyed_List;
import com.pelverix.exception.GoldCoinTooLittleException;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineBuyResult;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.model.User;
import com.pelverix.model.VipInfo;
import com.pelverix.task.ChapterListTask;
import com.pelverix.task.InviteUrlTask;
import com.pelverix.task.UserGoldRefreshTask;
import com.pelverix.task.online.BuyChapterTask;
import com.pelverix.task.online.BuyedListTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 章节购买页
 */
public class SignleBuyActivity extends SupperActivity implements View.OnClickListener, BuyClickListener,BatchBuyListener {

    /**
     * Both the book ("bk") and the starting chapter ("chapter") travel as Serializable extras;
     * onCreate finishes at once when the book is missing.
     */
    public static Intent newIntent(Context context,Book book,OnLineChapterInfo chapter){
        Intent intent=new Intent(context,SignleBuyActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("bk",book);
        bundle.putSerializable("chapter",chapter);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_signle_buy;
    }

    private volatile Book book;
    private volatile OnLineChapterInfo chapterInfo;

    /**
     * Static, so the value is shared by every instance and can be read through checkAuthorization
     * without an activity; the instance writes below go through "this" but still set this one
     * shared field.
     */
    private static boolean autoBuy=false;

    /**
     * Starts as the chapter passed in and is replaced in onChapterChanged; the batch-buy button
     * uses its ID as the starting point.
     */
    private OnLineChapterInfo selectedChapter=null;
    
    @InjectView(R.id.act_signle_buy_root_layout)
    LinearLayout rootLayout;
    
    @InjectView(R.id.act_signle_buy_left_iv)
    View leftView;
    
	@InjectView(R.id.act_signle_buy_batch_buy_tv)
	TextView batchBuyView;
    
    @InjectView(R.id.act_signle_buy_center_title_tv)
    TextView titleView;
    
    /**
     * Stays null until the chapter list arrives, so touch forwarding and gold updates check it
     * first.
     */
    SignleBuyView buyView=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b=this.getIntent().getExtras();
        if(b!=null){
            this.book=(Book)b.getSerializable("bk");
            this.chapterInfo=(OnLineChapterInfo)b.getSerializable("chapter");
            this.selectedChapter=this.chapterInfo;
        }

        // Without a book nothing below can run, since every later step uses its ID.
        if(this.book ==null){
            this.finish();
            return;
        }

        this.leftView.setOnClickListener(this);
        this.batchBuyView.setOnClickListener(this);
        
        // 若授权文件不存在
     	if (!IOUtil.fileExist(PathUtil.getBuyFlagPath(book.getBookID()))) {
      		this.autoBuy=true;
      	}
      	else{
      		this.autoBuy=PathUtil.isAutoBuy(book.getBookID());
      	}
     		
     	
     	PathUtil.saveBuyFlag(book.getBookID(), autoBuy);
     	
     	// Must follow the book check because it reads the book's VIP status.
     	refreshButtons();
        
        // Starts the load chain; chapters are fetched only after the bought list succeeds, so
        // boughtChapters is set before the view can report chapter changes.
        loadBoughtList();
        
    }

    
    private final int initialIndex=-1;

    public static boolean checkAuthorization(){
    	return autoBuy;
    }    
    
    /**
     * A VIP book with remaining VIP free time (above 0) shows the title and hides batch buy; a VIP
     * book without it does the reverse; a non-VIP book always shows the title. Missing VIP info
     * counts as 0.
     */
    private void refreshButtons(){
		// 标题
	    if(this.book.isVip()){
			VipInfo info=AppPreferences.getVipInfo();
			long vipFreeTime=(info!=null?info.getVipFreeTime():0);
			if(vipFreeTime>0){
				titleView.setVisibility(View.VISIBLE);
				this.batchBuyView.setVisibility(View.GONE);
			}
			else{ 
				this.titleView.setVisibility(View.GONE);
				this.batchBuyView.setVisibility(View.VISIBLE);
			}
		}
		else{
			this.titleView.setVisibility(View.VISIBLE);
			this.batchBuyView.setVisibility(View.GONE);
		}
    }
  
    private void loadChapters(){
 	   new ChapterListTask(this,book.getBookID()){

 		  @Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
		        showProgressDialog("加载中...");
				
		}

		@Override
           protected void onSuccess(List<OnLineChapterInfo> chapters)
                   throws Exception {

               super.onSuccess(chapters);
               if (chapters == null || chapters.size() == 0) {
                   return;
               }
              
               // Kept for indexOfChapter, which maps a chapter back to its position in this list.
               SignleBuyActivity.this.chapters=chapters;
               int index=0;

               // Finds the starting position: free chapters (coin 0 or less) are skipped and the
               // first paid chapter whose ID matches the one passed in, ignoring case, wins. For
               // chapters [A free, B paid, C paid] and a passed-in C, index becomes 2; with no
               // match it stays 0.
               for(int i=0;i<chapters.size();i++){
            	  
            	   final OnLineChapterInfo chapterInfo=chapters.get(i);
            	   
            	   if(chapterInfo.getCoin()<=0){
            		   continue;
            	   }
            	   
                    if(chapterInfo.getId().equalsIgnoreCase(
                   		 SignleBuyActivity.this.chapterInfo.getId())){
                	   index=i;
                	   break;
                    }
               }
               
               // The activity passes itself as both the buy and the batch-buy listener, so the
               // view's callbacks land in the methods below.
               buyView=new SignleBuyView(SignleBuyActivity.this,chapters,book,index ,SignleBuyActivity.this,SignleBuyActivity.this);
               
               rootLayout.addView(buyView, new LinearLayout.LayoutParams(
	                   LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			closeProgressDialog();
		}

           
       }.execute();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Touches go to the buy view once it exists, so it can handle gestures made outside its
    	// own bounds.
    	if(buyView!=null){
    		return buyView.onTouchEvent(event);
    	}
    	return super.onTouchEvent(event);
    }

	@Override
	public void onClick(View v) {
		if(v==batchBuyView){
			// 批量购买 
			this.startActivityForResult(BatchDownloadActivity.createIntentById(this, book, this.selectedChapter.getId()), 1);
		}
		else if(v==leftView){
			this.finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both accepted results pass the returned chapter index on to this screen's caller and
		// close it; a missing index becomes 0. Cancelled results leave the screen open.
		if(resultCode==Activity.RESULT_OK){

			// 批量购买
			if(requestCode==1){
				Intent i = new Intent();
		        int chapterIndex=data.getIntExtra("start_chapter_id_index", 0);
		        i.putExtra("start_chapter_id_index", chapterIndex);
		        setResult(Activity.RESULT_OK, i);
		        finish();
			}
			// VIP 
			else if(requestCode==2){
				Intent i = new Intent();
		        Bundle b = data.getExtras();
		        int chapterIndex=b.getInt("start_chapter_id_index", 0);
		        
		        i.putExtra("start_chapter_id_index", chapterIndex);
		        setResult(Activity.RESULT_OK, i);
		        finish();
			}
		}
	}
	@Override
	public void onOpenVip(OnLineChapterInfo chapterInfo) {
		// Request code 2 marks the VIP flow; indexOfChapter gives 0 when the chapter is not found.
		Intent intent=VipOpenActivity.createSingleBuyIntent(this, indexOfChapter(chapterInfo));
		this.startActivityForResult(intent, 2);
	}

	@Override
	public void onBatchBuy(OnLineChapterInfo chapterInfo) {
		this.startActivityForResult(BatchDownloadActivity.createIntentById(this, book, chapterInfo.getId()), 1);
	}

	@Override
	public void onBuyChapter(View v, OnLineChapterInfo chapterInfo) {
		buyChapter(v,chapterInfo);
	}

	private void buyChapter(final View v, OnLineChapterInfo chapterInfo) {
		String chapterId = chapterInfo.getId();
		int coin = chapterInfo.getCoin();
		// 有折扣时按折扣价购买
		int payCoin = this.book.hasDiscount() ? this.book.getDiscountGoldNum() : coin;
		// For a chapter priced 30 coins on a book with a discount price of 20, payCoin is 20;
		// without a discount the chapter's own 30 is sent. The 1 is passed through to the task as
		// shown.
		new BuyChapterTask(this, this.book, chapterId, 1, payCoin) {

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				SignleBuyActivity.this.showProgressDialog("处理中...");
				// The tapped view stays disabled while the request runs and is re-enabled in
				// onFinally, whether the task succeeds or fails.
				v.setEnabled(false);
			}

			@Override
			protected void onSuccess(OnLineBuyResult result) throws Exception {
				// A null result leaves the screen open without a toast or result.
				if (result == null) {
					return;
				}
				BookReadingActivityNew.onChapterBought(getBook());
				Intent intent = new Intent();
				// The index comes from the task, not from this activity's chapter list.
				intent.putExtra("start_chapter_id_index", getChapterIndex());
				SignleBuyActivity.this.setResult(Activity.RESULT_OK, intent);
				ToastUtil.show(SignleBuyActivity.this.getApplicationContext(),
						"购买成功!实际扣除:" + result.getBuyCoin() + "金币");
				SignleBuyActivity.this.finish();
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				// A cancelled operation ends quietly; too few gold coins opens the recharge
				// dialog; any other error goes to the task's default handling.
				if (e instanceof OperationCanceledException) {
					return;
				}
				if (e instanceof GoldCoinTooLittleException) {
					SignleBuyActivity.this.showRechargeDialog();
				} else {
					super.onException(e);
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				v.setEnabled(true);
				SignleBuyActivity.this.closeProgressDialog();
			}
		}.execute();
	}

	@Override
	public void onAutoBuyChanged(boolean isAutoBuy) {
		// Updates the shared static flag and persists it per book so the next opening of this book
		// reads the same choice.
		this.autoBuy=isAutoBuy;
		PathUtil.saveBuyFlag(book.getBookID(), autoBuy);
	}

	@Override
	public void onInviteFriend() {
		
		new InviteUrlTask(this){
			
			@Override
			protected void onSuccess(String inviteUrl) throws Exception {
				super.onSuccess(inviteUrl);
				// Once the invite URL arrives, the share screen opens with it; this screen stays
				// open.
				this.shareInvitation(inviteUrl);
			}

			protected void shareInvitation(String inviteUrl) throws Exception{
				// 跳转到分享界面
				SignleBuyActivity.this
				.startActivity(TaskCenterInvitationShareActivity.createIntent(getContext(), inviteUrl));
			    
			}
		}.execute();
		
	}

	@Override
	public void onChapterChanged(OnLineChapterInfo chapter) {
		
		this.selectedChapter=chapter;
		// 判断章节是否免费
		if(chapter.getCoin()<=0){
			finishWithIndex(this.indexOfChapter(chapter));
			return;
		}
		
		// 判断章节是否已购
		// 判断是否已下载
		File file=new File(PathUtil.getOnlineFilePath(this.book.getBookID(), chapter.getId()));
		// A downloaded chapter counts only when its file exists, is a regular file and is longer
		// than 10 bytes.
		boolean isDownload=file!=null && file.exists() && file.isFile()&& file.length()>10;
		boolean isBuyed=this.boughtChapters!=null && this.boughtChapters.containsKey(chapter.getId());
		
		// A paid chapter that is neither downloaded nor bought leaves the screen open so the user
		// can buy it.
		if(isDownload || isBuyed){
			finishWithIndex(this.indexOfChapter(chapter));
			return;
		}
	}

	private void finishWithIndex(int chapterIndex){
		Intent i = new Intent();
        i.putExtra("start_chapter_id_index", chapterIndex);
        setResult(Activity.RESULT_OK, i);
        finish();
	}
	
	/**
	 * Matches IDs ignoring case; a null chapter, a missing list or no match all return 0, the same
	 * as the first chapter.
	 */
	private int indexOfChapter(OnLineChapterInfo info) {
		if(info == null || chapters == null){
			return 0;
		}
		for(int i=0; i<chapters.size(); i++){
			String chapId = this.chapters.get(i).getId();
			if(chapId.equalsIgnoreCase(info.getId())){
				return i;
			}
		}
		return 0;
	}

	private List<OnLineChapterInfo> chapters=null;

	// 已购列表
 	HashMap<String, String> boughtChapters=null;

	private void loadBoughtList() {
		// The list is requested with load_by_file; nothing further is loaded unless onSuccess
		// runs.
		new BuyedListTask(this, book.getBookID(), Request_Type_For_Buyed_List.load_by_file) {

			@Override
			protected void onSuccess(HashMap<String, String> chapters)
					throws Exception {
				super.onSuccess(chapters);
				SignleBuyActivity.this.boughtChapters = (chapters);
				loadChapters();
			}

		}.execute();
	}
	
	/**
	 * These match the literal request codes 1 and 2 used by startActivityForResult and
	 * onActivityResult.
	 */
	final int batchRequestCode=1;
	
	final int vipRequestCode=2;
	

	/**
	 * Set while a gold refresh is running so repeated onResume calls do not start overlapping
	 * tasks; reset in onFinally.
	 */
	private boolean userLoading=false;
	
	
	@Override
	protected void onResume() {
		super.onResume();

		User u = AppPreferences.getUser();
		// Gold is refreshed only for a stored user with a non-empty user ID.
		if (u != null && StringUtil.isNotEmpty(u.getUserID())) {
			refreshUserGold(u.getUserID());
		}

	}
	
	private void refreshUserGold(String userId) {

		if (!userLoading) {
			userLoading = true;
			new UserGoldRefreshTask(this, userId) {

				@Override
				protected void onSuccess(User user) throws Exception {
					updateGold(user);
				}
				
				protected void updateGold(User user) throws Exception {
					if(user != null && SignleBuyActivity.this.buyView != null){
						// The view takes an int, so the gold count is narrowed with a cast.
						SignleBuyActivity.this.buyView.updateGoldNumberForBuyView((int)user.getAndroidGoldNum());
					}
				}
				
				@Override
				protected boolean shouldShowErrorDialog() {
					// Answers false to the task's error-dialog hook, so a failed refresh does not
					// open an error dialog.
					return false;
				}

				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					userLoading = false;
				}
			}.execute();
		}
	}	

}
