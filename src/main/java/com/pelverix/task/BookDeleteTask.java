/*
 * Deletes book groups and books. It removes the group rows, then either clears those groups from
 * books or deletes the grouped books too, and then deletes the explicitly listed books. For each
 * book it drops read records and removes local files, collecting the ids whose rows are then
 * deleted in one batch. An error for one book is printed and does not stop the loop.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.IOUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.db.BookGroupDao;
import com.pelverix.db.ReadRecordDao;
import com.pelverix.model.Book;
import com.pelverix.util.PathUtil;
import com.pelverix.util.StatisticsAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class BookDeleteTask extends BaseAsyncTask {

    @Inject
    BookGroupDao bookGroupDao;

    @Inject
    BookDao bookDao;

    @Inject
    ReadRecordDao groupMemberDao;

    List<Integer> groupIds = null;

    List<String> bookIds = null;

    /**
     * When true, books in the deleted groups are deleted as well; when false they only have these
     * group ids cleared.
     */
    boolean removeFromGroups = false;

    @Override
    public Object doWork() throws Exception {
        return this.delete();
    }

    public BookDeleteTask(Context context, List<Integer> groupIds, List<String> bookIds, boolean removeFromGroups) {
        super(context);
        this.groupIds = groupIds;
        this.bookIds = bookIds;
        this.removeFromGroups = removeFromGroups;
    }

    public Void delete() throws Exception {

        if (groupIds != null && groupIds.size() > 0) {
            bookGroupDao.deleteGroups(groupIds);
            if (!removeFromGroups) {
                bookDao.clearGroupIds(groupIds);
            } else {
                // Collects the ids of books found for the removed groups and deletes them the same
                // way as the listed ones.
                List<Book> list = bookDao.findByGroupIds(groupIds);
                if (list != null && list.size() > 0) {
                    List<String> ids = new ArrayList<String>();
                    for (Book item : list) {
                        ids.add(item.getBookID());
                    }
                    deleteBookFiles(ids);
                }
            }
        }

        deleteBookFiles(bookIds);

        return null;

    }

    private void deleteBookFiles(List<String> ids) throws Exception {
        if (ids == null || ids.size() == 0) {
            return;
        }
        List<String> failBookIds = new ArrayList<String>();
        for (String bookId : ids) {
            // Stays true unless the named-path check below sets it; an exception in the lookup or
            // file removal leaves it true, so the row is still deleted.
            boolean needDelDB = true;
            StatisticsAgent.onError(getContext(), bookId);
            // Read-record removal is tried on its own, so a failure there still lets the files and
            // the row be removed.
            try {
                groupMemberDao.deleteByBookId(bookId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Book book = bookDao.findById(bookId);
                // An online book has a per-id directory that is removed whole; other books have a
                // file or directory at getBookFilePath.
                if (book.getBookType() == Book.BookType.ONLINE) {
                    try {
                        String localDirPath = PathUtil.getOnlineBookDir(book.getBookID());
                        File localDir = new File(localDirPath);
                        if (localDir.exists()) {
                            FileUtils.deleteDirectory(localDir);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String path = PathUtil.getBookFilePath(book);
                    File file = new File(path);
                    File temp;

                    if (file.exists() && file.isFile()) {
                        IOUtil.deleteFile(file);
                    } else if (file.exists() && file.isDirectory()) {
                        // A directory is first renamed to a timestamped path and deleted from
                        // there; if the rename fails, it is deleted in place.
                        temp = new File(PathUtil.getTimestampedPath(path));
                        if (new File(path).renameTo(temp)) {
                            IOUtil.deleteDir(temp);
                        } else {
                            FileUtils.deleteDirectory(file);
                        }
                    }
                    // The getNamedBookPath location is removed by command; if it still exists,
                    // forceDelete runs and needDelDB becomes true only when fileExist reports the
                    // path gone.
                    temp = new File(PathUtil.getNamedBookPath(book));
                    IOUtil.deleteDirByCMD(temp.getAbsolutePath());
                    if (temp.exists()) {
                        FileUtils.forceDelete(temp);
                        needDelDB = !IOUtil.fileExist(PathUtil.getNamedBookPath(book));
                    } else {
                        needDelDB = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (needDelDB) {
                failBookIds.add(bookId);
            }
        }

        // failBookIds holds every id whose needDelDB stayed true, and all those rows are deleted
        // together.
        bookDao.deleteByIds(failBookIds);

    }

}
