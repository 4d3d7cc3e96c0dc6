/*
 * Keeps the reader's local library in one SQLite database: books, per-book chapter and EPUB spine
 * progress, bookmarks, user categories and pending store downloads. A single shared instance comes
 * from getBookOperatorInstance, which opens the database through the nested helper; the helper
 * creates or upgrades the seven tables, and every method then works on that one connection. Books
 * are keyed by a text book_id, which insertBook derives from the file path. Chapter, spine,
 * bookmark and category-link rows point back to a book through their own book_id column, so
 * deleteBook removes those rows before the book row. Many methods catch exceptions, log them and
 * return false, 0, null or an empty result instead of throwing.
 */
package com.pelverix.oldinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelverix.core.PdfContentProvider;
import com.pelverix.task.OldBookImportTask;
import com.pelverix.util.EpubParser2;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import bookfile.BookFileUtil;

public class BookOperator {

	private final static String TAG = "AIReader.BookOperator";

	/**
	 * Column names for the book table, shared by its queries and by the ContentValues built in
	 * insertBook and the updateBook overloads.
	 */
	public static final String BOOK_ID = "book_id";
	public static final String BOOK_PATH = "path";
	public static final String BOOK_TITLE = "title";
	public static final String BOOK_SUMMARY = "summary";
	public static final String BOOK_AUTHOR = "author";
	public static final String BOOK_PUBLISHER = "publisher";
	public static final String BOOK_COVER = "cover_path";
	public static final String BOOK_SUBJECT = "subject";
	public static final String BOOK_LANGUAGE = "language";
	public static final String BOOK_STATUS = "status";
	public static final String BOOK_TYPE = "type";
	public static final String TXT_CHAPTER_SIZE = "txt_chapter_size";

	/**
	 * Holds the same column name as BOOK_ID. It is used both as the book table's primary key and
	 * as the back-reference column in the chapter, spine, bookmark and category-link tables.
	 */
	public static final String BOOK_Fori_ID = "book_id";

	/**
	 * CA_* and MARK_* name columns of the chapter, spine and bookmark tables. CA_ID and MARK_ID
	 * both refer to the autoincrement _id column, and MARK_DATE also names the book table's
	 * creation-time column.
	 */
	public static final String CA_ID = "_id";
	public static final String CA_TITLE = "title";
	public static final String CA_SRC = "src";
	public static final String CA_PROGRESS = "progress";

	public static final String MARK_ID = "_id";
	public static final String MARK_TITLE = "title";
	public static final String MARK_PROGRESS = "progress";
	public static final String MARK_DATE = "createddate";

	public static final String ROW_INDEX = "row_index";

	/**
	 * Store-side columns of the book table. They are written by the three-argument updateBook and
	 * read by hasBookBeenDownloaded, getBook and the list queries.
	 */
	public static final String StoreBookPath = "store_bookurl";
	public static final String StoreBookID = "store_bookid";

	/**
	 * The file name and DATABASE_VERSION together decide whether the helper runs onCreate or
	 * onUpgrade on the next open.
	 */
	private static final String DATABASE_NAME = "aireader_v2";

	/**
	 * The one shared instance. getBookOperatorInstance reopens its connection whenever that
	 * connection has been closed.
	 */
	private static BookOperator instance = null;

	private DatabaseHelper mDbHelper = null;
	private SQLiteDatabase mDb = null;

	private static final int DATABASE_VERSION = 3;

	private static final String TABLE_BOOK = "book";
	private static final String TABLE_CHAPTER = "chapter";
	private static final String TABLE_CHAPTERSPINE = "chapterspine";
	private static final String TABLE_BOOKMARK = "bookmark";
	private static final String TABLE_CATEGORY = "category";
	private static final String TABLE_RSBOOKCATEGORY = "rsbookcategory";
	private static final String TABLE_DOWNLOADINFO = "downloadinfo";

	/**
	 * book_id is the primary key and path is unique, so a second insert for the same file fails on
	 * one of these constraints. status and type are required, and both insert methods here supply
	 * them.
	 */
	private static final String CREATE_BOOK = "create table if not exists "
			+ TABLE_BOOK
			+ " ("
			+ BOOK_Fori_ID
			+ " text primary key , path text  not null unique, title text not null, summary text, author text, publisher text, cover_path text, subject text, language text, status integer not null, type text not null, row_index integer, txt_chapter_size integer,store_bookurl text, store_bookid text,createddate text,last_reading_date text,last_chapter_id integer)";
	/**
	 * Spine rows hold EPUB reading progress per spine_order. book_id is plain text with no
	 * constraint, so having one row per book and order depends on updateOpfProgress checking for a
	 * row before it inserts.
	 */
	private static final String CREATE_CHAPTERSPINE = "create table if not exists "
			+ TABLE_CHAPTERSPINE
			+ "(_id integer primary key autoincrement,title text,src text ,progress real,spine_order integer,book_id text)";
	/**
	 * Chapter rows mirror the spine table but are keyed by chapter_order. updateProgress,
	 * updateChapter and getBookChapter address them by book_id plus chapter_order rather than by
	 * _id.
	 */
	private static final String CREATE_CHAPTER = "create table if not exists "
			+ TABLE_CHAPTER
			+ " (_id integer primary key autoincrement, title text, src text, progress real, chapter_order integer, book_id text)";
	/**
	 * Bookmark rows. insertBookMark fills spine_id but not chapter_id, and createddate holds the
	 * millisecond time as text.
	 */
	private static final String CREATE_BOOKMARK = "create table if not exists "
			+ TABLE_BOOKMARK
			+ " (_id integer primary key autoincrement, title text , progress real , spine_id integer , chapter_id integer , createddate text ,book_id text)";
	/**
	 * Categories form a tree through parentcategoryid and categorylevel. Rows created by
	 * addNewCategory(String) have level 1, and only those are listed by getBookCategories.
	 */
	private static final String CREATE_CATEGORY = "create table if not exists "
			+ TABLE_CATEGORY
			+ "(category_id integer primary key autoincrement,categoryname text,parentcategoryid integer,categorylevel integer,latestmodifytime text,createdtime text)";

	/**
	 * Link table between books and categories. A book with a row here is left out of
	 * getBookList(int) and is listed through getBooksByCategory instead.
	 */
	private static final String CREATE_RS_CATEGORY_BOOK = "create table if not exists "
			+ TABLE_RSBOOKCATEGORY
			+ "(rs_id integer primary key autoincrement,category_id integer ,book_id text)";

	/**
	 * Download records are unique on both storebookid and book_full_url. A repeated record
	 * therefore fails to insert, which is what sends insertOrUpdateDownloadInfo to its update
	 * branch.
	 */
	private static final String CREATE_BOOKDOWNLOADINFO = "create table if not exists "
			+ TABLE_DOWNLOADINFO
			+ " (_id integer primary key autoincrement, storebookid text unique, book_full_url text unique,"
			+ " current_step integer , local_abs_path text , totle_size long, downloaded_size long"
			+ " , book_author text , book_title text , book_desc text "
			+ " , last_operationtime long)";

	private BookOperator() {
		mDb = null;
	}

	/**
	 * Synchronized so that concurrent first calls share one instance. The open check runs on every
	 * call, so after close() the next caller gets a fresh helper and connection.
	 */
	public static synchronized BookOperator getBookOperatorInstance(Context ctx) {
		if (instance == null) {
			instance = new BookOperator();
		}
		if (instance.mDb == null || instance.mDb.isOpen() == false) {
			instance.open(ctx);
		}
        return instance ;
	}

