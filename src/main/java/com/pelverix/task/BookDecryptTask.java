/*
 * Prepares a stored book for reading. It makes sure a reading-progress record exists for the book,
 * checks that the book URL ends in .ylpdf and that a key of at least 16 characters is available,
 * then decrypts each file listed by the PdfContentProvider into a file at the same path with
 * ENCRYPTED_SUFFIX appended. The constructor only stores the book and resolver, and the work runs
 * in doWork. getReadRecord and getFilePaths expose what that run found, so they return null before
 * it has run.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.DateUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.core.PdfContentProvider;
import com.pelverix.core.ReadRecord;
import com.pelverix.db.ReadRecordDao;
import com.pelverix.model.Book;
import com.pelverix.util.PathUtil;
import api2.BookApi;
import crypto.CipherUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class BookDecryptTask extends BaseAsyncTask {

	@Inject
	BookApi bookService;

	/**
	 * Appended to each source path to name the file the decrypted bytes go to; for example a/b.pdf
	 * is written out as a/b.pdf.dcpt.
	 */
	private static final String ENCRYPTED_SUFFIX = ".dcpt";

	private Book book = null;

	private ReadRecord readRecord = null;

	private List<String> filePaths;

	@Inject
	ReadRecordDao readRecordDao;

	private PdfContentProvider bookFileResolver;

	@Override
	protected Object doWork() throws Exception {
		return decryptFiles();
	}

	public BookDecryptTask(Context context, Book book, PdfContentProvider bookFileResolver) {
		super(context);
		this.book = book;
		this.bookFileResolver=bookFileResolver;
	}

	/**
	 * Failures while looking up or creating the read record are only logged. A failed suffix
	 * check, a failed key check or any I/O error while decrypting stops the run by throwing.
	 */
	protected Boolean decryptFiles() throws Exception {
		try {
			readRecord = readRecordDao.getByBookId(book.getBookID());
			// A book opened for the first time gets a record at chapter 0, page 0 and progress 0,
			// stamped with the current time and saved so that later runs find it.
			if (readRecord == null) {
				readRecord = ReadRecord.createForBook(book.getBookID());
				readRecord.setBookId(book.getBookID());
				readRecord.setChapterIndex(0);
				readRecord.setProgressOfChapter(0f);
				readRecord.setPageIndex(0);
				String currentDate = DateUtil.formatDate(System.currentTimeMillis(),
						"yyyy-MM-dd HH:mm:ss");
				readRecord.setLastReadDate(currentDate);
				readRecordDao.saveRecord(readRecord);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String fileSuffix = IOUtil.getFileSuffix(book.getBookURL());
		if (fileSuffix == null || fileSuffix.trim().length() == 0) {
			throw new Exception("文件名不合法,fileName=" + book.getBookURL());
		}
		fileSuffix = StringUtil.toLowerCase(fileSuffix).trim();
		if (!fileSuffix.endsWith(".ylpdf")) {
			throw new Exception("不支持该书籍...");
		}
		String key = PathUtil.getBookKeyPath(book);
		// Only the first 16 characters are used as the cipher key below, so shorter values are
		// rejected here.
		if (key == null || key.trim().length() < 16) {
			throw new Exception("文件key丢失");
		}
		filePaths = this.bookFileResolver.listPdfFiles(book);
		for (String filePath : filePaths) {
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			try {
				bis = new BufferedInputStream(new FileInputStream(filePath));
				// The whole file is read into one buffer sized by available(). The same buffer
				// passed to CipherUtil.decrypt is the one written out, and only fileLen bytes of
				// it are written.
				int size = bis.available();
				byte[] encryptedData = new byte[size];
				int fileLen = bis.read(encryptedData, 0, size);
				CipherUtil.decrypt(encryptedData, key.substring(0, 16));
				bos = new BufferedOutputStream(new FileOutputStream(filePath + ENCRYPTED_SUFFIX));
				bos.write(encryptedData, 0, fileLen);
				bos.flush();
			} catch (Throwable th) {
				throw th;
			} finally {
				// Output is closed before input. Each close swallows its own exception, so the
				// other close still runs and the error thrown in the try is the one that
				// propagates.
				closeQuietly(bos);
				closeQuietly(bis);
			}
		}
		return false;
	}

	public ReadRecord getReadRecord() {
		return readRecord;
	}

	public List<String> getFilePaths() {
		return filePaths;
	}

	private void closeQuietly(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void closeQuietly(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
