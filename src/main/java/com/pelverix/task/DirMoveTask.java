/*
 * Moves the app folder from one storage root to another, then points preferences and PathUtil at
 * the new root and recreates its directories.
 */
package com.pelverix.task;

import android.content.Context;

import com.pelverix.base.BaseAsyncTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PathUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * 把书籍目录从旧的根目录移动到新的根目录，并切换到新目录
 */
public class DirMoveTask extends BaseAsyncTask {

    private final String oldPath;
    private final String newPath;

    public DirMoveTask(Context context, String oldPath, String newPath) {
        super(context);
        this.oldPath = oldPath;
        this.newPath = newPath;
    }

    @Override
    public Object doWork() throws Exception {
        return moveBooks();
    }

    public Boolean moveBooks() throws Exception {
        // Both paths name the app folder under each root, e.g. an oldPath of /sdcard gives
        // /sdcard/ followed by getAppFolderName().
        File oldDir = new File(oldPath, PathUtil.getAppFolderName());
        File newDir = new File(newPath, PathUtil.getAppFolderName());
        if (oldDir.isDirectory()) {
            // 复制完成后才删除旧目录，复制失败时旧目录保持不变
            FileUtils.copyDirectory(oldDir, newDir);
            FileUtils.deleteDirectory(oldDir);
        }
        // Reached only after copy and delete succeed; if either throws, the root preference is
        // left unchanged. With no old folder the switch still happens.
        AppPreferences.setAppRootDir(newPath);
        PathUtil.selectBasePath(getContext());
        PathUtil.makeDirs();
        return true;
    }
}
