/*
 * Wraps a book community service's comment and seek-book forum endpoints as blocking Java calls
 * that return parsed model objects. Each method builds a parameter map and calls the inherited
 * ApiClient get for reads or post for writes. It then requires a non-empty response string and
 * parses it with Gson into a Result wrapper, using either a TypeToken field or an inline one. A
 * request exception, an empty body or a failed parse is rethrown as ServerException, tagged with a
 * Chinese description and the endpoint's last path segment. Read methods return
 * Result.getReturnJSON() without looking at the status, while write methods also demand status "1"
 * and otherwise throw.
 */
package api2;

import com.core.sdk.utils.ExceptionUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.pelverix.exception.ServerException;
import com.pelverix.model.BookClub;
import com.pelverix.model.BookComment;
import com.pelverix.model.BookCommentReply;
import com.pelverix.model.Praise;
import com.pelverix.model.Result;
import com.pelverix.model.SeekBook;
import com.pelverix.model.SeekBookReply;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only state is the set of final Type fields, which are built once per instance and only read
 * afterwards. The get, post and getCommonParams calls used throughout belong to ApiClient.
 */
public class BookCommunityApi extends ApiClient {

    /**
     * Every endpoint URL is this prefix plus "Controller/Action", and each method takes its
     * apiName from the segment after the last slash, so renaming an action also changes the
     * apiName in errors.
     */
    private final static String baseUrl = "https://www.novelclub.example/Api/";

    /**
     * The anonymous TypeToken subclass keeps the full generic type, so Gson builds
     * Result<List<BookClub>> with BookClub elements. Passing Result.class alone would lose the
     * element type. This field is used by getBookCommentCounts.
     */
    private final Type bookClubListType = new TypeToken<Result<List<BookClub>>>() {
    }.getType();

    /**
     * This field is shared by getBookComments, getGoodComments and getUserComments, because all
     * three parse the same response shape.
     */
    private final Type bookCommentListType = new TypeToken<Result<List<BookComment>>>() {
    }.getType();

    /**
     * This field is used only by getCommentReplies.
     */
    private final Type bookCommentReplyListType = new TypeToken<Result<List<BookCommentReply>>>() {
    }.getType();

    /**
     * This field is used only by getSeekBooks.
     */
    private final Type seekBookListType = new TypeToken<Result<List<SeekBook>>>() {
    }.getType();

    /**
     * This field is used only by getSeekBookReplies.
     */
    private final Type seekBookReplyListType = new TypeToken<Result<List<SeekBookReply>>>() {
    }.getType();

