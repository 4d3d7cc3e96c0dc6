/*
 * Loads one page of the book list for a search type, optionally category-scoped, using serialized
 * files as a time-limited cache. The constructors derive typeKey, which names both the API query
 * and the cache files. loadBooks first deletes this type's cached files when refresh is set. With
 * no cloud info it always calls the API. Otherwise the cloud info gives a freshness window in
 * minutes and the last page worth caching: pages up to that limit come from a fresh, non-empty
 * cache file, or are fetched and rewritten through markRunning, and later pages always come from
 * the API.
 */
package com.pelverix.task;

import android.content.Context;

import api2.BookApi;

import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.CloudInfoDao;
import com.pelverix.model.Book;
import com.pelverix.model.CloundInfo;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class BookSearchTask extends BaseAsyncTask{

    public enum BOOK_SEARCH_TYPE {
        /** 编辑推荐 **/
        _recommended,
        /** 免费 **/
        _free,
        /** 新书推荐 **/
       _new,
        /** 热门评论 **/
        _comments,
        _realfree,
        _serial,
        _paid
    }
    @Inject
    BookApi bookService;
    @Inject
    CloudInfoDao bookCache;

    int page = 1;
    String typeKey;


    BOOK_SEARCH_TYPE searchType=null;

    private boolean refresh=false;

    public BookSearchTask(Context context,int page) {
    	super(context);
        // The underscore is stripped, so the default key is "recommended".
        typeKey = BOOK_SEARCH_TYPE._recommended.name();
        typeKey=typeKey.replace("_", "");
        searchType=BOOK_SEARCH_TYPE._recommended;
        this.page = page;
    }

    public BookSearchTask(Context context,int categoryId, BOOK_SEARCH_TYPE searchType, int page) {
    	super(context);
        // Without a category the underscore is stripped ("_free" gives "free"); with one it is
        // kept after a "C" prefix, so category 12 gives "C12_free".
        if (categoryId <= 0) {
            typeKey = searchType.name();
            typeKey=typeKey.replace("_", "");
        } else {
            typeKey = "C" + categoryId + searchType.name();
        }
        this.searchType=searchType;
        this.page = page;
    }

    @Override
    public Object doWork() throws Exception {
        return loadBooks();
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public List<Book> loadBooks() throws Exception {
        // Refresh deletes every cache file whose name starts with "book_list_" plus typeKey,
        // ignoring case, before the normal load. Each file is renamed and the renamed copy
        // deleted, with a direct delete if the rename fails.
        if(refresh){
            File pfile=new File(PathUtil.getCachePath());
            File[] files=pfile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                   return StringUtil.toLowerCase(filename).startsWith(StringUtil.toLowerCase("book_list_" + typeKey));
                }
            });
            if(files!=null&&files.length>0){
                for (File f1:files){
                    try{
                        File f2=new File(f1.getAbsolutePath()+"x");
                        boolean r=f1.renameTo(f2);
                        if(r){
                            f2.delete();
                            continue;
                        }
                        f1.delete();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }
        List<Book> list;
        CloundInfo cloundInfo = null;

        if (bookCache.getCount() <= 0) {
            list = bookService.getBooksByType(typeKey, page);
        } else {

            cloundInfo = bookCache.getCloundInfo();
            int cache_hz = 30;// 30分钟
            int max_id = 5;// 默认第5页

            // Free, recommended, comments and paid read the hot setting and new reads the new
            // setting, each as "minutes:maxPage"; "10:3" gives 10 minutes and pages 1 to 3.
            // Realfree and serial keep the defaults of 30 and 5.
            if (searchType == BOOK_SEARCH_TYPE._free || searchType == BOOK_SEARCH_TYPE._recommended
                    || searchType == BOOK_SEARCH_TYPE._comments
                    || searchType == BOOK_SEARCH_TYPE._paid) {
                String[] arr = cloundInfo.getCache_Hot().split(":");
                cache_hz = Integer.valueOf(arr[0]);
                max_id = Integer.valueOf(arr[1]);
            }
            else if (searchType == BOOK_SEARCH_TYPE._new) {
                String[] arr = cloundInfo.getCache_New().split(":");
                cache_hz = Integer.valueOf(arr[0]);
                max_id = Integer.valueOf(arr[1]);
            }

            String path = PathUtil.getBookListPath(page, typeKey);
            boolean isFileAlive = false;
            File f1=new File(path);
            if(f1.exists()){
                long timeDiff = System.currentTimeMillis() - f1.lastModified();
                // A file is fresh if modified within the window; 30 minutes is 1,800,000 ms.
                isFileAlive = timeDiff < cache_hz * 60 * 1000;
            }
            int updateCData = isFileAlive ? 0 : 1;

            // Pages past the cached limit are always fetched and never written to disk.
            if (page > max_id) {
                list = bookService.getBooksByType(typeKey, page);
            }
            else {
                if (f1.exists()&& updateCData == 0) {
                    try {
                        // An empty list or a failed read deletes the file and falls back to a
                        // fresh fetch, which rewrites it.
                        list=(ArrayList<Book>) IOUtil.unSerialize(new FileInputStream(path));
                        if(list==null||list.size()==0){
                            throw new Exception("反序列化书籍列表失败"
                                    + "path="+path);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        try {
                            IOUtil.delete(path);
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                        list=markRunning(path);
                    }
                }else{
                    list=markRunning(path);
                }

            }
        }
        return list;
    }

    /**
     * Copies the API result into an ArrayList, empty when the result is null or empty, and
     * serializes it to the cache path. A failed write is ignored, so the fetched list is still
     * returned.
     */
    private ArrayList<Book> markRunning(String path) throws Exception {
        List<Book> bs= bookService.getBooksByType(typeKey, page);
        ArrayList<Book> bks= new ArrayList<Book>();
        if(bs!=null&&bs.size()>0){
            bks.addAll(bs);
        }
        try {
            IOUtil.saveFileForBytes(path, IOUtil.serialize(bks));
        }catch (Exception e1){
            e1.printStackTrace();
        }
        return bks;
    }

    public int getPage() {
        return page;
    }

}
