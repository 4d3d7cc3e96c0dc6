/*
 * Fetches one page of the reward ranking for a series or an uploaded book through getRewardRank,
 * passing id, page and type unchanged, and hands the list to a typed onSuccess.
 */
package special;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Grant;

import java.util.List;

import api2.SeriesApi;

/**
 * 功能：分页获取打赏人列表(书单或上传的书籍)
 */
public class GrantListTask extends BaseAsyncTask {

	@Inject
	SeriesApi seriesApi;

	private String id;
	private int page;
	private int exceptionType;

	/**
	 * @param id            书单ID(exceptionType为0)或书籍ID(exceptionType为1)
	 * @param exceptionType 打赏类型
	 */
	public GrantListTask(Context context, String id, int page, int exceptionType) {
		super(context);
		this.id = id;
		this.page = page;
		this.exceptionType = exceptionType;
	}

	@Override
	protected Object doWork() throws Exception {
		return seriesApi.getRewardRank(id, page, exceptionType);
	}

	@Override
	protected void onSuccess(Object t) throws Exception {
		onSuccess((List<Grant>) t);
	}

	protected void onSuccess(List<Grant> grants) throws Exception {
		super.onSuccess(grants);
	}

	/**
	 * getPage and getPageIndex both return the page this task asked for, so a result handler can
	 * tell which page arrived.
	 */
	public int getPage() {
		return page;
	}

	public int getPageIndex() {
		return page;
	}
}