    /**
     * 获取精品书评、书荒互助总量!
     */
    public HashMap<String,Integer> getCommentTotalCount() throws Exception {
        String url = baseUrl + "Comment/TotalCount";
        // For example, "…/Api/Comment/TotalCount" has its last slash just before "TotalCount", so
        // substring(index + 1) yields "TotalCount". That name is passed to every ServerException
        // thrown in this method.
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            // A null parameter map is passed, so this endpoint is called with no parameters of its
            // own.
            respStr = get(url, null, String.class);
        } catch (Exception e) {
            // Any failure from get is turned into a ServerException carrying only the text from
            // ExceptionUtil.getErrorMessage. The original exception is not passed as a cause.
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-精品书评、书荒互助总量接口", apiName, null, errMsg);
        }
        // An empty body is rejected before parsing with its own message, so it can be told apart
        // from malformed JSON in the error.
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-精品书评、书荒互助总量接口", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        // This is built inline because no field holds the Result<HashMap<String,Integer>> shape.
        // The map values are parsed as Integer counts keyed by name.
        Type type = new TypeToken<Result<HashMap<String,Integer>>>(){}.getType();
        Result<HashMap<String,Integer>> result = null;
        // Gson errors are swallowed on purpose, which leaves result null. The null check below
        // then reports both malformed JSON and a JSON null body through one exception that
        // includes the raw response.
        try {
            result = GsonUtil.getGson().fromJson(respStr, type);
        } catch (Exception e) {
        }
        if(result==null){
            String errMsg = "convert to Result<List<BookClub>> failed,respStr=[" + respStr + "]";
            throw new ServerException("书友吧-精品书评、书荒互助总量接口", apiName, null, errMsg);
        }
        // Only the payload is returned; the Result status is not checked on this read path.
        return result.getReturnJSON();
    }

    /**
     * 获得书本评论统计列表
     *
     * @param userId   用户Id
     * @param bookIds  查询的书本Id
     */
    public List<BookClub> getBookCommentCounts(String userId, String bookIds) throws Exception {
        // Read calls start from an empty HashMap rather than getCommonParams, so only these two
        // keys are sent. bookIds is forwarded as the caller's single string, unchanged.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("bookIds", bookIds);

        String url = baseUrl + "Comment/CommentCountList";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            // The call, empty check and parse below follow the same three-step pattern as
            // getCommentTotalCount. Each failure is raised as a ServerException with the
            // count-list description.
            respStr = get(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-获取书本评论数量列表失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-获取书本评论数量列表失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<BookClub>> result = null;
        try {
            // This reuses the shared bookClubListType field instead of building a new TypeToken on
            // every call.
            result = GsonUtil.getGson().fromJson(respStr, bookClubListType);
        } catch (Exception e) {
        }
        if (result == null) {
            String errMsg = "convert to Result<List<BookClub>> failed,respStr=[" + respStr + "]";
            throw new ServerException("书友吧-获取书本评论数量列表失败", apiName, null, errMsg);
        }
        return result.getReturnJSON();
    }


    /**
     * 获取书本评论列表
     */
    public List<BookComment> getBookComments(String bookId, int order, int page) throws Exception {
        // Keys are lower camel case here, which differs from the capitalized keys the write
        // methods send.
        HashMap<String, String> map = new HashMap<String, String>();

        //书本Id
        map.put("bookId", bookId);
        //排序方式
        map.put("order", String.valueOf(order));
        //页码
        map.put("page", String.valueOf(page));
        //每页数量
        map.put("pageSize", "10");

        String url = baseUrl + "Comment/CommentList";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            respStr = get(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-获取书本评价列表失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-获取书本评价列表失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<BookComment>> result = null;
        try {
            // The JSON list is parsed into BookComment objects through the shared
            // bookCommentListType.
            result = GsonUtil.getGson().fromJson(respStr, bookCommentListType);
        } catch (Exception e) {
        }
        if (result == null) {
            String errMsg = "convert to Result<List<BookComment>> failed,respStr=[" + respStr + "]";
            throw new ServerException("书友吧-获取书本评价列表失败", apiName, null, errMsg);
        }
        // The returned list is whatever payload the server put in the Result; no paging check is
        // made against pageSize.
        return result.getReturnJSON();
    }


    /**
     * 获取评论回复信息
     */
    public List<BookCommentReply> getCommentReplies(String commentId, int page) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();

        // The key is sent as "CommentId" with a capital C, exactly as written here, alongside
        // lower-case "page" and "pageSize".
        map.put("CommentId",commentId);
        map.put("page", String.valueOf(page));
        // Replies are fetched ten at a time, like the comment lists.
        map.put("pageSize", "10");

        String url = baseUrl + "Comment/FindCommentReplies";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            respStr = get(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-获取书本评论回复信息失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-获取书本评论回复信息失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<BookCommentReply>> result = null;
        try {
            // The response is parsed through bookCommentReplyListType, so each element becomes a
            // BookCommentReply.
            result = GsonUtil.getGson().fromJson(respStr, bookCommentReplyListType);
        } catch (Exception e) {
        }
        if (result == null) {
            String errMsg = "convert to Result<List<BookCommentReply>> failed,respStr=[" + respStr + "]";
            throw new ServerException("书友吧-获取书本评论回复信息失败", apiName, null, errMsg);
        }
        return result.getReturnJSON();
    }

    /**
     * 获取求书列表
     */
    public List<SeekBook> getSeekBooks(int order, int page) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();

        // Unlike the comment lists, no pageSize is sent, so the page length is whatever the forum
        // endpoint uses by default.
        map.put("order", String.valueOf(order));
        map.put("page", String.valueOf(page));

        // Seek-book data lives under the "Forum" controller rather than "Comment". The apiName
        // therefore comes out as "FindPosts".
        String url = baseUrl + "Forum/FindPosts";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            respStr = get(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-获取书荒列表失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-获取书荒列表失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<SeekBook>> result = null;
        try {
            // The response is parsed into SeekBook elements using seekBookListType.
            result = GsonUtil.getGson().fromJson(respStr, seekBookListType);
        } catch (Exception e) {
        }
        if (result == null) {
            String errMsg = "convert to Result<List<SeekBook>> failed,respStr=[" + respStr + "]";
            throw new ServerException("书友吧-获取书荒列表失败", apiName, null, errMsg);
        }
        return result.getReturnJSON();
    }

    /**
     * 获取书荒回复列表
     */
    public List<SeekBookReply> getSeekBookReplies(String postId, int page) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("postId", postId);
        // Concatenating with "" produces the same decimal text as String.valueOf, so page 3
        // becomes "3".
        map.put("page", "" + page);

        String url = baseUrl + "Forum/FindPostReplies";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            respStr = get(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-获取书荒回复列表失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-获取书荒回复列表失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<SeekBookReply>> result = null;
        try {
            // The response is parsed into SeekBookReply elements using seekBookReplyListType.
            result = GsonUtil.getGson().fromJson(respStr, seekBookReplyListType);
        } catch (Exception e) {
        }
        if (result == null) {
            String errMsg = "convert to Result<List<SeekBookReply>> failed,respStr=[" + respStr + "]";
            throw new ServerException("书友吧-获取书荒回复列表失败", apiName, null, errMsg);
        }
        return result.getReturnJSON();
    }

    /**
     * 发布书荒互助信息
     */
    public boolean addSeekBook(String userId,String intro) throws Exception {
        // Write calls start from getCommonParams() and then add their own capitalized keys. A key
        // from the common map with the same name would be overwritten by these put calls.
        Map<String, String> map = getCommonParams();
        map.put("UserId",userId);
        // intro is forwarded as given; it is not trimmed or checked for length here.
        map.put("Intro",intro);

        String url = baseUrl + "Forum/AddPost";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            // Write calls use post, while read calls use get.
            respStr = post(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-发布书荒互助帖子失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-发布书荒互助帖子失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<String> result = null;
        try {
            // A Result<String> type is built inline on each call, since the write responses carry
            // only a status and message.
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<String>>() {}.getType());
        } catch (Exception e) {
        }
        if (result == null) {
            throw new ServerException("书友吧-发布书荒互助帖子失败", apiName, null, "convert to Result<String> failed,respStr=[" + respStr + "]");
        }
        // The status is passed through StringUtil.replaceTrim_R_N and then compared with "1". Any
        // other value, such as "0", fails. Calling "1".equals keeps the comparison itself from
        // throwing.
        if (!"1".equals(StringUtil.replaceTrim_R_N(result.getStatus()))) {
            // The server's message is appended to the description, so the user-facing text
            // explains the refusal. The raw response goes into the detail field.
            throw new ServerException("书友吧-发布书荒互助帖子失败," + result.getMessage(), apiName, null, "respStr=[" + respStr + "]");
        }
        // Only true is ever returned; every failure arrives as a ServerException, so callers must
        // catch rather than test the boolean.
        return true;
    }


    /**
     * 书荒互助回帖
     */
    public boolean replySeekBook(String userId, String postId,String replyId, String intro) throws Exception {
        Map<String, String> map = getCommonParams();
        map.put("UserId", userId);
        map.put("PostId", postId);
        // ReplyId is added only when it is non-empty. When it is null or empty, the key is left
        // out of the request entirely rather than sent blank.
        if(StringUtil.isNotEmpty(replyId)){
            map.put("ReplyId",replyId);
        }
        map.put("Intro", intro);

        String url = baseUrl + "Forum/ReplyPost";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            // The POST, empty check, parse and status check match addSeekBook step for step. Only
            // the endpoint and description text differ.
            respStr = post(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-书荒互助回帖失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-书荒互助回帖失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<String> result = null;
        try {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<String>>() {}.getType());
        } catch (Exception e) {
        }
        if (result == null) {
            throw new ServerException("书友吧-书荒互助回帖失败", apiName, null, "convert to Result<String> failed,respStr=[" + respStr + "]");
        }
        // As with the other writes, any status other than "1" after normalisation is turned into
        // an exception that carries the server message.
        if (!"1".equals(StringUtil.replaceTrim_R_N(result.getStatus()))) {
            throw new ServerException("书友吧-书荒互助回帖失败," + result.getMessage(), apiName, null, "respStr=[" + respStr + "]");
        }
        return true;
    }


    /**
     * 书荒互助赞
     * @param userId 用户Id
     * @param postId 求书帖子Id
     */
    public boolean praiseSeekBook(String userId, String postId) throws Exception {
        Map<String, String> map = getCommonParams();
        map.put("UserId", userId);
        // Only the user and post identifiers are added to the common parameters; nothing indicates
        // whether the call adds or removes a praise.
        map.put("PostId", postId);

        String url = baseUrl + "Forum/PraisePost";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            respStr = post(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-书荒互助赞失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-书荒互助赞失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<String> result = null;
        try {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<String>>() {}.getType());
        } catch (Exception e) {
        }
        if (result == null) {
            throw new ServerException("书友吧-书荒互助赞失败", apiName, null, "convert to Result<String> failed,respStr=[" + respStr + "]");
        }
        // The status check for a praise works the same way as for posting: the call succeeds only
        // when the status is "1".
        if (!"1".equals(StringUtil.replaceTrim_R_N(result.getStatus()))) {
            throw new ServerException("书友吧-书荒互助赞失败," + result.getMessage(), apiName, null, "respStr=[" + respStr + "]");
        }
        return true;
    }

    /**
     * 书评赞
     * @param userId 用户Id
     * @param commentId 书评Id
     */
    public boolean praiseComment(String userId,String commentId) throws Exception{
        Map<String, String> map = getCommonParams();
        map.put("UserId", userId);
        // This sends the same shape as praiseSeekBook, but under "CommentId" to the Comment
        // controller.
        map.put("CommentId", commentId);

        String url = baseUrl + "Comment/PraiseComment";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            respStr = post(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-书评赞失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-书评赞失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<String> result = null;
        try {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<String>>() {}.getType());
        } catch (Exception e) {
        }
        if (result == null) {
            throw new ServerException("书友吧-书评赞失败", apiName, null, "convert to Result<String> failed,respStr=[" + respStr + "]");
        }
        // A rejected praise, such as one the server refuses, is reported as a ServerException that
        // carries the server's message.
        if (!"1".equals(StringUtil.replaceTrim_R_N(result.getStatus()))) {
            throw new ServerException("书友吧-书评赞失败," + result.getMessage(), apiName, null, "respStr=[" + respStr + "]");
        }
        return true;
    }

    /**
     * 回复评论
     * @param userId 用户Id
     * @param commentId 书评Id
     * @param replyId 回复的回复Id
     */
    public boolean replyComment(String userId, String commentId,String replyId, String intro) throws Exception {
        Map<String, String> map = getCommonParams();
        map.put("UserId", userId);
        map.put("CommentId", commentId);
        // This matches replySeekBook: the optional ReplyId key is present only for a non-empty
        // replyId, and is otherwise absent.
        if(StringUtil.isNotEmpty(replyId)){
            map.put("ReplyId",replyId);
        }
        map.put("Intro", intro);

        String url = baseUrl + "Comment/ReplyComment";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            respStr = post(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-回复评论失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-回复评论失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<String> result = null;
        try {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<String>>() {}.getType());
        } catch (Exception e) {
        }
        if (result == null) {
            throw new ServerException("书友吧-回复评论失败", apiName, null, "convert to Result<String> failed,respStr=[" + respStr + "]");
        }
        // The check requires status "1"; any other normalised value throws with the returned
        // message appended.
        if (!"1".equals(StringUtil.replaceTrim_R_N(result.getStatus()))) {
            throw new ServerException("书友吧-回复评论失败," + result.getMessage(), apiName, null, "respStr=[" + respStr + "]");
        }
        return true;
    }

    /**
     * 发表评论
     * @param userId 用户Id
     * @param bookId 书本Id
     * @param intro 评论内容
     * @param point 评分
     */
    public boolean addComment(String userId, String bookId, String intro,int point) throws Exception {
        Map<String, String> map = getCommonParams();
        map.put("UserId", userId);
        map.put("BookId", bookId);
        map.put("Intro", intro);
        // The rating is sent as its decimal string, so a point of 5 becomes "5". No range is
        // enforced on the client side.
        map.put("Point", String.valueOf(point));

        String url = baseUrl + "Comment/AddComment";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            respStr = post(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-添加书评失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-添加书评失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<String> result = null;
        try {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<String>>() {}.getType());
        } catch (Exception e) {
        }
        if (result == null) {
            throw new ServerException("书友吧-添加书评失败", apiName, null, "convert to Result<String> failed,respStr=[" + respStr + "]");
        }
        // On a non-"1" status the server's message, for example a rejection reason, is appended to
        // "添加书评失败".
        if (!"1".equals(StringUtil.replaceTrim_R_N(result.getStatus()))) {
            throw new ServerException("书友吧-添加书评失败," + result.getMessage(), apiName, null, "respStr=[" + respStr + "]");
        }
        return true;
    }

    /**
     * 获取精品评论列表
     */
    public List<BookComment> getGoodComments(int page) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();

        //页码
        map.put("page", String.valueOf(page));
        //每页数量
        map.put("pageSize", "10");

        String url = baseUrl + "Comment/GoodCommentList";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            respStr = get(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-获取精品评价列表失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-获取精品评价列表失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<BookComment>> result = null;
        try {
            // The response reuses bookCommentListType, so good comments are parsed into the same
            // BookComment model as a book's own comment list.
            result = GsonUtil.getGson().fromJson(respStr, bookCommentListType);
        } catch (Exception e) {
        }
        if (result == null) {
            String errMsg = "convert to Result<List<FancyComment>> failed,respStr=[" + respStr + "]";
            throw new ServerException("书友吧-获取精品评价列表失败", apiName, null, errMsg);
        }
        return result.getReturnJSON();
    }

    /**
     * 获取用户评论列表
     * @param userId 用户Id
     * @param page 页码
     * @param replies 是否为用户回复信息
     */
    public List<BookComment> getUserComments(String userId,int page,boolean replies) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();

        //用户Id
        map.put("userId", userId);
        //页码
        map.put("page", String.valueOf(page));
        //每页数量
        map.put("pageSize", "10");

        String url;
        // The replies flag chooses only the endpoint. The parameters, parse type and error texts
        // are the same for both branches, so both responses must match the BookComment list shape.
        if(replies){
            url = baseUrl + "Comment/FindReplyComment";
        }else{
            url = baseUrl + "Comment/FindCommentByUserId";
        }

        // The apiName follows the branch taken, either "FindReplyComment" or
        // "FindCommentByUserId", which shows in errors which endpoint failed.
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            respStr = get(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-获取我的评价列表失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-获取我的评价列表失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<BookComment>> result = null;
        try {
            result = GsonUtil.getGson().fromJson(respStr, bookCommentListType);
        } catch (Exception e) {
        }
        if (result == null) {
            String errMsg = "convert to Result<List<FancyComment>> failed,respStr=[" + respStr + "]";
            throw new ServerException("书友吧-获取我的评价列表失败", apiName, null, errMsg);
        }
        return result.getReturnJSON();
    }

    /**
     * 获取书荒赞帖子用户信息
     * @param postId 求书帖子Id
     */
    public List<Praise> getSeekBookPraises(String postId) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();

        //帖子Id
        map.put("postId", postId);
        //页码
        map.put("page", String.valueOf(1));

        String url = baseUrl + "Forum/FindPostPraises";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            respStr = get(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-获取赞帖子用户头像失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-获取赞帖子用户头像失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<Praise>> result = null;
        try {
            // A fresh Result<List<Praise>> TypeToken is built on each call here and in
            // getCommentPraises, because no field holds this type.
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<List<Praise>>>() {}.getType());
        } catch (Exception e) {
        }
        if (result == null) {
            String errMsg = "convert to Result<List<Praise>> failed,respStr=[" + respStr + "]";
            throw new ServerException("书友吧-获取赞帖子用户头像失败", apiName, null, errMsg);
        }
        return result.getReturnJSON();
    }

    /**
     * 获取评论接口用户头像
     * @param commentId 评论Id
     */
    public List<Praise> getCommentPraises(String commentId) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();

        //评论Id
        map.put("commentId", commentId);
        //页码
        map.put("page", String.valueOf(1));

        String url = baseUrl + "Comment/FindCommentPraises";
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try {
            respStr = get(url, map, String.class);
        } catch (Exception e) {
            String errMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书友吧-获取赞评论接口用户头像失败", apiName, null, errMsg);
        }
        if (StringUtil.isEmpty(respStr)) {
            throw new ServerException("书友吧-获取赞评论接口用户头像失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<Praise>> result = null;
        try {
            // The response is parsed into the same Praise model as post praises, so both endpoints
            // must return the same element shape.
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<List<Praise>>>() {}.getType());
        } catch (Exception e) {
        }
        if (result == null) {
            String errMsg = "convert to Result<List<Praise>> failed,respStr=[" + respStr + "]";
            throw new ServerException("书友吧-获取赞评论接口用户头像失败", apiName, null, errMsg);
        }
        return result.getReturnJSON();
    }
}
