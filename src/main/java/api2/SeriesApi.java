/*
 * Wraps the server's book-series (book list) endpoints, along with a book-existence check by MD5
 * and reward requests, as blocking calls built on the ApiClient base. Each method turns its
 * arguments into a string parameter map, resolves the endpoint URL, posts the request and rejects
 * an empty body. It then parses the body with Gson into a Result of the expected payload type and,
 * in most methods, requires the status to equal "1". A failure at any stage becomes a
 * ServerException that carries the endpoint's last path segment and the raw response text, so
 * callers handle one exception type. The class keeps no state between calls, and the methods do
 * not depend on each other or on call order.
 */
package api2;

import com.core.sdk.utils.ExceptionUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.pelverix.exception.ServerException;
import com.pelverix.model.Grant;
import com.pelverix.model.Result;
import com.pelverix.model.Special;
import com.pelverix.model.SpecialBookExtraInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own. The request helpers it uses (post, postMultipart, buildUrl and
 * getCommonParams) come from ApiClient.
 */
public class SeriesApi extends ApiClient {

    //创建书单
    public boolean createBookSeries(String seriesName,String seriesDesc,String bookInfo,String userID,File imageFile) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("seriesName", seriesName);
        params.put("seriesDesc", seriesDesc);
        params.put("bookInfo", bookInfo);
        params.put("userID", userID);
        Map<String, File> fileParams = null;
        // File.length() returns 0 for a file that does not exist, so a missing or empty image
        // leaves fileParams null and the request goes out with no upload part.
        if (imageFile != null && imageFile.length() > 0) {
            fileParams = new HashMap<String, File>();
            fileParams.put("uploadimagefile", imageFile);
        }
        // The full URL is written here instead of coming from buildUrl, so this endpoint does not
        // follow whatever base buildUrl applies.
        String api = "http://books.example/GoodBooks/iOSServices/CreateBookSeries.aspx";
        // Keeps the text after the last slash, here "CreateBookSeries.aspx", as the label passed
        // to every ServerException. With no slash, lastIndexOf returns -1 and the whole string is
        // kept.
        String apiName = api.substring(api.lastIndexOf("/") + 1);

        String respStr = null;
        try {
            respStr = postMultipart(fileParams, api, params, String.class);
        }catch (Exception e){
            // Only the message text from ExceptionUtil goes into the diagnostic detail. The same
            // Chinese user message is used for transport, empty-body, parse and status failures.
            String errMsg = "Request Exception,errMsg=["+ ExceptionUtil.getErrorMessage(e)+"]";
            throw new ServerException("书单创建失败,请稍后再试",apiName,null,errMsg);
        }
        if(StringUtil.isEmpty(respStr)){
            throw new ServerException("书单创建失败,请稍后再试",apiName,null,"respStr is empty,respStr=["+respStr+"]");
        }

