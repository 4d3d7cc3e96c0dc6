/*
 * Shows the current account's recharge records in a list. onCreate installs the list adapter and
 * then starts a sync task under a progress dialog. When that task succeeds with true, an
 * auto-login event is sent to the main screen. Whether the sync succeeds or fails, its finally
 * step closes the dialog and, when the task reports a non-empty account name, starts a load task
 * whose result replaces the adapter's contents. A cancelled load closes the screen.
 */
package com.pelverix.activity;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.adapter.RechargeRecordAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.model.RechargeRecord;
import com.pelverix.task.RechargeRecordLoadTask;
import com.pelverix.task.RechargeSyncTask;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class RechargeRecordActivity extends SupperActivity {
    @InjectView(R.id.act_goldcoin_rechargerecord_listview)
    ListView recordListView;
    /**
     * Created in onCreate before either task is started, so the load callbacks find it set.
     */
    RechargeRecordAdapter recordAdapter = null;

    @Override
    protected int getContentView() {
        return R.layout.act_goldcoin_rechargerecord;
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, RechargeRecordActivity.class);
        return intent;
    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("充值记录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordAdapter = new RechargeRecordAdapter(this);
        this.recordListView.setAdapter(recordAdapter);
        checkAuthorization();
    }

    private void loadRecords(String pRechargeUserId){
        new RechargeRecordLoadTask(this,pRechargeUserId){
            @Override
            protected void onSuccess(Object o) throws Exception {
                showRecords((List<RechargeRecord>) o);
            }

            protected void showRecords(List<RechargeRecord> pRecordList) throws Exception {
                // A null result is treated as an empty list, so the list is still cleared rather
                // than left showing old rows.
                if (pRecordList == null) pRecordList = new ArrayList<RechargeRecord>();
                recordAdapter.clearItems();
                for (RechargeRecord record : pRecordList) {
                    recordAdapter.addItem(record, null);
                }
                recordAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Cancelling the load ends the screen instead of going to the task's default error
                // handling.
                if (e instanceof OperationCanceledException){
                    finish();
                }else {
                    super.onException(e);
                }
            }


        }.execute();
    }


    private void checkAuthorization(){
        new RechargeSyncTask(this){

            @Override
            protected void onSuccess(Object o) throws Exception {
                handleRechargeCheck((Boolean)o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("正在查询充值记录");
            }


            protected void handleRechargeCheck(Boolean pResult) throws Exception {
                // Passes the result to the base handler before acting on it; only true sends the
                // auto-login event.
                super.onSuccess(pResult);
                if(pResult){
                    MainActivity.sendAutoLoginEvent(RechargeRecordActivity.this, getLocation());
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                closeProgressDialog();
                // This runs in the finally step, so records are loaded after a failed sync too,
                // but only when an account name is available; with an empty name nothing is loaded
                // and the list stays empty.
                if(StringUtil.isNotEmpty(getAccountName()))loadRecords(getAccountName());
            }
        }.execute();

    }
}
