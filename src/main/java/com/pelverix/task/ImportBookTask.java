/*
 * Prepares an imported book for reading. It requires the book's named source file to exist and
 * creates the book's directory. It then extracts EPUB and PDF files into that directory or
 * processes TXT files. A failure is not retried.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.IOUtil;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.Book;
import com.pelverix.util.PathUtil;
import bookfile.BookFileConverter;

import java.io.File;

public class ImportBookTask extends BaseAsyncTask
{
	Book book;

	@Override
	public Object doWork() throws Exception
	{
		return importBook();
	}

	public ImportBookTask(Context context, Book book)
	{
		super(context);
		this.book = book;
	}

	public Boolean importBook() throws Exception
	{
		copyBookFile(book);
		return true;
	}


	private String copyBookFile(Book owlbook) throws Exception
	{
		String fileNamePath = PathUtil.getNamedBookPath(owlbook);
		File fl = new File(fileNamePath);
		if (!fl.exists())
		{
			// A missing source file aborts before the target directory is created.
			throw new Exception("源文件:" + fileNamePath + "不存在!");
		}

		String targetFilePath = PathUtil.getBookDirPath(owlbook);
		IOUtil.mkDir(targetFilePath);
		// EBK2 and UMD books pass with no work, while any other type throws, so importBook fails
		// instead of returning true.
		if (owlbook.getBookType() == Book.BookType.EPUB || owlbook.getBookType() == Book.BookType.PDF)
		{
			BookFileConverter.extract(fileNamePath, targetFilePath);

		}
		else if (owlbook.getBookType() == Book.BookType.TXT)
		{
			BookDownloadRoboTask.processTxt(fileNamePath, owlbook);
		}
		else if (owlbook.getBookType() == Book.BookType.EBK2 || owlbook.getBookType() == Book.BookType.UMD)
		{
			// EBK2和UMD格式无需处理
		}
		else
		{
			throw new RuntimeException("未受支持的书籍格式-3");
		}
		return targetFilePath;
	}

	@Override
	protected int getRetryCount()
	{
		return 0;
	}
}
