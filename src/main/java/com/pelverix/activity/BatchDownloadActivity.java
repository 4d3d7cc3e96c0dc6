/*
 * Lets the reader pick chapters of an online book to buy and download, either as a fixed run of
 * the next 10, 40 or 100 unpaid chapters or by ticking chapters by hand. A bought-list request
 * (only when the book's score is positive) and then a chapter-list request run first. Their result
 * decides which run sizes are offered and which one is chosen at first. applyBatchOption switches
 * between a flat list for fixed runs and an expandable list of 20-chapter groups for the
 * hand-picked ("custom") mode, then shows a discounted price. startDownload splits the selection
 * into chapters to buy and chapters to download directly, queues the downloads, and finishes with
 * the chapter index the caller should reopen.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.dialog.ProxyOnClickListener;
import com.core.sdk.exception.NetworkRequestException;
import com.core.sdk.ui.adapter.AdapterItem;
import com.core.sdk.ui.adapter.OnAdapterItemStateChangeListener;
import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.adapter.BatchDownChildAdapter;
import com.pelverix.adapter.ExpandableBatchAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.enums.Request_Type_For_Buyed_List;
import com.pelverix.exception.GoldCoinTooLittleException;
import com.pelverix.holder.BatchDownloadGroupState;
import com.pelverix.holder.BooleanFlags;
import com.pelverix.model.BatchDownloadGroup;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.model.User;
import com.pelverix.model.VipInfo;
import com.pelverix.task.ChapterBuyTask;
import com.pelverix.task.ChapterDownloadTask;
import com.pelverix.task.ChapterListTask;
import com.pelverix.task.UmengConfigTask;
import com.pelverix.task.online.BuyedListTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;
import com.pelverix.widget.PinnedHeaderExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Serves as its own click, expand/collapse, radio and pinned-header listener, so all selection
 * state lives in the two adapters and the fields below.
 */
