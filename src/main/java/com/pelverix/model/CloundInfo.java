/*
 * Keeps server-supplied settings in one ORMLite row of _clound_info: the new-book count and names,
 * cache strings, a timeout string, the server time and latest-version info. New-book names arrive
 * as one string joined by ":::"; getNewBookNameList splits it lazily into a cached list, and
 * toServerMessage builds an AdvertLocationItem that opens the new-book activity, titled with up to
 * four quoted names.
 */
package com.pelverix.model;

import com.core.sdk.utils.StringUtil;
import com.pelverix.msg.ServerMessageSource;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@DatabaseTable(tableName = "_clound_info")
public class CloundInfo implements ServerMessageSource,Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 1 and is the primary key, so every object that keeps the default maps to the
     * same row.
     */
    @DatabaseField(columnName = "_id", id = true)
    private int id=1;

    @DatabaseField(columnName = "UseUmeng")
    private int UseUmeng;

    @DatabaseField(columnName = "NewBooksCount")
    private int NewBooksCount;

    @DatabaseField(columnName = "NewBooksNames")
    private String NewBooksNames;

    @DatabaseField(columnName = "Cache_New")
    private String Cache_New;

    @DatabaseField(columnName = "Cache_Hot")
    private String Cache_Hot;

    @DatabaseField(columnName = "Cache_Related")
    private String Cache_Related;

    @DatabaseField(columnName = "Cache_Series")
    private String Cache_Series;

    @DatabaseField(columnName = "timeoutbyfixedInterface")
    private String timeoutbyfixedInterface;

    @DatabaseField(columnName = "TimeNow")
    private String TimeNow;

    // 以下是版本判断升级返回信息
    @DatabaseField(columnName = "CurrentVer")
    private String CurrentVer;  //当前版本

    @DatabaseField(columnName = "CurrentVerDesc")   // 当前版本描述
    private String CurrentVerDesc;

    @DatabaseField(columnName = "CurrentVerURL")
    private String CurrentVerURL; //更新连接

    public int getNewBooksCount()
    {
        return NewBooksCount;
    }

    public void setNewBooksCount(int newBooksCount)
    {
        NewBooksCount = newBooksCount;
    }

    public String getNewBooksNames()
    {
        return NewBooksNames;
    }

    public void setNewBooksNames(String newBooksNames)
    {
        NewBooksNames = newBooksNames;
    }

    public int getUseUmeng() {
        return UseUmeng;
    }

    public void setUseUmeng(int useUmeng) {
        UseUmeng = useUmeng;
    }

	    public String getCache_New() {
        return Cache_New;
    }

    public void setCache_New(String cache_New) {
        Cache_New = cache_New;
    }

    public String getCache_Hot() {
        return Cache_Hot;
    }

    public void setCache_Hot(String cache_Hot) {
        Cache_Hot = cache_Hot;
    }

    public String getCache_Related() {
        return Cache_Related;
    }

    public void setCache_Related(String cache_Related) {
        Cache_Related = cache_Related;
    }

    public String getCache_Series() {
        return Cache_Series;
    }

    public void setCache_Series(String cache_Series) {
        Cache_Series = cache_Series;
    }

    public String getTimeoutbyfixedInterface() {
        return timeoutbyfixedInterface;
    }

    public void setTimeoutbyfixedInterface(String timeoutbyfixedInterface) {
        this.timeoutbyfixedInterface = timeoutbyfixedInterface;
    }

    public String getTimeNow() {
        return TimeNow;
    }

    public void setTimeNow(String timeNow) {
        TimeNow = timeNow;
    }

    public String getCurrentVer() {
        return CurrentVer;
    }

    public void setCurrentVer(String currentVer) {
        CurrentVer = currentVer;
    }

    public String getCurrentVerDesc() {
        return CurrentVerDesc;
    }

    public void setCurrentVerDesc(String currentVerDesc) {
        CurrentVerDesc = currentVerDesc;
    }

    public String getCurrentVerURL() {
        return CurrentVerURL;
    }

    public void setCurrentVerURL(String currentVerURL) {
        CurrentVerURL = currentVerURL;
    }

    //缓存拆分后的新书名列表
        private List<String> bookNameList;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Returns null while NewBooksNames is null. Otherwise the first call splits the string, and
     * later calls return that same list without splitting again, even if setNewBooksNames has
     * changed the string since. For example "A:::B" gives [A, B], and a string with no separator
     * gives a one-element list.
     */
    public List<String> getNewBookNameList(){
        List<String> names=null;
        if(bookNameList!=null){
                        names=bookNameList;
                }else{
                    if(NewBooksNames==null)return null;
                        String[] arr=NewBooksNames.split(":::");
            // Arrays.asList wraps the split array in a fixed-size list, so callers can't add or
            // remove names.
            bookNameList=Arrays.asList(arr);
                        names=bookNameList;
                }
        return names;
    }

    /**
     * The click URL is always set, but the title only when NewBooksNames contains at least one
     * ":::"; a single name or an empty value leaves it unset.
     */
    @Override
    public AdvertLocationItem toServerMessage() {
        AdvertLocationItem serverBase=new AdvertLocationItem();
        serverBase.setClickUrl("activity:NewBook");
        if(StringUtil.isNotEmpty(NewBooksNames)&&NewBooksNames.contains(":::")){
            String[] names= NewBooksNames.split(":::");
            String str="";
            int index=0;
            for(String name:names){
                // A name ends with "..." instead of "、" when it is the fourth one shown or the
                // last one. For "A:::B:::C" the loop builds 《A》、《B》、《C》..., and with six names it
                // stops after 《D》... because the break below fires once four have been added.
                if(index==3||
                   index==names.length-1){
                    str+="《"+name+"》...";
                }else{
                    str+="《"+name+"》、";
                }
                index++;
                if(index>=4){
                    break;
                }
            }
            serverBase.setTitle("新书:::"+str);
        }
        return serverBase;
    }
}
