/*
 * Reacts to download queue events: it shows a toast when a task is created or fails, and on
 * success turns the downloaded file into shelf books. Plain book files are imported directly. Rar
 * and zip archives are extracted with FileCopyTask into a folder beside the archive, that folder
 * is scanned, and the books found are imported; books from subfolders first go into a new
 * BookGroup saved by BookGroupSaveTask. Each step starts from the previous task's success
 * callback, and a finished import asks BookShelfFragment to reload.
 */
package com.pelverix.task;

import android.content.Context;
import android.os.Bundle;

import com.core.sdk.core.LogUtil;
import com.core.sdk.core.UITask;
import com.core.sdk.task.IWatcherCallback;
import com.core.sdk.task.TaskType;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.base.SupperApplication;
import com.pelverix.fragment.BookShelfFragment;
import com.pelverix.model.BookGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadCallback implements IWatcherCallback {

    private final String tag      = DownloadCallback.class.getSimpleName();

    /**
     * Holds the data supplied by whoever created the callback, and onError reads the file name
     * from its file_name entry. It is never null, because the constructor substitutes an empty
     * Bundle.
     */
    private final Bundle extras;

    Context              context;

    @Override
    public void onStatusChanged(
            String queueName,
            com.core.sdk.task.Task t,
            com.core.sdk.task.Task.Status oldStatus,
            com.core.sdk.task.Task.Status newStatus) {
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void onCanceled(String queueName) {
    }

    @Override
    public void onError(
            String queueName,
            Throwable throwable) {
        // The toast is posted through postRunOnUi rather than shown directly. If file_name is
        // missing, getString returns null and the message starts with the text null.
        SupperApplication.getInstance().postRunOnUi(new UITask(SupperApplication.getInstance(), extras) {
            @Override
            public void run() {
                String fileName = extras.getString("file_name");
                ToastUtil.show(getContext(), fileName + "下载失败", 1);
            }
        });
    }

    @Override
    public void onProgressUpdate(
            String queueName,
            com.core.sdk.task.Task.Progress progress) {

    }

    public DownloadCallback(Bundle bu, Context context) {
        this.extras = bu == null ? new Bundle() : bu;
        this.context = context;
    }

    @Override
    public void onSuccess(
            String queueName,
            Object result) {
        // The queue's result is expected to be the downloaded file's path; a result that is not a
        // String fails this cast.
        handleDownloadedFile(queueName, (String) result);
    }

    @Override
    public void onCreated(com.core.sdk.task.Task task) {
        if (task == null) {
            return;
        }
        LogUtil.i(tag, "task id=" + task.getId() + "created");
        // 弹出吐丝
        Bundle bu = new Bundle();
        bu.putString("task_name", task.getName());

        // The task name is copied into a Bundle and read back through getExtra inside the UI task,
        // instead of being read from the task object.
        SupperApplication.getInstance().postRunOnUi(new UITask(null, bu) {
            @Override
            public void run() {
                String taskName = getExtra().getString("task_name");
                ToastUtil.show(SupperApplication.getInstance(), taskName + "已加入到下载列表", 1);
            }
        });
    }

    /**
     * Returns without acting on an empty path, a missing or zero-length file, or a file with no
     * suffix. Suffixes are compared ignoring case, and a file whose suffix is neither a listed
     * book type nor rar or zip is left alone.
     */
    public void handleDownloadedFile(String queueName, String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return;
        }
        File downloadFile = new File(filePath);
        if (!downloadFile.exists() || downloadFile.length() <= 0) {
            return;
        }
        String fileSuffi = IOUtil.getFileSuffix(downloadFile);
        if (StringUtil.isEmpty(fileSuffi)) {
            return;
        }
        // A directly downloaded book is imported into group 0, the same group used for loose books
        // found in archives.
        if (fileSuffi.equalsIgnoreCase(".txt") || fileSuffi.equalsIgnoreCase(".pdf") || fileSuffi.equalsIgnoreCase(".epub")
                || fileSuffi.equalsIgnoreCase(".umd")
                || fileSuffi.equalsIgnoreCase(".ebk2")
                || fileSuffi.equalsIgnoreCase(".mobi")) {
            // 书籍文件，直接导入
            List<File> importFiles = new ArrayList<File>();
            importFiles.add(downloadFile);

            importBooks(importFiles, 0);
        } else if (fileSuffi.equalsIgnoreCase(".rar")) {
            String folName = IOUtil.getFileNameNoSuffix(downloadFile);
            // The extraction target is a folder beside the archive, named after the archive
            // without its suffix; for example, if that name is novels, the target is the parent
            // folder plus /novels/. Any existing folder with that name is deleted first, so old
            // contents are not scanned again.
            String targetFolderPath = downloadFile.getParent() + "/" + folName + "/";
            if (IOUtil.fileExist(targetFolderPath)) {
                IOUtil.deleteDir(new File(targetFolderPath));
            }
            extractArchive(filePath, targetFolderPath, false);
        } else if (fileSuffi.equalsIgnoreCase(".zip")) {
            String folName = IOUtil.getFileNameNoSuffix(downloadFile);
            String targetFolderPath = downloadFile.getParent() + "/" + folName + "/";
            if (IOUtil.fileExist(targetFolderPath)) {
                IOUtil.deleteDir(new File(targetFolderPath));
            }
            // The last argument tells FileCopyTask whether the archive is a zip (true) or a rar
            // (false).
            extractArchive(filePath, targetFolderPath, true);
        }
    }

    private void extractArchive(final String archiveFilePath, String targetFolderPath, boolean isZip) {
        FileCopyTask fileCopyTask = new FileCopyTask(context, archiveFilePath, targetFolderPath, isZip) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                this.onResult((Boolean) o);
            }

            protected void onResult(Boolean b) throws Exception {
                super.onSuccess(b);
                // Only an explicit false counts as failure and deletes the archive. A null result
                // falls through to scanning the target folder, as on success.
                if (b != null && !b) {
                    ToastUtil.show(getContext(), "解压失败!");
                    IOUtil.deleteFile(new File(archiveFilePath));
                } else {
                    scanDirectory(getTarget());
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtil.show(getContext(), "解压出错了!");
            }
        };
        fileCopyTask.execute();
    }

    /**
     * Scans one level of the extracted folder plus one level of each subfolder. Loose supported
     * books are imported into group 0 and other loose files are deleted. Inside subfolders, nested
     * folders are deleted and supported books are gathered into a single list.
     */
    private void scanDirectory(String folderPath) {
        File curFolder = new File(folderPath);
        File[] files = curFolder.listFiles();
        List<File> importBookLists = new ArrayList<File>();
        List<File> subFolderExistsBooks = new ArrayList<File>();
        String subFolderName = "";
        for (File curFile : files) {
            String curFileName = IOUtil.getFileName(curFile);
            boolean isDirectory = curFile.isDirectory();
            if (isDirectory) {
                // This is overwritten for every subfolder, so when an archive holds several
                // subfolders, all their books go into one group named after the last subfolder
                // visited.
                subFolderName = curFileName;
                File[] subFiles = curFile.listFiles();
                for (File subFile : subFiles) {
                    boolean subFileIsDirectory = subFile.isDirectory();
                    if (subFileIsDirectory) {
                        IOUtil.deleteDir(subFile);
                    } else {
                        String subFileName = IOUtil.getFileName(subFile);
                        if (isSupportedBook(subFileName)) {
                            subFolderExistsBooks.add(subFile);
                        }
                    }
                }
            } else if (isSupportedBook(curFileName)) {
                importBookLists.add(curFile);
            } else {
                IOUtil.deleteFile(curFile);
            }
        }
        if (importBookLists.size() > 0) {
            importBooks(importBookLists, 0);
        }
        if (subFolderExistsBooks.size() > 0) {
            createGroupAndImport(subFolderExistsBooks, subFolderName);
        }
    }

    private void createGroupAndImport(final List<File> subFolderExistsBooks, String subFolderName) {
        BookGroup bg = new BookGroup(subFolderName.trim());
        BookGroupSaveTask bookGroupSaveTask = new BookGroupSaveTask(this.context, bg) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                // The saved group's ID arrives as the task result and becomes the group for
                // importing the subfolder books, so the import starts only after the group has
                // been saved.
                this.onGroupSaved((Integer) o);
            }

            protected void onGroupSaved(Integer groupId) throws Exception {
                super.onSuccess(groupId);
                importBooks(subFolderExistsBooks, groupId);
            }
        };
        bookGroupSaveTask.execute();
    }

    /**
     * Matches the suffix case-sensitively, unlike the ignore-case check in handleDownloadedFile. A
     * file named BOOK.PDF inside an archive is therefore not treated as a book.
     */
    private boolean isSupportedBook(String fileName) {
        return (fileName.endsWith(".txt") || fileName.endsWith(".pdf") || fileName.endsWith(".epub") || fileName.endsWith(".umd")
                || fileName.endsWith(".ebk2")
                || fileName.endsWith(".mobi"));
    }

    private void importBooks(List<File> booksToImport, int group) {
        BookImportTask bookImportTask = new BookImportTask(this.context, booksToImport, group) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                this.onImported((Boolean) o);
            }

            protected void onImported(Boolean b) throws Exception {
                super.onSuccess(b);
                // After each successful import the bookshelf is told to reload so that the new
                // books appear.
                BookShelfFragment.sendReloadEvent();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Empties the task's files list in onFinally.
                super.files.clear();
            }
        };
        bookImportTask.execute();
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.download;
    }


}