public class BatchDownloadActivity extends SupperActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener,
		RadioGroup.OnCheckedChangeListener, PinnedHeaderExpandableListView.PinnedHeaderAdapter
{

	@InjectView(R.id.act_batch_download_normal_lv)
	ListView normalListView;

	/**
	 * Holds the fixed-run chapters shown when any option other than custom is checked; it is
	 * rebuilt on every such selection.
	 */
	BatchDownChildAdapter flatAdapter;

	@InjectView(R.id.act_batch_download_expand_lv)
	PinnedHeaderExpandableListView expandListView;

	@InjectView(R.id.act_batch_download_chapter_selected_total_price_old)
	TextView oldPriceTv;

	@InjectView(R.id.act_batch_download_chapter_selected_total_price)
	TextView totalPriceTv;

	@InjectView(R.id.act_batch_download_chapter_no_selected_tv)
	TextView noSelectedTv;

	@InjectView(R.id.act_batch_download_btn_start_download)
	Button startDownloadBtn;

	@InjectView(R.id.act_batch_download_radio_group_layout)
	RadioGroup radioGroup;

	@InjectView(R.id.act_batch_download_radio_button_10)
	RadioButton radioButton10;

	@InjectView(R.id.act_batch_download_radio_button_40)
	RadioButton radioButton40;

	@InjectView(R.id.act_batch_download_radio_button_100)
	RadioButton radioButton100;

	@InjectView(R.id.act_batch_download_radio_button_XX)
	RadioButton radioButtonXX;

	@InjectView(R.id.act_batch_download_radio_button_custom)
	RadioButton radioButtonCustom;

	/**
	 * Holds the 20-chapter groups for custom mode; it is built once, and later calls to
	 * buildGroups return early while it has groups.
	 */
	ExpandableBatchAdapter groupAdapter=null;

	/**
	 * Intent action values; finishWithResult compares against the index action to decide which
	 * chapter index to return.
	 */
	private static final String actionByChapterIndex="ACTION_BY_CHAPTER_INDEX";

	private static final String actionByChapterId="ACTION_BY_CHAPTER_ID";

	/**
	 * Position in chapters where the batch begins; it is -1 when launched by chapter id until
	 * handleChapters finds that id.
	 */
	private int startChapterIndex=0;

	private Book book=null;

	/**
	 * The whole chapter list of the book as returned by ChapterListTask; null until the first
	 * non-empty response, and applyBatchOption does nothing while it is null or empty.
	 */
	List<OnLineChapterInfo> chapters=null;

	/**
	 * Builds the launch intent that starts the batch at a known list position; the result later
	 * returns that same position.
	 */
	public static Intent createIntentByIndex(Context context, Book book, int startChapterIndex){
		Intent intent=new Intent(context,BatchDownloadActivity.class);
		intent.setAction(BatchDownloadActivity.actionByChapterIndex);
		Bundle bundle=new Bundle();
		bundle.putSerializable("book",book);
		bundle.putInt("chapter_index",startChapterIndex);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Builds the launch intent that starts the batch at a chapter id, leaving chapter_index unset
	 * so onCreate reads it as -1.
	 */
	public static Intent createIntentById(Context context, Book book, String chapterId){
		Intent intent=new Intent(context,BatchDownloadActivity.class);
		intent.setAction(BatchDownloadActivity.actionByChapterId);
		Bundle bundle=new Bundle();
		bundle.putSerializable("book",book);
		bundle.putString("chapter_id",chapterId);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected int getContentView() {
		return R.layout.act_batch_download;
	}

	/**
	 * Adds one clickable item to the action bar: the select-all toggle used in custom mode, hidden
	 * by applyBatchOption for fixed runs.
	 */
	@Override
	protected ActionBarMenu onActionBarCreate() {
		ActionBarMenu actionBarMenu=new ActionBarMenu("批量下载");
		ActionBarMenu.ItemView authorizationView=new ActionBarMenu.ItemView(checkAuthorization());
		authorizationView.setClickable(true);
		List<ActionBarMenu.ItemView> itemViews=new ArrayList<ActionBarMenu.ItemView>();
		itemViews.add(authorizationView);
		actionBarMenu.setItems(itemViews);
		return actionBarMenu;
	}

	/**
	 * Builds the select-all text item; its tag holds a MenuStatus name that onActionBarClick reads
	 * to tell which action to run.
	 */
	private TextView checkAuthorization(){
		TextView textView=(TextView) LayoutInflater.from(this).inflate(R.layout.menu_edit_book_list,null);
		textView.setTag(MenuStatus.select_all.name());
		textView.setText("全选");
		// 5dp base unit, so the item is 60dp by 30dp (12 and 6 units) with a 5dp right margin.
		int padding=ScreenUtil.dip2px(this,5);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(padding * 12, padding * 6);
		params.rightMargin=padding;
		textView.setLayoutParams(params);
		return textView;
	}

	/**
	 * Flips the action item between select-all and cancel: the tag holds the action the next click
	 * performs, and the label changes with it.
	 */
	@Override
	public void onActionBarClick(View view) {
		super.onActionBarClick(view);
		if(view instanceof TextView){
			TextView textView=(TextView)view;
			// Views without a tag are skipped, so other action bar items reach only the super
			// call.
			String menuName=(String)textView.getTag();
			if(StringUtil.isEmpty(menuName)==false){
				MenuStatus menuStatus=MenuStatus.valueOf(menuName);
				if(menuStatus==MenuStatus.select_all){
					this.setAllChecked(true);
					textView.setTag(MenuStatus.cancel.name());
					textView.setText("取消");
				}else if(menuStatus==MenuStatus.cancel){
					this.setAllChecked(false);
					textView.setTag(MenuStatus.select_all.name());
					textView.setText("全选");
				}
			}
		}
	}

	/**
	 * Tag values for the select-all action item, stored by name and read back with valueOf.
	 */
	public enum MenuStatus {
		select_all,
		cancel;
	}

	/**
	 * Wires listeners, reads the book and start index from the extras, then starts the
	 * asynchronous loading that fills both lists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.groupAdapter = new ExpandableBatchAdapter(this);
		this.expandListView.setAdapter(groupAdapter);
		this.expandListView.setOnGroupClickListener(this);
		this.expandListView.setOnChildClickListener(this);
		this.expandListView.setOnGroupExpandListener(this);
		this.expandListView.setOnGroupCollapseListener(this);
		this.expandListView.setOnHeaderUpdateListener(this);
		this.startDownloadBtn.setOnClickListener(this);
		Bundle bundle=getIntent().getExtras();
		this.book=(Book)bundle.getSerializable("book");
		// -1 is the default when the extra is missing, which is how an id-based launch is
		// recognised in handleChapters.
		this.startChapterIndex=bundle.getInt("chapter_index",-1);
		loadInitialData();
		flatAdapter=new BatchDownChildAdapter(this);
		normalListView.setAdapter(flatAdapter);

		// Called by the pinned header when its group checkbox changes; the new state is stored on
		// the group before toggleGroup copies it to the children.
		expandListView.setCallBackListener(new PinnedHeaderExpandableListView.CallBackListener() {
			@Override
			public void onGroupCheckChanged(int groupPosition, boolean newChecked) {
				AdapterItem<BatchDownloadGroup,BatchDownloadGroupState> groupItem=groupAdapter.getGroup(groupPosition);
				BatchDownloadGroupState groupState=groupItem.getState();
				groupState.setChecked(newChecked);
				toggleGroup(groupPosition);
			}
		});

	}

	/**
	 * Only the download button is registered with this listener in onCreate.
	 */
	@Override
	public void onClick(View v) {
		if(v==this.startDownloadBtn){
			startDownload();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(this.groupAdapter!=null){
			this.groupAdapter.destory();
		}
		if(this.flatAdapter!=null){
			flatAdapter.destory();
		}
	}

	/**
	 * Reached only after loadChapters attaches this listener in onFinally.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		applyBatchOption(checkedId);
	}

	/**
	 * Toggles a chapter's selection in custom mode and recomputes the price summary; returning
	 * true marks the click as handled.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		AdapterItem<OnLineChapterInfo, BooleanFlags> childItem=this.groupAdapter.getChild(groupPosition, childPosition);
		BooleanFlags childState=childItem.getState();
		// A downloaded chapter is checked on disk at click time and is forced unselected, so it
		// can never be ticked.
		if(isDownloaded(childItem.getData())){
			childState.setFlagOne(false);
		}else {
			childState.setFlagOne(!childState.getFlagOne());
		}
		groupAdapter.notifyDataSetChanged();
		onInviteFriend();
		return true;
	}

	/**
	 * Returning false lets the list perform its normal expand or collapse.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}

	/**
	 * Records the collapse in the group state, which updateHeader reads for the arrow icon, then
	 * selects the group so the list shows it.
	 */
	@Override
	public void onGroupCollapse(int groupPosition) {
		AdapterItem<BatchDownloadGroup,BatchDownloadGroupState> groupItem=groupAdapter.getGroup(groupPosition);
		BatchDownloadGroupState state=groupItem.getState();
		state.setExpanded(false);
		this.expandListView.setSelectedGroup(groupPosition);
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		AdapterItem<BatchDownloadGroup,BatchDownloadGroupState> groupItem=groupAdapter.getGroup(groupPosition);
		BatchDownloadGroupState state=groupItem.getState();
		state.setExpanded(true);
		this.expandListView.setSelectedGroup(groupPosition);
	}

	/**
	 * Loads the chapter list, works out how many unpaid chapters follow the start, shows the
	 * matching run buttons, checks a default option and applies it.
	 */
	private void loadChapters(String bookId,boolean showProgress){
		new ChapterListTask(this,bookId){
			@Override
			protected void onSuccess(List<OnLineChapterInfo> o) throws Exception {
				super.onSuccess(o);
				handleChapters((List<OnLineChapterInfo>) o);
			}

			protected void handleChapters(List<OnLineChapterInfo> chapterInfoList) throws Exception {
				// An empty or missing list leaves the view without options; onFinally still shows
				// the radio group.
				if(chapterInfoList==null || chapterInfoList.size()==0)return;
				BatchDownloadActivity.this.chapters=chapterInfoList;
				int chapterSize=0;
				// Id-based launch: scans the whole list, sets the start index where the id matches
				// (case-insensitive), and counts only from that chapter on.
				if(BatchDownloadActivity.this.startChapterIndex<0){
					Bundle bundle=getIntent().getExtras();
					String chapterId=bundle.getString("chapter_id");
					boolean isAfterStart=false;
					for(int i=0;i<BatchDownloadActivity.this.chapters.size();i++){
						OnLineChapterInfo chapterInfo=BatchDownloadActivity.this.chapters.get(i);
						// With no id or no match, isAfterStart stays false and nothing is counted.
						if(chapterId!=null && chapterId.equalsIgnoreCase(chapterInfo.getId())){
							BatchDownloadActivity.this.startChapterIndex=i;
							isAfterStart=true;
						}
						// A chapter is counted only if it costs coins, is not in the bought list
						// and has no downloaded file.
						if(isAfterStart){
							if(chapterInfo.getCoin()>0 && BookReadingActivityNew.isBookBuyed(chapterInfo.getId())==false && isDownloaded(chapterInfo)==false){
								chapterSize++;
								// Counting stops at 101, so any count above 100 means "at least
								// 100" for the button logic below.
								if(chapterSize>100){
									break;
								}
							}
						}
					}
				}else {
					// Index-based launch counts the same unpaid chapters starting directly at the
					// given index.
					for(int i=BatchDownloadActivity.this.startChapterIndex;i<BatchDownloadActivity.this.chapters.size();i++){
						OnLineChapterInfo chapterInfo=BatchDownloadActivity.this.chapters.get(i);
						if(chapterInfo.getCoin()>0 && BookReadingActivityNew.isBookBuyed(chapterInfo.getId())==false
								&& BatchDownloadActivity.this.isDownloaded(chapterInfo)==false){
							chapterSize++;
							if(chapterSize>100){
								break;
							}
						}
					}
				}
				// Button visibility, traced: a count of 37 shows the trailing-run button labelled
				// with 37 and the 10 button; 40 shows trailing 40 and 10 only, since the 40 button
				// needs more than 40; 150 (stored as 101) shows 100, 40 and 10.
				if(chapterSize>0){
					// The trailing-run button keeps its count in its tag, which applyBatchOption
					// parses back to an int.
					if(chapterSize<100){
						radioButtonXX.setVisibility(View.VISIBLE);
						radioButtonXX.setTag(chapterSize+"");
						radioButtonXX.setText("后"+chapterSize+"章");
					}

					if(chapterSize>=100){
						radioButton100.setVisibility(View.VISIBLE);
					}
					if(chapterSize>40){
						radioButton40.setVisibility(View.VISIBLE);
					}
					if(chapterSize>10){
						radioButton10.setVisibility(View.VISIBLE);
					}
				}
				// 0 means no option chosen yet; if nothing below sets an id, custom mode is
				// checked.
				int id=0;
				// A remotely configured tab index (0, 1 or 2) picks the 10, 40 or 100 run, but
				// only when that button is visible.
				int batchBuyTabIndex= UmengConfigTask.getCachedUmengConfig().getBatchBuyTabIndex();
				if(batchBuyTabIndex==0 && radioButton10.getVisibility()==View.VISIBLE){
					id=radioButton10.getId();
					radioButton10.setChecked(true);
				}
				else if(batchBuyTabIndex==1 && radioButton40.getVisibility()==View.VISIBLE){
					id=radioButton40.getId();
					radioButton40.setChecked(true);
				}
				else if(batchBuyTabIndex==2 && radioButton100.getVisibility()==View.VISIBLE){
					id=radioButton100.getId();
					radioButton100.setChecked(true);
				}
				else
				{
					// Without a usable configured tab, the first visible option in the order
					// trailing run, 100, 40, 10 is chosen.
					if(radioButtonXX.getVisibility()==View.VISIBLE){
						id=radioButtonXX.getId();
						radioButtonXX.setChecked(true);
					}else if(radioButton100.getVisibility()==View.VISIBLE){
						id=radioButton100.getId();
						radioButton100.setChecked(true);
					}else if(radioButton40.getVisibility()==View.VISIBLE){
						id=radioButton40.getId();
						radioButton40.setChecked(true);
					}else if(radioButton10.getVisibility()==View.VISIBLE){
						id=radioButton10.getId();
						radioButton10.setChecked(true);
					}
				}
				if(id==0){
					id=radioButtonCustom.getId();
					radioButtonCustom.setChecked(true);
				}
				// Custom mode is always offered, even when no fixed run is.
				radioButtonCustom.setVisibility(View.VISIBLE);
				// Applied directly because the group listener is not yet attached when the button
				// is checked here.
				applyBatchOption(id);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
			}

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				if(showProgress)
					BatchDownloadActivity.this.showProgressDialog("加载中...");
			}

			// Closes the progress dialog, which may have been opened by the bought-list request in
			// loadInitialData, and only now attaches the radio listener.
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				BatchDownloadActivity.this.closeProgressDialog();
				BatchDownloadActivity.this.radioGroup.setVisibility(View.VISIBLE);
				BatchDownloadActivity.this.radioGroup.setOnCheckedChangeListener(BatchDownloadActivity.this);
			}
		}.execute();
	}

	/**
	 * Shows the list for the checked option: the expandable groups for custom, otherwise a new
	 * flat run of unpaid chapters, then updates the price summary.
	 */
	private void applyBatchOption(int id){
		// Also returns early when called before the chapter list has arrived.
		if(this.chapters==null || this.chapters.size()==0)return;
		// Groups are built the first time any option is applied, so custom mode always has its
		// groups ready.
		buildGroups();
		ActionBarMenu actionBarMenu=getActionBarMenu();
		// Custom mode shows the select-all item and prices the current ticks; the flat list is
		// left untouched.
		if(id==radioButtonCustom.getId()){
			expandListView.setVisibility(View.VISIBLE);
			normalListView.setVisibility(View.GONE);
			onInviteFriend();
			actionBarMenu.getChildItemView(0).setVisibility(View.VISIBLE);
			return;
		}else {
			actionBarMenu.getChildItemView(0).setVisibility(View.GONE);
		}
		expandListView.setVisibility(View.GONE);
		normalListView.setVisibility(View.VISIBLE);
		flatAdapter.clearItems();
		// The run begins at the start chapter, or at the next chapter if the start chapter is
		// already bought or downloaded.
		OnLineChapterInfo chapterInfo=this.chapters.get(this.startChapterIndex);
		int iIndex=this.startChapterIndex;
		if(BookReadingActivityNew.isBookBuyed(chapterInfo.getId())==false && isDownloaded(chapterInfo)==false){
			iIndex=this.startChapterIndex;
		}else {
			iIndex=this.startChapterIndex+1;
		}
		// Target run length for the checked button; an id matching none of the four leaves 0, so
		// the loop stops after adding one chapter.
		int chapterSize=0;
		if(id==radioButton10.getId()){
			chapterSize=10;
		}else if(id==radioButton40.getId()){
			chapterSize=40;
		}else if(id==radioButton100.getId()){
			chapterSize=100;
		}else if(id==radioButtonXX.getId()){
			// Parses the count stored as a string in the trailing-run button's tag by
			// handleChapters.
			chapterSize=Integer.valueOf(radioButtonXX.getTag().toString());
		}
		// Skips free, bought and downloaded chapters and adds the rest until the list holds
		// chapterSize items; e.g. a 10-run over a stretch with 3 bought chapters reaches 13 list
		// positions.
		for(int i=iIndex;i<this.chapters.size();i++){
			chapterInfo=this.chapters.get(i);
			if(chapterInfo.getCoin()>0 && isDownloaded(chapterInfo)==false && BookReadingActivityNew.isBookBuyed(chapterInfo.getId())==false){
				// The third argument is the chapter's downloaded status; flagFour is set on every
				// flat item.
				BooleanFlags stateFlag=new BooleanFlags(false,false,isDownloaded(chapterInfo));
				stateFlag.setFlagFour(true);
				flatAdapter.addItem(chapterInfo, stateFlag);
				if (flatAdapter.getCount()>=chapterSize)break;
			}
		}
		flatAdapter.notifyDataSetChanged();
		refreshFlatSummary();
	}

	/**
	 * Finishes a group: records its last index and title, marks whether every child is downloaded,
	 * and adds it unchecked and collapsed.
	 */
	private boolean addGroup(BatchDownloadGroup batchDownloadGroup, int lastIndex,
			boolean isDownloadAll)
	{
		batchDownloadGroup.setEndTitle("第" + (lastIndex + 1) + "章");
		batchDownloadGroup.setEndIndex(lastIndex);
		batchDownloadGroup.setAllDownloaded(isDownloadAll);
		BatchDownloadGroupState groupState=new BatchDownloadGroupState();
		groupState.setChecked(false);
		// True when the start chapter lies inside this group's inclusive index range, so
		// buildGroups can scroll to it.
		boolean isBooked=startChapterIndex>=batchDownloadGroup.getStartIndex() && startChapterIndex<=batchDownloadGroup.getEndIndex();
		groupState.setExpanded(false);
		// The group listener makes adapter-reported state changes run toggleGroup for that group.
		groupAdapter.addItemGroup(batchDownloadGroup,groupState,this.groupStateListener);
		return isBooked;
	}

	/**
	 * Copies a group's checked state to each child, except downloaded children (flagThree), which
	 * are always left unselected.
	 */
	private void toggleGroup(int groupIndex){
		AdapterItem<BatchDownloadGroup,BatchDownloadGroupState> groupItem=groupAdapter.getGroup(groupIndex);
		int childCount=groupItem.getData().getChildCount();
		for(int i=0;i<childCount;i++){
			AdapterItem<OnLineChapterInfo, BooleanFlags> item=groupAdapter.getChild(groupIndex,i);
			BooleanFlags fs=item.getState();
			if(fs.getFlagThree()){
				fs.setFlagOne(false);
			}else {
				fs.setFlagOne(groupItem.getState().getChecked());
			}
		}
		groupAdapter.notifyDataSetChanged();
		onInviteFriend();
	}

	/**
	 * Prices the hand-picked selection; does nothing unless custom mode is checked, since the flat
	 * list is priced by refreshFlatSummary.
	 */
	private void onInviteFriend(){
		if(radioGroup.getCheckedRadioButtonId()==radioButtonCustom.getId()){
			int groupSize=groupAdapter.getGroupCount();
			int chapterIndex = 0;
			int totalPrice=0;
			int selectedChapterCount=0;
			// VIP-free status is read once for the whole pass rather than per chapter.
			boolean isVipFree=isVipFree();
			for(int i=0;i<groupSize;i++){
				AdapterItem<BatchDownloadGroup,BatchDownloadGroupState> groupItem=groupAdapter.getGroup(i);
				int cs=groupItem.getData().getChildCount();
				for(int j=0;j<cs;j++){
					AdapterItem<OnLineChapterInfo,BooleanFlags> childItem=groupAdapter.getChild(i,j);
					BooleanFlags flags=childItem.getState();
					// Every selected chapter counts toward the shown chapter total, free or not.
					if(flags!=null && flags.getFlagOne() ){
						OnLineChapterInfo info=childItem.getData();
						selectedChapterCount++;
						int coin=info.getCoin();
						// Only paid, unbought chapters add to the price and to the count that sets
						// the discount tier; with VIP-free none do, so the price is 0.
						if(coin>0 && BookReadingActivityNew.isBookBuyed(info.getId())==false && isVipFree==false){
							chapterIndex++;
							totalPrice+=coin;
						}
					}
				}
			}
			// E.g. 12 selected chapters, of which 10 are paid at 25 coins in total, show 25
			// crossed out and 24 as the discounted cost.
			showPrice(totalPrice, calcDiscountedCoin(chapterIndex, totalPrice),selectedChapterCount);
		}
	}

	/**
	 * True only for a VIP book when the stored VIP info has a positive free time.
	 */
	private boolean isVipFree(){
		long t=0;
		if(book==null || book.isVip()==false){
			return false;
		}
		VipInfo vipInfo= AppPreferences.getVipInfo();
		if(vipInfo==null)return false;
		t=vipInfo.getVipFreeTime();
		return t>0L;
	}

	/**
	 * Prices the flat run; every paid, unbought chapter counts, but with VIP-free the price stays
	 * 0 while the count still grows.
	 */
	private void refreshFlatSummary(){
		if(radioGroup.getCheckedRadioButtonId()!=radioButtonCustom.getId()){
			List<AdapterItem<OnLineChapterInfo, BooleanFlags>> items = flatAdapter.getItems();
			int chapterSize=0;
			int totalPrice=0;
			boolean isVipFree=isVipFree();
			for(AdapterItem<OnLineChapterInfo,BooleanFlags> item:items){
				OnLineChapterInfo info=item.getData();
				int coin=info.getCoin();
				if(coin>0 && BookReadingActivityNew.isBookBuyed(info.getId())==false){
					chapterSize++;
					if(isVipFree){
						continue;
					}
					totalPrice+=coin;
				}
			}
			showPrice(totalPrice, calcDiscountedCoin(chapterSize, totalPrice),chapterSize);
		}
	}

	/**
	 * Shows the full price struck through only when it differs from the cost, sizes the cost text,
	 * and labels the button by whether coins will be spent.
	 */
	private void showPrice(int totalPrice, int cost,int selectedChapterCount){
		// Equal values mean no discount tier applied or nothing to pay, so the old price is
		// hidden.
		if(totalPrice==cost){
			oldPriceTv.setVisibility(View.GONE);
		}else {
			oldPriceTv.setVisibility(View.VISIBLE);
		}
		Paint p = oldPriceTv.getPaint();
		// The strike-through flag is added to the existing paint flags, so the text always appears
		// crossed out.
		p.setFlags(p.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		oldPriceTv.setText(totalPrice + "金币");
		String md=cost+"金币";
		SpannableString ss1=new SpannableString(md);
		// The last two characters are the coin unit: the number is drawn at 22dp and the unit at
		// 14dp.
		ss1.setSpan(new AbsoluteSizeSpan(22, true), 0, md.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss1.setSpan(new AbsoluteSizeSpan(14, true), md.length() - 2, md.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		totalPriceTv.setText(ss1);

		// A positive cost gives the checkout label, a zero cost the plain download label; both
		// enlarge the first two characters.
		if(cost>0){
			md="结算("+selectedChapterCount+"章)";
			ss1=new SpannableString(md);
			ss1.setSpan(new AbsoluteSizeSpan(22, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss1.setSpan(new AbsoluteSizeSpan(14, true), 2, md.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			startDownloadBtn.setText(ss1);
		}else {
			md="下载("+selectedChapterCount+"章)";
			ss1=new SpannableString(md);
			ss1.setSpan(new AbsoluteSizeSpan(22, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss1.setSpan(new AbsoluteSizeSpan(14, true), 2, md.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			startDownloadBtn.setText(ss1);
		}

		// The "nothing selected" hint is shown exactly when the count is 0.
		this.noSelectedTv.setVisibility(selectedChapterCount==0?View.VISIBLE:View.GONE);
	}

	/**
	 * Tells whether a chapter's content is already stored locally, judged by the file at its
	 * online path.
	 */
	private boolean isDownloaded(OnLineChapterInfo onLineChapterInfo){
		String onLineFilePath=PathUtil.getOnlineFilePath(book.getBookID(), onLineChapterInfo.getId());
		File file=new File(onLineFilePath);
		// The file must exist, be a regular file and be longer than 10 bytes; an empty or 10-byte
		// file counts as not downloaded.
		boolean isExists=file.exists() && file.isFile() && file.length()>10;
		return isExists;
	}

	/**
	 * Re-reads each chapter's downloaded status from disk, unselects downloaded chapters, marks
	 * fully downloaded groups and clears their check, then reprices.
	 */
	private void refreshGroupStates(){
		int groupSize=this.groupAdapter.getGroupCount();
		for(int i=0;i<groupSize;i++){
			AdapterItem<BatchDownloadGroup,BatchDownloadGroupState> item=this.groupAdapter.getGroup(i);
			BatchDownloadGroup g=item.getData();
			int childCount=g.getChildCount();
			int downloadedChapterSize=0;
			for(int j=0;j<childCount;j++){
				AdapterItem<OnLineChapterInfo,BooleanFlags> childItem=this.groupAdapter.getChild(i, j);
				BooleanFlags flag=childItem.getState();
				if(flag!=null){
					flag.setFlagThree(isDownloaded(childItem.getData()));
					if(flag.getFlagThree()){
						flag.setFlagOne(false);
						downloadedChapterSize++;
					}
				}
			}
			// A group whose children are all on disk becomes all-downloaded, which updateHeader
			// uses to hide its checkbox.
			g.setAllDownloaded((downloadedChapterSize==childCount));
			BatchDownloadGroupState groupState=this.groupAdapter.getGroup(i).getState();
			if(groupState!=null){
				if(g.isAllDownloaded()){
					groupState.setChecked(false);
				}
			}
		}
		groupAdapter.notifyDataSetChanged();
		onInviteFriend();
	}

	/**
	 * Resets every flat item to unselected, refreshes its downloaded flag, and reprices the run.
	 */
	private void refreshFlatStates(){
		List<AdapterItem<OnLineChapterInfo, BooleanFlags>> items = flatAdapter.getItems();
		for(AdapterItem<OnLineChapterInfo,BooleanFlags> item:items){
			OnLineChapterInfo info=item.getData();
			BooleanFlags flag=item.getState();
			flag.setFlagThree(isDownloaded(info));
			flag.setFlagOne(false);
			flag.setFlagTwo(false);
			flag.setFlagFour(true);
		}
		flatAdapter.notifyDataSetChanged();
		refreshFlatSummary();
	}

	/**
	 * Applies select-all or cancel to every group: non-downloaded children and groups not fully
	 * downloaded take the new value.
	 */
	private void setAllChecked(boolean newChecked){
		int groupSize=this.groupAdapter.getGroupCount();
		for(int i=0;i<groupSize;i++){
			AdapterItem<BatchDownloadGroup,BatchDownloadGroupState> item=this.groupAdapter.getGroup(i);
			BatchDownloadGroup g=item.getData();
			int childCount=g.getChildCount();
			for(int j=0;j<childCount;j++){
				AdapterItem<OnLineChapterInfo,BooleanFlags> childItem=this.groupAdapter.getChild(i, j);
				BooleanFlags flag=childItem.getState();
				// Children with flagThree (downloaded) keep their current selection.
				if(flag!=null && flag.getFlagThree()==false){
					flag.setFlagOne(newChecked);
				}
			}
			if(g.isAllDownloaded()==false){
				BatchDownloadGroupState groupState=this.groupAdapter.getGroup(i).getState();
				groupState.setChecked(newChecked);
			}
		}
		groupAdapter.notifyDataSetChanged();
		onInviteFriend();
	}

	/**
	 * Collects the chapters to fetch, splits them into ones to buy and ones to download directly,
	 * and starts both.
	 */
	private void startDownload(){
		int radioBtnId=radioGroup.getCheckedRadioButtonId();
		List<OnLineChapterInfo> selectedInfos=new ArrayList<OnLineChapterInfo>();
		// Custom mode takes ticked chapters; fixed runs take the whole flat list. Both drop
		// chapters whose file now exists.
		if(radioBtnId==radioButtonCustom.getId()) {
			int groupSize = groupAdapter.getGroupCount();
			for (int i = 0; i < groupSize; i++) {
				AdapterItem<BatchDownloadGroup,BatchDownloadGroupState> item=this.groupAdapter.getGroup(i);
				BatchDownloadGroup g=item.getData();
				int childCount=g.getChildCount();
				for(int j=0;j<childCount;j++) {
					AdapterItem<OnLineChapterInfo,BooleanFlags> childItem=groupAdapter.getChild(i, j);
					BooleanFlags flag=childItem.getState();
					if(flag!=null && flag.getFlagOne() && isDownloaded(childItem.getData())==false){
						selectedInfos.add(childItem.getData());
					}
				}
			}
		}else {
			List<AdapterItem<OnLineChapterInfo, BooleanFlags>> items = flatAdapter.getItems();
			for(AdapterItem<OnLineChapterInfo,BooleanFlags> item:items){
				if(isDownloaded(item.getData())==false){
					selectedInfos.add(item.getData());
				}
			}
		}
		// Stops with a prompt when nothing is left to download.
		if (selectedInfos.size() == 0) {
			ToastUtil.show(this,"请选择要下载的章节！");
			return;
		}
			List<OnLineChapterInfo> buyChapterList = new ArrayList<OnLineChapterInfo>();
			List<OnLineChapterInfo> freeChapterList = new ArrayList<OnLineChapterInfo>();
			// Field, not a local, because the buy task's success callback reads it after this
			// method returns.
			firstSelectedIndex = -1;
			int coinTotal = 0;
			boolean isVipFree=isVipFree();
			// The first selected chapter at or after the start index becomes the returned
			// position; if none qualifies, the first selected chapter is used.
			for (OnLineChapterInfo info : selectedInfos) {
				if (firstSelectedIndex == -1) {
					if (info.getTmpChapterIndex() >= this.startChapterIndex) {
						firstSelectedIndex = info.getTmpChapterIndex();
					}
				}
				// Paid chapters go to the buy list unless VIP-free applies or they are already
				// bought; everything else is downloaded without a key.
				if (info.getCoin() > 0 && isVipFree==false) {
					if (!BookReadingActivityNew.isBookBuyed(info.getId())) {
						buyChapterList.add(info);
						coinTotal += info.getCoin();
					} else {
						freeChapterList.add(info);
					}
				} else {
					freeChapterList.add(info);
				}
			}
			if (firstSelectedIndex == -1) {
				firstSelectedIndex = selectedInfos.get(0).getTmpChapterIndex();
			}
			final int buySize = buyChapterList.size();
			// The discount tier depends only on the number of chapters being bought, e.g. 100
			// chapters worth 500 coins cost 400.
			coinTotal=calcDiscountedCoin(buySize, coinTotal);
			// Buys the paid chapters first; their downloads are queued only after the purchase
			// returns a non-empty key, which is passed to each download.
			if (buySize > 0) {
				//有需要花费金币购买的章节
				new ChapterBuyTask(this, book.getBookID(), buyChapterList, coinTotal) {
					@Override
					protected void onSuccess(Object o) throws Exception {
						super.onSuccess(o);
						handleBought((String) o);
					}

					@Override
					protected void onPreExecute() throws Exception {
						super.onPreExecute();
						BatchDownloadActivity.this.showProgressDialog("处理中...");
					}

					protected void handleBought(String key) throws Exception {
						if (StringUtil.isEmpty(key) == false) {
							User user = AppPreferences.getUser();
							String userId = "";
							String lgaxy = "";
							if (user != null) {
								userId = user.getUserID();
								lgaxy = user.getLgaxy();
							}
							//下载章节内容
							for (OnLineChapterInfo onLineChapterInfo : getChapters()) {
								// Iterates the chapters held by the buy task, not the local buy
								// list.
								ChapterDownloadTask.enqueueChapterDownload(BatchDownloadActivity.this, null, onLineChapterInfo, userId, lgaxy, key, BatchDownloadActivity.this.book.getBookID());
							}
							ToastUtil.show(SupperApplication.getInstance(), "购买成功！总共花费：" + getPayGoldNum() + "金币");
							// Closes the screen only after the bought chapters are queued.
							BatchDownloadActivity.this.finishWithResult(BatchDownloadActivity.this.firstSelectedIndex);
						}
					}

					// Too few coins opens the recharge dialog; a network failure offers a retry;
					// other errors go to the default handling.
					@Override
					protected void onException(Exception e) throws RuntimeException {
						if (e instanceof GoldCoinTooLittleException) {
							BatchDownloadActivity.this.showRechargeDialog();
						} else if (e instanceof NetworkRequestException) {
							Bundle bundle = new Bundle();
							SupperActivity.showConfirmDialog(BatchDownloadActivity.this, "提示", "请求出错,是否重试?", bundle, new ProxyOnClickListener.DialogCallBack() {
								@Override
								public void onOK(Bundle bundle) {
									// Retry re-runs startDownload, which collects the current
									// selection again.
									startDownload();
								}

								@Override
								public void onCancel(Bundle bundle) {

								}
							}, "取消", "重试");
						} else {
							super.onException(e);
						}
					}

					@Override
					protected void onFinally() throws RuntimeException {
						super.onFinally();
						BatchDownloadActivity.this.closeProgressDialog();
					}
				}.execute();
			}
			// Free, already-bought and VIP-free chapters are queued at once with an empty key.
			int freeListSize = freeChapterList.size();
			if (freeListSize > 0) {
				//直接下载
				User user = AppPreferences.getUser();
				String userId = "";
				String lgaxy = "";
				if (user != null) {
					userId = user.getUserID();
					lgaxy = user.getLgaxy();
				}

				for (OnLineChapterInfo onLineChapterInfo : freeChapterList) {
					ChapterDownloadTask.enqueueChapterDownload(this, null, onLineChapterInfo, userId, lgaxy, "", book.getBookID());
				}
				// When a purchase is pending, finishing is left to the buy task so its result and
				// dialogs are still handled here.
				if (buySize == 0) {
					finishWithResult(firstSelectedIndex);
				}
			}
	}

	/**
	 * Returns the chapter position the caller should open: for index-based launches the original
	 * chapter_index (0 if absent), otherwise the index worked out in startDownload.
	 */
	private void finishWithResult(int selectedChapterIdIndex){
		Intent intent=new Intent();
		if(BatchDownloadActivity.actionByChapterIndex.equalsIgnoreCase(getIntent().getAction())){
			intent.putExtra("start_chapter_id_index",this.getIntent().getIntExtra("chapter_index",0));
		}else {
			intent.putExtra("start_chapter_id_index",selectedChapterIdIndex);
		}
		setResult(Activity.RESULT_OK,intent);
		finish();
	}

	/**
	 * Applies the bulk discount by chapter count and rounds up: 100 or more pay 80%, 40 or more
	 * 90%, 10 or more 95%, fewer pay full price. E.g. 10 chapters at 25 coins give 23.75, rounded
	 * to 24.
	 */
	private int calcDiscountedCoin(int chapterSize,int currentCoin){
		if(chapterSize >= 100){
			return (int) Math.ceil(currentCoin*0.8f);
		}else if(chapterSize>=40){
			return (int)Math.ceil(currentCoin*0.9f);
		}else if(chapterSize>=10){
			return (int)Math.ceil(currentCoin*0.95f);
		}
		return currentCoin;
	}

	private void loadInitialData(){
		// Books with a non-positive score skip the bought-list request and load chapters directly
		// with their own progress dialog.
		if(book.getBookScore()<=0){
			loadChapters(book.getBookID(),true);
		}else {
			// Fetches the bought chapters from the server first, so the unpaid counts in
			// handleChapters leave them out.
			new BuyedListTask(this,book.getBookID(), Request_Type_For_Buyed_List.load_by_server) {
				@Override
				protected void onSuccess(HashMap<String, String> o) throws Exception {
					handleBuyed((HashMap<String, String>) o);
				}

				@Override
				protected void onPreExecute() throws Exception {
					super.onPreExecute();
					BatchDownloadActivity.this.showProgressDialog("加载中...");
				}

				protected void handleBuyed(HashMap<String,String> buyedList) throws Exception {
					super.onSuccess(buyedList);
					// Stores the bought list where BookReadingActivityNew.isBookBuyed reads it.
					BookReadingActivityNew.setBuyedBookIds(buyedList);
				}

				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					// Loading chapters from onFinally rather than onSuccess starts the chapter
					// request on both outcomes; it shows no dialog of its own because this task's
					// dialog is still open.
					loadChapters(book.getBookID(),false);
				}
			}.execute();
		}
	}

	/**
	 * Builds the pinned header from the same layout as a group row, 51dp high.
	 */
	@Override
	public View createHeaderView() {
        View view=getLayoutInflater().inflate(R.layout.item_batch_down_group, null);
        int h=ScreenUtil.dip2px(this,51);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,h));
        return view;
	}

	/**
	 * Redraws the pinned header for the group at the top of the list, mirroring the checkbox,
	 * arrow, title range and downloaded status of that group.
	 */
	@Override
	public void updateHeader(View headerView, int groupPosition) {
        // Nothing is drawn before any group exists.
        if(groupAdapter.getGroupCount()<=0)return;
        ImageView imageView = (ImageView) headerView.findViewById(R.id.item_batch_down_group_iv);
        CheckBox checkBox=(CheckBox)headerView.findViewById(R.id.item_batch_down_group_status_select_cb);
        TextView statusTextView=(TextView)headerView.findViewById(R.id.item_batch_down_group_status_download_tv);
        TextView title=(TextView)headerView.findViewById(R.id.item_batch_down_group_title_tv);
        // A negative position is clamped to the first group.
        groupPosition=groupPosition<0?0:groupPosition;
        BatchDownloadGroupState groupState=groupAdapter.getGroup(groupPosition).getState();
        checkBox.setChecked(groupState.getChecked());
        if(groupState.getExpanded()){
            imageView.setImageResource(R.drawable.arrow_down_bottom_grey);
        }else {
            imageView.setImageResource(R.drawable.arrow_down_right_grey);
        }
        BatchDownloadGroup group=groupAdapter.getGroup(groupPosition).getData();
        title.setText(group.getStartTitle()+"-"+group.getEndTitle());
        // A fully downloaded group shows the downloaded label instead of a checkbox, and its
        // stored checked state is cleared.
        if(group.isAllDownloaded()){
            statusTextView.setVisibility(View.VISIBLE);
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
            groupState.setChecked(false);
        }else {
            statusTextView.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Receives group-row state changes from the adapter; the first triggered index is the group
	 * position, passed to toggleGroup.
	 */
	OnAdapterItemStateChangeListener<BatchDownloadGroup,BatchDownloadGroupState> groupStateListener=new OnAdapterItemStateChangeListener<BatchDownloadGroup, BatchDownloadGroupState>() {
		@Override
		public void onStateChanged(AdapterItem<BatchDownloadGroup, BatchDownloadGroupState> itemHolder, View itemView, int... triggeredIndexs) {
			int groupPosition=triggeredIndexs[0];
			toggleGroup(groupPosition);
		}
	};

	/**
	 * Any child change resets the action item to select-all, since the set is no longer uniformly
	 * selected, then reprices.
	 */
	OnAdapterItemStateChangeListener<OnLineChapterInfo,BooleanFlags> childStateListener=new OnAdapterItemStateChangeListener<OnLineChapterInfo,BooleanFlags>() {
		@Override
		public void onStateChanged(AdapterItem<OnLineChapterInfo,BooleanFlags> itemHolder, View itemView, int... triggeredIndexs) {
			TextView tv=(TextView)getActionBarMenu().getChildItemView(0);
			tv.setTag(MenuStatus.select_all.name());
			tv.setText("全选");
			onInviteFriend();
		}
	};

	/**
	 * Splits the chapter list into groups of 20 consecutive chapters, e.g. 45 chapters give groups
	 * 1–20, 21–40 and 41–45, then scrolls to the group holding the start chapter.
	 */
	private void buildGroups(){
		if(this.groupAdapter.getGroupCount()>0){
			return;
		}
		int downloadedChapterSize=0;
		int groupBookedIndex=0;

		BatchDownloadGroup batchDownloadGroup=null;
		// batchDownloadGroup is null between groups; a new one starts at index i and resets the
		// downloaded counter.
		for(int i=0;i<this.chapters.size();i++){
			if(batchDownloadGroup==null){
				batchDownloadGroup=new BatchDownloadGroup();
				batchDownloadGroup.setStartTitle("第"+(i+1)+"章");
				batchDownloadGroup.setStartIndex(i);
				downloadedChapterSize=0;
			}
			OnLineChapterInfo onLineChapterInfo=this.chapters.get(i);
			boolean isDownloaded=isDownloaded(onLineChapterInfo);
			if(isDownloaded){
				downloadedChapterSize++;
			}
			// The second flag marks the start chapter; the third is its downloaded status at build
			// time.
			batchDownloadGroup.addItemChild(onLineChapterInfo,new BooleanFlags(false, (this.startChapterIndex==i), isDownloaded),this.childStateListener);
			// A group closes at 20 children or at the last chapter, so only the final group can be
			// shorter.
			if(batchDownloadGroup.getChildCount()>=20 || i==this.chapters.size()-1){
				boolean isBooked=addGroup(batchDownloadGroup,i,(downloadedChapterSize==batchDownloadGroup.getChildCount()));
				if(isBooked){
					groupBookedIndex=groupAdapter.getGroupCount()-1;
				}
				batchDownloadGroup=null;
			}
		}
		groupAdapter.notifyDataSetChanged();
		// Stays 0 when the start chapter is in no group, such as while it is still -1.
		expandListView.setSelectedGroup(groupBookedIndex);
	}

	/**
	 * List position returned to the caller after a download starts; startDownload sets it before
	 * any task reads it.
	 */
	int firstSelectedIndex=-1;

}
