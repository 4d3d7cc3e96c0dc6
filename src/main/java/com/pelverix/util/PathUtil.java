/*
 * Central table of on-disk locations. Every directory hangs off a mutable rootDir. Class loading
 * first derives them from the external storage root; selectBasePath later recomputes them from a
 * saved or auto-chosen writable volume, and makeDirs then creates them. Most getters only
 * concatenate file names onto these static fields, so a path read before selectBasePath runs keeps
 * the old root. The buy-flag methods are the only place that reads or writes file contents.
 */
package com.pelverix.util;

import android.content.Context;
import android.os.Environment;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.model.Book;
import com.pelverix.model.Book.BookType;
import com.pelverix.model.Category;
import com.pelverix.model.Special;
import com.pelverix.model.User;
import bookfile.BookFileUtil;
import crypto.CipherUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathUtil {
	   private static final String TAG = PathUtil.class.getSimpleName();
 	 /**
 	  * Public and reassigned by selectBasePath, which keeps it ending in a slash.
 	  */
 	 public static String rootDir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
 	
	 /**
	  * Computed during class loading through getAppFolderName, which reads the package name from
	  * SupperApplication.getInstance(). The application object must therefore exist before
	  * PathUtil is first used.
	  */
	 private static String appDir=rootDir+getAppFolderName();
	private static String cacheDir = appDir + "cache/";
	public static String confDir = appDir + ".conf/";
	private static String baseDir=appDir+"";
	public static String coverDir = appDir+".cover/";
	private static String keyDir =appDir+ ".keydir/";
	public static String tempDir =appDir+ ".temp/";
	public static String tempCoverDir =appDir+ ".temp_cover/";
	public static String fontsDir =appDir+"fonts/";
	private static String wallpaperDir =appDir+"wallpaper/";
	public static String splashDir =appDir+"splash/";
	/**
	 * Derived from confDir, so it moves whenever selectBasePath moves confDir.
	 */
	public static String dbPath =confDir+"ireader.db";
	private static String onlineDir =appDir+"online/";
	
	/***
	 * IntentDownload数据存放
	 */
	public static String intentDownloadDir =rootDir+"AllIntentDownload/";

	/**
	 * Returns false for null or blank input, for a path that does not exist, and when the
	 * writability check throws.
	 */
	private static boolean isWritableDir(String dir){
		boolean f=false;
		if(dir!=null&&dir.trim().length()!=0)
		{
			if(new File(dir).exists())
			{
				try{
					f=new File(dir).canWrite();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return f;
	}

	/**
	 * @return 返回.did文件的可能路径
	 */
	public static List<String> getDidFilePaths() {
		// The candidates are ordered: the app's conf dir comes first, then four fixed spots under
		// the device storage root.
		List<String> filePaths=new ArrayList<String>();
		filePaths.add(getConfDir() + ".did");
		// This local rootDir shadows the static field, so these four entries stay on the device's
		// primary external storage even after selectBasePath moves the app elsewhere.
		String rootDir= Environment.getExternalStorageDirectory() + "/";
		filePaths.add(rootDir+ ".system/"+".did");
		filePaths.add(rootDir+ ".SystemConfig/"+".did");
		filePaths.add(rootDir+ "Android/"+".did");
		filePaths.add(rootDir+ "data/"+".did");
		return filePaths;
	}
    /**
     * @return 返回.idfa文件的可能路径
     */
	public static List<String> getIdfaFilePaths() {
		List<String> filePaths=new ArrayList<String>();
		filePaths.add(getConfDir() + ".idfa");
		// Uses the same shadowing and order as getDidFilePaths, but for .idfa files.
		String rootDir= Environment.getExternalStorageDirectory() + "/";
		filePaths.add(rootDir+ ".system/"+".idfa");
		filePaths.add(rootDir+ ".SystemConfig/"+".idfa");
		filePaths.add(rootDir+ "Android/"+".idfa");
		filePaths.add(rootDir+ "data/"+".idfa");
		return filePaths;
	}
    public static void selectBasePath(Context cx) {
		try {
			// The saved root is kept when it is non-blank and writable; otherwise the first
			// writable volume from StorageLocator replaces it.
			String basePath=AppPreferences.getAppRootDir();
			Boolean autoSelectDir= false;
			if(basePath==null||basePath.trim().length()==0)
			{
				autoSelectDir=true;
			}else{
				if(!isWritableDir(basePath))
				{
					autoSelectDir=true;
				}
			}
			if(autoSelectDir)
			{
				List<StorageLocator.StorageVolume> volumes=StorageLocator.getInstance().getAllVolumes(cx);
				for(StorageLocator.StorageVolume sv:volumes){
					if(isWritableDir(sv.getPath())){
						basePath=sv.getPath();
						break;
					}
				}
			}
			
			// If no volume is writable, basePath still holds the saved value, so a saved root that
			// cannot be written is reused. Only a null result leaves every path untouched.
			if(basePath!=null){
		   rootDir=basePath;
		   // The preference stores the path as found, before the trailing slash is added. For
		   // example, /storage/sdcard1 is saved as is and gives appDir /storage/sdcard1/AIReader/
		   // for the main package.
		   AppPreferences.setAppRootDir(basePath);
	 	   if(!rootDir.endsWith("/"))rootDir+="/";
			// Each derived directory is rebuilt from the new appDir; any field left out of this
			// list keeps pointing at the old root.
			appDir = rootDir + getAppFolderName();
	 		cacheDir =appDir+ "cache/";
			baseDir=appDir+"";
			coverDir = appDir+".cover/";
			keyDir =appDir+ ".keydir/";
			tempDir =appDir+ ".temp/";
			tempCoverDir =appDir+ ".temp_cover/";
			fontsDir =appDir+ "fonts/";
			wallpaperDir =appDir+"wallpaper/";
			splashDir =appDir+"splash/";
			confDir=appDir+".conf/";
			dbPath =confDir+"ireader.db";
			onlineDir=appDir+"online/";
			}
			LogUtil.i(TAG, "basePath="+basePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	/**
	 * Call this after selectBasePath so the directories land under the chosen root. baseDir equals
	 * appDir, so its call repeats the first one.
	 */
	public static void makeDirs() {
		IOUtil.mkDir(appDir);
		IOUtil.mkDir(cacheDir);
        IOUtil.mkDir(baseDir);
		IOUtil.mkDir(coverDir);
		IOUtil.mkDir(keyDir);
		IOUtil.mkDir(fontsDir);
		IOUtil.mkDir(wallpaperDir);
		IOUtil.mkDir(splashDir);
		IOUtil.mkDir(confDir);
		IOUtil.mkDir(onlineDir);
	}
	public static String getConfigDataPath(){
		return splashDir + "config.data"; 
	}
	public static String getSplashFilePath(String url){
		String fileName = url.substring(url.lastIndexOf("/")+1);
		return splashDir + fileName  + ""; 
	} 
 
	public static String getHotKeysPath() {
		return cacheDir + "hotkeys.dat";
	}
	public static String getCachePath(){
		return cacheDir;
	}
	public static String getReaderApkPath() {
		return cacheDir + "reader_new.apk";
	}
	public static String getSpeechApkPath() {
		return cacheDir + "SpeechService.apk";
	}
	public static String getSpecialPath(Special special) {
		return cacheDir + "spec_" + special.getSeriesID() + "";
	}

	public static String getCategoryPath(Category category) {
		return cacheDir + "category_" + category.getId() + "";
	}

	public static String getUserPath(User user) {
		return confDir + "user_" + user.getUserID() + "";
	}

	public static String getTempTxtPath() {
		return cacheDir + "000_TEMP.TXT";
	}
	public static String getTempJpgPath(){
		return cacheDir + "000_TEMP.jpg";
	}
	/**
	 * The page comes before the sort in the name, so sortID 3 and pageID p2 give book_list_p2_3.
	 */
	public static String getBookListPath(int sortID, String pageID) {
		return cacheDir + "book_list_" + pageID + "_" + sortID + "";
	}
	public static String getSpecialListPath(int pageID) {
		return cacheDir + "special_list_" + pageID + "";
	}
	public static String getRelatedListPath(String bookID)
	{
		return cacheDir + "releated_list_" + bookID + "";
	}

	public static String getWallpaperPath() {
		return wallpaperDir + "wallpaper.jpgx";
	}

	public static String getBookCoverDirPath(Book book) {
		return coverDir + book.getBookID() + "";
	}
	public static String getBookCachePath(Book book) {
		return cacheDir + book.getBookID() + "";
	}
	public static String getCacheFilePath(String fileName){
		return cacheDir+fileName+"";
	}
	public static String getBookCoverFilePath(Book booke) {
		String coverUrl=booke.getBookCoverURL();
	    return getCoverFilePath(coverUrl);
	}
	public static String getCoverFilePath(String coverUrl){
		String fileName=StringUtil.getFileName(coverUrl);
		if(fileName==null||
		  !fileName.toLowerCase().endsWith("")&&
				  !fileName.toLowerCase().endsWith("")&&
				  !fileName.toLowerCase().endsWith(""))
		{
			fileName=fileName+"";
		}
		return coverDir+fileName;
	}
	public static String getAppDir() {
		return appDir;
	}
	public static String getPdfPluginPath(){
		return getAppDir()+"pdfplugin/MyPDFPlugin.apk";
	}
	public static String getInstallApkPath(String name) {
		return getAppDir()+"install/"+name+".apk";
	}
	public static String getAppRootDir(){
		return appDir;
	}
	public static String getBaseDir() {
		return baseDir;
	}
	/**
	 * TXT and PDFV2 books sit directly in the app root; every other type gets its own subdirectory
	 * named by book ID.
	 */
	public static String getBookDirPath(Book book) {
		Book.BookType bookType=book.getBookType();
		if(bookType==BookType.TXT){
			return getAppRootDir();
		}else if(bookType==BookType.PDFV2){
			return getAppRootDir();
		}else{
		  return getBaseDir()+book.getBookID()+"/";
		}
	}
	/**
	 * Drops one trailing slash and replaces the last path segment with the current time in
	 * milliseconds. For example, /a/b/c/ becomes /a/b/ followed by the millis, and a path with no
	 * slash becomes the millis alone.
	 */
	public static String getTimestampedPath(String path){
		if(path.endsWith("/")){
			path=path.substring(0,path.length()-1);
		}
		return path.substring(0,path.lastIndexOf("/")+1)+System.currentTimeMillis();
	}
	public static String getKeyDir() {
		return keyDir;
	}
	public static String getDeviceFilePath() {
		return keyDir + "DEVICE.txt";
	}
	 public static String getImportDataPath()
	 {
		 return keyDir+"import.dat";
	 }
	public static String getAdSelfConfigPath()
	{
		return keyDir+"adv_self_config.dat";
	}
	public static String getAdUmengConfigPath()
	{
		return keyDir+"adv_umeng_config.dat";
	}
	public static String getExtraConfigPath()
	{
		return keyDir+"extra_config.dat";
	}
	
	public static String getBookKeyPath(Book book) {
		return CipherUtil.getKeyFilePath(book);
	}

	/**
	 * EPUB and PDF resolve to the book's directory, TXT and PDFV2 to single files in the app root.
	 * UNKNOW is logged and, like any other unlisted type, yields null.
	 */
	public static String getBookFilePath(Book book) {
		BookType bookType=book.getBookType();
		String bookFilePath=null;
		if(bookType==BookType.TXT){
			bookFilePath=getTxtBookPath(book);
		}else if(bookType==BookType.EPUB){
			bookFilePath=getBookDirPath(book);
		}else if(bookType==BookType.PDF){
			bookFilePath=getBookDirPath(book);
		}else if(bookType==BookType.PDFV2){
			bookFilePath=getNamedBookPath(book);
		}
		else if(bookType ==BookType.UNKNOW){
			LogUtil.w(TAG, "UnKnow BookType,book.id="+book.getBookID()+" book.title="+book.getBookTitle());
		}
		return bookFilePath;
	}
	 
	/**
	 * 
	 * @param book
	 * @return txt图书路径
	 */
	public static String getTxtBookPath(Book book) {
		String url=book.getBookURL();
		String fileName=StringUtil.getFileName(url);
		String ext=fileName==null||fileName.lastIndexOf(".")<0?"":fileName.substring(fileName.lastIndexOf(".")).toLowerCase().startsWith("")?"":"";
		return getAppRootDir()+fileName+ext;
	}
	public static String getNamedBookPath(Book book)
	{
		// The name falls back from the book URL to the temporary import file path and then to
		// unknow, so the result is never null.
		String fileName=StringUtil.getFileName(book.getBookURL());
		if(fileName==null||fileName.trim().length()==0)
		{
			fileName=StringUtil.getFileName(book.getTmpImportFilePath());
		}
		if(fileName==null||fileName.trim().length()==0)
		{
			fileName="unknow";
		}
		return getAppRootDir()+fileName;
	}

	public static String getAdvertCachePath(AdvertLocationItem advertLocationItem) {
  		String url_md5=BookFileUtil.md5(advertLocationItem.getCoverUrl());
		return cacheDir+""+url_md5+"";
	}
	public static String getKeyInfoPath(String url) {
		String fileName = getFileNameFromUrl(url);
		// When the URL yields no usable file name there is no key info path, and callers get null.
		if (fileName == null)
			return null;
		return getKeyDir() + fileName + ".kinfo2";
	}
	public static String getBookReadRecordPath() {
		return confDir + "book_read_record.conf";
	}
	public static String getBookMarkPath() {
		return confDir + "book_mark.conf";
	}
	public static String getBookGroupPath() {
		return confDir + "book_group.conf";
	}
	public static String getUserConfPath() {
		return confDir + "user.conf";
	}
	public static String getFileNameFromUrl(String url) {
		String fileName = null;
		if (url != null && url.trim().length() != 0) {
			String surl = url.trim().toLowerCase();
			if (!surl.endsWith("/")) {
				int lastSlash = surl.lastIndexOf("/");
				if (lastSlash >= 0)
					fileName = surl.substring(lastSlash + 1);
			}
		}
		return fileName;
	}
	public static String getXpathPath() {
		String rs = onlineDir + "xpath.dat";
		return rs;
	}

	public static String getOnlineBookDir(String vipBookID) {
		return onlineDir + vipBookID + "/";
	}

	public static String getOnlineFilePath(String vipBookID, String name) {
		return getOnlineBookDir(vipBookID) + name + "";
	}

	public static String getChapterInfoListPath(String vipBookID) {
		return getOnlineBookDir(vipBookID) + "chapter_info_list.online";
	}

	public static String getChapterReadRecordPath(String vipBookID) {
		return getOnlineBookDir(vipBookID) + "chapter_info_read_record.online";
	}
	
	public static String getBuyedListPath(String vipBookID) {
		return getOnlineBookDir(vipBookID) + "buyed_list.dat";
	}
	public static String getBuyFlagPath(String vipBookID) {
		return getOnlineBookDir(vipBookID) + "buy_flag_auto.dat";
	}
	public static void saveBuyFlag(String vipBookID,boolean f){
		try {
			String bfPath=getBuyFlagPath(vipBookID);
			// The book directory is created first so the write does not fail for a new book; any
			// failure is only printed.
			IOUtil.mkDir(getOnlineBookDir(vipBookID));
			IOUtil.saveFileForText(bfPath, (f?"1":"0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static boolean isAutoBuy(String vipBookID){
		boolean rs=false;
		String bfPath=getBuyFlagPath(vipBookID);
		File file=new File(bfPath);
		// Auto-buy is on only when the flag file exists, is a non-empty regular file and its text
		// is exactly 1; read errors count as off.
		if(file.exists()&&file.length()!=0&&file.isFile())
		{
			try {
				String content = IOUtil.getFileForText(bfPath);
				rs = "1".equals(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return rs;
	}
	
	public static String getHomeInfosPath(int type) {
		return cacheDir + "home_infos_" + type + "";
	}
	
	public static String getBobbyTagsPath(){
		return cacheDir+"bobby_tags.dat";
	}

	public static String getBuyedPath(String bookItemID) {
		return cacheDir + bookItemID + "_buyed.dat";
	}
	public static String getUmengUserCenterCfgPath()
	{
		return  cacheDir+"umeng_user_center_cfg.dat";
	}

	public static String getAppFolderName(){

		// The collect_all variant nests its data under a subfolder named by the package suffix,
		// e.g. AIReader/abc/ for a package ending in .abc; the other variants share AIReader/.
		String fname ="AIReader/";

		if(getAppType() ==  AppType.collect_all){
			String tp = getPackageSuffix();
			if(StringUtil.isNotEmpty(tp)){
				fname = "AIReader/"+tp+"/";
			}
		}

		return fname;
	}

	public static String getPackageSuffix(){
		Context cx = SupperApplication.getInstance();

		String packageName = cx.getPackageName();

		// Splits on literal dots and takes the last segment as the suffix, e.g. com.pelverix.abc
		// gives abc.
		String[] ps = packageName.split("\\.");

		if(ps.length == 0){
			return "";
		}else{
			return  ps[ps.length -1];
		}
	}
	public static AppType getAppType(){
		Context cx = SupperApplication.getInstance();
		String packageName = cx.getPackageName();
		// Only the exact main package, ignoring case, counts as shuxiang; any other package is
		// sorted by whether its last segment starts with market.
		if(packageName.length() == "com.pelverix".length() &&
				packageName.equalsIgnoreCase("com.pelverix"))
			return AppType.shuxiang;
		String suffix= getPackageSuffix();
		if(suffix.startsWith("market")){
			return AppType.market_other;
		}else{
			return AppType.collect_all;
		}
	}
	
	public enum AppType{
		shuxiang,
		collect_all,
		market_other,
	}
	public static String getConfDir(){
		return confDir;
	}
	public static String getConfDirPath(){
		return getConfDir()+"";
	}
	public static String getConfFilePath(String name){
		return getConfDir()+name+"";
		
	}
	public static String getBookCoverPath(Book book) {
		return getBookCoverDirPath(book);
	}
	public static String getCoverPath(Book book) {
		return getBookCoverDirPath(book);
	}
	public static String getCoverImagePath(String bookID) {
		return coverDir + bookID + "";
	}
	/**
	 * 导入的文件按其书籍ID(由小写路径生成)存放封面
	 */
	public static String getCoverPathForFile(String filePath) {
		// Lowercasing before hashing makes paths that differ only in letter case share one cover.
		return coverDir + BookFileUtil.createBookId(filePath.toLowerCase()) + "";
	}
	public static String getBookDir(String vipBookID) {
		return getOnlineBookDir(vipBookID);
	}
	public static String getBuyedListFilePath(String vipBookID) {
		return getBuyedListPath(vipBookID);
	}
	public static String getChapterListPath(String vipBookID) {
		return getChapterInfoListPath(vipBookID);
	}
	public static String getChapterListFilePath(String vipBookID) {
		return getChapterInfoListPath(vipBookID);
	}
	public static String getChapterIdListPath(String vipBookID) {
		return getOnlineBookDir(vipBookID) + "chapter_id_list.online";
	}
	public static String getChapterPath(String vipBookID, String chapterID) {
		return getOnlineFilePath(vipBookID, chapterID);
	}
	public static String getFilePath(String fileName) {
		return getCacheFilePath(fileName);
	}
	public static String getUserBookListPath(String userID) {
		return cacheDir + "user_book_list_" + userID + "";
	}
	public static String getXPathCacheFilePath() {
		return getXpathPath();
	}
	public static String getReadRecordBackupPath() {
		return confDir + "book_read_record.bak";
	}
	/**
	 * Unlike rootDir, this is always the device's primary external storage, whatever
	 * selectBasePath chose.
	 */
	public static String getExternalRootPath() {
		return Environment.getExternalStorageDirectory()+"/";
	}
}