	/**
	 * getWritableDatabase runs DatabaseHelper.onCreate when the file is new, or onUpgrade when the
	 * file is at an older version.
	 */
	private void open(Context context) {
		mDbHelper = new DatabaseHelper(context);
		mDb = mDbHelper.getWritableDatabase();
	}

	/**
	 * Closes the one connection shared by all holders of the singleton. getBookOperatorInstance
	 * reopens it on its next call.
	 */
	public void close() {
		mDb.close();
		mDbHelper.close();
	}

	/**
	 * Returns the status column of the book, or 0 when no row matches or the query throws.
	 */
	public int getBookStutas(String id) {
		int status = 0;
		Cursor cursor = null;
		try {
			cursor = mDb.query(TABLE_BOOK, new String[] { BOOK_STATUS,
					BOOK_TITLE }, BOOK_Fori_ID + "=?", new String[] { id }, null,
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				status = cursor.getInt(0);
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;
	}

	/**
	 * Resolves the path to its book_id first, then loads the full row through getBook. An unknown
	 * or empty id gives null here, so getBook is only called for an id that was just found.
	 */
	public Book getBookByBookPath(String path) {
		Cursor cursor = null;
		Log.v(TAG, "getBookByBookPath=" + path);
		try {
			cursor = mDb.query(TABLE_BOOK, new String[] { BOOK_Fori_ID }, BOOK_PATH
					+ "=?", new String[] { path }, null, null, null, null);
			String id = null;

			if (cursor != null && cursor.moveToFirst()) {
				id = cursor.getString(0);
			}
			Log.v(TAG, "ID found=" + id);
			if (BookFileUtil.isEmpty(id)) {
				return null;
			}
			return getBook(id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Inserts one spine progress row. The result is the new row id, -1 when SQLite rejects the
	 * insert, or 0 when an exception escapes before the insert finishes.
	 */
	public long insertOPFChapter(String title, String id, String src,
			int spinoOrder, float progress) {
		long rowId = 0;
		try {
			Log.e(TAG, "InsertOPFChapter");
			ContentValues initialValues = new ContentValues();
			initialValues.put(CA_TITLE, title);
			initialValues.put(BOOK_Fori_ID, id);
			initialValues.put(CA_SRC, src);
			initialValues.put(CA_PROGRESS, progress);
			initialValues.put("spine_order", spinoOrder);
			rowId = mDb.insert(TABLE_CHAPTERSPINE, null, initialValues);
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return rowId;
	}

	/**
	 * Reads one spine row by _id into a map of column name to string value. The map is null when
	 * no row matches or on error.
	 */
	public HashMap<String, String> getOPFChapterByID_NotInUse(Long rowId) {
		HashMap<String, String> map = null;
		Cursor cursor = null;
		try {
			cursor = mDb.query(TABLE_CHAPTERSPINE, new String[] { CA_ID,
					CA_TITLE, "spine_order", BOOK_Fori_ID, CA_SRC, CA_PROGRESS }, CA_ID
					+ "='" + rowId + "'", null, null, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				map = new HashMap<String, String>();
				map.put("_id", cursor.getString(0));
				map.put(CA_TITLE, cursor.getString(1));
				map.put("spine_order", cursor.getString(2));
				map.put(BOOK_Fori_ID, cursor.getString(3));
				map.put(CA_SRC, cursor.getString(4));
				map.put(CA_PROGRESS, cursor.getString(5));
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
			map = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	/**
	 * Same lookup as the spine version above, but against the chapter table, returning
	 * chapter_order in place of spine_order.
	 */
	public HashMap<String, String> getChapterByID_NotInUse(Long rowId) {
		HashMap<String, String> map = null;
		Cursor mCursor = null;
		try {
			mCursor = mDb.query(TABLE_CHAPTER, new String[] { CA_ID, CA_TITLE,
					"chapter_order", BOOK_Fori_ID, CA_SRC, CA_PROGRESS }, CA_ID + "='"
					+ rowId + "'", null, null, null, null, null);

			if (mCursor != null && mCursor.moveToFirst()) {
				map = new HashMap<String, String>();
				map.put(CA_ID, mCursor.getString(0));
				map.put(CA_TITLE, mCursor.getString(1));
				map.put("chapter_order", mCursor.getString(2));
				map.put(BOOK_Fori_ID, mCursor.getString(3));
				map.put(CA_SRC, mCursor.getString(4));
				map.put(CA_PROGRESS, mCursor.getString(5));
			}

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
			map = null;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return map;
	}

	/**
	 * Builds the row from the arguments plus derived values: book_id from
	 * BookFileUtil.toBookId(path), and createddate and last_reading_date from the current clock.
	 * The result is the row id, -1 when the insert is rejected (for example when the path is
	 * already stored), or 0 after an exception.
	 */
	public long insertBook(String path, String title, String summary,
			String author, String publisher, String cover, String subject,
			String language, int status, String type, int index) {
		long rowId = 0;
		Log.v(TAG, "BookOperator.insertBook() path=" + path);
		try {
			ContentValues initialValues = new ContentValues();
			String _id = BookFileUtil.toBookId(path);
			initialValues.put(BOOK_Fori_ID, _id);
			initialValues.put(BOOK_PATH, path);
			initialValues.put(BOOK_TITLE, title);
			initialValues.put(BOOK_SUMMARY, summary);
			initialValues.put(BOOK_AUTHOR, author);
			initialValues.put(BOOK_PUBLISHER, publisher);
			initialValues.put(BOOK_COVER, cover);
			initialValues.put(BOOK_SUBJECT, subject);
			initialValues.put(BOOK_LANGUAGE, language);
			initialValues.put(BOOK_STATUS, status);
			initialValues.put(BOOK_TYPE, type);
			// Stored as the decimal string of the current millisecond time. getBookList(int) with
			// 10012 sorts on this value.
			initialValues.put(MARK_DATE, new Date().getTime() + "");
			initialValues.put(ROW_INDEX, index);
			// Stamping the read time at import makes a new book sort first under the default
			// last_reading_date ordering.
			initialValues.put("last_reading_date", System.currentTimeMillis()) ;
			try {
				rowId = mDb.insert(TABLE_BOOK, null, initialValues);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return rowId;
	}

	/**
	 * The _id argument is matched against chapter_order, not against the _id column, and only src
	 * is changed. Returns true when at least one row is updated.
	 */
	public boolean updateChapter(String src, String bookId, long _id) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put(CA_SRC, src);
			int row = mDb.update(TABLE_CHAPTER, args, BOOK_Fori_ID
					+ "=? AND chapter_order=" + _id, new String[] { bookId });
			if (row > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails. updateProgress treats any value above 0
	 * as success.
	 */
	public long insertChapter2(String title, String src, int order,
			float progress, String id) {
		long rowId = -1;
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put(CA_TITLE, title);
			initialValues.put(CA_SRC, src);
			initialValues.put("chapter_order", order);
			initialValues.put(CA_PROGRESS, progress);
			initialValues.put(BOOK_Fori_ID, id);

			rowId = mDb.insert(TABLE_CHAPTER, null, initialValues);

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return rowId;
	}

	/**
	 * chapter_id is left unset. checkBookMarkExist can be called first to avoid storing the same
	 * spine and progress twice.
	 */
	public boolean insertBookMark(String title, float progress, String bookId,
			long spineId) {
		boolean result = false;
		try {

			ContentValues args = new ContentValues();
			args.put(MARK_TITLE, title);
			args.put(MARK_PROGRESS, progress);
			args.put(MARK_DATE, new Date().getTime() + "");
			args.put(BOOK_Fori_ID, bookId);
			args.put("spine_id", spineId);

			long rowId = mDb.insert(TABLE_BOOKMARK, null, args);
			if (rowId > 0) {
				result = true;
			}

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Stores the chapter or spine index where the reader stopped. setReadingProgressOfBook treats
	 * 0 as nothing read and skips the progress computation.
	 */
	public boolean updateBookLastReadingChapter(String bookId, int chapterId) {
		boolean result = false;
		Log.i(TAG, "updateBookLastReadingChapter=book_id=" + bookId + "order="
				+ chapterId);
		try {
			ContentValues args = new ContentValues();
			args.put("last_chapter_id", chapterId);
			int row = mDb.update(TABLE_BOOK, args, BOOK_Fori_ID + "=?",
					new String[] { bookId });
			if (row > 0) {
				result = true;
			}

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes the current millisecond time as text. This moves the book to the front of
	 * getBookList(int) and includes it in getBookList(long) for any earlier placedTime.
	 */
	public boolean updateBookLastReadingTime(String bookId) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put("last_reading_date", new Date().getTime() + "");
			int row = mDb.update(TABLE_BOOK, args, BOOK_Fori_ID + "=?",
					new String[] { bookId });
			if (row > 0) {
				result = true;
			}

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Changes only the status column. A value of 2 keeps the row but removes the book from both
	 * getBookList results.
	 */
	public boolean updateBookStatus(String bookId, int status) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put(BOOK_STATUS, status);
			int row = mDb.update(TABLE_BOOK, args, BOOK_Fori_ID + "=?",
					new String[] { bookId });
			if (row > 0) {
				result = true;
			}

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Overwrites every descriptive column with the given values, nulls included, and sets the TXT
	 * chunk size. Returns false when no row has this id.
	 */
	public boolean updateBook(String id, String title, String summary,
			String author, String publisher, String cover, String subject,
			String language, int status, int txt_chapter_size) {
		boolean result = false;
		try {
			Log.v(TAG, "====updateBook======" + cover + " title=" + title);
			ContentValues args = new ContentValues();
			args.put(BOOK_TITLE, title);
			args.put(BOOK_SUMMARY, summary);
			args.put(BOOK_AUTHOR, author);
			args.put(BOOK_PUBLISHER, publisher);
			args.put(BOOK_COVER, cover);
			args.put(BOOK_SUBJECT, subject);
			args.put(BOOK_LANGUAGE, language);
			args.put(BOOK_STATUS, status);
			args.put(TXT_CHAPTER_SIZE, txt_chapter_size);

			int row = mDb.update(TABLE_BOOK, args, BOOK_Fori_ID + "=?",
					new String[] { id });
			if (row > 0) {
				result = true;
			}

		} catch (Exception e) {

			Log.v(TAG, e.getMessage());
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * Same as the overload above, but txt_chapter_size is left unchanged.
	 */
	public boolean updateBook(String id, String title, String summary,
			String author, String publisher, String cover, String subject,
			String language, int status) {
		boolean result = false;
		try {
			Log.v(TAG, "====updateBook======" + cover + " title=" + title);
			ContentValues args = new ContentValues();
			args.put(BOOK_TITLE, title);
			args.put(BOOK_SUMMARY, summary);
			args.put(BOOK_AUTHOR, author);
			args.put(BOOK_PUBLISHER, publisher);
			args.put(BOOK_COVER, cover);
			args.put(BOOK_SUBJECT, subject);
			args.put(BOOK_LANGUAGE, language);
			args.put(BOOK_STATUS, status);

			int row = mDb.update(TABLE_BOOK, args, BOOK_Fori_ID + "=?",
					new String[] { id });
			if (row > 0) {
				result = true;
			}

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Changes only title, summary and author. Returns true when a row with this id exists.
	 */
	public boolean updateBook(String id, String title, String summary,
			String author) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put(BOOK_TITLE, title);
			args.put(BOOK_SUMMARY, summary);
			args.put(BOOK_AUTHOR, author);

			int row = mDb.update(TABLE_BOOK, args, BOOK_Fori_ID + "=?",
					new String[] { id });
			if (row > 0) {
				result = true;
			}

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Links a local book to its store entry. hasBookBeenDownloaded can find the book by
	 * store_bookid afterwards.
	 */
	public boolean updateBook(String id, String store_bookurl,
			String store_bookid) {
		boolean result = false;
		try {

			ContentValues args = new ContentValues();
			args.put(StoreBookPath, store_bookurl);
			args.put(StoreBookID, store_bookid);

			int row = mDb.update(TABLE_BOOK, args, BOOK_Fori_ID + "=?",
					new String[] { id });
			if (row > 0) {
				result = true;
			}

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Walks every book and deletes it through deleteBook when both its path and path + ".tmp" are
	 * missing or are directories. A book whose only file is the .tmp one is kept.
	 */
	public void bookIsExist() {
		Cursor mCursor = null;
		try {

			mCursor = mDb
					.query(TABLE_BOOK, new String[] { BOOK_Fori_ID, BOOK_PATH },
							null, null, null, null, null);

			if (mCursor != null && mCursor.moveToFirst()) {
				do {

					String _id = mCursor.getString(0);
					String path = mCursor.getString(1);

					File f = new File(path);
					File f2 = new File(path + ".tmp");
					if ((!f.exists() || f.isDirectory())
							&& (!f2.exists() || f2.isDirectory())) {
						deleteBook(_id);
					}

				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

	}

	/**
	 * Returns true only when a row with this book_id exists, and false when there is no row or the
	 * query throws.
	 */
	public boolean bookIsExists(String id) {
		boolean result = false;
		Cursor mCursor = null;
		try {
			// The id is bound as a selection argument, so the result reflects whether a row with
			// this id exists.
			mCursor = mDb.query(TABLE_BOOK, new String[] { BOOK_Fori_ID,
					BOOK_TITLE }, BOOK_Fori_ID + "=?", new String[] { id }, null,
					null, null, null);
			if (mCursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}

	/**
	 * The title is bound as an argument and must match exactly. Any matching row gives true.
	 */
	public boolean bookIsExistsAsbookName(String bookName) {
		Cursor cursor = null;
		boolean result = false;

		try {
			String sql = "SELECT * FROM " + TABLE_BOOK + " where " + BOOK_TITLE
					+ " = ?;";
			cursor = mDb.rawQuery(sql, new String[] { bookName });
			if (cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns true when any book row carries this store id, such as one set through the
	 * three-argument updateBook.
	 */
	public boolean hasBookBeenDownloaded(String storebookid) {
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = mDb.query(TABLE_BOOK, new String[] { StoreBookID },
					StoreBookID + "= ?", new String[] { storebookid }, null, null,
					null, null);
			result = cursor.moveToFirst();
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Rewrites the key, file and cover columns of one book, so book_id itself can change. Chapter,
	 * spine, bookmark and category rows keep the old id and are not touched here.
	 */
	public boolean updateBookInfo(String id, String originalAuthor, String newId,
			String title, String author, String path, String cover) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put(BOOK_AUTHOR, originalAuthor);
			args.put(BOOK_Fori_ID, newId);
			args.put(BOOK_TITLE, title);
			args.put(BOOK_AUTHOR, author);
			args.put(BOOK_PATH, path);
			args.put(BOOK_COVER, cover);
			int row = mDb.update(TABLE_BOOK, args, BOOK_Fori_ID + "=?",
					new String[] { id });
			if (row > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lists books with no category link and a status other than 2. Both 10011 and any unrecognised
	 * orderBy sort by last_reading_date; 10012 sorts by createddate; both orders put the newest
	 * first. Returns null rather than a partial list if anything throws.
	 */
	public List<Book> getBookList(int orderBy) {

		String orderMethod = null;
		switch (orderBy) {
		case 10011:
			orderMethod = "last_reading_date DESC";
			break;
		case 10012:
			orderMethod = MARK_DATE + " DESC";
			break;
		default:
			orderMethod = "last_reading_date DESC";
		}

		List<Book> result = new ArrayList<Book>();

		Cursor mCursor = null;
		try {
			mCursor = mDb.query(true, TABLE_BOOK, new String[] { BOOK_Fori_ID, BOOK_PATH,
					BOOK_TITLE, BOOK_SUMMARY, BOOK_AUTHOR, BOOK_PUBLISHER, BOOK_COVER,
					BOOK_SUBJECT, BOOK_LANGUAGE, BOOK_STATUS, BOOK_TYPE,
					"last_reading_date", "last_chapter_id", StoreBookID, MARK_DATE,
					TXT_CHAPTER_SIZE }, BOOK_Fori_ID
					+ " not in (select book_id from rsbookcategory) and " + BOOK_STATUS
					+ "!=2", null, null, null, orderMethod, null);

			// One NetBookInfo is reused for every row. It is reloaded from a book's path only when
			// that book has no stored store id.
			NetBookInfo tInfo = new NetBookInfo();
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					Book book = new Book();
					book.setBook_id(mCursor.getString(0));
					book.setBookPath(mCursor.getString(1));
					book.setBookTitle(mCursor.getString(2));
					book.setBookSummary(mCursor.getString(3));
					book.setBookAuthor(mCursor.getString(4));
					book.setBookPublisher(mCursor.getString(5));
					book.setBookCover(mCursor.getString(6));
					book.setBookSubject(mCursor.getString(7));
					book.setBookLanguage(mCursor.getString(8));
					book.setBookStatus(mCursor.getInt(9));
					book.setBookType(mCursor.getString(10));
					book.setLastReadingDate(mCursor.getString(11));
					book.setLastReadingChapter(mCursor.getInt(12));
					book.setStore_bookid(mCursor.getString(13));
					book.setCreatedDate(mCursor.getString(14));
					book.setTxt_chapter_size(mCursor.getInt(15));
					result.add(book);

					// Fills the store id on the Book that is already in the result list, not in
					// the database, so this lookup runs again on every listing.
					if (BookFileUtil.isEmpty(book.getStore_bookid())) {
						tInfo.getFromSDCard(book.getBookPath());
						book.setStore_bookid(tInfo.getBookID());
					}

					// TXT books with no stored chunk size get 20. setReadingProgressOfBook
					// multiplies this value by 1024 when it counts chunks.
					if (book.getTxt_chapter_size() == 0 && book.isTXT()) {
						book.setTxt_chapter_size(20);
					}

				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return result;
	}

	/**
	 * Computes overall reading progress as a fraction and stores it on the Book. Past the zero
	 * check, the value is always set in the finally block, so a failure leaves 0. EPUB uses only
	 * the current spine item's stored percentage divided by 100, TXT splits the file into
	 * fixed-size chunks, and PDF divides the last index by the page-file count.
	 */
	public void setReadingProgressOfBook(Book pInfo) {
		int last_chapter_order = pInfo.getLastReadingChapter();
		// 0 means no chapter has been recorded. In that case the Book's progress field is left as
		// it was.
		if (last_chapter_order == 0)
			return;

		float percentageInChapter = 0.0F;

		try {
			if (pInfo.isEPUB()) {
				HashMap<String, String> chapterMap = getBookOPFChapter(
						pInfo.getBook_id(), last_chapter_order);
				// Example: a stored spine progress of 45 gives 0.45, and a missing spine row gives
				// 0.
				percentageInChapter = chapterMap != null ? Float.parseFloat(chapterMap
						.get("progress")) / 100.0F : 0.0F;
			} else if (pInfo.isTXT()) {
				HashMap<String, String> chapterMap = getBookChapter(
						pInfo.getBook_id(), last_chapter_order);
				if (chapterMap != null) {
					percentageInChapter = Float.parseFloat(chapterMap
							.get("progress"));
				}

				Log.v(TAG, "TXT chapterMap.getprogress"
						+ chapterMap.get("progress"));

				// The file size is cached on the Book as a string after the first read, so later
				// calls skip the file system.
				long bookSize = 0;
				if (pInfo.getBookSize() == null) {

					File bookFile = new File(pInfo.getBookPath());
					bookSize = bookFile.length();
					pInfo.setBookSize(bookSize + "");
				} else {
					bookSize = Long.parseLong(pInfo.getBookSize());
				}

				// Chunks are txt_chapter_size KB each, and a partial chunk counts as one. Example:
				// 100000 bytes at size 20 is 100000 / 20480 = 4 with remainder 18080, so there are
				// 5 chunks. At chunk 2 with 50 percent read in it, progress is (2 + 50/100) / 5 =
				// 0.5.
				long totalChapters = bookSize
						/ (pInfo.getTxt_chapter_size() * 1024);
				if (bookSize % (pInfo.getTxt_chapter_size() * 1024) != 0) {
					totalChapters++;
				}
				if (totalChapters > 0) {
					percentageInChapter = (last_chapter_order + percentageInChapter / 100)
							/ totalChapters;
				}

				Log.v(TAG, "chapters=" + totalChapters + " lastChapterOrder="
						+ last_chapter_order + " total progress=" + percentageInChapter);
			} else if (pInfo.isPDF()) {
				// The page count comes from PdfContentProvider for the Book after
				// OldBookImportTask.toLocalBook converts it. Example: index 3 of 10 gives 0.3, and
				// a count of 0 leaves progress at 0.
				int total = PdfContentProvider.getInstance().countPdfFiles(
						OldBookImportTask.toLocalBook(pInfo, null));
				if (total > 0) {
					percentageInChapter = (float) (last_chapter_order) / (float) total;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			pInfo.setProgress(percentageInChapter);
			Log.v(TAG, pInfo.getBookTitle() + " setReadingProgressOfBook="
					+ pInfo.getProgress());
		}

	}

	/**
	 * Lists books whose last_reading_date is after placedTime and whose status is not 2, with
	 * progress filled in for each book. A failed progress computation is ignored for that book
	 * only; any other error returns null.
	 */
	public List<Book> getBookList(long placedTime) {

		List<Book> result = new ArrayList<Book>();
		Cursor cursor = null;
		try {

			cursor = mDb.query(true, TABLE_BOOK, new String[] { BOOK_Fori_ID, BOOK_PATH,
					BOOK_TITLE, BOOK_SUMMARY, BOOK_AUTHOR, BOOK_PUBLISHER, BOOK_COVER,
					BOOK_SUBJECT, BOOK_LANGUAGE, BOOK_STATUS, BOOK_TYPE,
					"last_reading_date", "last_chapter_id", StoreBookID, MARK_DATE,
					TXT_CHAPTER_SIZE }, "last_reading_date>" + placedTime
					+ " and " + BOOK_STATUS + "!=2", null, null, null, "", null);

			if (cursor != null && cursor.moveToFirst()) {
				do {

					Book book = new Book();
					book.setBook_id(cursor.getString(0));
					book.setBookPath(cursor.getString(1));
					book.setBookTitle(cursor.getString(2));
					book.setBookSummary(cursor.getString(3));
					book.setBookAuthor(cursor.getString(4));
					book.setBookPublisher(cursor.getString(5));
					book.setBookCover(cursor.getString(6));
					book.setBookSubject(cursor.getString(7));
					book.setBookLanguage(cursor.getString(8));
					book.setBookStatus(cursor.getInt(9));
					book.setBookType(cursor.getString(10));
					book.setLastReadingDate(cursor.getString(11));
					book.setLastReadingChapter(cursor.getInt(12));
					book.setStore_bookid(cursor.getString(13));
					book.setCreatedDate(cursor.getString(14));
					book.setTxt_chapter_size(cursor.getInt(15));
					try {
						setReadingProgressOfBook(book);
					} catch (Exception ex) {

					}
					result.add(book);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Returns true both when the path is already stored and when a new row is inserted. Only a
	 * failed insert or an exception gives false.
	 */
	public boolean insertBookInfo_NotInUse(String bookId, String title,
			String author, String coverpath, String path, int status, String type,
			String store_bookurl, String store_id) {
		boolean result = false;
		try {

			Log.e("insertBookInfo", "cover_path=" + coverpath);
			if (isDBBookExisted(path)) {
				Log.e(TAG, "book already exist!!!!!!!!!");
				return true;
			}
			ContentValues args = new ContentValues();
			args.put(BOOK_Fori_ID, bookId);
			args.put(BOOK_TITLE, title);
			args.put(BOOK_AUTHOR, author);
			args.put(BOOK_COVER, coverpath);
			args.put(BOOK_PATH, path);
			args.put(BOOK_STATUS, status);
			args.put(BOOK_TYPE, type);
			args.put(StoreBookPath, store_bookurl);
			args.put(StoreBookID, store_id);
			args.put(MARK_DATE, new Date().getTime() + "");
			args.put("last_reading_date", new Date().getTime() + "");
			result = mDb.insert(TABLE_BOOK, null, args) > -1;
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Locks on the constant "aireader" + "_v2", which Java folds into one interned String. This
	 * method and hasProgressRecord therefore serialize against each other, but not against the
	 * other methods.
	 */
	public boolean isDBBookExisted(String path) {
		synchronized (("aireader" + "_v2")) {
			Cursor cursor = null;
			boolean result = false;
			try {
				cursor = mDb.query(TABLE_BOOK, new String[] { BOOK_Fori_ID }, BOOK_PATH
						+ "=?", new String[] { path }, null, null, null);
				result = cursor.getCount() > 0;
			} catch (Exception e) {
				Log.v(TAG, "Exception", e);
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return result;
		}
	}

	/**
	 * When no row matches, moveToFirst fails and the first getString throws
	 * CursorIndexOutOfBoundsException. That exception is caught, so the caller receives a Book
	 * with no fields set instead of null.
	 */
	public Book getBook(String id) {
		Book result = null;
		Cursor mCursor = null;
		mCursor = mDb.query(TABLE_BOOK, new String[] { BOOK_Fori_ID, BOOK_PATH, BOOK_TITLE,
				BOOK_SUMMARY, BOOK_AUTHOR, BOOK_PUBLISHER, BOOK_COVER, BOOK_SUBJECT,
				BOOK_LANGUAGE, BOOK_STATUS, BOOK_TYPE, "last_reading_date",
				TXT_CHAPTER_SIZE, StoreBookPath, StoreBookID, "last_chapter_id" },
				BOOK_Fori_ID + "=?", new String[] { id }, null, null, null);

		try {
			if (mCursor != null) {
				mCursor.moveToFirst();
				result = new Book();
				// Column order here differs from the list queries: index 12 is txt_chapter_size,
				// 13 is the store URL and 15 is last_chapter_id.
				result.setBook_id(mCursor.getString(0));
				Log.v("Oprate-book_id", "" + mCursor.getString(0));
				result.setBookPath(mCursor.getString(1));
				result.setBookTitle(mCursor.getString(2));
				result.setBookSummary(mCursor.getString(3));
				result.setBookAuthor(mCursor.getString(4));
				result.setBookPublisher(mCursor.getString(5));
				result.setBookCover(mCursor.getString(6));
				result.setBookSubject(mCursor.getString(7));
				result.setBookLanguage(mCursor.getString(8));
				result.setBookStatus(mCursor.getInt(9));
				result.setBookType(mCursor.getString(10));
				result.setLastReadingDate(mCursor.getString(11));
				result.setTxt_chapter_size(mCursor.getInt(12));
				result.setStore_bookurl(mCursor.getString(13));
				result.setStore_bookid(mCursor.getString(14));
				result.setLastReadingChapter(mCursor.getInt(15));

			}
		} catch (CursorIndexOutOfBoundsException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}

	/**
	 * Looks up one spine row by book and spine_order. Progress is copied as the column's string
	 * form, which setReadingProgressOfBook parses with Float.parseFloat. Returns null when no row
	 * matches.
	 */
	public HashMap<String, String> getBookOPFChapter(String id, int spineOrder) {
		HashMap<String, String> result = null;
		Cursor mCursor = null;
		try {
			mCursor = mDb.query(TABLE_CHAPTERSPINE, new String[] { CA_ID, CA_TITLE,
					CA_SRC, "spine_order", CA_PROGRESS, BOOK_Fori_ID }, BOOK_Fori_ID + "=? and spine_order="
					+ spineOrder, new String[] { id }, null, null, "spine_order asc");

			if (mCursor != null && mCursor.moveToFirst()) {
				result = new HashMap<String, String>();
				result.put(CA_ID, mCursor.getString(0));
				result.put(CA_TITLE, mCursor.getString(1));
				result.put(CA_SRC, mCursor.getString(2));
				result.put("spine_order", mCursor.getString(3));
				result.put(BOOK_Fori_ID, mCursor.getString(5));
				result.put(CA_PROGRESS, mCursor.getString(4) + "");
			}

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
			result = null;
		} finally {
			if (mCursor != null) {
                mCursor.close();
            }
		}
		return result;
	}

	/**
	 * Returns all spine rows of a book in spine_order. Progress goes through getFloat, so it is
	 * formatted like 45.0. Returns null on error and an empty list when the book has no rows.
	 */
	public ArrayList<HashMap<String, String>> getBookOPFChapter(String id) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		Cursor mCursor = null;
		try {
			mCursor = mDb.query(TABLE_CHAPTERSPINE, new String[] { CA_ID, CA_TITLE,
					CA_SRC, "spine_order", CA_PROGRESS, BOOK_Fori_ID }, BOOK_Fori_ID
					+ "=?", new String[] { id }, null, null, "spine_order asc");

			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					float pro = mCursor.getFloat(4);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(CA_ID, mCursor.getString(0));
					map.put(CA_TITLE, mCursor.getString(1));
					map.put(CA_SRC, mCursor.getString(2));
					map.put("spine_order", mCursor.getString(3));
					map.put(BOOK_Fori_ID, mCursor.getString(5));
					map.put(CA_PROGRESS, pro + "");
					result.add(map);

				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
			result = null;
		} finally {
			if (mCursor != null) {
                mCursor.close();
            }
		}
		return result;
	}

	/**
	 * Returns the chapter rows of a book in chapter_order, built the same way as the spine list.
	 * Returns null on error and an empty list when the book has none.
	 */
	public ArrayList<HashMap<String, String>> getBookChapter(String id) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		Cursor mCursor = null;
		try {
			mCursor = mDb.query(TABLE_CHAPTER, new String[] { CA_ID, CA_TITLE,
					CA_SRC, "chapter_order", CA_PROGRESS, BOOK_Fori_ID }, BOOK_Fori_ID
					+ "=?", new String[] { id }, null, null, "chapter_order asc");

			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					float pro = mCursor.getFloat(4);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(CA_ID, mCursor.getString(0));
					map.put(CA_TITLE, mCursor.getString(1));
					map.put(CA_SRC, mCursor.getString(2));
					map.put("chapter_order", mCursor.getString(3));
					map.put(BOOK_Fori_ID, mCursor.getString(5));
					map.put(CA_PROGRESS, pro + "");
					result.add(map);

				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
			result = null;
		} finally {
			if (mCursor != null) {
                mCursor.close();
            }
		}
		return result;
	}

	/**
	 * Returns the single chapter row for this book and chapter_order, or null.
	 * setReadingProgressOfBook reads its progress value as the percentage within the current TXT
	 * chunk.
	 */
	public HashMap<String, String> getBookChapter(String id, int chapterOrder) {
		HashMap<String, String> map = null;
		Cursor mCursor = null;
		try {
			mCursor = mDb.query(TABLE_CHAPTER, new String[] { CA_ID, CA_TITLE,
					CA_SRC, "chapter_order", CA_PROGRESS, BOOK_Fori_ID }, BOOK_Fori_ID
					+ "=? and chapter_order=" + chapterOrder, new String[] { id }, null, null,
					"chapter_order asc");

			if (mCursor != null && mCursor.moveToFirst()) {
				float pro = mCursor.getFloat(4);
				map = new HashMap<String, String>();
				map.put(CA_ID, mCursor.getString(0));
				map.put(CA_TITLE, mCursor.getString(1));
				map.put(CA_SRC, mCursor.getString(2));
				map.put("chapter_order", mCursor.getString(3));
				map.put(BOOK_Fori_ID, mCursor.getString(5));
				map.put(CA_PROGRESS, pro + "");

			}

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
			map = null;
		} finally {
			if (mCursor != null) {
                mCursor.close();
            }
		}
		return map;
	}

	/**
	 * Returns bookmarks newest first by _id. Values keep their types (Float progress, Long ids,
	 * String date), so callers cast them rather than parse them.
	 */
	public ArrayList<HashMap<String, Object>> getBookMark(String id) {
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		Cursor mCursor = null;
		try {
			mCursor = mDb.query(TABLE_BOOKMARK, new String[] { MARK_TITLE,
					MARK_PROGRESS, MARK_DATE, "spine_id", "chapter_id", MARK_ID },
					BOOK_Fori_ID + "=?", new String[] { id }, null, null, "_id desc");
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					HashMap<String, Object> map = new HashMap<String, Object>();

					map.put(MARK_TITLE, mCursor.getString(0));
					map.put(MARK_PROGRESS, mCursor.getFloat(1));
					map.put(MARK_DATE, mCursor.getString(2));
					map.put("spine_id", mCursor.getLong(3));
					map.put("chapter_id", mCursor.getLong(4));
					map.put(MARK_ID, mCursor.getLong(5));
					result.add(map);

				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
			result = null;
		} finally {
			if (mCursor != null) {
                mCursor.close();
            }
		}
		return result;
	}

	/**
	 * Checks for a chapter row with this chapter_order. updateProgress uses it to choose between
	 * update and insert.
	 */
	public boolean hasBookChapterProgress(String id, int chapterId) {
		return hasProgressRecord(id, chapterId, TABLE_CHAPTER, "chapter_order");
	}

	/**
	 * Checks for a spine row with this spine_order. updateOpfProgress uses it to choose between
	 * update and insert.
	 */
	public boolean hasSpineProgress(String id, int chapterId) {
		return hasProgressRecord(id, chapterId, TABLE_CHAPTERSPINE, "spine_order");
	}

	/**
	 * tableName and rowId2 are concatenated into the SQL, and the wrappers above pass fixed table
	 * and column pairs. Returns true when any row matches and false on error.
	 */
	public boolean hasProgressRecord(String id, int chapterId, String tableName,
			String rowId2) {
		synchronized (("aireader" + "_v2")) {
			boolean result = false;
			Cursor cursor = null;
			try {
				cursor = mDb.query(tableName, new String[] { CA_PROGRESS },
						BOOK_Fori_ID + "=? and " + rowId2 + "=" + chapterId,
						new String[] { id }, null, null, null);
				result = cursor.getCount() > 0;
			} catch (Exception e) {
				Log.v(TAG, "Exception", e);
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}

			return result;
		}
	}

	/**
	 * Keeps one chapter row per (book_id, chapter_order). It updates progress when
	 * hasBookChapterProgress finds a row; otherwise it inserts a row with empty title and src.
	 * Example: the first save for chapter 3 inserts a row, and later saves update it.
	 */
	public boolean updateProgress(String id, int chapterIndex, float progress) {
		boolean result = false;
		try {
			if (hasBookChapterProgress(id, chapterIndex)) {
				ContentValues args = new ContentValues();
				args.put(CA_PROGRESS, progress);
				int row = mDb.update(TABLE_CHAPTER, args, BOOK_Fori_ID
						+ "=? and chapter_order =" + chapterIndex, new String[] { id });
				if (row > 0) {
					result = true;
				}
			} else {
				result = insertChapter2("", "", chapterIndex, progress, id) > 0;
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same update-or-insert pattern as updateProgress, applied to the spine table through
	 * hasSpineProgress and insertOPFChapter.
	 */
	public boolean updateOpfProgress(String id, int spineIndex, float progress) {
		boolean result = false;
		try {
			if (hasSpineProgress(id, spineIndex)) {
				ContentValues args = new ContentValues();
				args.put(CA_PROGRESS, progress);
				int row = mDb.update(TABLE_CHAPTERSPINE, args, BOOK_Fori_ID
						+ "=? and spine_order =" + spineIndex, new String[] { id });
				if (row > 0) {
					result = true;
				}
			} else {
				result = insertOPFChapter("", id, "", spineIndex, progress) > 0;
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Resets progress to 0 on every chapter row of the book but keeps the rows, so
	 * hasBookChapterProgress still finds them and later saves update them.
	 */
	public boolean emptyProgress(String bookId) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put(CA_PROGRESS, 0);

			int row = mDb.update(TABLE_CHAPTER, args, BOOK_Fori_ID + "=?",
					new String[] { bookId });
			if (row > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Spine-table counterpart of emptyProgress. Rows are kept and only their progress is zeroed.
	 */
	public boolean emptyOpfProgress(String bookId) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put(CA_PROGRESS, 0);

			int row = mDb.update(TABLE_CHAPTERSPINE, args, BOOK_Fori_ID + "=?",
					new String[] { bookId });
			if (row > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Child rows are deleted before the book table. The result reflects only the book-row count,
	 * so a library that is already empty returns false. Category links, categories and download
	 * records are left in place.
	 */
	public boolean deleteAllBooks() {
		boolean result = false;
		Log.v(TAG, "====deleteAllBooks======");
		try {
			mDb.delete(TABLE_CHAPTER, null, null);
			mDb.delete(TABLE_BOOKMARK, null, null);
			mDb.delete(TABLE_CHAPTERSPINE, null, null);
			int row = mDb.delete(TABLE_BOOK, null, null);
			if (row > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Removes the book's chapter, bookmark, spine and category-link rows, then the book row
	 * itself. Returns true only when the book row existed.
	 */
	public boolean deleteBook(String id) {
		boolean result = false;
		Log.v(TAG, "====deleteBook======" + "id=" + id);
		try {
			mDb.delete(TABLE_CHAPTER, BOOK_Fori_ID + "=?", new String[] { id });
			mDb.delete(TABLE_BOOKMARK, BOOK_Fori_ID + "=?", new String[] { id });
			mDb.delete(TABLE_CHAPTERSPINE, BOOK_Fori_ID + "=?", new String[] { id });
			mDb.delete(TABLE_RSBOOKCATEGORY, BOOK_Fori_ID + " = ?", new String[] { id });
			int row = mDb.delete(TABLE_BOOK, BOOK_Fori_ID + "=?", new String[] { id });
			if (row > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes the book's bookmarks at one spine_id. Returns true when at least one was removed.
	 */
	public boolean deleteBookMark_NotInUse(String id, int spineId) {
		boolean result = false;
		try {
			int row = mDb.delete(TABLE_BOOKMARK, BOOK_Fori_ID
					+ "=? and spine_id='" + spineId + "'", new String[] { id });
			if (row > 0) {
				result = true;
			}
		} catch (Exception e) {

			Log.v(TAG, e.getMessage());
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * Deletes every bookmark of the book. Returns false when it had none.
	 */
	public boolean deleteBookMarks(String bookId) {
		boolean result = false;
		try {
			int row = mDb.delete(TABLE_BOOKMARK, BOOK_Fori_ID + "=?",
					new String[] { bookId });
			if (row > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Selects top-level categories only, most recently modified first. The column order matches
	 * the indexes that getBookCategories reads.
	 */
	private static final String SQL_QUREY_CATEGORIES = "SELECT c.category_id,c.categoryname,c.parentcategoryid,c.categorylevel FROM "
			+ TABLE_CATEGORY + " c WHERE c.categorylevel=1 order by c.latestmodifytime desc";
	/**
	 * Joins through the link table for one category. The column list follows the same order as the
	 * getBookList projections, so the same index mapping reads it.
	 */
	private static final String SQL_QUREY_BOOKS_BYCATEGORY = "SELECT distinct(b.book_id),b.path,b.title,b.summary,b.author,b.publisher,b.cover_path,b.subject,b.language,b.status,b.type,b.last_reading_date,b.last_chapter_id,b.store_bookid,b.createddate,b.txt_chapter_size  FROM book b,category c,rsbookcategory rs "
			+ "WHERE b.book_id = rs.book_id AND c.category_id = rs.category_id AND c.category_id = ? ";

	/**
	 * Returns an empty list when there are no level-1 categories or the query throws.
	 */
	public List<Category> getBookCategories() {
		List<Category> categories = new ArrayList<Category>();
		Cursor cursor = null;

		try {
			cursor = mDb.rawQuery(SQL_QUREY_CATEGORIES, null);

			if (cursor != null) {
				Log.e(TAG, "" + cursor.getCount());
				Log.e(TAG, "" + cursor.getColumnCount());
				while (cursor.moveToNext()) {
					Category category = new Category();
					category.setCategoryId(cursor.getInt(0));
					category.setCategoryName(cursor.getString(1));
					category.setParentCategoryId(cursor.getInt(2));
					category.setCategoryLevel(cursor.getInt(3));
					categories.add(category);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return categories;
	}

	/**
	 * Builds Book objects without computing progress or filling missing store ids, unlike the two
	 * getBookList methods.
	 */
	public List<Book> getBooksByCategory(int categoryId) {
		List<Book> books = new ArrayList<Book>();
		Cursor cursor = null;

		try {

			cursor = mDb.rawQuery(SQL_QUREY_BOOKS_BYCATEGORY,
					new String[] { String.valueOf(categoryId) });

			if (cursor.moveToFirst()) {
				do {
					Book book = new Book();
					book.setBook_id(cursor.getString(0));
					book.setBookPath(cursor.getString(1));
					book.setBookTitle(cursor.getString(2));
					book.setBookSummary(cursor.getString(3));
					book.setBookAuthor(cursor.getString(4));
					book.setBookPublisher(cursor.getString(5));
					book.setBookCover(cursor.getString(6));
					book.setBookSubject(cursor.getString(7));
					book.setBookLanguage(cursor.getString(8));
					book.setBookStatus(cursor.getInt(9));
					book.setBookType(cursor.getString(10));
					book.setLastReadingDate(cursor.getString(11));
					book.setLastReadingChapter(cursor.getInt(12));
					book.setStore_bookid(cursor.getString(13));
					book.setCreatedDate(cursor.getString(14));
					book.setTxt_chapter_size(cursor.getInt(15));
					books.add(book);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return books;
	}

	/**
	 * Always returns a Category object. When no row matches, its fields stay at Category's
	 * defaults, and addNewCategory(String, int) then uses that default as the parent level.
	 */
	public Category getCategoryById(int categoryId) {
		Category category = new Category();
		Cursor cursor = null;

		try {
			cursor = mDb.query(TABLE_CATEGORY, new String[] {
					"category_id", "categoryname", "parentcategoryid", "categorylevel" }, "category_id="
					+ categoryId, null, null, null, null);

			if (cursor != null) {
				Log.e(TAG, "" + cursor.getCount());
				Log.e(TAG, "" + cursor.getColumnCount());
				// The projection names four columns, which are read here in order by index.
				if (cursor.moveToNext()) {
					category.setCategoryId(cursor.getInt(0));
					category.setCategoryName(cursor.getString(1));
					category.setParentCategoryId(cursor.getInt(2));
					category.setCategoryLevel(cursor.getInt(3));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return category;
	}

	/**
	 * Does not check for duplicates, so adding the same pair twice creates two link rows; the
	 * distinct clause in the category query keeps such a book listed once. Throws on database
	 * errors instead of catching them.
	 */
	public void addABookInToCategory(String book_id, int category_id) {
		ContentValues args = new ContentValues();
		args.put(BOOK_Fori_ID, book_id);
		args.put("category_id", category_id);
		mDb.insert(TABLE_RSBOOKCATEGORY, null, args);
	}

	/**
	 * Returns true when the name matches a category exactly, at any level.
	 */
	public boolean isCagetoryExist(String categoryName) {
		boolean result = false;

		Cursor mCursor = null;
		try {
			mCursor = mDb.query(TABLE_CATEGORY, new String[] { "categoryname" },
					"categoryname=?", new String[] { categoryName }, null, null, null);
			result = mCursor.getCount() > 0;
		} catch (Exception e) {
			Log.v(TAG, "Exception", e);
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}

	/**
	 * Creates a level-1 category. Both timestamps are set to the current millisecond time, so the
	 * new category sorts first in getBookCategories.
	 */
	public void addNewCategory(String categoryName) {
		ContentValues args = new ContentValues();
		args.put("categoryname", categoryName);
		args.put("categorylevel", 1);
		args.put("latestmodifytime", System.currentTimeMillis());
		args.put("createdtime", System.currentTimeMillis());
		mDb.insert(TABLE_CATEGORY, null, args);
	}

	/**
	 * add a sub category
	 */
	public void addNewCategory(String categoryName, int parentCategoryId) {
		ContentValues args = new ContentValues();
		args.put("categoryname", categoryName);
		// Example: a sub-category of a level-1 parent gets level 2, so getBookCategories does not
		// return it.
		args.put("categorylevel", (getCategoryById(parentCategoryId).getCategoryLevel()) + 1);
		args.put("parentcategoryid", parentCategoryId);
		args.put("latestmodifytime", System.currentTimeMillis());
		args.put("createdtime", System.currentTimeMillis());
		mDb.insert(TABLE_CATEGORY, null, args);
	}

	/**
	 * Removes the category and its book links. The books themselves stay, and any book left with
	 * no link appears again in getBookList(int). Child categories are not touched.
	 */
	public void deleteCategory(int categoryId) {
		mDb.delete(TABLE_CATEGORY, "category_id = " + categoryId, null);
		mDb.delete(TABLE_RSBOOKCATEGORY, "category_id = " + categoryId, null);
	}

	/**
	 * Changes only the name. latestmodifytime is left as it was, so the category keeps its place
	 * in getBookCategories.
	 */
	public void renameCategory(int categoryId, String categoryName) {
		ContentValues args = new ContentValues();
		args.put("categoryname", categoryName);
		mDb.update(TABLE_CATEGORY, args, "category_id=" + categoryId, null);
	}

	/**
	 * Removes one book-category link. Neither the book nor the category is deleted.
	 */
	public void removeBookFromCategory(String book_id, int category_id) {
		mDb.delete(TABLE_RSBOOKCATEGORY, BOOK_Fori_ID
				+ " = ? AND category_id=" + category_id, new String[] { book_id });
	}

	/**
	 * Builds one BookDownloadInfo per row and attaches a NetBookInfo loaded from the row's
	 * book_full_url. On error it returns whatever rows were collected before the failure.
	 */
	public List<BookDownloadInfo> getPendingDownloadBooks() {
		List<BookDownloadInfo> pendings = new ArrayList<BookDownloadInfo>();
		Cursor cursor = null;
		try {
			cursor = mDb.query(TABLE_DOWNLOADINFO, new String[] { "storebookid",
					"book_full_url", "current_step", "local_abs_path", "totle_size",
					"downloaded_size", "book_author", "book_title", "book_desc",
					"last_operationtime" }, null, null, null, null,
					"'last_operationtime' desc", null);

			if (cursor != null && cursor.moveToFirst()) {
				do {

					BookDownloadInfo info = new BookDownloadInfo();
					info.setStorebookid(cursor.getString(0));
					info.setBook_full_url(cursor.getString(1));
					info.setCurrent_step(cursor.getInt(2));
					info.setLocal_abs_path(cursor.getString(3));
					info.setTotle_size(cursor.getLong(4));
					info.setDownloaded_size(cursor.getLong(5));
					info.setBookAuthor(cursor.getString(6));
					info.setBookTitle(cursor.getString(7));
					info.setBookDesc(cursor.getString(8));
					info.setLastOperationTime(cursor.getLong(9));

					NetBookInfo netInfo = new NetBookInfo();
					netInfo.getFromSDCard(info.getBook_full_url());
					info.setNetBookInfo(netInfo);

					Log.v(TAG, info.getBookTitle());
					pendings.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pendings;
	}

	/**
	 * Inserts the download record; if the insert fails, updates the existing
	 * record instead and returns whether that update succeeded.
	 */
	public boolean insertOrUpdateDownloadInfo(BookDownloadInfo downloadInfo) {
		boolean result = false;

		if (downloadInfo != null) {
			Log.i(TAG, "insertOrUpdateDownloadInfo " + downloadInfo.getBookTitle());

			ContentValues values = new ContentValues();
			values.put("storebookid",
					downloadInfo.getStorebookid());
			values.put("book_full_url",
					downloadInfo.getBook_full_url());
			values.put("current_step",
					downloadInfo.getCurrent_step());
			values.put("local_abs_path",
					downloadInfo.getLocal_abs_path());
			values.put("totle_size", downloadInfo.getTotle_size());
			values.put("downloaded_size",
					downloadInfo.getDownloaded_size());
			values.put("book_author", downloadInfo.getBookAuthor());
			values.put("book_title", downloadInfo.getBookTitle());
			values.put("book_desc", downloadInfo.getBookDesc());
			values.put("last_operationtime",
					downloadInfo.getLastOperationTime());

			// insert reports a failed insert as -1. A conflict on the unique storebookid or
			// book_full_url is the case that leads to the update below.
			long rawId = -1;
			try {
				rawId = mDb.insert(TABLE_DOWNLOADINFO, null, values);
			} catch (SQLiteConstraintException e) {
				Log.e(TAG, "insert error!! then execute update info...");
			}
			if (rawId > -1) {
				result = true;
			} else {
				try {
					Log.i(TAG,
							"update info..." + downloadInfo.getStorebookid());
					// The update writes every value again, matching on storebookid alone.
					result = mDb
							.update(TABLE_DOWNLOADINFO,
									values,
									"storebookid = ?",
									new String[] { downloadInfo.getStorebookid() }) > 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * remove downloading book
	 */
	public void removeDownloadRecord(String bookId) {
		// The bookId argument is matched against storebookid, not against the book table's
		// book_id.
		mDb.delete(
				TABLE_DOWNLOADINFO,
				"storebookid = ?",
				new String[] { bookId });
	}

	/**
	 * Scans the book's bookmarks at this spine and stops at the first one whose stored progress
	 * equals the argument as a float. Example: 0.5 matches a stored 0.5 but not 0.5000001.
	 */
	public boolean checkBookMarkExist(String id, long spineId, float progress) {
		boolean result = false;
		Cursor cursor = null;
		try {

			Log.e(TAG, "checkBookMarkExist" + id + " spineid=" + spineId);
			Log.e(TAG, "checkBookMarkExist" + progress);

			cursor = mDb.query(TABLE_BOOKMARK, new String[] { BOOK_Fori_ID,
					MARK_PROGRESS }, BOOK_Fori_ID + "=? and spine_id = "
					+ spineId, new String[] { id }, null, null, null, null);
			if (cursor == null) {
				return false;
			} else {

				while (cursor.moveToNext()) {
					result = cursor.getFloat(1) == progress;
					if (result) {
						Log.e(TAG, "=========== found book mark!!!!!!!!!");
						break;
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	public void batchInsert(List<EpubParser2.ChapterInfo2> chapters) {
	}

	/**
	 * Deletes every download record, with no condition.
	 */
	public void removeAllDownloadRecord() {
		mDb.execSQL("delete from " + TABLE_DOWNLOADINFO);
		Log.e(TAG, "clear all download info finished!!!!!!!!!!!");
	}

	/**
	 * Opens the database file under DATABASE_NAME at DATABASE_VERSION, creating or upgrading the
	 * schema as needed.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.v("DatabaseHelper onCreate", "创建表");
			db.execSQL(CREATE_BOOK);
			db.execSQL(CREATE_CHAPTER);
			db.execSQL(CREATE_BOOKMARK);
			db.execSQL(CREATE_CHAPTERSPINE);
			db.execSQL(CREATE_CATEGORY);
			db.execSQL(CREATE_RS_CATEGORY_BOOK);
			db.execSQL(CREATE_BOOKDOWNLOADINFO);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion == 1) {
				db.execSQL(CREATE_CATEGORY);
				db.execSQL(CREATE_RS_CATEGORY_BOOK);
			}
			if (newVersion == 3) {
				db.execSQL(CREATE_BOOKDOWNLOADINFO);
			}
		}
	}

}
