/*
 * Wraps the bookstore's remote endpoints for book lists, categories, chapters, purchases, keys and
 * payment orders, turning each response into model objects or a typed failure. Every public method
 * fills a string-to-string parameter map, sends it through the inherited get or post against a URL
 * from buildUrl (or a fixed address), and reads either a raw string or a Result wrapper whose
 * returnJSON, status, message and extendInfo carry the payload. Many methods follow one pattern:
 * wrap transport errors, reject an empty body, parse with Gson while swallowing parse errors, then
 * raise a ServerException tagged with an ErrorDefinition or endpoint name when the parse yields
 * null. Chapter reads and chapter purchases share a static in-flight set keyed by the request's
 * JSON, so an identical request cannot run twice at once. Purchase endpoints map the reply "-100"
 * to GoldCoinTooLittleException before any parsing.
 */
package api2;

import android.text.TextUtils;

import com.core.sdk.core.LogUtil;
import com.core.sdk.exception.DataConvertException;
import com.core.sdk.exception.NetworkRequestException;
import com.core.sdk.exception.NetworkResponseException;
import com.core.sdk.utils.ExceptionUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pelverix.base.SupperApplication;
import com.pelverix.exception.DontShowExcpetion;
import com.pelverix.exception.ErrorDefinition;
import com.pelverix.exception.GoldCoinTooLittleException;
import com.pelverix.exception.InvalidKeyException;
import com.pelverix.exception.ServerException;
import com.pelverix.model.Book;
import com.pelverix.model.BookHobby;
import com.pelverix.model.BookReviewInfo;
import com.pelverix.model.BookTag;
import com.pelverix.model.BookUpdateFlag;
import com.pelverix.model.CardInfo;
import com.pelverix.model.Category;
import com.pelverix.model.CategoryNew;
import com.pelverix.model.CloundInfo;
import com.pelverix.model.Comments;
import com.pelverix.model.ConfigInfo;
import com.pelverix.model.HomeInfos;
import com.pelverix.model.NewKeyModel;
import com.pelverix.model.OnLineBatchChapterConfig;
import com.pelverix.model.OnLineBookUpdateMode;
import com.pelverix.model.OnLineBuyResult;
import com.pelverix.model.OnLineChapterContent;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.model.Rank;
import com.pelverix.model.RankGenre;
import com.pelverix.model.Result;
import com.pelverix.model.ServerConfigModel;
import com.pelverix.model.Special;
import com.pelverix.model.SplashConfig;
import com.pelverix.model.StatisticsEvent;
import com.pelverix.model.XPathModel;
import com.pelverix.service.SettingService;
import com.pelverix.task.online.FreeType;
import com.pelverix.util.StatisticsAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import bookfile.BookFileUtil;

/**
 * Relies on the inherited get, post and buildUrl; the Object they return is cast to the generic
 * Result type passed in, so a Type that does not match the response shape surfaces as a
 * ClassCastException or a null payload in the caller.
 */
public class BookApi extends ApiClient {

	/**
	 * Built once per instance because type erasure drops List<Book> at runtime. The anonymous
	 * TypeToken subclass keeps the full generic type, and Gson needs it to build Book elements
	 * instead of generic maps.
	 */
	private final Type bookListType = new TypeToken<Result<List<Book>>>() {
	}.getType();
	/**
	 * Shared by getBookTags and getCidTags, which hit the same getTags endpoint with different
	 * type values.
	 */
	private final Type bookTagListType = new TypeToken<Result<List<BookTag>>>() {
	}.getType();

	/**
	 * Used by getSpecials. getBookSeries builds an equivalent token inline.
	 */
	private final Type specialListType = new TypeToken<Result<List<Special>>>() {
	}.getType();

	/**
	 * Used only by getVipCards to parse the card list.
	 */
	private final Type cardListType = new TypeToken<Result<List<CardInfo>>>() {

	}.getType();

	/**
	 * Sends a fixed clientVersion of "5.2" with the caller's type and page number. It returns null
	 * when post gives back null, and otherwise returns the returnJSON list, which can itself be
	 * null.
	 */
	public List<Book> getBooksByType(String type, int pageNumber)
			throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("clientVersion", "5.2");
		params.put("type", type);
		params.put("pageNumber", String.valueOf(pageNumber));

		Result<List<Book>> result = (Result<List<Book>>) post(
				this.buildUrl("GetBooks"), params, bookListType);

