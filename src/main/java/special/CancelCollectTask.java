/*
 * Removes a series from the logged-in account's favourites on the server and, only when the server
 * reports success, clears its entry in CollectSpecialTask's shared set so isCollected turns false.
 */
package special;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;

import api2.SeriesApi;

/**
 * 功能：当前登录用户取消收藏书单
 */
public class CancelCollectTask extends AccountAuthenticatedTask<Boolean> {

	@Inject
	SeriesApi seriesApi;

	private String seriesId;

	public CancelCollectTask(Context context, String seriesId) {
		super(context);
		this.seriesId = seriesId;
	}

	@Override
	protected Boolean runWithAccount(Account account) throws Exception {
		boolean result = seriesApi.removeFavouriteSeries(seriesId, account.name);
		// On failure the shared set is left as it was, so a series still favourited keeps showing
		// as collected.
		if (result) {
			CollectSpecialTask.setCollected(seriesId, false);
		}
		return result;
	}

	@Override
	public CHECK_LOGIN_LEVEL getCheckLevel() {
		return CHECK_LOGIN_LEVEL.NORMAL;
	}
}
