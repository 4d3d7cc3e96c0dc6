/*
 * Creates a series on the server from a name, description, book-ID JSON, creator ID and optional
 * cover file, all captured at construction and passed unchanged to createBookSeries, whose result
 * becomes the task result.
 */
package task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;

import java.io.File;

import api2.SeriesApi;

/**
 * 功能：创建书单(名称、简介、书籍ID的JSON、创建人ID、封面图片可为null)
 */
public class CreateBookTask extends BaseAsyncTask {

	@Inject
	SeriesApi seriesApi;

	private String seriesName;
	private String seriesDesc;
	private String bookInfo;
	private String userId;
	private File imageFile;

	public CreateBookTask(Context context, String seriesName, String seriesDesc, String bookInfo, String userId,
			File imageFile) {
		super(context);
		this.seriesName = seriesName;
		this.seriesDesc = seriesDesc;
		this.bookInfo = bookInfo;
		this.userId = userId;
		this.imageFile = imageFile;
	}

	@Override
	protected Object doWork() throws Exception {
		return seriesApi.createBookSeries(seriesName, seriesDesc, bookInfo, userId, imageFile);
	}
}