		return result != null ? result.getReturnJSON() : null;
	}

	/**
	 * Shares the type parameter convention of getBooksByType, but the keyword is prefixed with
	 * "K". For example, keyword "abc" is sent as type "Kabc".
	 */
	public List<Book> searchBooksByKeyword(String keyword, int pageNumber)
			throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		params.put("clientVersion", "5.2");
		params.put("type", "K" + keyword);
		params.put("pageNumber", String.valueOf(pageNumber));

		Result<List<Book>> result = (Result<List<Book>>) post(
				this.buildUrl("GetBooksByKeyWords"), params,
				bookListType);

		return result != null ? result.getReturnJSON() : null;
	}

	/**
	 * Same request as searchBooksByKeyword, but returns the whole Result so the caller can read
	 * status or message as well as the list. Null is passed through unchanged.
	 */
	public Result<List<Book>> searchBooksResult(String keyword, int pageNumber)
			throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		params.put("clientVersion", "5.2");
		params.put("type", "K" + keyword);
		params.put("pageNumber", String.valueOf(pageNumber));

		Result<List<Book>> result = (Result<List<Book>>) post(
				this.buildUrl("GetBooksByKeyWords"), params,
				bookListType);

		if (result == null) {
			return null;
		}
		return result;
	}

	/**
	 * 获取相关书籍
	 * 
	 * @param bookId
	 */
	public List<Book> getRelatedBooks(String bookId) throws Exception {
		// The parameter key is lowercase "bookid" here, unlike the "bookID" used by most other
		// endpoints. Transport errors, an empty body, a parse failure and a null list all become
		// the same ServerException, so the method never returns null.
		Map<String, String> params = new HashMap<String, String>();

		params.put("bookid", bookId);

		String requestUrl = this.buildUrl("GetRelatedBooks");

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_RELATED_BOOK_LIST;

		String respStr = null;

		try {
			respStr = (String) post(requestUrl, params, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("获取关联书籍出错", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("获取关联书籍出错", errorDefinition, null,
					errorText);
		}

		Result<List<Book>> result = null;
		// Parse exceptions are dropped on purpose so that malformed JSON reaches the null check
		// below and is reported with the raw response text.
		try {
			result = GsonUtil.getGson().fromJson(respStr, bookListType);
		} catch (Exception e) {

		}
		// Unlike most list methods here, a parsed Result whose returnJSON is null also counts as
		// failure.
		if (result == null || result.getReturnJSON() == null) {
			String errorText = "convert to Result<List<Book>> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("获取关联书籍出错", errorDefinition, null,
					errorText);
		}

		return result.getReturnJSON();
	}

	// 获取书籍所有分类
	public List<Category> getAllCategories() throws Exception {
		// Fetched with get and parsed by parseCategories rather than Gson, because the body is a
		// custom text format, not JSON.
		String requestUrl = this.buildUrl("GetAllCategories");

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_GetAllCategories;

		String respStr = null;

		try {
			respStr = (String) get(requestUrl, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("获取书籍分类列表出错", errorDefinition, null,
					errorText);
		}

		List<Category> lst = null;
		try {
			// Any runtime exception from parseCategories (bad number, too few fields) is swallowed
			// and ends in the empty-or-null check, so malformed text becomes a ServerException
			// carrying the response.
			lst = parseCategories(respStr);
		} catch (Exception e) {
		}
		// Zero parsed categories is treated as an error as well, so callers always get at least
		// one Category.
		if (lst == null || lst.size() == 0) {
			String errorText = "convert to List<Category> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("获取书籍分类列表出错", errorDefinition, null,
					errorText);
		}

		return lst;
	}

	/**
	 * Parses records of the form id:::name:::image, each ending in ".png", that are concatenated
	 * without separators. Returns null for a null or blank input and an empty list when no ".png"
	 * is found.
	 */
	private static List<Category> parseCategories(String respStr) {
		if (respStr == null || respStr.trim().length() == 0) {
			return null;
		}

		List<Category> lst = new ArrayList<Category>();

		// Every newline and every space is removed before scanning, so a category name containing
		// spaces comes back with them stripped.
		String catesStr = respStr.replaceAll("\n", "").replaceAll(" ", "");

		int fromIndex = 0;
		int tempIndex = -1;
		String divSplit = ":::";
		int lenPng = ".png".length();

		// Each pass cuts from fromIndex up to and including the next ".png". For
		// "1:::Art:::a.png2:::Sci:::b.png", the first pass takes "1:::Art:::a.png" and the second
		// takes "2:::Sci:::b.png". Any text after the last ".png" is ignored.
		while ((tempIndex = catesStr.indexOf(".png", fromIndex)) != -1) {
			int endIndex = tempIndex + lenPng;

			String catTxt = catesStr.substring(fromIndex, endIndex);

			String[] args = catTxt.split(divSplit);

			// Each record needs at least three ":::"-separated parts and a numeric first part.
			// Otherwise Integer.valueOf or the array index throws, and the whole parse is
			// abandoned.
			Category ob = new Category(Integer.valueOf(args[0]), args[1],
					args[2]);

			lst.add(ob);

			// Advancing past the ".png" just consumed makes the next indexOf find the following
			// record.
			fromIndex = endIndex;
		}

		return lst;
	}

	// 获取我的书籍列表
	public List<Book> getMyBooks(String BookStore_uID, String BookStore_pWD,
			int pageNumber) throws Exception {
		// UserBookType 1 selects the user's regular list. getAllMyBooks differs only in sending 9.
		return getMyBooksOfType(BookStore_uID, BookStore_pWD, pageNumber, 1);
	}

	// 获取我的所有书籍列表
	public List<Book> getAllMyBooks(String BookStore_uID, String BookStore_pWD,
			int pageNumber) throws Exception {
		return getMyBooksOfType(BookStore_uID, BookStore_pWD, pageNumber, 9);
	}

	/**
	 * Returns null for both an empty body and a body of "0", so callers cannot tell "no books"
	 * from a blank reply. Only a request failure or a body that cannot be parsed throws.
	 */
	public List<Book> getMyBooksOfType(String BookStore_uID, String BookStore_pWD,
			int pageNumber, int UserBookType) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		params.put("BookStore_uID", BookStore_uID);
		params.put("BookStore_pWD", String.valueOf(BookStore_pWD));
		params.put("pageNumber", String.valueOf(pageNumber));
		params.put("UserBookType", String.valueOf(UserBookType));

		String requestUrl = this.buildUrl("GetMyBooks");

		// Only UserBookType is copied into the map attached to the exception, not the full request
		// parameters.
		HashMap<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("UserBookType", String.valueOf(UserBookType));

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_GetMyBooks;

		String respStr = null;

		try {
			respStr = (String) post(requestUrl, params, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("书籍列表加载失败", errorDefinition, paramsMap,
					errorText);
		}

		List<Book> returnJSON = null;
		// The trimmed "0" check runs before Gson, because "0" is a valid JSON number that would
		// not parse as a Result.
		if (!StringUtil.isEmpty(respStr) && !"0".equals(respStr.trim())) {
			Result<List<Book>> result = null;
			try {
				result = GsonUtil.getGson().fromJson(respStr, bookListType);
			} catch (Exception e) {

			}
			if (result == null) {
				String errorText = "convert to Result<List<Book>> failed,respStr=["
						+ respStr + "]";
				throw new ServerException("书籍列表加载失败", errorDefinition,
						paramsMap, errorText);
			}

			returnJSON = result.getReturnJSON();
		}
		return returnJSON;
	}

	// 购买记录
	public Boolean isBookPurchased(String bookID, String BookStore_uID,
			String BookStore_pWD, int bookType) throws Exception {
		// Returns true only when the trimmed body equals "true" ignoring case. A null body or any
		// other text gives false, and request exceptions propagate unchanged.
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookID", bookID);
		params.put("BookStore_uID", BookStore_uID);
		params.put("BookStore_pWD", BookStore_pWD);
		params.put("UserBookType", String.valueOf(bookType));
		String result = (String) post(
				this.buildUrl("PurchaseHistory"), params, String.class);
		return result != null && result.trim().equalsIgnoreCase("true");
	}

	/**
	 * Posts to the same PurchaseHistory endpoint as isBookPurchased. Adding goldNum and isVip,
	 * with UserBookType fixed at "9", makes the call a purchase rather than a lookup.
	 */
	public Boolean purchaseBook(String bookID, String BookStore_uID,
			String BookStore_pWD, int goldNum, boolean isVip) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookID", bookID);
		params.put("BookStore_uID", BookStore_uID);
		params.put("BookStore_pWD", BookStore_pWD);
		params.put("UserBookType", "9");
		params.put("isVip", isVip ? "1" : "0");
		params.put("goldNum", String.valueOf(goldNum));
		String result = (String) post(
				this.buildUrl("PurchaseHistory"), params, String.class);
		// Compared before trimming, so "-100" must arrive exactly for the balance exception. Any
		// other reply falls through to the "true" test and yields false.
		if ("-100".equals(result)) {
			GoldCoinTooLittleException ex = new GoldCoinTooLittleException(
					"余额不足，请先充值！");
			throw ex;
		}
		return result != null && result.trim().equalsIgnoreCase("true");
	}

	// 移除收藏的书籍
	public Boolean removeFavoriteBook(String bookID, String BookStore_uID,
			String BookStore_pWD) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookID", bookID);
		params.put("BookStore_uID", BookStore_uID);
		params.put("BookStore_pWD", BookStore_pWD);
		String result = (String) post(
				this.buildUrl("RemoveMyFavoriteBook"), params,
				String.class);
		// Success is signalled by a trimmed body of "1", not "true" as in the purchase calls.
		return result != null && result.trim().equalsIgnoreCase("1");
	}

	// 获取专题
	public List<Special> getSpecials(int pageNumber, String type)
			throws Exception {
		// A parsed Result with a null returnJSON is returned as null rather than treated as
		// failure.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNumber", String.valueOf(pageNumber));
		params.put("type", type);

		String requestUrl = this.buildUrl("getSeries");

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_getSeries;

		String respStr = null;

		try {
			respStr = (String) post(requestUrl, params, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("专题列表获取失败", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("专题列表获取失败", errorDefinition, null,
					errorText);
		}

		Result<List<Special>> result = null;
		try {
			result = GsonUtil.getGson().fromJson(respStr, specialListType);
		} catch (Exception e) {

		}
		if (result == null) {
			String errorText = "convert to Result<List<Special>> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("专题列表获取失败", errorDefinition, null,
					errorText);
		}

		return result.getReturnJSON();
	}

	/**
	 * The series page is posted to getBooksBySeriesID, and a null Result yields null.
	 */
	public List<Book> getBooksBySeries(String seriesID, int pageNumber,
			String type) throws Exception {

		Map<String, String> params = new HashMap<String, String>();
		params.put("seriesID", seriesID);

		// 加时间戳
		params.put("type", type + System.currentTimeMillis());

		params.put("pageNumber", String.valueOf(pageNumber));

		Result<List<Book>> result = (Result<List<Book>>) post(
				this.buildUrl("getBooksBySeriesID"), params,
				bookListType);

		return result != null ? result.getReturnJSON() : null;
	}

	/**
	 * 获取APP配置信息
	 * 
	 * @param version
	 */
	public ConfigInfo getConfigInfo(int version) throws Exception {
		// Uses a fixed address instead of buildUrl, with the version in the query string. A null
		// body or a trimmed "1" returns null with no parsing. Any other body is parsed as
		// Result<ConfigInfo>, and its payload is returned.
		String url = "http://config.example/sx/GetConfigInfo.aspx?ver="
				+ version;
		String json = (String) get(url, String.class);
		ConfigInfo info = null;
		if (json == null || "1".equals(json.trim())) {
			return info;
		}
		Result<ConfigInfo> result = GsonUtil.getGson().fromJson(json,
				new TypeToken<Result<ConfigInfo>>() {
				}.getType());
		return result.getReturnJSON();
	}

	public CloundInfo getCloudInfo() throws Exception {
		// Sends only the fixed clientVersion and returns the payload of the posted Result.
		Map<String, String> params = new HashMap<String, String>();
		params.put("clientVersion", "5.2");
		Result<CloundInfo> result = (Result<CloundInfo>) post(
				this.buildUrl("GetCloudInfo"), params,
				new TypeToken<Result<CloundInfo>>() {
				}.getType());

		return result.getReturnJSON();
	}

	/**
	 * 获取书籍评论
	 * 
	 * @param bookId
	 * @param topnum
	 */
	public List<Comments> getBookComments(String bookId, int topnum)
			throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		params.put("bookID", bookId);

		// topnum is sent only when positive. Zero or a negative value leaves it out, so the
		// server's default count applies.
		if (topnum > 0) {
			params.put("topnum", String.valueOf(topnum));
		}

		Result<List<Comments>> result = (Result<List<Comments>>) post(
				this.buildUrl("GetComments"), params,
				new TypeToken<Result<List<Comments>>>() {
				}.getType());

		return result != null ? result.getReturnJSON() : null;
	}

	/**
	 * 评分
	 * 
	 * @param rate
	 * @param bookID
	 * @param BookStore_uID
	 * @param Comments
	 */
	public Boolean rateBook(int rate, String bookID, String BookStore_uID,
			String Comments) throws Exception {
		// Returns true only on a trimmed reply of "1". Any other reply throws a plain Exception
		// whose message holds the raw result, so callers never see false. The catch block rethrows
		// request errors unchanged.
		Map<String, String> params = new HashMap<String, String>();
		params.put("rate", String.valueOf(rate));
		params.put("bookID", bookID);
		params.put("BookStore_uID", BookStore_uID);
		params.put("Comments", Comments);
		String result;
		try {
			result = (String) post(this.buildUrl("RateABook"), params,
					String.class);
		} catch (Exception e) {
			throw e;
		}
		if (result == null || !"1".equals(result.trim())) {
			throw new Exception("result=" + result);
		}
		return true;
	}

	/**
	 * 获取闪屏配置
	 */
	public SplashConfig getSplashConfig() throws Exception {
		String requestUrl = this.buildUrl("getSplashConfig");
		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf on a literal just yields "5.2". The splash settings are read with get and
		// mapped directly to SplashConfig.
		params.put("ver", String.valueOf("5.2"));
		return (SplashConfig) get(requestUrl, params, SplashConfig.class);
	}

	/**
	 * 获取热门关键词
	 */
	public ArrayList<String> getHotKeywords() throws Exception {
		// The body is plain text with keywords joined by ":::", not JSON.
		String requestUrl = this.buildUrl("hotkeys");

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_hotkeys;

		String respStr = null;

		try {
			respStr = (String) get(requestUrl, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("热门关键词获取失败", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("热门关键词获取失败", errorDefinition, null,
					errorText);
		}

		ArrayList<String> lst = new ArrayList<String>();

		// For "a:::b:::c" the list is [a, b, c]. Splitting a non-empty string always gives at
		// least one element, and trailing empty parts are dropped by String.split.
		String[] args = respStr.split(":::");
		if (args.length > 0) {
			lst.addAll(Arrays.asList(args));
		}

		return lst;
	}

	/**
	 * 根据bookID获取书籍
	 * 
	 * @param bookIdStr
	 */
	public List<Book> getBooksByIds(String bookIdStr) throws Exception {
		// bookIdStr is passed unchanged, so the caller decides how several IDs are joined. A null
		// Result throws a plain Exception naming the IDs.
		HashMap<String, String> uMap = new HashMap<String, String>();
		uMap.put("bookIDStr", bookIdStr);
		Result<List<Book>> result = (Result<List<Book>>) post(
				this.buildUrl("GetBooksByBookIDS"), uMap,
				new TypeToken<Result<List<Book>>>() {
				}.getType());
		if (result == null) {
			throw new Exception("can't load by ids=[" + bookIdStr + "]");
		}
		return result.getReturnJSON();
	}

	/**
	 * 获取Android云端配置信息
	 * 
	 * @param uuid
	 * @param clentVersion
	 * @param internalVersion
	 */
	public HashMap<String, String> getAndroidCloudInfo(String uuid,
			int clentVersion, int internalVersion) throws Exception {
		// Never surfaces request or parse failures: they are printed and the method returns null,
		// as it also does when the body is null.
		HashMap<String, String> uMap = new HashMap<String, String>();
		uMap.put("token", uuid);
		uMap.put("clientVersion", String.valueOf(clentVersion));
		uMap.put("internalVersion", String.valueOf(internalVersion));
		Result<HashMap<String, String>> result = null;
		HashMap<String, String> dataInfo = null;
		try {
			String res = (String) post(
					this.buildUrl("GetAndroidCloudInfo"), uMap,
					String.class);
			if (res != null) {
				result = GsonUtil.getGson().fromJson(
						res,
						new TypeToken<Result<HashMap<String, String>>>() {
						}.getType());
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		if (result != null) {
			dataInfo = result.getReturnJSON();
		}
		return dataInfo;
	}

	/**
	 * 获取某个书籍的所有章节基础信息
	 * 
	 * @param book
	 */
	public List<OnLineChapterInfo> getChapterList(String book)
			throws Exception {
		// Follows the common pattern. A transport error, an empty body and unparseable JSON each
		// become a ServerException tagged ERR_BY_FETCH_CHAPTER_LIST with the cause in the error
		// text.
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookID", book);

		String requestUrl = this.buildUrl("GetAllChapterInfoByBookID");

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_FETCH_CHAPTER_LIST;

		String respStr = null;

		try {
			respStr = (String) post(requestUrl, params, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("章节列表获取失败", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("章节列表获取失败", errorDefinition, null,
					errorText);
		}

		Type type = new TypeToken<Result<List<OnLineChapterInfo>>>() {
		}.getType();

		Result<List<OnLineChapterInfo>> result = null;
		try {
			result = GsonUtil.getGson().fromJson(respStr, type);
		} catch (Exception e) {

		}

		if (result == null) {
			String errorText = "convert to Result<List<OnLineChapterInfo>> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("章节列表获取失败", errorDefinition, null,
					errorText);
		}

		return result.getReturnJSON();
	}

	public List<OnLineBookUpdateMode> getBookNews(String bookid)
			throws Exception {
		// Request errors are only printed. A null Result, whether from an error or a null reply,
		// becomes a plain Exception naming the requested IDs.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bookIDStr", bookid);

		String requestUrl = this.buildUrl("GetNewsByBookIDS");

		Result<List<OnLineBookUpdateMode>> result = null;
		try {
			result = (Result<List<OnLineBookUpdateMode>>) post(requestUrl,
					params, new TypeToken<Result<List<OnLineBookUpdateMode>>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (result == null) {
			throw new Exception("服务器返回的数据格式错误,bookIds=" + bookid);
		}

		return result.getReturnJSON();
	}

	/**
	 * 获取需要加载新章节的公共方法
	 * 
	 * @param bookId
	 * @param lastUpdateDate
	 */
	public Result<List<OnLineChapterInfo>> getNewChapters(String bookId,
			String lastUpdateDate) throws Exception {
		// Asks for chapters changed after lastUpdateDate, using updateType "timeUpdate". It
		// returns the whole Result rather than just the list.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bookID", bookId);
		params.put("updateType", "timeUpdate");
		params.put("lastUpdateDate", lastUpdateDate);

		String requestUrl = this.buildUrl("GetNewChapterInfoByBookID");

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_GetNewChapterInfoByBookID;

		String respStr = null;

		try {
			respStr = (String) post(requestUrl, params, String.class);
		} catch (final Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("获取书籍更新信息出错", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("获取书籍更新信息出错", errorDefinition, null,
					errorText);
		}

		final Type type = new TypeToken<Result<List<OnLineChapterInfo>>>() {
		}.getType();

		Result<List<OnLineChapterInfo>> result = null;
		try {
			// Only JsonSyntaxException is absorbed here. Other runtime exceptions from Gson escape
			// directly instead of becoming a ServerException.
			result = GsonUtil.getGson().fromJson(respStr, type);
		} catch (JsonSyntaxException e) {
		}
		if (result == null) {
			String errorText = "convert to Result<List<OnLineChapterInfo>> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("获取书籍更新信息出错", errorDefinition, null,
					errorText);
		}
		return result;
	}

	public List<OnLineBatchChapterConfig> getBatchChapterConfig(String bookid)
			throws Exception {
		// No null check on the posted Result: the payload is read directly from whatever post
		// returns.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("bookID", bookid);

		Result<List<OnLineBatchChapterConfig>> result = null;

		String requestUrl = this.buildUrl("GetBatchChapterConfig");

		result = (Result<List<OnLineBatchChapterConfig>>) post(requestUrl,
				params,
				new TypeToken<Result<List<OnLineBatchChapterConfig>>>() {
				}.getType());

		return result.getReturnJSON();
	}

	/**
	 * 章节内容段落
	 * 
	 * @param bookStore_uId
	 * @param chapterID
	 * @param bookStore_pWD
	 * @param freeType
	 * @param bookId
	 */

	public OnLineChapterContent getChapterContent(String bookStore_uId,
			String chapterID, String bookStore_pWD, FreeType freeType,
			String bookId) throws Exception {

		// Fetches one chapter's content while guarding against a concurrent identical request.
		// Returns the first element of the returned list, or null when the list is null or empty.
		Map<String, String> params = new HashMap<String, String>();
		params.put("BookStore_uID", bookStore_uId);
		params.put("BookStore_pWD", bookStore_pWD);
		params.put("mychapterID", chapterID);

		params.put("bookID", bookId);
		// IsFree carries the FreeType ordinal, so reordering the enum's constants changes the
		// value sent to the server.
		params.put("IsFree", String.valueOf(freeType.ordinal()));
		boolean added = false;
		String reqJson = null;
		OnLineChapterContent result = null;
		try {
			// The JSON form of the parameter map is the de-duplication key. Requests with the same
			// user, chapter, book and free type collide, while any differing value makes a
			// separate key.
			reqJson = GsonUtil.getGson().toJson(params);
			added = tryAcquireRequest(reqJson);
			// A second identical call made while the first is still running fails immediately with
			// DontShowExcpetion instead of sending a duplicate request.
			if (!added) {
				throw new DontShowExcpetion("该请求已经在队列中!!");
			}

			final Result<List<OnLineChapterContent>> r = (Result<List<OnLineChapterContent>>) post(
					this.buildUrl("GetCotentByChapterID"), params,
					new TypeToken<Result<List<OnLineChapterContent>>>() {
					}.getType());

			final List<OnLineChapterContent> list = r.getReturnJSON();

			if (list != null && list.size() > 0)
				result = list.get(0);

			// The VIP read log is sent only when content actually came back for a VIP-free
			// chapter. recordVipUserLog absorbs its own errors, so a logging failure cannot fail
			// the read.
			if (result != null && freeType == FreeType.free_by_vip) {
				this.recordVipUserLog(bookId, bookStore_uId, "OnLine",
						chapterID);
			}

		} finally {
			// Released only when this call took the slot. A rejected duplicate must not remove the
			// key held by the running request.
			if (added) {
				releaseRequest(reqJson);
			}
		}

		return result;
	}

	/* 一本书籍的已购章节列表 */
	public List<String> getPurchasedChapters(String bookID,
			String BookStore_uID, int countOfPurchased) throws Exception {
		// countOfPurchased is sent with the user and book to fetch the purchased chapter IDs as
		// strings.
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookID", bookID);
		params.put("BookStore_uID", BookStore_uID);
		params.put("countOfPurchased", String.valueOf(countOfPurchased));
		String requestUrl = this.buildUrl("getPurchaseChaptersByUserID");

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_BUYED_CHAPTER_LIST;

		String respStr = null;

		try {
			respStr = (String) post(requestUrl, params, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("获取已购章节列表失败", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("获取已购章节列表失败", errorDefinition, null,
					errorText);
		}

		respStr = respStr.trim();

		List<String> lst = null;

		// A trimmed reply of "1" means no list and returns null. Any other non-empty reply must
		// parse as Result<List<String>> or a ServerException is thrown.
		if (!respStr.equalsIgnoreCase("1")) {
			Type type = new TypeToken<Result<List<String>>>() {
			}.getType();

			Result<List<String>> result = null;
			try {
				result = GsonUtil.getGson().fromJson(respStr, type);
			} catch (Exception e) {

			}

			if (result == null) {
				String errorText = "convert to Result<List<String>> failed,respStr=["
						+ respStr + "]";
				throw new ServerException("获取已购章节列表失败", errorDefinition, null,
						errorText);
			}

			lst = result.getReturnJSON();
		}

		return lst;
	}

	/* 购买章节信息 */
	public OnLineBuyResult buyChapter(String bookid, String bookStore_uId,
			String bookStore_pWD, String ChapterID, int buyCount,
			int goldCoins, boolean isFree) throws Exception {
		// Buys buyCount chapters starting at ChapterID, guarded by the same in-flight set as
		// getChapterContent. The request is sent, special reply codes are mapped to exceptions,
		// the reply is parsed, a statistics event is recorded, and the slot is released in
		// finally.
		boolean added = false;
		String reqJson = null;
		Result<OnLineBuyResult> result = null;

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("bookID", bookid);
			params.put("BookStore_uID", bookStore_uId);
			params.put("BookStore_pWD", bookStore_pWD);
			params.put("startmyChapterID", ChapterID);
			params.put("buyCount", String.valueOf(buyCount));
			params.put("payGoldNum", String.valueOf(goldCoins));
			// IsFree is added only when true. A paid purchase omits the key entirely rather than
			// sending 0, which also gives it a different de-duplication key.
			if (isFree) {
				params.put("IsFree", String.valueOf(1));
			}

			// Every parameter, including buyCount and payGoldNum, is part of the key. Two
			// purchases of the same start chapter with different counts can therefore run at the
			// same time.
			reqJson = GsonUtil.getGson().toJson(params);
			added = tryAcquireRequest(reqJson);
			if (!added) {
				throw new DontShowExcpetion("该请求已经在队列中!");
			}
			LogUtil.e(
					"buyChapter",
					"added=true,startChapterId=" + ChapterID + ",buyCount="
							+ buyCount + ",payGoldNum=" + goldCoins);

			ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_purchaseChapter;

			String requestUrl = this.buildUrl("purchaseChapter");

			String respStr = null;

			try {
				respStr = (String) post(requestUrl, params, String.class);
			} catch (Exception e) {
				// NetworkOnMainThreadException is matched by simple class name and rethrown as is.
				// The caller sees the Android threading error instead of a generic purchase
				// ServerException.
				if ("NetworkOnMainThreadException".equalsIgnoreCase(e
						.getClass().getSimpleName())) {
					throw e;
				}
				String errorText = "Request Exception,errMsg=["
						+ ExceptionUtil.getErrorMessage(e) + "]";
				throw new ServerException("购买失败", errorDefinition, null,
						errorText);
			}

			if (StringUtil.isEmpty(respStr)) {
				String errorText = "respStr is empty,respStr=[" + respStr + "]";
				throw new ServerException("购买失败", errorDefinition, null,
						errorText);
			}

			respStr = respStr.trim();

			// After trimming, "-100" means the balance is too low and "-99" carries a message
			// about an expired promotion and the device clock. Both throw before any JSON parsing.
			if (respStr.equalsIgnoreCase("-100")) {
				throw new GoldCoinTooLittleException("余额不足，请先充值！");
			} else if (respStr.equals("-99")) {
				throw new Exception("优惠活动已过期。请检查手机的时间是否正确！");
			}

			Type type = new TypeToken<Result<OnLineBuyResult>>() {

			}.getType();

			result = null;
			try {
				result = GsonUtil.getGson().fromJson(respStr, type);
			} catch (Exception e) {

			}

			if (result == null) {
				String errorText = "convert to Result<OnLineBuyResult> failed,respStr=["
						+ respStr + "]";
				throw new ServerException("购买失败", errorDefinition, null,
						errorText);
			}

			// 统计购买记录
			Map<String, Object> map = StatisticsEvent.getBfdDefaultParamMap();
			// The event is recorded only after a successful parse, with the user ID lowercased and
			// the gold amount and count converted to strings.
			map.put("uid", StringUtil.toLowerCase(bookStore_uId));
			map.put("pay_gold_num", goldCoins + "");
			map.put("book_id", bookid);
			map.put("buy_count", buyCount + "");

			StatisticsAgent.onEventWithLabel(
					SupperApplication.getInstance(), "章节购买",
					"BFD_CHAPTER_BUY_INFO", map);

		} finally {
			// Releasing in finally frees the key on every exit path, including the balance and
			// parse exceptions above, so a failed purchase can be retried.
			if (added) {
				releaseRequest(reqJson);
				LogUtil.e("buyChapter", "removed=true,startChapterId="
						+ ChapterID + ",buyCount=" + buyCount
						+ ",payGoldNum=" + goldCoins);
			}
		}

		// Reached only when no exception was thrown, which means result was parsed and is
		// non-null.
		return result.getReturnJSON();
	}

	/**
	 * Guards every read and write of inFlightRequests. The map is static, so the lock covers all
	 * BookApi instances in the process.
	 */
	private static final Object requestLock = new Object();
	/**
	 * Used as a set of request keys currently in progress; the value is always the empty string.
	 * It is static, so duplicates are detected across instances, not just within one.
	 */
	private static volatile Map<String, String> inFlightRequests = new HashMap<String, String>();

	/**
	 * The check and the insert happen under one lock, so two threads with the same key cannot both
	 * see it absent. Returns true only for the caller that inserted the key.
	 */
	private boolean tryAcquireRequest(String reqJson) {
		synchronized (requestLock) {
			if (inFlightRequests.containsKey(reqJson)) {
				return false;
			}
			inFlightRequests.put(reqJson, "");
			return true;
		}
	}

	/**
	 * A null or empty key is skipped, since no acquire could have happened with it.
	 */
	private void releaseRequest(String reqJson) {
		if (!StringUtil.isEmpty(reqJson)) {
			synchronized (requestLock) {
				inFlightRequests.remove(reqJson);
			}
		}

	}

	/**
	 * 获取xpath
	 */
	public List<XPathModel> getXpaths() throws Exception {
		// Reads the XPath list with get, returning null for a null Result and the payload
		// otherwise.
		String requestUrl = this.buildUrl("GetXpath");
		Result<List<XPathModel>> model = (Result<List<XPathModel>>) get(
				requestUrl, new TypeToken<Result<List<XPathModel>>>() {
				}.getType());
		if (model == null) {
			return null;
		}
		return model.getReturnJSON();
	}

	/**
	 * 首页大标签
	 */
	public List<BookHobby> getHomeTags() throws Exception {
		// Reads the home tags with get, returning null when the Result is null.
		String requestUrl = this.buildUrl("GetHomeTag");
		Result<List<BookHobby>> result = (Result<List<BookHobby>>) get(
				requestUrl, new TypeToken<Result<List<BookHobby>>>() {
				}.getType());

		return result != null ? result.getReturnJSON() : null;
	}

	/**
	 * 根据首页标签id获取书籍
	 * 
	 * @param homeTagID
	 * @param pageNumber
	 */
	public List<Book> getBooksByHomeTag(String homeTagID, int pageNumber)
			throws Exception {

		// Pages through books for one home tag. A null Result gives null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("homeTagID", homeTagID);
		params.put("pageNumber", String.valueOf(pageNumber));

		Result<List<Book>> result = (Result<List<Book>>) post(
				this.buildUrl("GetBooksByHomeTagID"), params,
				bookListType);

		return result != null ? result.getReturnJSON() : null;
	}

	/**
	 * 获取合作书籍列表
	 * 
	 * @param userId
	 * @param pageNumber
	 */
	public List<Book> getBooksByPartner(String userId, int pageNumber)
			throws Exception {
		// Pages through the partner's books by user ID. A null Result gives null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("pageNumber", String.valueOf(pageNumber));

		Result<List<Book>> result = (Result<List<Book>>) post(
				this.buildUrl("GetBooksByPartner"), params,
				bookListType);
		return result != null ? result.getReturnJSON() : null;
	}

	/**
	 * 获取首页信息
	 */
	public HomeInfos getHomeInfos(int pid) throws Exception {
		// Builds HomeInfos by walking the returnJSON object key by key with org.json rather than
		// Gson, because the set of book-list keys is not fixed. A blank body throws. A missing or
		// non-object returnJSON throws a JSONException.
		String requestUrl = this.buildUrl("GetHomeInfos");

		HashMap<String, String> uMap = new HashMap<String, String>();

		uMap.put("pid", String.valueOf(pid));

		String respStr = (String) post(requestUrl, uMap, String.class);

		if (respStr == null || respStr.length() == 0) {
			throw new Exception("数据获取失败");
		}

		JSONObject json = new JSONObject(respStr);

		// Everything below reads only the inner returnJSON object. Status and message at the outer
		// level are ignored.
		json = json.getJSONObject("returnJSON");

		HomeInfos homeInfos = null;

		Iterator<String> iter = json.keys();
		if (iter != null) {
			homeInfos = new HomeInfos();

			while (iter.hasNext()) {
				String key = iter.next();

				LogUtil.i(logTag, "key=" + key);
				if (!TextUtils.isEmpty(key)) {
					String trimmedKey = key.trim();
					// Keys are matched after trimming and ignoring case. "order" must hold an
					// array of section names, and "keyname" must hold an object mapping names to
					// strings.
					if (trimmedKey.equalsIgnoreCase("order")) {
						JSONArray orderArray = json.getJSONArray(key);
						int len = orderArray.length();
						List<String> lst = new ArrayList<String>();
						for (int i = 0; i < len; i++) {
							String keyObj = orderArray.getString(i);
							lst.add(keyObj);
						}

						homeInfos.setOrderList(lst);
					} else if (trimmedKey.equalsIgnoreCase("keyname")) {
						JSONObject keyName = json.getJSONObject(key);
						Map<String, String> keyNameMap = GsonUtil.getGson()
								.fromJson(keyName.toString(),
										new TypeToken<Map<String, String>>() {
										}.getType());
						homeInfos.setKeyNameMap(keyNameMap);
					} else {
						// Any other key is taken as a section whose value must be an array of book
						// objects. For example, {"hot":[{...},{...}]} yields a bookListMap entry
						// "hot" with two Books. A non-array value here throws a JSONException.
						JSONArray bookItems = json.getJSONArray(key);
						int len = bookItems.length();

						if (homeInfos.getBookListMap() == null) {
							homeInfos.setBookListMap(new HashMap<String, List<Book>>());
						}

						// Books are stored under the original, untrimmed key, even though the
						// special-key tests above used the trimmed form.
						List<Book> lst = homeInfos.getBookListMap().get(key);
						if (lst == null) {
							lst = new ArrayList<Book>();
							homeInfos.getBookListMap().put(key, lst);
						}

						for (int i = 0; i < len; i++) {
							JSONObject bookObj = bookItems.getJSONObject(i);
							Book book = GsonUtil.getGson().fromJson(
									bookObj.toString(), Book.class);
							lst.add(book);
						}
					}
				}

			}
		}

		return homeInfos;

	}

	/**
	 * Reads all ranks with get, returning null when the Result is null.
	 */
	public List<Rank> getAllRanks() throws Exception {
		String requestUrl = this.buildUrl("GetAllRank");
		Result<List<Rank>> result = (Result<List<Rank>>) get(requestUrl,
				new TypeToken<Result<List<Rank>>>() {
				}.getType());
		return result != null ? result.getReturnJSON() : null;
	}

	/**
	 * Posts the rank ID and page number, returning null on a null Result.
	 */
	public List<Book> getBooksByRank(String rankID, int pageNumber)
			throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("rankID", rankID);
		params.put("pageNumber", String.valueOf(pageNumber));

		Result<List<Book>> result = (Result<List<Book>>) post(
				this.buildUrl("GetBooksByRankID"), params, bookListType);
		return result != null ? result.getReturnJSON() : null;
	}

	public List<Book> getBooksByAuthor(String bookAuthor, int pageNumber)
			throws Exception {
		// Pages through an author's books by name. A null Result gives null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookAuthor", bookAuthor);
		params.put("pageNumber", String.valueOf(pageNumber));

		Result<List<Book>> result = (Result<List<Book>>) post(
				this.buildUrl("GetBooksByBookAuthor"), params,
				bookListType);

		return result != null ? result.getReturnJSON() : null;
	}

	public List<BookReviewInfo> getNewComments(int pageNumber) throws Exception {
		// Unlike most list methods here, an empty list is also a failure, so a successful call
		// always returns at least one review.
		String requestUrl = this.buildUrl("GetNewComments");

		Map<String, String> params = new HashMap<String, String>();

		params.put("pageNumber", String.valueOf(pageNumber));

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_GetNewComments;

		String respStr = null;

		try {
			respStr = (String) post(requestUrl, params, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("书评广场列表获取失败", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("书评广场列表获取失败", errorDefinition, null,
					errorText);
		}

		Type type = new TypeToken<Result<List<BookReviewInfo>>>() {
		}.getType();

		Result<List<BookReviewInfo>> result = null;
		try {
			result = GsonUtil.getGson().fromJson(respStr, type);
		} catch (Exception e) {

		}

		if (result == null) {
			String errorText = "convert to Result<List<BookReviewInfo>> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("书评广场列表获取失败", errorDefinition, null,
					errorText);
		}

		List<BookReviewInfo> lst = result.getReturnJSON();

		if (lst == null || lst.size() == 0) {
			String errorText = "lst is empty,respStr=[" + respStr + "]";
			throw new ServerException("书评广场列表获取失败", errorDefinition, null,
					errorText);
		}

		return lst;
	}

	/**
	 * Sends the fixed clientVersion "5.2" with the type and page number.
	 */
	public List<Book> getVipBooks(String type, int pageNumber) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("clientVersion", "5.2");
		params.put("type", type);
		params.put("pageNumber", String.valueOf(pageNumber));
		Result<List<Book>> result = (Result<List<Book>>) post(
				this.buildUrl("getAllVIPBooks"), params, bookListType);
		return result != null ? result.getReturnJSON() : null;
	}

	// 根据标签获取书籍列表
	public List<Book> getBooksByTag(String tagID, int pageNumber)
			throws Exception {
		// Pages through books for one tag ID. A null Result gives null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("tagID", tagID);
		params.put("pageNumber", String.valueOf(pageNumber));

		Result<List<Book>> result = (Result<List<Book>>) post(
				this.buildUrl("GetBooksByTagID"), params, bookListType);

		return result != null ? result.getReturnJSON() : null;
	}

	public List<BookTag> getBookTags(String bookID) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// Sending type "BookID" makes getTags return the tags of one book. getCidTags sends "CID"
		// to the same endpoint, and getHotTags sends "hot" via get.
		params.put("type", "BookID");
		params.put("ID", bookID);

		Result<List<BookTag>> result = (Result<List<BookTag>>) post(
				this.buildUrl("getTags"), params, bookTagListType);

		return result != null ? result.getReturnJSON() : null;
	}

	public List<BookTag> getCidTags(String cid) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// Same endpoint and type token as getBookTags, but keyed by a category ID.
		params.put("type", "CID");
		params.put("ID", cid);

		Result<List<BookTag>> result = (Result<List<BookTag>>) post(
				this.buildUrl("getTags"), params, bookTagListType);

		return result != null ? result.getReturnJSON() : null;
	}

	public void recordVipUserLog(String bookID, String userID, String type,
			String chapterID) {
		// Fire-and-forget log: errors are printed and the outcome is only logged, so callers such
		// as getChapterContent are never interrupted by it.
		String requestUrl = this.buildUrl("recordVIPUserLog");
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookID", bookID);
		params.put("userID", userID);
		params.put("type", type);
		// The chapter ID is trimmed and sent only when non-blank, so a whole-book log simply omits
		// mychapterID.
		if (chapterID != null && chapterID.trim().length() > 0) {
			params.put("mychapterID", chapterID.trim());
		}
		String result = null;
		try {
			result = (String) post(requestUrl, params, String.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.i(logTag, "submitVipUserByBookRecord(),result=" + result);
	}

	public List<Book> getAllUserReadBooks(String bookID) throws Exception {
		// The key is lowercase "bookid" here, as in getRelatedBooks. A parsed Result with a null
		// list is returned as null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookid", bookID);

		String requestUrl = this
				.buildUrl("getAllUserReadBooksByBookID");

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_getAllUserReadBooksByBookID;

		String respStr = null;

		try {
			respStr = (String) post(requestUrl, params, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("大家都在看书籍获取出错", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("大家都在看书籍获取出错", errorDefinition, null,
					errorText);
		}

		Result<List<Book>> result = null;
		try {
			result = GsonUtil.getGson().fromJson(respStr, bookListType);
		} catch (Exception e) {

		}
		if (result == null) {
			String errorText = "convert to Result<List<Book>> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("大家都在看书籍获取出错", errorDefinition, null,
					errorText);
		}

		return result.getReturnJSON();
	}

	/**
	 * 获取vip专区卡片列表
	 */
	public List<CardInfo> getVipCards() throws Exception {
		String requestUrl = this.buildUrl("GetViPTags");

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_GetVIPCardByBookID;

		String respStr = null;

		try {
			// No parameters are sent, so post receives a null map.
			respStr = (String) post(requestUrl, null, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("VIP专区卡片书籍获取出错", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("VIP专区卡片书籍获取出错", errorDefinition, null,
					errorText);
		}

		Result<List<CardInfo>> result = null;
		try {
			result = GsonUtil.getGson().fromJson(respStr, cardListType);
		} catch (Exception e) {

		}
		if (result == null) {
			String errorText = "convert to Result<List<CardInfo>> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("VIP专区卡片书籍获取出错", errorDefinition, null,
					errorText);
		}

		return result.getReturnJSON();
	}

	/**
	 * 获取强推的书籍
	 * 
	 * @param tagId
	 * @param ver
	 */
	public String getStrongBooks(String tagId, String ver) throws Exception {
		// Returns the raw response text unparsed, leaving interpretation to the caller.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ver", ver);
		params.put("tagID", tagId);
		String res = (String) post(this.buildUrl("GetSrongBooks"),
				params, String.class);
		return res;
	}

	public String fetchBookKey(Book book) throws Exception {
		// Fetches a book's key, checks its length, and stores it next to the book's file path. It
		// returns the key only when BookFileUtil.saveBookKey reports success.
		String requestUrl = ApiClient.buildUrl("GetCover2");

		HashMap<String, String> uMap = new HashMap<String, String>();
		uMap.put("bookID", book.getBookID());

		String k = (String) post(requestUrl, uMap, String.class);
		if (!StringUtil.isEmpty(k)) {
			// After StringUtil.replaceTrim_R_N, a key shorter than 100 characters is rejected with
			// InvalidKeyException and is never saved.
			if (StringUtil.replaceTrim_R_N(k).length() < 100) {
				throw new InvalidKeyException("book key[" + k + "] Invalid");
			}
			if (BookFileUtil.saveBookKey(k, book.getBookURL())) {
				return k;
			} else {
				throw new Exception("book key save failed!");
			}
		} else {
			// An empty or null reply is also an InvalidKeyException, so every key failure reaches
			// callers as the same exception type.
			throw new InvalidKeyException("book key[" + k + "] Invalid");
		}
	}

	/**
	 * 根据书籍名称获取加密key
	 * 
	 * @param fileName
	 */
	public NewKeyModel fetchKeyByFileName(Book book, String fileName)
			throws Exception {

		// Looks a key up by file name. The book argument is used only for its URL when saving.
		String requestUrl = ApiClient.buildUrl("GetKeyByFileName");

		HashMap<String, String> uMap = new HashMap<String, String>();
		uMap.put("bookfilename", fileName);

		NewKeyModel model = null;
		String k = null;
		// Request and parse failures are only printed here. They leave k null, which the length
		// check below turns into an InvalidKeyException.
		try {
			Result<NewKeyModel> r = (Result<NewKeyModel>) post(requestUrl,
					uMap, new TypeToken<Result<NewKeyModel>>() {
					}.getType());
			if (r != null) {
				model = r.getReturnJSON();
			}

			if (model != null)
				k = model.getKey();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The key is trimmed rather than passed through replaceTrim_R_N as in fetchBookKey. It
		// must still be at least 100 characters.
		if (k == null || k.trim().length() < 100) {
			throw new InvalidKeyException("book key[" + k
					+ "] Invalid by filename:" + fileName);
		}
		if (BookFileUtil.saveBookKey(k, book.getBookURL())) {
			return model;
		} else {
			throw new Exception("book key can't saved by fileName:"
					+ fileName);
		}
	}

	/**
	 * 批量购买章节
	 * 
	 * @param BookStore_uID
	 *            用户帐号
	 * @param BookStore_pWD
	 *            用户密码
	 * @param bookID
	 *            书籍id
	 * @param listIds
	 *            章节id
	 * @param payGoldNum
	 *            金额
	 */
	public Result<OnLineChapterContent> purchaseBatchChapters(
			String BookStore_uID, String BookStore_pWD, String bookID,
			List<String> listIds, int payGoldNum) throws Exception {
		// Buys several chapters in one request and returns the whole Result.
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookID", bookID);
		params.put("BookStore_uID", BookStore_uID);
		params.put("BookStore_pWD", BookStore_pWD);
		params.put("payGoldNum", String.valueOf(payGoldNum));
		// The chapter IDs travel as one JSON array string. For example, ["12","13"] is sent as
		// jsonData=["12","13"].
		params.put("jsonData", GsonUtil.getGson().toJson(listIds));

		String requestUrl = this.buildUrl("PurchaseBatchChapter");

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_BATCH_BUY_CHAPTER_NEW;

		// An empty context map is attached to every ServerException raised below.
		HashMap<String, String> context = new HashMap<String, String>();

		String respStr = null;

		// Unlike most methods here, request exceptions are not wrapped and reach the caller as
		// thrown by post.
		respStr = (String) post(requestUrl, params, String.class);

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty Str,respStr=[" + respStr + "]";
			throw new ServerException("购买失败", errorDefinition, context, errorText);
		}

		// Matched before trimming, exactly as in purchaseBook.
		if ("-100".equals(respStr)) {
			GoldCoinTooLittleException ex = new GoldCoinTooLittleException(
					"余额不足，请先充值！");
			throw ex;
		}

		Type type = new TypeToken<Result<OnLineChapterContent>>() {
		}.getType();

		Result<OnLineChapterContent> result = null;
		try {
			result = GsonUtil.getGson().fromJson(respStr, type);
		} catch (Exception e) {

		}

		if (result == null) {
			String errorText = "convert to Result<OnLineChapterContent> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("购买失败", errorDefinition, context, errorText);
		}

		return result;
	}

	public OnLineChapterContent downloadChapterContent(String bookStore_uId,
			String chapterID, String bookStore_pWD, String bookId,
			String cache_key) throws Exception {

		// Downloads one chapter with a cacheKey. Returns the first content item, or null when the
		// list is null or empty.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("BookStore_uID", bookStore_uId);
		params.put("BookStore_pWD", bookStore_pWD);
		params.put("mychapterID", chapterID);

		params.put("bookID", bookId);
		params.put("cacheKey", cache_key);

		String requestUrl = this.buildUrl("DownLoadCotentByChapterID");

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_BATCH_DOWNLOAD_CHAPTER_NEW;

		Result<List<OnLineChapterContent>> result = null;
		try {
			Type listType = new TypeToken<Result<List<OnLineChapterContent>>>() {
			}.getType();
			result = (Result<List<OnLineChapterContent>>) post(requestUrl,
					params, listType);
		} catch (Exception e) {
			// handleRequestError always throws, so the code after this catch runs only when post
			// returned normally.
			this.handleRequestError(e, "下载失败", errorDefinition);
		}

		// A null return without an exception is reported separately from transport failures.
		if (result == null) {
			String errorText = "No error occurred, but the result is empty";
			throw new ServerException("下载失败", errorDefinition, null, errorText);
		}

		final List<OnLineChapterContent> list = result.getReturnJSON();

		if (list != null && list.size() > 0)
			return list.get(0);
		else
			return null;
	}

	public List<BookUpdateFlag> getBookUpdateFlags(String bookId)
			throws Exception {
		// The argument to buildUrl here is a path rather than a bare endpoint name. Errors from
		// post are mapped by handleRequestError.
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookId", bookId);

		String requestUrl = this.buildUrl("/Api/Book/GetBookUpdateFlag");
		Result<List<BookUpdateFlag>> result = null;

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_FETCH_CHAPTER_UPDATE_FLAG;

		try {
			Type listType = new TypeToken<Result<List<BookUpdateFlag>>>() {
			}.getType();
			result = (Result<List<BookUpdateFlag>>) post(requestUrl, params,
					listType);
		} catch (Exception e) {
			this.handleRequestError(e, "获取章节更新标记失败", errorDefinition);
		}

		if (result == null) {
			String errorText = "No error occurred, but the result is empty";
			throw new ServerException("获取章节更新标记失败", errorDefinition, null,
					errorText);
		}

		return result.getReturnJSON();
	}

	/**
	 * LastUpdateTime is sent as the decimal form of the long. A null Result becomes a
	 * ServerException.
	 */
	public List<OnLineChapterInfo> getChaptersUpdatedSince(String bookId, long LastUpdateTime) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookId", bookId);
		params.put("LastUpdateTime", String.valueOf(LastUpdateTime));

		String requestUrl = this.buildUrl("/Api/Book/GetChaptersByLastUpdateTime");
		Result<List<OnLineChapterInfo>> result = null;
		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_UPDATE_CHAPTER_LIST_V2;

		try {
			Type listType = new TypeToken<Result<List<OnLineChapterInfo>>>() {
			}.getType();
			result = (Result<List<OnLineChapterInfo>>) post(requestUrl, params,
					listType);
		} catch (Exception e) {
			this.handleRequestError(e, "更新章节内容失败", errorDefinition);
		}

		if (result == null) {
			String errorText = "No error occurred, but the result is empty";
			throw new ServerException("更新章节内容失败", errorDefinition, null,
					errorText);
		}

		return result.getReturnJSON();
	}


	/**
	 * Always throws, converting e into a ServerException whose text depends on its type. The
	 * branches are tested in order and the first instanceof that matches wins. Only the
	 * NetworkResponseException branch adds the response code to the user-facing message. For
	 * example, the prefix "下载失败" with code 500 becomes "下载失败,respCode=500".
	 */
	private void handleRequestError(Exception e, String prefix, ErrorDefinition errorDefinition) throws Exception {
		if (e instanceof NetworkResponseException) {
			NetworkResponseException ex = (NetworkResponseException) e;
			String errorText = "Response Exception,respCode=["
					+ ex.getResponseCode() + "]";
			throw new ServerException(prefix + ",respCode="
					+ ex.getResponseCode(), errorDefinition, null, errorText);
		} else if (e instanceof NetworkRequestException) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException(prefix, errorDefinition, null, errorText);
		} else if (e instanceof DataConvertException) {
			DataConvertException ex = (DataConvertException) e;
			String errorText = "convert to " + ex.getDataTypeText()
					+ " failed,requestUrl=[" + ex.getSourceText() + "]";
			throw new ServerException(prefix, errorDefinition, null, errorText);
		} else {
			String errorText = "Other Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException(prefix, errorDefinition, null, errorText);
		}
	}

	/**
	 * The caller's parameter map is posted unchanged to a fixed order address. The order fields
	 * are returned from extendInfo, not from returnJSON.
	 */
	public Map<String, String> createWxOrder(Map<String, String> params)
			throws Exception {

		String requestUrl = "http://bookstore.example/Wxpay/CreateOrder.aspx";

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_CreateOrder_FOR_WX_BUY_GOLDNUM;

		Result<String> result = null;
		try {
			Type listType = new TypeToken<Result<String>>() {
			}.getType();
			result = (Result<String>) post(requestUrl, params, listType);
		} catch (Exception e) {
			this.handleRequestError(e, "订单创建失败,请检查网络是否畅通", errorDefinition);
		}

		if (result == null) {
			String errorText = "No error occurred, but the result is empty";
			throw new ServerException("订单创建失败,请检查网络是否畅通", errorDefinition,
					null, errorText);
		}

		// A blank status or a status of "0" means the order was refused. The server's message goes
		// only into the error text, not the user-facing message.
		if (StringUtil.isEmpty(result.getStatus())
				|| "0".equals(result.getStatus().trim())) {
			String errorText = "status=" + result.getStatus() + ",errMsg="
					+ result.getMessage();
			throw new ServerException("订单创建失败,请检查网络是否畅通", errorDefinition,
					null, errorText);
		}

		// A successful status with no extendInfo is still a failure, so callers always get a
		// non-empty map.
		Map<String, String> extendInfo = result.getExtendInfo();
		if (extendInfo == null || extendInfo.size() == 0) {
			String errorText = "No error occurred, but the result is empty";
			throw new ServerException("订单创建失败,请检查网络是否畅通", errorDefinition,
					null, errorText);
		}
		return extendInfo;
	}

	/**
	 * Uses the same status and extendInfo checks as createWxOrder.
	 */
	public String queryWxOrderStatus(String orderId) throws Exception {
		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_WX_QUERY;
		String requestUrl = "http://bookstore.example/Wxpay/getOrderStatusForID.aspx";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderID", orderId);

		Result<String> result = null;
		try {
			Type listType = new TypeToken<Result<String>>() {
			}.getType();
			result = (Result<String>) post(requestUrl, params, listType);
		} catch (Exception e) {
			this.handleRequestError(e, "订单状态查询失败,请检查网络是否畅通", errorDefinition);
		}

		if (result == null) {
			String errorText = "No error occurred, but the result is empty";
			throw new ServerException("订单状态查询失败,请检查网络是否畅通", errorDefinition,
					null, errorText);
		}

		if (StringUtil.isEmpty(result.getStatus())
				|| "0".equals(result.getStatus().trim())) {
			String errorText = "status=" + result.getStatus() + ",errMsg="
					+ result.getMessage();
			throw new ServerException("订单状态查询失败,请检查网络是否畅通", errorDefinition,
					null, errorText);
		}

		Map<String, String> extendInfo = result.getExtendInfo();
		if (extendInfo == null || extendInfo.size() == 0) {
			String errorText = "No error occurred, but the result is empty";
			throw new ServerException("订单状态查询失败,请检查网络是否畅通", errorDefinition,
					null, errorText);
		}

		// Only the orderStatus entry is returned, passed through StringUtil.replaceTrim_R_N.
		return StringUtil.replaceTrim_R_N(extendInfo.get("orderStatus"));
	}

	/**
	 * Differs from createWxOrder in two ways: the order map is read from returnJSON, and the
	 * server's message becomes the user-facing text when present.
	 */
	public Map<String, String> createVipOrder(Map<String, String> params)
			throws Exception {

		String requestUrl = this.buildUrl("/Api/Order/CreateWechatPayVipOrder");

		ErrorDefinition errorDefinition = ErrorDefinition.ERR_BY_CreateOrder_FOR_WX_OPEN_VIP;

		Result<Map<String, String>> result = null;

		try {
			Type listType = new TypeToken<Result<Map<String, String>>>() {
			}.getType();
			result = (Result<Map<String, String>>) post(requestUrl, params,
					listType);
		} catch (Exception e) {
			this.handleRequestError(e, "VIP开通失败", errorDefinition);
		}

		if (result == null) {
			String errorText = "No error occurred, but the result is empty";
			throw new ServerException("VIP开通失败", errorDefinition, null, errorText);
		}

		if (StringUtil.isEmpty(result.getStatus())
				|| "0".equals(result.getStatus().trim())) {
			// Falls back to the generic text when the server message is empty, so the exception
			// always has something to display.
			String errMsgTip = StringUtil.isNotEmpty(result.getMessage()) ? result
					.getMessage() : "VIP开通失败";
			String errorText = "status=" + result.getStatus() + ",errMsg="
					+ result.getMessage();
			throw new ServerException(errMsgTip, errorDefinition, null,
					errorText);
		}

		Map<String, String> extendInfo = result.getReturnJSON();

		if (extendInfo == null || extendInfo.size() == 0) {
			String errorText = "No error occurred, but the result is empty";
			throw new ServerException("VIP开通失败", errorDefinition, null, errorText);
		}

		return extendInfo;
	}

	/**
	 * Posts the user ID and returns the recommended book list, or null when the Result is null.
	 */
	public List<Book> getBooksForUserLove(String userId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		params.put("userID", userId);

		Result<List<Book>> result = (Result<List<Book>>) post(
				this.buildUrl("GetBooksforUserLove"), params,
				bookListType);

		return result != null ? result.getReturnJSON() : null;
	}

	public ServerConfigModel getShowAlipayConfig() throws Exception {
		// Reads a fixed address with get and an empty parameter map. Failures are tagged with a
		// string condition instead of an ErrorDefinition.
		String url = "http://www.bookstore.example/GoodBooks/testservices/IsShowAlipayByIP.aspx?isNew=1";
		Map<String, String> params = new HashMap<String, String>();

		Result<Object> result = (Result<Object>) get(url, params,
				new TypeToken<Result<Object>>() {
				}.getType());

		// Keeps the slash: the tag is everything from the last "/" to the end, query string
		// included. Other methods here skip the slash with +1.
		String uesCondition = url.substring(url.lastIndexOf("/"));

		if (result == null) {
			String errorText = "No error occurred, but the result is empty";
			throw new ServerException("IsShowAliPayByIP 接口加载失败",
					uesCondition, null, errorText);
		}

		// The status must be exactly "1" after StringUtil.replaceTrim_R_N. Anything else throws,
		// with the status and message in the error text.
		if (!"1".equals(StringUtil.replaceTrim_R_N(result.getStatus()))) {
			String errorText = "status=" + result.getStatus() + ",errMsg="
					+ result.getMessage();
			throw new ServerException("IsShowAliPayByIP 接口加载失败",
					uesCondition, null, errorText);
		}

		Map<String, String> reMap = result.getExtendInfo();

		ServerConfigModel model = new ServerConfigModel();

		// Search is shown only when isShowSearch lowercases to "true". Any other value or a
		// missing key leaves the model's default in place.
		String isShowSearch = StringUtil.toLowerCase(reMap.get("isShowSearch"));

		if (StringUtil.isNotEmpty(isShowSearch)
				&& "true".equals(isShowSearch)) {
			model.setIsShowSearch(true);
		}

		return model;
	}

	/**
	 * Fetches the new category tree for one preference ID with get. Failures are tagged with the
	 * endpoint's last path segment.
	 */
	public List<CategoryNew> getCategoriesNew(int perfID) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("perfID", String.valueOf(perfID));

		String requestUrl = ApiClient.buildUrl("GetAllNewCategorys");
		// The error tag is the text after the last "/" of the built URL, so it follows whatever
		// name buildUrl was given.
		String uesCondition = requestUrl.substring(requestUrl.lastIndexOf("/") + 1);

		String errorDefinition = uesCondition;

		String respStr = null;

		try {
			respStr = (String) get(requestUrl, params, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("书库-获取图书分类失败", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("书库-获取图书分类失败", errorDefinition, null,
					errorText);
		}

		Result<List<CategoryNew>> result = null;
		try {
			result = GsonUtil.getGson().fromJson(respStr,
					new TypeToken<Result<List<CategoryNew>>>() {
					}.getType());
		} catch (Exception e) {

		}
		if (result == null) {
			String errorText = "convert to Result<List<CategoryNew>> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("书库-获取图书分类失败", errorDefinition, null,
					errorText);
		}

		return result.getReturnJSON();
	}

	/**
	 * 获取所有的排行
	 * 
	 * @param perfID
	 */
	public List<RankGenre> getRankGenres(int perfID) throws Exception {
		String requestUrl = ApiClient.buildUrl("GetAllNewRank");

		String uesCondition = requestUrl.substring(requestUrl.lastIndexOf("/") + 1);

		String errorDefinition = uesCondition;

		// Starts from getCommonParams and adds perfID, unlike getCategoriesNew, which sends perfID
		// alone.
		Map<String, String> params = getCommonParams();

		params.put("perfID", String.valueOf(perfID));

		String respStr = null;

		try {
			respStr = (String) get(requestUrl, params, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("书库-获取榜单列表失败", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("书库-获取榜单列表失败", errorDefinition, null,
					errorText);
		}

		Result<List<RankGenre>> result = null;
		try {
			result = GsonUtil.getGson().fromJson(respStr,
					new TypeToken<Result<List<RankGenre>>>() {
					}.getType());
		} catch (Exception e) {

		}

		if (result == null) {
			String errorText = "convert to Result<List<RankGenre>> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("书库-获取榜单列表失败", errorDefinition, null,
					errorText);
		}

		return result.getReturnJSON();
	}

	/**
	 * Sends rankType along with the same rank endpoint that getBooksByRank posts to, but here with
	 * get. It also adds strict empty-body and parse checks.
	 */
	public List<Book> getRankBooks(String rankID, int pageNumber, int rankType)
			throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rankID", rankID);
		params.put("pageNumber", String.valueOf(pageNumber));
		params.put("rankType", String.valueOf(rankType));

		String requestUrl = ApiClient.buildUrl("GetBooksByRankID");

		String uesCondition = requestUrl
				.substring(requestUrl.lastIndexOf("/") + 1);

		String errorDefinition = uesCondition;

		String respStr = null;

		try {
			respStr = (String) get(requestUrl, params, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("获取榜单书籍列表失败", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("获取榜单书籍列表失败", errorDefinition, null,
					errorText);
		}

		Result<List<Book>> result = null;
		try {
			result = GsonUtil.getGson().fromJson(respStr, bookListType);
		} catch (Exception e) {

		}
		if (result == null) {
			String errorText = "convert to Result<List<Book>> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("获取榜单书籍列表失败", errorDefinition, null,
					errorText);
		}

		return result.getReturnJSON();
	}

	/**
	 * Only type "hot" is sent, with no ID, via get to the shared getTags endpoint.
	 */
	public List<BookTag> getHotTags() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("type", "hot");

		String requestUrl = ApiClient.buildUrl("getTags");

		String uesCondition = requestUrl
				.substring(requestUrl.lastIndexOf("/") + 1);

		String errorDefinition = uesCondition;

		String respStr = null;

		try {
			respStr = (String) get(requestUrl, params, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("获取热门标签失败", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("获取热门标签失败", errorDefinition, null,
					errorText);
		}

		Result<List<BookTag>> result = null;
		try {
			result = GsonUtil.getGson().fromJson(respStr,
					new TypeToken<Result<List<BookTag>>>() {
					}.getType());
		} catch (Exception e) {

		}
		if (result == null) {
			String errorText = "convert to Result<List<Tag>> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("获取热门标签失败", errorDefinition, null,
					errorText);
		}

		return result.getReturnJSON();
	}

	// 获取免费章节数
	public int getFreeChapterCount(String bookID) throws Exception {
		// The return value encodes several outcomes. It is the parsed startChapter number when
		// present, 0 when the key is absent, and -1 when its value is empty. Request, status,
		// parse and empty-list problems throw instead.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bookID", bookID);

		String requestUrl = ApiClient.buildUrl("getBookStartChapter");
		String uesCondition = requestUrl
				.substring(requestUrl.lastIndexOf("/") + 1);

		String errorDefinition = uesCondition;

		String respStr = null;

		try {
			respStr = (String) get(requestUrl, params, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("获取免费章节数失败", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("获取免费章节数失败", errorDefinition, null,
					errorText);
		}

		Result<List<Map<String, String>>> result = null;
		try {
			Type type = new TypeToken<Result<List<Map<String, String>>>>() {
			}.getType();

			result = (Result<List<Map<String, String>>>) GsonUtil.getGson()
					.fromJson(respStr, type);
		} catch (Exception e) {

		}

		if (result == null) {
			String errorText = "convert to Result<Map<String,String>> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("获取免费章节数失败", errorDefinition, null,
					errorText);
		}

		// Status is checked after StringUtil.replaceTrim_R_N and must equal "1", ignoring case,
		// before the list is read.
		String status = StringUtil.replaceTrim_R_N(result.getStatus());

		if (!"1".equalsIgnoreCase(status)) {
			String errorText = "status=" + status;
			throw new ServerException("获取免费章节数失败", errorDefinition, null,
					errorText);
		}

		List<Map<String, String>> list = result.getReturnJSON();

		if (list == null || list.size() == 0) {
			String errorText = "list.size()= 0";
			throw new ServerException("获取免费章节数失败", errorDefinition, null,
					errorText);
		}

		// Only the first map in the list is read. Any later entries are ignored.
		Map<String, String> map = list.get(0);

		if (!map.containsKey("startChapter")) {
			return 0;
		} else {
			String v = map.get("startChapter");
			if (StringUtil.isEmpty(v)) {
				return -1;
			} else {
				// For example, "5" returns 5, while "abc" leaves n at -2. Callers can therefore
				// tell a bad number from an absent or empty value.
				int n = -2;
				try {
					n = Integer.valueOf(v);
				} catch (Exception e) {

				}
				// -2 表示解析异常
				return n;
			}
		}
	}

	// 判断书籍是否购买过
	public boolean isBookBought(String userID, String bookID) throws Exception {
		// Queries with get and reads the answer from extendInfo rather than returnJSON.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", userID);
		params.put("bookID", bookID);

		String requestUrl = ApiClient
				.buildUrl("CheckBuyBookForUserID");

		String uesCondition = requestUrl
				.substring(requestUrl.lastIndexOf("/") + 1);

		String errorDefinition = uesCondition;

		String respStr = null;

		try {
			respStr = (String) get(requestUrl, params, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("判断是否购买失败", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("判断是否购买失败", errorDefinition, null,
					errorText);
		}

		Result<Object> result = null;
		try {
			Type type = new TypeToken<Result<Object>>() {
			}.getType();

			result = (Result<Object>) GsonUtil.getGson().fromJson(respStr,
					type);
		} catch (Exception e) {

		}

		if (result == null) {
			String errorText = "convert to Result<Object> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("判断是否购买失败", errorDefinition, null,
					errorText);
		}

		// A missing extendInfo means not bought. Otherwise the answer is true only when isBuy
		// equals "true", ignoring case.
		Map<String, String> map = result.getExtendInfo();

		if (map == null) {
			return false;
		}

		String isBuy = map.get("isBuy");

		return "true".equalsIgnoreCase(isBuy);

	}

	public List<Special> getBookSeries(String bookId) throws Exception {
		// Starts from getCommonParams and adds the book ID before posting, unlike getSpecials,
		// which builds its map from scratch.
		Map<String, String> params = getCommonParams();
		params.put("bookID", bookId);

		String url = ApiClient.buildUrl("getSeriesByBookID");

		String uesCondition = url.substring(url.lastIndexOf("/") + 1);

		String errorDefinition = uesCondition;

		String respStr = null;

		try {
			respStr = (String) post(url, params, String.class);
		} catch (Exception e) {
			String errorText = "Request Exception,errMsg=["
					+ ExceptionUtil.getErrorMessage(e) + "]";
			throw new ServerException("书籍详情获取书单", errorDefinition, null,
					errorText);
		}

		if (StringUtil.isEmpty(respStr)) {
			String errorText = "respStr is empty,respStr=[" + respStr + "]";
			throw new ServerException("书籍详情获取书单", errorDefinition, null,
					errorText);
		}

		Result<List<Special>> result = null;
		try {
			result = GsonUtil.getGson().fromJson(respStr,
					new TypeToken<Result<List<Special>>>() {
					}.getType());
		} catch (Exception e) {

		}
		if (result == null) {
			String errorText = "convert to Result<List<Special>> failed,respStr=["
					+ respStr + "]";
			throw new ServerException("书籍详情获取书单", errorDefinition, null,
					errorText);
		}

		return result.getReturnJSON();
	}


	//获取第一本书id
	public String getFirstBookIdFromIdfa() throws Exception {
		// cancer is always overwritten by the payload below, so its empty initial value is never
		// returned.
		String cancer = "";
		Map<String, String> params = new HashMap<String, String>();
		// The device UUID from SettingService is sent under the parameter name idfa.
		String idfa = SettingService.getDeviceUuid();

		params.put("idfa", idfa);
		String requestUrl = this.buildUrl("/Api/User/FindFirstBookIdFromIdfa");

		Result<String> result = (Result<String>) get(requestUrl, params, new TypeToken<Result<String>>() {
		}.getType());

		String uesCondition = requestUrl.substring(requestUrl.lastIndexOf("/") + 1);

		// A null Result raises a ServerException tagged with the endpoint's last path segment.
		if (result == null) {
			String errorText = "result is null";
			throw new ServerException("获取H5书籍里表失败", uesCondition, null, errorText);
		}

		// A non-"1" status raises a plain Exception rather than a ServerException, so callers
		// cannot tell it apart by type from other generic failures.
		String state = StringUtil.replaceTrim_R_N(result.getStatus());
		if (!"1".equals(state)) {
			throw new Exception("status = " + state);
		}

		cancer = result.getReturnJSON();
		return cancer;
	}
}
