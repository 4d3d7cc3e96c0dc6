/*
 * Produces the list of message items as a background task. It serves a JSON cache file while that
 * file is fresh, and otherwise rebuilds the list from the cached recommended-book list, the local
 * book IDs and the cached advert locations. The static side reads a server-message config from a
 * Umeng online parameter and keeps a per-app-version record of handled message IDs. That record
 * lives in one static map, filled from its file on the first markRunning or unmarkRunning call and
 * rewritten to the file after every markRunning.
 */
package advert;

import android.content.Context;

import com.core.sdk.utils.FileUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.BookDao;
import com.pelverix.model.AdvertLocation;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.model.Book;
import com.pelverix.msg.ServerMessageConfig;
import com.pelverix.service.SettingService;
import com.pelverix.task.AdvertLocationLoadTask;
import com.pelverix.task.CachedBookListTask;
import com.pelverix.util.PathUtil;
import com.pelverix.util.AppPreferences;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvertLoader extends BaseAsyncTask<List<AdvertLocationItem>>
{
    @Override
    protected List<AdvertLocationItem> doWork() throws Exception
    {
        return loadAdvertItems();
    }
    
    public AdvertLoader(Context context)
    {
        super(context);
    }
    
    /**
     * Reads the cached list first. Any read or parse failure is swallowed and leaves items null,
     * so the rebuild branch below runs.
     */
    protected List<AdvertLocationItem> loadAdvertItems() throws Exception
    {
        List<AdvertLocationItem> items = null;
        
        File file = new File(getListFilePath());
        
        if (file.exists() && file.length() > 0)
        {
            try
            {
                String txt = FileUtil.getTextByFilePath(file.getAbsolutePath());
                
                if (StringUtil.isNotEmpty(txt))
                {
                    Type type = new TypeToken<List<AdvertLocationItem>>()
                    {
                    }.getType();
                    items = GsonUtil.getGson().fromJson(txt, type);
                }
            }
            catch (Exception e)
            {
            }
        }
        
        // Rebuilds when the cache gave nothing or the file is older than 4 * 60 * 60 * 1000 =
        // 14,400,000 ms (four hours). A missing file has lastModified 0, so its age is always past
        // the limit. A stale, non-empty cache is dropped entirely, even if the rebuild yields
        // fewer items.
        if (items == null || items.size() <= 0 || System.currentTimeMillis() - file.lastModified() > 4 * 60 * 60 * 1000)
        {
            items = new ArrayList<AdvertLocationItem>();
            
            // Turns the stored hobby tag ID into the string type ID passed to the book-list task.
            // A fetch failure leaves books null and skips the recommend item.
            String typeId = "" + AppPreferences.getHobbyLastSendTagId();
            List<Book> books = null;
            
            try
            {
                books = new CachedBookListTask(getContext(), typeId).fetchBookListOnly();
            }
            catch (Exception e)
            {
            }
            
            Map<String, String> bookIdMap = null;
            
            try
            {
                // A failure leaves the map null, and then every fetched book counts as new below.
                bookIdMap = bookDao.getBookIdMap();
            }
            catch (Exception e)
            {
            }
            
            if (books != null && books.size() > 0)
            {
                
                AdvertLocationItem recommendItem = new AdvertLocationItem();
                
                recommendItem.setClickUrl("activity:Recommended");
                
                String bookTitle = StringUtil.replaceTrim_R_N(books.get(0).getBookTitle());
                
                // Example: three books, the first titled "A", give the title "热门:::A...等3本新书！".
                // The count is all fetched books, not only the new ones.
                String tip = "" + bookTitle + "...等" + books.size() + "本新书！";
                
                recommendItem.setTitle("热门:::" + tip);
                
                int recommendNewCount = 0;
                
                // Counts books whose lower-cased ID is not already in the local book ID map. The
                // recommend item is added only when at least one book is new, so a list made
                // wholly of local books adds nothing.
                for (Book b : books)
                {
                    String bid = StringUtil.toLowerCase(b.getBookID());
                    
                    if (bookIdMap != null && bookIdMap.containsKey(bid))
                    {
                        continue;
                    }
                    
                    recommendNewCount++;
                }
                
                boolean hadRecommend = recommendNewCount > 0;
                
                if (hadRecommend)
                {
                    items.add(recommendItem);
                }
            }
            
            AdvertLocation advertLocation = AdvertLocationLoadTask.loadLocationFromCache();
            
            if (advertLocation != null && advertLocation.getMessageInfo() != null && advertLocation.getMessageInfo().size() > 0)
            {
                for (AdvertLocationItem item : advertLocation.getMessageInfo())
                {
                    items.add(item);
                }
            }
            
            // Writes the cache only when something was built. An empty rebuild leaves the old file
            // untouched, so its old timestamp forces another rebuild on the next call. Save
            // failures are swallowed.
            if (items.size() > 0)
            {
                try
                {
                    String txt = GsonUtil.getGson().toJson(items);
                    FileUtil.saveTextToFilePath(getListFilePath(), txt);
                }
                catch (Exception e)
                {
                }
            }
        }
        
        return items;
    }
    
    /**
     * Starts from a revision-0 default and replaces it only when the online parameter
     * cfg_for_server_msg_v1 is non-empty and parses. If parsing throws, the default is returned
     * without a timestamp. If Gson yields null, the setLastUpdateTime call throws and is caught,
     * and the null check below restores a revision-0 default.
     */
    public static ServerMessageConfig getServerMessageConfig()
    {
        ServerMessageConfig config = new ServerMessageConfig();
        
        config.setRevision(0);
        
        String jsonCfg = null;
        
        try
        {
            jsonCfg = MobclickAgent.getConfigParams(SupperApplication.getInstance(), "cfg_for_server_msg_v1");
        }
        catch (Exception e)
        {
        }
        
        if (!StringUtil.isEmpty(jsonCfg))
        {
            try
            {
                config = GsonUtil.getGson().fromJson(jsonCfg, ServerMessageConfig.class);
                
                config.setLastUpdateTime(System.currentTimeMillis());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            if (config == null)
            {
                config = new ServerMessageConfig();
                
                config.setRevision(0);
            }
        }
        
        return config;
    }
    
    private static String getListFilePath()
    {
        return PathUtil.getCachePath() + "msg_info_lst.data";
    }
    
    private static String getHandedFilePath()
    {
        // Includes the app version code, so each installed version reads and writes its own
        // handled-ID file and does not see IDs recorded under another version.
        return PathUtil.getConfDir() + "server_message_handed" + "_" + SettingService.getVersionCode() + ".data";
    }
    
    /**
     * Loads only once per process: once memoryCache is set, later calls return at once even if the
     * file changes. A missing or empty file, or a read error, leaves the map empty.
     */
    private static void loadHandedCache()
    {
        if (memoryCache == null)
        {
            memoryCache = new LinkedHashMap<String, String>();
            Map<String, String> fileCache = new HashMap<String, String>();
            
            try
            {
                String txt = FileUtil.getTextByFilePath(getHandedFilePath());
                if (StringUtil.isNotEmpty(txt))
                {
                    Type type = new TypeToken<Map<String, String>>()
                    {
                    }.getType();
                    fileCache = GsonUtil.getGson().fromJson(txt, type);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            if (fileCache.size() > 0)
            {
                memoryCache.putAll(fileCache);
            }
        }
    }
    
    public static void markRunning(String msgID)
    {
        loadHandedCache();
        
        // Stores the ID with an empty value, since only key presence is checked. The whole map is
        // rewritten to the file on every call.
        memoryCache.put(msgID, "");
        
        try
        {
            String txt = GsonUtil.getGson().toJson(memoryCache);
            FileUtil.saveTextToFilePath(getHandedFilePath(), txt);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    // 是否运行过
    public static boolean unmarkRunning(String msgID)
    {
        loadHandedCache();
        
        // True once markRunning has recorded this ID, either in this process or in the current
        // version's file.
        return memoryCache.containsKey(msgID);
    }
    
    /**
     * Shared by all instances and static callers; null until loadHandedCache first runs.
     */
    private static Map<String, String> memoryCache = null;
    
    @Override
    protected boolean shouldShowErrorDialog()
    {
        return false;
    }
    
    @Inject
    BookDao bookDao;
}
