/*
 * Loads one page of series of the given kind; the load type goes to the server as its enum
 * constant's name.
 */
package special;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.enums.Special_Book_Load_Type;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;

import api2.SeriesApi;

/**
 * 功能：分页获取指定类型的书单，登录时带上用户ID(我创建的、我收藏的等需要)
 */
public class LoadSpecialBooksTask extends BaseAsyncTask {

	@Inject
	SeriesApi seriesApi;

	private int page;
	private Special_Book_Load_Type loadType;

	public LoadSpecialBooksTask(Context context, int page, Special_Book_Load_Type loadType) {
		super(context);
		this.page = page;
		this.loadType = loadType;
	}

	@Override
	protected Object doWork() throws Exception {
		// The user is read when the task runs, not when it is built; with no stored user the ID is
		// sent as null.
		User user = AppPreferences.getUser();
		return seriesApi.getSeriesList(page, loadType.name(), user == null ? null : user.getUserID());
	}

	public int getPage() {
		return page;
	}
}
