/*
 * Opens the SQLite database through ORMLite and makes sure one table exists for each entity class
 * in TABLES. Both onCreate and onUpgrade go through createTables, so adding a class to TABLES and
 * raising DATABASE_VERSION is what makes an installed database gain the new table. The DAO classes
 * get their ORMLite Dao objects from this helper through getDao.
 */
package com.pelverix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pelverix.core.ChapterInfo;
import com.pelverix.core.ReadRecord;
import com.pelverix.core.ReaderStyle;
import com.pelverix.model.Book;
import com.pelverix.model.BookExtraInfo;
import com.pelverix.model.BookExtraInfoBuyRecord;
import com.pelverix.model.BookGroup;
import com.pelverix.model.Bookmark;
import com.pelverix.model.BuyRecord;
import com.pelverix.model.CloundInfo;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.model.OtherConfig;
import com.pelverix.model.PageInfoPositionRecord;
import com.pelverix.model.ProgressSyncDate;
import com.pelverix.model.RechargeRecord;
import com.pelverix.model.UpdateProgressParam;
import com.pelverix.model.User;

/**
 * 数据库帮助类，数据库文件为ireader.db
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "ireader.db";
    /**
     * onUpgrade runs only when this number is higher than the version stored in the database file.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * 所有数据表对应的实体类
     */
    private static final Class<?>[] TABLES = new Class<?>[]{
            Book.class, BookGroup.class, Bookmark.class, ReadRecord.class, ReaderStyle.class,
            ChapterInfo.class, OnLineChapterInfo.class, PageInfoPositionRecord.class, User.class,
            CloundInfo.class, RechargeRecord.class, UpdateProgressParam.class, BuyRecord.class,
            BookExtraInfo.class, BookExtraInfoBuyRecord.class, ProgressSyncDate.class, OtherConfig.class};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    /**
     * 升级时只补建缺少的表，已有的数据保留
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        createTables(connectionSource);
    }

    private void createTables(ConnectionSource connectionSource) {
        for (Class<?> clazz : TABLES) {
            try {
                // Each table is created in its own try block, so a failure on one class is printed
                // and the loop goes on with the rest; the callbacks never see the error.
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
