/*
 * Shows the user's purchase records: onCreate attaches an empty BuyRecordAdapter, then
 * checkAuthorization starts BuyRecordListTask. On success the task appends each record to the
 * adapter and redraws the list.
 */
package com.pelverix.activity;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.LogUtil;
import com.pelverix.R;
import com.pelverix.adapter.BuyRecordAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.BuyRecord;
import com.pelverix.task.BuyRecordListTask;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 消费记录
 * 
 */
public class BuyRecordListActivity extends SupperActivity {

	@InjectView(R.id.act_goldcoin_rechargerecord_listview)
	ListView recordListView;

	BuyRecordAdapter recordAdapter = null;

	@Override
	protected int getContentView() {
		return R.layout.act_goldcoin_rechargerecord;
	}

	@Override
	protected ActionBarMenu onActionBarCreate() {
		ActionBarMenu menu = new ActionBarMenu("消费记录");
		return menu;
	}

	public static Intent newIntent(Context activity) {
		Intent intent = new Intent(activity, BuyRecordListActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recordAdapter = new BuyRecordAdapter(this);
		recordListView.setAdapter(recordAdapter);

		checkAuthorization();
	}

	private void checkAuthorization() {
		new BuyRecordListTask(this) {
			@Override
			protected void onSuccess(Object t) throws Exception {
				List<BuyRecord> records = (List<BuyRecord>) t;
				handleRecords(records);
			}

			protected void handleRecords(List<BuyRecord> records)
					throws Exception {
				// An empty or null result is only logged, so the list stays blank and is not
				// redrawn.
				if (records == null || records.size() == 0) {
					LogUtil.d(tag, "size == 0");
				} else {
					for (BuyRecord record : records) {
						recordAdapter.addItem(record, null);
					}
					recordAdapter.notifyDataSetChanged();
				}
			};

			@Override
			protected void onException(Exception ex) throws RuntimeException {
				// A cancelled account operation closes the screen; every other failure goes to the
				// task's default handling.
				if (ex instanceof OperationCanceledException) {
					finish();
				} else {
					super.onException(ex);
				}
			}
		}.execute();
	}

}
