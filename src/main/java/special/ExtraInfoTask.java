/*
 * Fetches one series' extra information in doWork; the untyped onSuccess casts the result to
 * SpecialBookExtraInfo and routes it through a typed overload that subclasses can override.
 */
package special;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.SpecialBookExtraInfo;

import api2.SeriesApi;

/**
 * 功能：获取书单的附加信息(打赏、收藏数等)
 */
public class ExtraInfoTask extends BaseAsyncTask {

	@Inject
	SeriesApi seriesApi;

	private String seriesId;

	public ExtraInfoTask(Context context, String seriesId) {
		super(context);
		this.seriesId = seriesId;
	}

	@Override
	protected Object doWork() throws Exception {
		return seriesApi.getSeriesExtraInfo(seriesId);
	}

	@Override
	protected void onSuccess(Object t) throws Exception {
		onSuccess((SpecialBookExtraInfo) t);
	}

	protected void onSuccess(SpecialBookExtraInfo extraInfo) throws Exception {
		super.onSuccess(extraInfo);
	}
}