        Result<String> result = null;
        try {
            // The anonymous TypeToken subclass keeps the generic Result<String> type at runtime so
            // Gson can build the nested payload type.
            result =  GsonUtil.getGson().fromJson(respStr,new TypeToken<Result<String>>(){}.getType());
        }catch (Exception e){
        }
        // A parse exception is swallowed above and leaves result null, so malformed JSON and a
        // null parse both end up in this single check.
        if(result==null){
            throw new ServerException("书单创建失败,请稍后再试",apiName,null,"convert to Result<String> failed,respStr=["+respStr+"]");
        }
        String _status = result.getStatus();
        _status = StringUtil.replaceTrim_R_N(_status);
        // The literal comes first, so a null status fails the check instead of throwing
        // NullPointerException. For example, "0" and null both throw, with the server's message
        // appended to the user text.
        if(!"1".equals(_status)){
            throw new ServerException("书单创建失败,请稍后再试,"+result.getMessage(),apiName,null,"respStr=["+respStr+"]");
        }
        return true;
    }

    //收藏书单
    public boolean favouriteSeries(String seriesID,String userID) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("seriesID", seriesID);
        params.put("userID", userID);
        String api = buildUrl("FavouritedSeries");
        String apiName = api.substring(api.lastIndexOf("/") + 1);

        String respStr = null;
        try {
            respStr = post(api, params, String.class);
        }catch (Exception e){
            String errMsg = "Request Exception,errMsg=["+ ExceptionUtil.getErrorMessage(e)+"]";
            throw new ServerException("书单收藏失败",apiName,null,errMsg);
        }
        if(StringUtil.isEmpty(respStr)){
            throw new ServerException("书单收藏失败",apiName,null,"respStr is empty,respStr=["+respStr+"]");
        }

        Result<String> result = null;
        try {
            result =  GsonUtil.getGson().fromJson(respStr,new TypeToken<Result<String>>(){}.getType());
        }catch (Exception e){
        }
        if(result==null){
            throw new ServerException("书单收藏失败",apiName,null,"convert to Result<String> failed,respStr=["+respStr+"]");
        }
        String _status = result.getStatus();
        _status = StringUtil.replaceTrim_R_N(_status);
        if(!"1".equals(_status)){
            throw new ServerException("书单收藏失败,"+result.getMessage(),apiName,null,"respStr=["+respStr+"]");
        }
        return true;
    }

    //取消收藏书单
    public boolean removeFavouriteSeries(String seriesID,String userID) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("seriesID", seriesID);
        params.put("userID", userID);
        String api = buildUrl("RemoveMyFavoriteSeries");
        String apiName = api.substring(api.lastIndexOf("/") + 1);

        String respStr = null;
        try {
            respStr = post(api, params, String.class);
        }catch (Exception e){
            String errMsg = "Request Exception,errMsg=["+ ExceptionUtil.getErrorMessage(e)+"]";
            throw new ServerException("书单取消收藏失败",apiName,null,errMsg);
        }
        if(StringUtil.isEmpty(respStr)){
            throw new ServerException("书单取消收藏失败",apiName,null,"respStr is empty,respStr=["+respStr+"]");
        }

        Result<String> result = null;
        try {
            result =  GsonUtil.getGson().fromJson(respStr,new TypeToken<Result<String>>(){}.getType());
        }catch (Exception e){
        }
        if(result==null){
            throw new ServerException("书单取消收藏失败",apiName,null,"convert to Result<String> failed,respStr=["+respStr+"]");
        }
        String _status = result.getStatus();
        _status = StringUtil.replaceTrim_R_N(_status);
        if(!"1".equals(_status)){
            throw new ServerException("书单取消收藏失败,"+result.getMessage(),apiName,null,"respStr=["+respStr+"]");
        }
        return true;
    }

    //**
    //*  检查书籍是否存在
    //**/
    public Map<String,String> checkBookExistsByMd5(String md5, String userId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("MD5", md5);
        params.put("userID",userId);

        String api = buildUrl("BookCheckByMD5");
        String apiName = api.substring(api.lastIndexOf("/") + 1);

        String respStr = null;
        try {
            respStr = post(api, params, String.class);
        }catch (Exception e){
            String errMsg = "Request Exception,errMsg=["+ ExceptionUtil.getErrorMessage(e)+"]";
            throw new ServerException("检查书籍是否存在失败",apiName,null,errMsg);
        }
        if(StringUtil.isEmpty(respStr)){
            throw new ServerException("检查书籍是否存在失败",apiName,null,"respStr is empty,respStr=["+respStr+"]");
        }

        // The generic type has to match the JSON shape of returnJSON. If a non-object payload
        // makes Gson throw, that is reported through the null check below.
        Result<Map<String,String>> result = null;
        try {
            result =  GsonUtil.getGson().fromJson(respStr,new TypeToken<Result<Map<String,String>>>(){}.getType());
        }catch (Exception e){
        }
        if(result==null){
            throw new ServerException("检查书籍是否存在失败",apiName,null,"convert to Result<String> failed,respStr=["+respStr+"]");
        }
        String _status = result.getStatus();
        _status = StringUtil.replaceTrim_R_N(_status);
        if(!"1".equals(_status)){
            throw new ServerException("检查书籍是否存在失败,"+result.getMessage(),apiName,null,"respStr=["+respStr+"]");
        }

        return result.getReturnJSON();
    }

    /**
     * Fetches one page of series. The optional filters are sent only when non-empty, so null or ""
     * leaves the key out instead of sending a blank value.
     */
    public List<Special> getSeriesList(int pageNumber,String type,String userId) throws Exception{
        Map<String, String> params = new HashMap<String, String>();
        // The page number is always sent as a decimal string, for example 3 becomes "3".
        params.put("pageNumber", String.valueOf(pageNumber));
        if(StringUtil.isNotEmpty(type)){
            params.put("type", type);
        }
        if(StringUtil.isNotEmpty(userId)){
            params.put("userID", userId);
        }
        String api = buildUrl("getSeries");
        String apiName = api.substring(api.lastIndexOf("/") + 1);
        String respStr = null;
        try {
            respStr = post(api, params, String.class);
        }catch (Exception e){
            String errMsg = "Request Exception,errMsg=["+ ExceptionUtil.getErrorMessage(e)+"]";
            throw new ServerException("书单列表获取失败",apiName,null,errMsg);
        }
        if(StringUtil.isEmpty(respStr)){
            throw new ServerException("书单列表获取失败",apiName,null,"respStr is empty,respStr=["+respStr+"]");
        }

        Result<List<Special>> result = null;
        try {
            result =  GsonUtil.getGson().fromJson(respStr,new TypeToken<Result<List<Special>>>(){}.getType());
        }catch (Exception e){
        }
        // This method does not check the status field. Any Result that parses returns its payload,
        // whatever status it carries.
        if(result==null){
            String errMsg = "convert to Result<List<Special>> failed,respStr=[" + respStr + "]";
            throw new ServerException("书单列表获取失败",apiName,null,errMsg);
        }
        return result.getReturnJSON();
    }

    //打赏书单
    public Boolean rewardSeries(int goldNum,String seriesId,String fromUserId) throws Exception{
        Map<String, String> params = new HashMap<String, String>();
        // goldNum is sent as given, for example 50 becomes "50". seriesID and fromUserID are
        // dropped from the request when empty.
        params.put("goldNum", String.valueOf(goldNum));
        if(StringUtil.isNotEmpty(seriesId)){
            params.put("seriesID",seriesId);
        }
        if(StringUtil.isNotEmpty(fromUserId)){
            params.put("fromUserID", fromUserId);
        }
        String api = buildUrl("ExceptionalSeries");
        String apiName = api.substring(api.lastIndexOf("/") + 1);

        String respStr = null;
        try {
            respStr = post(api, params, String.class);
        }catch (Exception e){
            String errMsg = "Request Exception,errMsg=["+ ExceptionUtil.getErrorMessage(e)+"]";
            throw new ServerException("打赏失败,请稍后再试",apiName,null,errMsg);
        }
        if(StringUtil.isEmpty(respStr)){
            throw new ServerException("打赏失败,请稍后再试",apiName,null,"respStr is empty,respStr=["+respStr+"]");
        }

        Result<String> result = null;
        try {
            result =  GsonUtil.getGson().fromJson(respStr,new TypeToken<Result<String>>(){}.getType());
        }catch (Exception e){
        }
        if(result==null){
            throw new ServerException("打赏失败,请稍后再试",apiName,null,"convert to Result<String> failed,respStr=["+respStr+"]");
        }
        String _status = result.getStatus();
        _status = StringUtil.replaceTrim_R_N(_status);
        if(!"1".equals(_status)){
            // Unlike the favourite methods, the server's message is not added to the user text
            // here; it survives only inside the raw response in the detail.
            throw new ServerException("打赏失败,请稍后再试",apiName,null,"respStr=["+respStr+"]");
        }

        return true;
    }

    /**
     * Fetches one page of the reward ranking. A missing seriesId is omitted, while ExceptionType
     * (capitalised as the endpoint's key) and pageNumber are always sent.
     */
    public List<Grant> getRewardRank(String seriesId,int pageNumber,int exceptionType) throws Exception{
        Map<String, String> params = new HashMap<String, String>();
        if(StringUtil.isNotEmpty(seriesId)){
            params.put("seriesID",seriesId);
        }
        params.put("ExceptionType", String.valueOf(exceptionType));
        params.put("pageNumber",String.valueOf(pageNumber));

        String api = buildUrl("getExceptionRank");
        String apiName = api.substring(api.lastIndexOf("/") + 1);
        String respStr = null;
        try {
            respStr = post(api, params, String.class);
        }catch (Exception e){
            String errMsg = "Request Exception,errMsg=["+ ExceptionUtil.getErrorMessage(e)+"]";
            throw new ServerException("获取打赏列表失败",apiName,null,errMsg);
        }
        if(StringUtil.isEmpty(respStr)){
            throw new ServerException("获取打赏列表失败",apiName,null,"respStr is empty,respStr=["+respStr+"]");
        }

        // The list payload is parsed into Grant objects, and the method returns the list only when
        // the status is "1".
        Result<List<Grant>> result = null;
        try {
            result =  GsonUtil.getGson().fromJson(respStr,new TypeToken<Result<List<Grant>>>(){}.getType());
        }catch (Exception e){
        }
        if(result==null){
            throw new ServerException("获取打赏列表失败",apiName,null,"convert to Result<List<Grant>> failed,respStr=["+respStr+"]");
        }
        String _status = result.getStatus();
        _status = StringUtil.replaceTrim_R_N(_status);
        if(!"1".equals(_status)){
            throw new ServerException("获取打赏列表失败",apiName,null,"respStr=["+respStr+"]");
        }

        return result.getReturnJSON();
    }

    /**
     * Fetches extra information for a series. seriesID is put in even when null, unlike the
     * optional keys in the list methods.
     */
    public SpecialBookExtraInfo getSeriesExtraInfo(String seriesId) throws Exception{
        Map<String, String> params = new HashMap<String, String>();
        params.put("seriesID", seriesId);
        String api = buildUrl("syncBookseriesExtra");
        String apiName = api.substring(api.lastIndexOf("/") + 1);

        String respStr = null;
        try {
            respStr = post(api, params, String.class);
        }catch (Exception e){
            String errMsg = "Request Exception,errMsg=["+ ExceptionUtil.getErrorMessage(e)+"]";
            throw new ServerException("获取书单扩展信息出错",apiName,null,errMsg);
        }
        if(StringUtil.isEmpty(respStr)){
            throw new ServerException("获取书单扩展信息出错",apiName,null,"respStr is empty,respStr=["+respStr+"]");
        }

        // The result is parsed into a Result of SpecialBookExtraInfo, the same payload type that
        // getUploaderExtraInfo uses.
        Result<SpecialBookExtraInfo> result = null;
        try {
            result =  GsonUtil.getGson().fromJson(respStr,new TypeToken<Result<SpecialBookExtraInfo>>(){}.getType());
        }catch (Exception e){
        }
        if(result==null){
            throw new ServerException("获取书单扩展信息出错",apiName,null,"convert to Result<SpecialBookExtraInfo> failed,respStr=["+respStr+"]");
        }
        String _status = result.getStatus();
        _status = StringUtil.replaceTrim_R_N(_status);
        if(!"1".equals(_status)){
            throw new ServerException("获取书单扩展信息出错",apiName,null,"respStr=["+respStr+"]");
        }
        return result.getReturnJSON();
    }

    //打赏书籍上传者
    public boolean rewardBook(String bookId,String fromUserId,int goldNum) throws Exception{
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookID", bookId);
        params.put("fromUserID", fromUserId);
        params.put("goldNum", String.valueOf(goldNum));

        String api = buildUrl("ExceptionalBook");
        String apiName = api.substring(api.lastIndexOf("/") + 1);
        String respStr = null;
        try {
            respStr = post(api, params, String.class);
        }catch (Exception e){
            String errMsg = "Request Exception,errMsg=["+ ExceptionUtil.getErrorMessage(e)+"]";
            throw new ServerException("打赏上传书籍的用户",apiName,null,errMsg);
        }
        if(StringUtil.isEmpty(respStr)){
            throw new ServerException("打赏上传书籍的用户",apiName,null,"respStr is empty,respStr=["+respStr+"]");
        }

        Result<String> result = null;
        try {
            result =  GsonUtil.getGson().fromJson(respStr,new TypeToken<Result<String>>(){}.getType());
        }catch (Exception e){
        }
        if(result==null){
            throw new ServerException("打赏上传书籍的用户",apiName,null,"convert to Result<String> failed,respStr=["+respStr+"]");
        }
        // The status is compared without the replaceTrim_R_N step the other methods apply.
        String _status = result.getStatus();
        // A status of "1" returns true, and "0", null or any other text returns false.
        return "1".equals(_status);
    }

    /**
     * Returns extra information about a book's uploader. It is the only method that starts from
     * getCommonParams(), adds bookID to that map and posts the combined parameters.
     */
    public SpecialBookExtraInfo getUploaderExtraInfo(String bookId) throws Exception{
        Map<String, String> params = getCommonParams();
        params.put("bookID",bookId);

        String api = buildUrl("syncBookExtra");
        String apiName = api.substring(api.lastIndexOf("/") + 1);

        String respStr = null;
        try {
            respStr = post(api, params, String.class);
        }catch (Exception e){
            String errMsg = "Request Exception,errMsg=["+ ExceptionUtil.getErrorMessage(e)+"]";
            throw new ServerException("获取上传者扩展信息出错",apiName,null,errMsg);
        }
        if(StringUtil.isEmpty(respStr)){
            throw new ServerException("获取上传者扩展信息出错",apiName,null,"respStr is empty,respStr=["+respStr+"]");
        }

        // It is parsed into the same Result of SpecialBookExtraInfo shape as getSeriesExtraInfo,
        // but fetched from the "syncBookExtra" endpoint.
        Result<SpecialBookExtraInfo> result = null;
        try {
            result =  GsonUtil.getGson().fromJson(respStr,new TypeToken<Result<SpecialBookExtraInfo>>(){}.getType());
        }catch (Exception e){
        }
        if(result==null){
            throw new ServerException("获取上传者扩展信息出错",apiName,null,"convert to Result<SpecialBookExtraInfo> failed,respStr=["+respStr+"]");
        }
        String _status = result.getStatus();
        _status = StringUtil.replaceTrim_R_N(_status);
        // Any status other than "1" throws with the raw response in the detail; otherwise the
        // parsed extra info is returned to the caller.
        if(!"1".equals(_status)){
            throw new ServerException("获取上传者扩展信息出错",apiName,null,"respStr=["+respStr+"]");
        }
        return result.getReturnJSON();
    }
}
