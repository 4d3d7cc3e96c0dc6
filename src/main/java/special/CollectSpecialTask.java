/*
 * Adds a series to the logged-in account's favourites and records the outcome in a process-wide
 * set that isCollected reads; CancelCollectTask removes entries from the same set.
 */
package special;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.account.AccountAuthenticatedTask;

import java.util.HashSet;
import java.util.Set;

import api2.SeriesApi;

/**
 * 功能：当前登录用户收藏书单
 */
public class CollectSpecialTask extends AccountAuthenticatedTask<Boolean> {

	/**
	 * 本次运行中收藏成功(且未取消)的书单ID
	 */
	private static final Set<String> collectedIds = new HashSet<String>();

	@Inject
	SeriesApi seriesApi;

	private String seriesId;

	public CollectSpecialTask(Context context, String seriesId) {
		super(context);
		this.seriesId = seriesId;
	}

	@Override
	protected Boolean runWithAccount(Account account) throws Exception {
		boolean result = seriesApi.favouriteSeries(seriesId, account.name);
		// Stored either way: a failed request removes the ID, so isCollected reflects only the
		// latest successful favouriting.
		setCollected(seriesId, result);
		return result;
	}

	@Override
	public CHECK_LOGIN_LEVEL getCheckLevel() {
		return CHECK_LOGIN_LEVEL.NORMAL;
	}

	public static boolean isCollected(String seriesId) {
		// Every access synchronizes on the set itself, because a HashSet is not thread-safe on its
		// own.
		synchronized (collectedIds) {
			return collectedIds.contains(seriesId);
		}
	}

	static void setCollected(String seriesId, boolean collected) {
		synchronized (collectedIds) {
			if (collected) {
				collectedIds.add(seriesId);
			} else {
				collectedIds.remove(seriesId);
			}
		}
	}
}
