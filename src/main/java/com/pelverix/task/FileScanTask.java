/*
 * Walks a directory tree from a root path, posting each book file it finds to the handler as a
 * MSG_FILE_FOUND message and collecting these files into the returned list. A filter counts
 * entries and drops empty or non-book files, and the counts are logged once at the end.
 */
package com.pelverix.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.core.sdk.core.LogUtil;
import com.pelverix.activity.FileBrowserActivity;
import com.pelverix.base.BaseAsyncTask;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class FileScanTask extends BaseAsyncTask {

	String rootPath = null;

	List<File> foundFiles = new ArrayList<File>();
	
	int fileCount=0;
	
	/**
	 * Starts at 1 so the root directory is counted; the filter adds one for each subdirectory it
	 * sees.
	 */
	int dirCount=1;

	public static final int MSG_FILE_FOUND = 52394;

	public FileScanTask(Context context, Handler handler, String rootPath) {
		super(context, handler);
		this.rootPath = rootPath;
	}

	@Override
	protected Object doWork() throws Exception {
		return scan();
	}

	protected List<File> scan() throws Exception {
		long ts=System.currentTimeMillis();
		this.scanDirectory(new File(rootPath));
		long ts2=System.currentTimeMillis() - ts;
		LogUtil.d(tag,"共扫描目录:"+dirCount+"个,文件:"+fileCount+"个,耗时:"+ts2+"毫秒");
		return foundFiles;
	}

	private void scanDirectory(File file) {
		if (file == null) {
			return;
		}
		if (!file.exists()) {
			return;
		}
		// A root that is itself a book file is posted to the handler but not added to foundFiles.
		if (file.isFile()) {
			if (FileBrowserActivity.isBookFile(file)) {
				Message msg = new Message();
				msg.what = MSG_FILE_FOUND;
				msg.obj = file.getAbsolutePath();
				handler().sendMessage(msg);
			}
			return;
		}
		File[] lists = file.listFiles(scanFilter);
		if (lists == null || lists.length == 0) {
			return;
		}
		for (File item : lists) {
			if (item.isDirectory()) {
				// Directories named AIReader, in any letter case, are skipped together with their
				// contents.
				if(item.getName().equalsIgnoreCase("AIReader")){
					continue;
				}
				scanDirectory(item);
			} else if (item.isFile()) {
				Message msg = new Message();
				msg.what = MSG_FILE_FOUND;
				msg.obj = item.getAbsolutePath();
				handler().sendMessage(msg);
				foundFiles.add(item);
			}
		}
	}

	private final FileFilter scanFilter = new FileFilter() {

		@Override
		public boolean accept(File pathname) {
			// Directories are always accepted so the walk can descend; every file is counted,
			// including those rejected below.
			if (pathname.isDirectory()) {
				dirCount++;
				return true;
			} else {
				fileCount++;
			}
			if(pathname.isFile()&& pathname.length()==0){
				return false;
			}
			return FileBrowserActivity.isBookFile(pathname);
		}
	};

}
