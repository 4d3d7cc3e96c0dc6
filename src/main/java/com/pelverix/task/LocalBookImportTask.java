/*
 * Imports a batch of local files into BookDao, reporting progress through an optional Handler.
 * Files ending in ".mobi" go through TxtImporter; every other file is built with BookImportHelper.
 * Each book is saved one at a time. Success and failure counts live in fields and are reset at the
 * start of every run.
 */
package com.pelverix.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.util.PathUtil;

import booktxt.TxtImporter;

import java.io.File;
import java.util.List;
import java.util.Map;

public class LocalBookImportTask extends BaseAsyncTask<Void> {
    /**
     * Value put in Message.what for every progress message.
     */
    public static final int MSG_PROGRESS=1;
    List<File> files=null;
    private Handler progressHandler=null;
    @Inject
    BookDao bookDao;
    /**
     * When set before the run, every saved book gets bookFrom 4.
     */
    private boolean overwrite=false;

    private int failCount=0;
    private int successCount=0;

    @Override
    protected Void doWork() throws Exception {
        return importBooks();
    }

    public LocalBookImportTask(Context context, List<File> files, Handler progressHandler) {
        super(context);
        this.files = files;
        this.progressHandler = progressHandler;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    protected Void importBooks() throws Exception {
        // A null or empty list returns at once, without touching the database or the counters.
        if(files==null || files.size()==0){
            return null;
        }
        failCount=0;
        successCount=0;
        Book book=null;
        // Saved books are looked up once before the loop, and their ids decide below whether
        // bookURL is kept.
        Map<String, BookDao.BookBrief> bookIdAndMD5 = bookDao.getBookBriefs();
        IOUtil.mkDir(PathUtil.getAppRootDir());
        int total = files.size();
        String msg="";
        for (File file : files) {
            // The suffix check lowercases and trims the absolute path.
            if(StringUtil.toLowerCase(file.getAbsolutePath()).trim().endsWith(".mobi")){
                book = null;
                try {
                    // If the import throws, book stays null and the file is skipped below without
                    // being counted as success or failure.
                    book = (new TxtImporter(getContext(), file.getAbsolutePath())).importBook();
                    book.setEbookCoverURL(file.getAbsolutePath());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                book = BookImportHelper.createBookFromFile(file);
                // The absolute path is passed as name, so the ebk2 branch can read the file, and
                // the file name becomes the title.
                BookImportHelper.applyFileInfo(book.getTmpImportFilePath(), file.getName(), book);
            }
            if(book==null){
                continue;
            }

            // For an id that is not among the saved books, bookURL is cleared before saving.
            if(!bookIdAndMD5.containsKey(book.getBookID())){
                book.setBookURL(null);
            }
            try {
                if(overwrite){
                    book.setBookFrom(4);
                }
                bookDao.saveBook(book);
                // A save error counts as a failure and does not stop the loop.
                successCount++;
            } catch (Exception e) {
                failCount++;
                e.printStackTrace();
            }
            int res=successCount+failCount;
            // Progress is sent after every book when total is a multiple of 4; otherwise only when
            // success plus failure reaches total. For example, with 8 files each book posts, but
            // with 10 files only the tenth does.
            boolean needUpdate= res==total || total%4==0;
            if(progressHandler!=null && needUpdate){
                Message message=new Message();
                message.what=MSG_PROGRESS;
                // Rounded percentage, e.g. 3 of 8 gives 37.5, which rounds to 38.
                int tmpProgress=Math.round(res*100.0f/total);
                msg="完成进度:"+tmpProgress+"%(总共"+total+"本)，成功"+(res)+"本";
                if(failCount>0){
                    msg+=",失败"+failCount+"本";
                }
                // The id of the last processed book is appended after "#", arg1 carries total and
                // arg2 the success count.
                message.obj=msg+"#"+book.getBookID();
                message.arg1=total;
                message.arg2=successCount;
                progressHandler.sendMessage(message);
            }
        }
        return null;
    }

}
