/*
 * Returns the rank types, using a JSON cache file for up to four hours and otherwise asking the
 * server.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Rank;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.util.List;

import api2.BookApi;

/**
 * 获取所有书籍排行类型信息
 */
public class RankListTask extends BaseAsyncTask {

	@Inject
	BookApi apiClient;

	@Override
	protected Object doWork() throws Exception {
		return this.loadRanks();
	}

	public RankListTask(Context context) {
		super(context);
	}

	protected List<Rank> loadRanks() throws Exception {

		String cacheFilePath = PathUtil.getConfDir() + "cfg_rank.data";
		File cacheFile = new File(cacheFilePath);
		String cacheText = null;
		// An empty cache file is skipped, and a file that fails to read is deleted.
		if (cacheFile.exists()) {
			if (cacheFile.length() > 0) {
				try {
					cacheText = FileUtil.getTextByFilePath(cacheFile.getAbsolutePath());
				} catch (Exception e) {
					IOUtil.deleteFile(cacheFile);
				}
			}
		}
		List<Rank> rankList = null;
		if (cacheText != null && cacheText.trim().length() > 0) {
			try {
				rankList = GsonUtil.getGson().fromJson(cacheText, new TypeToken<List<Rank>>() {
				}.getType());
				if (rankList != null && rankList.size() > 0) {
					// Age comes from the file's modification time; an empty list, or one older
					// than 14,400,000 ms (four hours), falls through to the request.
					long ts = System.currentTimeMillis() - cacheFile.lastModified();
					if (ts < 4 * 3600 * 1000) {
						return rankList;
					}
				}
			} catch (Exception e) {
				// A parse failure deletes the cache file, and rankList may stay null.
				IOUtil.deleteFile(cacheFile);
			}
		}

		// an empty or failed request keeps the cached list
		List<Rank> remoteList = null;
		try {
			remoteList = apiClient.getAllRanks();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a non-empty reply replaces the cache and the result. Otherwise the stale cached
		// list is returned, or null when none was parsed.
		if (remoteList != null && remoteList.size() > 0) {
			cacheText = GsonUtil.getGson().toJson(remoteList);
			IOUtil.saveFileForText(cacheFilePath, cacheText);
			rankList = remoteList;
		}

		return rankList;

	}

}
