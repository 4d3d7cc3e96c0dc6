/*
 * Sends a reward of goldNum coins to a series for the logged-in account, at NORMAL login-check
 * level, and passes the server's answer on to a typed onSuccess.
 */
package special;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;

import api2.SeriesApi;

/**
 * 功能：当前登录用户用金币打赏书单
 */
public class RewardBookTask extends AccountAuthenticatedTask {

	@Inject
	SeriesApi seriesApi;

	private int goldNum;
	private String seriesId;

	public RewardBookTask(Context context, int goldNum, String seriesId) {
		super(context);
		this.goldNum = goldNum;
		this.seriesId = seriesId;
	}

	@Override
	protected Object runWithAccount(Account account) throws Exception {
		return seriesApi.rewardSeries(goldNum, seriesId, account.name);
	}

	@Override
	public CHECK_LOGIN_LEVEL getCheckLevel() {
		return CHECK_LOGIN_LEVEL.NORMAL;
	}

	@Override
	protected void onSuccess(Object t) throws Exception {
		// The cast assumes rewardSeries returned a Boolean.
		onSuccess((Boolean) t);
	}

	protected void onSuccess(Boolean result) throws Exception {
		super.onSuccess(result);
	}
}
