/*
 * Returns the books of one group, optionally after scanning the app directory for book files and
 * registering new ones in the book database. Without group mode it records the database's last
 * update time and queries the group. With group mode it matches file names against known books and
 * imports unknown files from a key-info JSON when one exists, or else from the file itself. It
 * reports progress through a Handler before the same group query. The last scan time is static and
 * guarded by a lock so it can be read across tasks.
 */
package com.pelverix.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.db.BookGroupDao;
import com.pelverix.model.Book;
import com.pelverix.model.BookGroup;
import com.pelverix.oldinfo.NetBookInfo;
import com.pelverix.service.SettingService;
import com.pelverix.util.PathUtil;
import bookfile.BookFileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalBookScanTask extends BaseAsyncTask<List<Book>>
{
	/**
	 * Holds the database's last update time rather than the clock time of the scan.
	 */
	private static long lastScanTime = 0l;

	private static final Object lock = new Object();

	public static long getLastScanTime()
	{
		synchronized (lock)
		{
			return lastScanTime;
		}
	}

	private static void setLastScanTime(long lastScanTime2)
	{
		synchronized (lock)
		{
			lastScanTime = lastScanTime2;
		}
	}

	@Inject
	BookDao bookDao;

	@Inject
	BookGroupDao bookGroupDao;

	boolean useGroupMode = false;

	Handler progressHandler = null;

	boolean progressEnabled = false;

	private BookGroup group = null;

	/**
	 * totalCount is the number of files listed, including entries later skipped by the name filter
	 * or because they are not regular files.
	 */
	int scannedCount = 0;

	int totalCount = 0;

	public boolean isProgressEnabled()
	{
		return progressEnabled;
	}

	public LocalBookScanTask(Context context, BookGroup group, boolean useGroupMode, Handler progressHandler, boolean progressEnabled)
	{
		super(context);
		this.group = group;
		this.useGroupMode = useGroupMode;
		this.progressHandler = progressHandler;
		this.progressEnabled = progressEnabled;
	}

	@Override
	public List<Book> doWork() throws Exception
	{
		return scanLocalBooks();
	}

	public List<Book> scanLocalBooks() throws Exception
	{
		List<Book> retObj = null;
		if (!useGroupMode)
		{
			// 扫描指定分组的数据，无需处理
			setLastScanTime(bookDao.getLastUpdateTime());
			retObj = bookDao.getBooksByGroup(group.getGroupId());
		}
		else
		{
			Map<String, BookGroup> localGroupMap = bookGroupDao.getGroupMap();
			Map<String, BookDao.BrifBook> map = bookDao.getBriefBookMap();
			// 分组扫描模式，需要更多工作
			// 1、扫描文件
			FileFilter filter = new FileFilter()
			{
				@Override
				public boolean accept(File pathnameFile)
				{
					boolean retOb = false;
					if (pathnameFile != null)
					{
						String fileName = pathnameFile.getName().toLowerCase();
						retOb = fileName.endsWith(".epub") || fileName.endsWith(".txt") || fileName.endsWith(".pdf") || fileName.endsWith(".ylepub")
								|| fileName.endsWith(".yltxt") || fileName.endsWith(".ylpdf");
					}
					return retOb;
				}
			};
			File[] files = new File(PathUtil.getAppDir()).listFiles(filter);// 获得当前目录下的所有书籍文件。
			HashMap<String, BookDao.BrifBook> processedFile = new HashMap<String, BookDao.BrifBook>();// 这里保存已在数据库中的图书
			if (files != null && files.length > 0)
			{
				totalCount = files.length;
				for (File f : files)
				{
					if (f.isFile())
					{
						String fileNameWithSufix = IOUtil.getFileName(f);
						String lowerFileName = fileNameWithSufix.toLowerCase();
						String fileNameWithOutSufix = IOUtil.getFileNameNoSuffix(f);
						// A base name already in the brief book map counts as known and is
						// removed. A second file with the same base name, e.g. a.txt listed after
						// a.epub, is then treated as new.
						if (map.containsKey(fileNameWithOutSufix))
						{
							processedFile.put(map.get(fileNameWithOutSufix).getBookId(), null);
							map.remove(fileNameWithOutSufix);

							reportProgress();

							continue;
						}
						// 文件名过滤
						if (FileNameFilter.isFiltered(fileNameWithOutSufix))
						{
							continue;
						}
						try
						{
							// For the yl formats a failed JSON import falls back to importing the
							// file itself. For plain epub, txt and pdf a JSON failure reaches the
							// outer catch and the book is skipped.
							if (lowerFileName.endsWith(".ylepub") || lowerFileName.endsWith(".yltxt") || lowerFileName.endsWith(".ylpdf"))
							{
								String filePath = PathUtil.getKeyInfoPath(f.getAbsolutePath());
								if (filePath != null && IOUtil.fileExist(filePath))
								{
									try
									{
										importBookJson(filePath, bookDao, localGroupMap);
									}
									catch (Exception ex)
									{
										ex.printStackTrace();
										importBookFile(f, fileNameWithSufix, bookDao);
									}
								}
								else
								{
									importBookFile(f, fileNameWithSufix, bookDao);
								}
								reportProgress();
							}
							else if (lowerFileName.endsWith(".epub") || lowerFileName.endsWith(".txt") || lowerFileName.endsWith(".pdf"))
							{
								String filePath = PathUtil.getKeyInfoPath(f.getAbsolutePath());
								Book book = null;
								if (filePath != null && IOUtil.fileExist(filePath))
								{
									importBookJson(filePath, bookDao, localGroupMap);
								}
								else
								{
									// Without a key-info file the book is built from the file, its
									// URL is stored lowercased, and it is placed in group 0.
									book = BookImportHelper.createBookFromFile(f);
									book.setBookFormat(book.getBookTypeByBookURL(fileNameWithSufix).name());
									book.setBookURL(f.getAbsolutePath().toLowerCase());// 写入书籍的地址到数据库
									book.setGroupId(0);
									bookDao.saveBook(book);
								}
								reportProgress();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			setLastScanTime(bookDao.getLastUpdateTime());
			retObj = bookDao.getBooksByGroup(group.getGroupId());
		}
		return retObj;
	}

	private void reportProgress()
	{
		// Progress stays silent when disabled or when no files were found; otherwise a message
		// goes out on every second counted file.
		if (!isProgressEnabled() || totalCount == 0)
		{
			return;
		}
		scannedCount++;
		if (scannedCount % 2 != 0)
		{
			return;
		}
		Message msg = Message.obtain();
		msg.what = SettingService.EVENT_SYNC_ID_2;
		msg.arg1 = 0;
		// Example: with 10 files, the 4th counted file sends 4 × 100 / 10 = 40 percent.
		msg.obj = "扫描进度" + Math.round(scannedCount * 100f / totalCount) + "%(总共" + totalCount + "本书)，已扫描" + scannedCount + "本";
		progressHandler.sendMessage(msg);
	}

	/**
	 * 导入指定的json
	 */
	public static void importBookJson(String path, BookDao bookDao, Map<String, BookGroup> groupLst) throws Exception
	{
		// A null parse result throws; the yl branch of the scan catches this and imports the file
		// instead.
		String jsonStr = IOUtil.getFileForText(path);
		Book book = GsonUtil.getGson().fromJson(jsonStr, Book.class);
		if (book == null)
		{
			throw new Exception("Invalid jsonStr");
		}
		String coveImgPath = PathUtil.getBookCoverDirPath(book);
		if (coveImgPath != null && IOUtil.fileExist(coveImgPath))
		{
			book.setBookCoverURL(coveImgPath);
		}
		String groupid = String.valueOf(book.getGroupId());
		// A non-zero group id missing from the local group map falls back to 0, e.g. group 7 with
		// no key "7".
		if (book.getGroupId() != 0 && (groupLst == null || !groupLst.containsKey(groupid)))
		{
			book.setGroupId(0);
		}
		bookDao.saveBook(book);
	}

	/**
	 * 导入书籍源文件
	 */
	public static void importBookFile(File f, String fileNameWithoutPath, BookDao bookDao) throws Exception
	{
		// 如果pngx没有的话，尝试查找类似的图片,合并为一致
		String pngxCoverPath = PathUtil.coverDir + fileNameWithoutPath + ".pngx";
		// The wanted cover is the file name plus .pngx in the cover directory. If it is absent,
		// three fallbacks are tried in order: the path found by BookFileUtil, a .png with the same
		// name, then PathUtil's cover path for the file. A found file is renamed to the wanted
		// name unless the paths already match ignoring case and spaces.
		File pngxCoverFile = new File(pngxCoverPath);
		if (!pngxCoverFile.exists())
		{
			String path = BookFileUtil.findCoverPath(f.getPath());
			if (path != null)
			{
				pngxCoverFile = new File(path);
			}
			if (!pngxCoverFile.exists())
			{
				pngxCoverFile = new File(PathUtil.coverDir + fileNameWithoutPath + ".png");
			}
			if (!pngxCoverFile.exists())
			{
				pngxCoverFile = new File(PathUtil.getCoverPathForFile(f.getAbsolutePath()));
			}
			if (pngxCoverFile.exists())
			{
				if (!pngxCoverPath.trim().toLowerCase().replace(" ", "")
						.equalsIgnoreCase(pngxCoverFile.getAbsolutePath().trim().toLowerCase().replace(" ", "")))
				{
					pngxCoverFile.renameTo(new File(pngxCoverPath));
				}
			}
		}
		// Rebuilt from the wanted path, so if no rename happened the cover URL from the file's
		// metadata is used instead.
		pngxCoverFile = new File(pngxCoverPath);
		Book book = new Book();
		book.setBookURL(f.getAbsolutePath());
		book.setBookFormat(book.getBookTypeByBookURL(fileNameWithoutPath).name());
		book.setBookSize((int) f.length());

		book.setBookFrom(0);
		NetBookInfo netInfo = new NetBookInfo();
		netInfo.getFromSDCard(f.getAbsolutePath());
		// Metadata read from the file wins when it has a book id. Otherwise the id is derived from
		// the lowercased absolute path, the title is the file name and the author a fixed
		// placeholder.
		if (!TextUtils.isEmpty(netInfo.getBookID()))
		{
			book.setBookID(netInfo.getBookID());
			book.setBookTitle(netInfo.getBookTitle());
			book.setBookAuthor(netInfo.getBookAuthor());
			book.setBookAverageRating((int) netInfo.getBookAverageRating());
		}
		else
		{
			book.setBookID(BookFileUtil.createBookId(f.getAbsolutePath().toLowerCase()));
			book.setBookTitle(fileNameWithoutPath);
			book.setBookAuthor("匿名");
		}

		if (pngxCoverFile.exists())
		{
			book.setBookCoverURL(pngxCoverFile.getAbsolutePath());
		}
		else
		{
			book.setBookCoverURL(netInfo.getBookCoverURL());
		}

		book.setGroupId(0);
		bookDao.saveBook(book);
	}

	public BookGroup getGroup()
	{
		return group;
	}
}
