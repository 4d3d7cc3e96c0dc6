/*
 * The order screen for buying a batch of a book's chapters with gold coins. On create it reads the
 * book and a start chapter id, then loads the batch options through OnLineBatchChapterConfigTask
 * into chapterConfigs. selectDefaultPayType turns those options into visible radio choices, a
 * selected option and struck-through and discounted prices. Each resume shows the saved gold
 * balance and then refreshes it. The buy button runs BuyChapterTask with the selected option; on
 * success the screen returns RESULT_OK and saves the per-book auto-buy flag.
 */
package com.pelverix.activity;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.Book;
import com.pelverix.model.OnLineBatchChapterConfig;
import com.pelverix.model.OnLineBuyResult;
import com.pelverix.model.User;
import com.pelverix.task.UserGoldRefreshTask;
import com.pelverix.task.online.BuyChapterTask;
import com.pelverix.task.online.OnLineBatchChapterConfigTask;
import com.pelverix.util.AppSettings;
import com.pelverix.util.PathUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import roboguice.inject.InjectView;

/**
 * 书籍订单Activity
 * 
 */
public class BatchBuyActivity extends RechargeGoldCoinActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	Book book = null;
	/**
	 * This is "-1" when the intent has no start chapter id or an empty one, and it is passed
	 * unchanged to both tasks.
	 */
	private String startChapterId = "-1";
	/**
	 * The value stays 0 until a radio is checked, and 0 matches no radio id, so
	 * selectDefaultPayType picks a default choice.
	 */
	private int checkedRadioId=0;
	@InjectView(R.id.act_book_buy_chapter_start)
	TextView chapterStartText;
	@InjectView(R.id.act_book_buy_chapter_end)
	TextView chapterEndText;
	@InjectView(R.id.act_book_buy_use_price_tv)
	TextView priceText;
	@InjectView(R.id.act_book_buy_use_price_tv_discount)
	TextView discountPriceText;
	@InjectView(R.id.act_buy_book_gold_num_tv)
	TextView goldNumText;
	@InjectView(R.id.act_buy_book_radio_group_layout)
	RadioGroup radioGroup;
	@InjectView(R.id.act_buy_book_buy_btn)
	Button buyButton;
	@InjectView(R.id.act_book_buy_auto_buy_check_box)
	CheckBox autoBuyCheckBox;
	@InjectView(R.id.act_buy_book_radio_button_0)
	RadioButton radioButtonFree;
	@InjectView(R.id.act_buy_book_radio_button_10)
	RadioButton radioButton10;
	@InjectView(R.id.act_buy_book_radio_button_40)
	RadioButton radioButton40;
	@InjectView(R.id.act_buy_book_radio_button_100)
	RadioButton radioButton100;

	@InjectView(R.id.act_buy_book_tag_layout_all)
	LinearLayout tagLayout;

	/**
	 * Options are keyed by String.valueOf(getID()), so the keys line up with the radio keys "0",
	 * "10", "40" and "100"; a later option with the same id replaces an earlier one.
	 */
	LinkedHashMap<String, OnLineBatchChapterConfig> chapterConfigs = new LinkedHashMap<String, OnLineBatchChapterConfig>();
	OnLineBatchChapterConfig freeConfig = null;
	/**
	 * This stays null until the options load, and while it is null, a press of the buy button does
	 * nothing.
	 */
	OnLineBatchChapterConfig selectedConfig=null;

	@Override
	protected int getContentView()
	{
		return R.layout.act_buy_book;
	}

	public static Intent createIntent(Context context, Book book)
	{
		Intent intent = new Intent(context, BatchBuyActivity.class);
		putSerializableData(intent, book);
		return intent;
	}

	public static Intent createIntentAtChapter(Context context, Book book,
			String start_chapterID)
	{
		Intent intent = new Intent(context, BatchBuyActivity.class);
		putSerializableData(intent, book);
		intent.putExtra("startChapterId", start_chapterID);
		return intent;
	}

	@Override
	protected ActionBarMenu onActionBarCreate()
	{
		return new ActionBarMenu("书籍订单");
	}

	@Override
	protected void onGoBack()
	{
		// Going back reports RESULT_CANCELED, so the caller sees that no purchase was made.
		setResult(Activity.RESULT_CANCELED);
		super.onGoBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.book = (Book) this.getSerializableData();

		startChapterId = getIntent().getStringExtra("startChapterId");
		if (StringUtil.isEmpty(startChapterId))
		{
			startChapterId = "-1";
		}

		// The options load asynchronously, so the radios and prices fill in only when the task
		// succeeds.
		this.loadChapterConfigs(book, startChapterId);
		radioGroup.setOnCheckedChangeListener(this);
		buyButton.setOnClickListener(this);

		// The box is checked before its listener is attached, so this first check saves no flag;
		// each later toggle saves the flag for the book right away.
		autoBuyCheckBox.setChecked(true);
		autoBuyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				PathUtil.saveBuyFlag(book.getBookID(), isChecked);
			}
		});

	}

	/**
	 * With no saved user this shows nothing. Otherwise it first shows the saved balance, then the
	 * server balance once the refresh task returns.
	 */
	private void checkAuthorization()
	{
		User u=AppSettings.getUser();
		if (u!=null)
		{
			String s="可用金币数："+(int)u.getAndroidGoldNum();
			goldNumText.setText(s);
			String user_id = u.getUserID();
			new UserGoldRefreshTask(this,user_id){
				@Override
				protected void onSuccess(User o) throws Exception
				{
					User u=(User)o;
					displayGoldNum(u);
				}

				protected void displayGoldNum(User u)throws Exception{
					if(u!=null){
						String s="可用金币数："+(int)u.getAndroidGoldNum();
						// The top-up hint appears only on the refreshed balance, when it is zero
						// or less.
						if(u.getAndroidGoldNum()<=0){
							s+="(金币不足,请先充值)";
						}
						goldNumText.setText(s);
					}
				}

			}.execute();
		}
	}
	

	@Override
	protected void onResume()
	{
		super.onResume();
		checkAuthorization();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		this.checkedRadioId=checkedId;
		// Each new radio choice recomputes the selected option and the prices.
		this.selectDefaultPayType();
	}

	@Override
	public void onClick(View v)
	{
		if (v == buyButton)
		{
			// onInviteFriend is the purchase path for the buy button; any other view goes to the
			// recharge parent.
			onInviteFriend();
		}else{
			super.onClick(v);
		}
	}

	private void loadChapterConfigs(Book book, final String start_chapterID)
	{
		new OnLineBatchChapterConfigTask(this,book,start_chapterID){


			@Override
			protected void onSuccess(Object o) throws Exception{
				onConfigsLoaded((List<OnLineBatchChapterConfig>)o);
			}

			protected void onConfigsLoaded(List<OnLineBatchChapterConfig> ret) throws Exception
			{
				// Clearing first makes a reload replace the old options instead of mixing with
				// them.
				chapterConfigs.clear();
				for (OnLineBatchChapterConfig oc : ret)
				{
					chapterConfigs.put(String.valueOf(oc.getID()), oc);
				}
				selectDefaultPayType();
			}

			@Override
			protected void onException(Exception e) throws RuntimeException
			{
				super.onException(e);
			}


		}.execute();
	}


	/**
	 * 购买当前选中的章节
	 */
	private void onInviteFriend()
	{
		// A current user id from SupperApplication is required; without one the user sees a toast
		// and no task runs.
		if(TextUtils.isEmpty(SupperApplication.getCurrentUserId())){
			ToastUtil.show(this,"请先登录");
			return;
		}
		// With no selected option, because none has loaded or none matched, nothing is bought and
		// no dialog appears.
		if(selectedConfig==null) return;
		int id = selectedConfig.getID();
		// An option id of 0 or below is sent as 1.
		if (id <= 0)
				id = 1;
		int num=selectedConfig.getCoin();
		this.showProgressDialog("处理中...");

		// 当前价格是否有折扣价，如果有按整章购买
		if (book.hasDiscount()){
			id = 1;
			num=book.getDiscountGoldNum();
		}

		new BuyChapterTask(this,book,startChapterId,id,num){

			@Override
			protected void onSuccess(OnLineBuyResult ret) throws Exception{
				onBuyResult((OnLineBuyResult)ret);
			}

			protected void onBuyResult(OnLineBuyResult buyResult) throws Exception
			{
				// A null result sets no result and leaves the screen open.
				if (buyResult != null)
				{
					Intent result = new Intent();
					result.putExtra("start_chapter_id_index",getChapterIndex());
					setResult(Activity.RESULT_OK, result);
					ToastUtil.show(getApplicationContext(), "购买成功!"+"实际扣除:" + buyResult.getBuyCoin()+"金币");
					PathUtil.saveBuyFlag(book.getBookID(),
							autoBuyCheckBox.isChecked());
					finish();
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException
			{
				// Cancellation closes quietly, while other errors reach the base handler;
				// onFinally closes the progress dialog either way.
				if(e instanceof OperationCanceledException){

				}else{
					super.onException(e);
				}
			}

			@Override
			protected void onFinally() throws RuntimeException
			{
				closeProgressDialog();
			}
		}.execute();
	}

	
	/**
	 * Shows only options that have a config. The "0" option is also hidden when it costs nothing.
	 * The checked option sets the multiplier: 0 is 1.0, 10 is 0.9, 40 is 0.8 and 100 is 0.7. With
	 * nothing checked yet, the first offered of "10", "0", "40" and "100" is the default.
	 */
	private void selectDefaultPayType()
	{
		/**
		 * 根据不同的贷币情况，对折扣进行判断
		 */
		float multi = 1.0f;

		// With no options, the whole tag layout is hidden and the selected option stays as it was.
		if (chapterConfigs == null || chapterConfigs.size() == 0)
		{
			tagLayout.setVisibility(View.GONE);
			return;
		}
		tagLayout.setVisibility(View.VISIBLE);
		LinkedHashMap<String, RadioButton> radioButtons = new LinkedHashMap<String, RadioButton>();
		radioButtons.put("0", radioButtonFree);
		radioButtons.put("10", radioButton10);
		radioButtons.put("40", radioButton40);
		radioButtons.put("100", radioButton100);

		// The tag layout's children must line up, in order, with the keys "0", "10", "40" and
		// "100", one per key, because index advances once per key.
		View[] tagArray = new View[tagLayout.getChildCount()];
		for (int i = 0; i < tagLayout.getChildCount(); i++)
		{
			tagArray[i] = tagLayout.getChildAt(i);
		}

		int index=0;
		Set<String> keys=radioButtons.keySet();
		for(String key:keys){
			RadioButton rb=radioButtons.get(key);
			OnLineBatchChapterConfig oc=chapterConfigs.get(key);
			if("0".equals(key)&&oc!=null&&oc.getCoin()<=0){
				rb.setVisibility(View.GONE);
				tagArray[index].setVisibility(View.GONE);
				index++;
				continue;
			}
			if(!chapterConfigs.containsKey(key)){
				rb.setVisibility(View.GONE);
				tagArray[index].setVisibility(View.GONE);
			}else{
				rb.setVisibility(View.VISIBLE);
				tagArray[index].setVisibility(View.VISIBLE);
			}
			index++;
		}
		String checkedKey="";
		if(checkedRadioId==R.id.act_buy_book_radio_button_0){
			checkedKey="0";
			multi=1.0f;
			radioButtons.get("0").setChecked(true);
		}else if(checkedRadioId==R.id.act_buy_book_radio_button_10){
			checkedKey="10";
			multi=0.9f;
			radioButtons.get("10").setChecked(true);
		}else if(checkedRadioId==R.id.act_buy_book_radio_button_40){
			checkedKey="40";
			multi=0.8f;
			radioButtons.get("40").setChecked(true);
		}else if(checkedRadioId==R.id.act_buy_book_radio_button_100){
			checkedKey="100";
			multi=0.7f;
			radioButtons.get("100").setChecked(true);
		}else{
			if(chapterConfigs.containsKey("10")){
				checkedKey="10";
				multi=0.9f;
			}else if(chapterConfigs.containsKey("0")){
				checkedKey="0";
				multi=1.0f;
			}else if(chapterConfigs.containsKey("40")){
				checkedKey="40";
				multi=0.8f;
			}else if(chapterConfigs.containsKey("100")){
				checkedKey="100";
				multi=0.7f;
			}else{
				// This branch is reached when the options hold only ids outside the four keys.
				checkedKey="0";
				multi=1.0f;
			}
			radioButtons.get(checkedKey).setChecked(true);
			// A "0" radio hidden above can show again here while its tag view stays hidden. For
			// example, options "0" at 0 coins and "40" pick "0", since "10" is absent.
			radioButtons.get(checkedKey).setVisibility(View.VISIBLE);
		}

		// The checked key must exist in the map, or the selected lookup returns null; "0" may be
		// missing, in which case the start name is left empty.
		freeConfig=this.chapterConfigs.get("0");
		selectedConfig=this.chapterConfigs.get(checkedKey);

		String start_name=freeConfig!=null?freeConfig.getName():"";
		String end_name=selectedConfig.getName();
		chapterStartText.setText(start_name);
		chapterEndText.setText(end_name);
		int coinNum=selectedConfig.getCoin();
		String sourcePrice="";
		String discountPrice="";
		int sPriceNum=coinNum;
		// The discounted price is truncated to an int: 100 coins with "40" checked gives 80, and
		// 15 coins with "10" checked gives 13.5, which becomes 13.
		int dPriceNum=(int)(sPriceNum*multi);
		Paint paint=priceText.getPaint();
		// The strike-through flag is ORed in, so repeated calls leave it set once.
		paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		sourcePrice=" "+sPriceNum+"金币";
		discountPrice=dPriceNum+"金币";
		priceText.setText(sourcePrice);
		discountPriceText.setText(discountPrice);
	}
	
}
