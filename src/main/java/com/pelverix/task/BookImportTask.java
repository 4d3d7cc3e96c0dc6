/*
 * Imports a list of local files as books into the database on a background task and assigns each
 * one to the group given at construction. importBooks loads the existing book briefs once and
 * makes sure the app root directory exists. It then converts each file: ".mobi" paths, compared in
 * lower case, go through TxtImporter and all others through BookImportHelper.createBookFromFile.
 * Each resulting book is saved through BookDao, and success and failure counts stay in fields that
 * can be read after the run.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import booktxt.TxtImporter;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 本地书导入转换
 */
public class BookImportTask extends BaseAsyncTask {

	@Inject
	BookDao bookDao;

	List<File> files = null;

	int groupId = -1;

	/**
	 * When set, every saved book gets bookFrom 4; it must be set before the task runs.
	 */
	private boolean bookFromFlag = false;

	/**
	 * Both counters are reset at the start of each run and count only save attempts, so a file
	 * that yields no book counts in neither.
	 */
	private int failCount = 0;
	private int successCount = 0;

	@Override
	protected Object doWork() throws Exception {
		return this.importBooks();
	}

	public BookImportTask(Context context, List<File> files, int groupId) {
		super(context);
		this.files = files;
		this.groupId = groupId;
	}

	public void setBookFromFlag(boolean flag) {
		this.bookFromFlag = flag;
	}

	protected Boolean importBooks() throws Exception {
		Book book = null;
		// A null or empty file list returns false without touching the database or the counters.
		if (files == null || files.size() == 0) {
			return false;
		}
		boolean isAllFinished = false;

		failCount = 0;

		successCount = 0;

		Map<String, BookDao.BookBrief> briefs = bookDao.getBookBriefs();

		IOUtil.mkDir(PathUtil.getAppRootDir());

		for (File file : files) {
			String filePath = StringUtil.toLowerCase(file.getAbsolutePath()).trim();
			book = null;
			if (filePath.endsWith(".mobi")){
				try{
					TxtImporter txtImporter = new TxtImporter(getContext(), file.getAbsolutePath());
					// Import errors on ".mobi" files are swallowed and leave book null, so that
					// file is skipped without being counted as a failure.
					book = txtImporter.importBook();
				}catch (Exception e){
					book =null;
					e.printStackTrace();
				}
			}else{
				book = BookImportHelper.createBookFromFile(file);
			}

			if (book != null) {
				book.setGroupId(groupId);
				// A book whose id is not already among the stored briefs has its URL cleared.
				if (!briefs.containsKey(book.getBookID())){
					book.setBookURL(null);
				}
				try {
					if (!filePath.endsWith(".mobi")) {
						BookImportHelper.applyFileInfo(book.getTmpImportFilePath(), file.getName(), book);
					}
					if (bookFromFlag) {
						book.setBookFrom(4);
					}
					this.bookDao.saveBook(book);
					successCount++;
				} catch (Exception e) {
					// A failure from applyFileInfo or saveBook is counted, and the loop moves on
					// to the next file.
					failCount++;
					e.printStackTrace();
				}
			}
			isAllFinished = (successCount + failCount) == 0;

		}

		return isAllFinished;
	}

	public int getFailCount() {
		return failCount;
	}

	public int getSuccessCount() {
		return successCount;
	}

}
