/*
 * Loads home-page book lists for one info type from a JSON cache file when its stored creation
 * time is within four hours. Otherwise it fetches them from BookApi and refreshes the cache. When
 * the fetch fails, an older cached copy is returned before the error is rethrown.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;
import com.pelverix.model.HomeInfos;
import com.pelverix.util.PathUtil;

import api2.BookApi;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HomeInfosTask extends BaseAsyncTask {
	@Inject
	BookApi homeService;

	private int infoType;

	@Override
	protected Object doWork() throws Exception {
		return loadHomeInfos();
	}

	public HomeInfosTask(Context context, int infoType) {
		super(context);
		this.infoType = infoType;
	}

	protected HomeInfos loadHomeInfos() throws Exception {
		String cachePath = PathUtil.getHomeInfosPath(this.infoType);
		File f1 = new File(cachePath);
		HomeInfos hi1 = null;
		if (f1.exists() && f1.length() > 0) {
			try {
				String text = FileUtil.getTextByFilePath(cachePath);
				hi1 = GsonUtil.getGson().fromJson(text, HomeInfos.class);
			}catch (Exception e) {
				// An unreadable or unparsable cache file is deleted so later loads do not try it
				// again.
				IOUtil.deleteFile(f1);
			}
			long now = System.currentTimeMillis();
			long HOURS_4 = 4 * 60 * 60 * 1000;
			if (hi1 != null ) {
				// Freshness uses the createTime saved inside the JSON, not the file's modification
				// time, and exactly four hours still counts as fresh.
				if ((now - hi1.getCreateTime()) <= HOURS_4) {
					return hi1;
				}
			}
		}

		HomeInfos hi2 = null;
		Exception exception = null;
		try {
			hi2 = homeService.getHomeInfos(infoType);
			Map<String, List<Book>> map = hi2.getBookListMap();
			// Responses without book lists are returned but not cached, so they never overwrite an
			// existing cache file.
			if (map!= null && map.size()>0) {
				hi2.setCreateTime(System.currentTimeMillis());
				FileUtil.saveTextToFilePath(cachePath, GsonUtil.getGson().toJson(hi2));
			}
		}catch (Exception e) {
			exception = e;
		}
		// A null response fails inside the try and arrives here as an exception. In that case, or
		// on any other failure, a cache five hours old is returned rather than the error.
		if (hi2 == null) {
			if (hi1 != null) {
				return hi1;
			}
			if (exception != null) {
				throw exception;
			}
		}

		return hi2;
	}

	public int getInfoType() {
		return infoType;
	}



}
