/*
 * Wraps the reading service's user endpoints: registration and login, phone verification codes,
 * gold and VIP balances, SMS and order payment, cloud bookshelf and note sync, and daily sign-in.
 * Most methods follow one pipeline: fill a form map, call the inherited post or get helper, and
 * wrap a transport failure in a ServerException tagged with an ErrorDefinition or the URL's last
 * path segment. They then reject an empty body, let Gson map the body into a Result envelope, and
 * check its status string before returning the payload or extendInfo. Parse exceptions are
 * swallowed so a null envelope is the one failure signal. The only state is two cached Type
 * fields, so calls need no order.
 */
package api2;

import android.graphics.Bitmap;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.ExceptionUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.PhoneNumberUtil;
import com.core.sdk.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.pelverix.base.SupperApplication;
import com.pelverix.enums.UserType;
import com.pelverix.exception.ErrorDefinition;
import com.pelverix.exception.PasswordInvalidException;
import com.pelverix.exception.ServerException;
import com.pelverix.exception.UserRepeatGetBindTelGoldException;
import com.pelverix.exception.UserRepeatSignException;
import com.pelverix.exception.UserTelRepeatException;
import com.pelverix.exception.YZMErrorException;
import com.pelverix.model.AppInfo;
import com.pelverix.model.ExperienceInfo;
import com.pelverix.model.InstallAppItem;
import com.pelverix.model.InstallAppResult;
import com.pelverix.model.PayItemResult;
import com.pelverix.model.Prize;
import com.pelverix.model.Punch;
import com.pelverix.model.Result;
import com.pelverix.model.UpdateProgressParam;
import com.pelverix.model.UpdateUserNotesInfo;
import com.pelverix.model.User;
import com.pelverix.model.UserExtraInfo;
import com.pelverix.model.UserNotesALLBookInfo;
import com.pelverix.model.VipInfo;
import com.pelverix.service.SettingService;
import com.pelverix.task.BindTelVerificationCodeToBindTask;
import com.pelverix.util.AppPreferences;
import com.pelverix.util.PopupConfig;
import com.pelverix.util.StatisticsAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The post, get, postMultipart, buildUrl, getBaseHost, getCommonParams and logTag members used
 * throughout come from ApiClient. Every public method returns only after the response has been
 * read and parsed, handing the caller a parsed value or an exception.
 */
public class UserApi extends ApiClient
{
    /**
     * Gson needs the full generic type Result<User> at runtime, which erasure would otherwise
     * lose. The empty anonymous TypeToken subclass records it, and getType() extracts it. The Type
     * is built once per instance and shared by login and loginThirdParty, which parse the same
     * envelope shape.
     */
    private final Type userResultType = new TypeToken<Result<User>>()
    {
    }.getType();
    /**
     * Same TypeToken technique for Result<List<UpdateProgressParam>>, cached for updateProgress.
     * The cloud-bookshelf methods further down build an equivalent Type on each call instead of
     * reusing this field.
     */
    private final Type progressResultType = new TypeToken<Result<List<UpdateProgressParam>>>()
    {
    }.getType();

    /**
     * Builds the URL from the base host rather than buildUrl, and asks the get helper to decode
     * the body straight into a Bitmap. No ServerException wrapping happens here, so whatever the
     * helper throws reaches the caller unchanged.
     */
    public Bitmap fetchJpegImage() throws Exception
    {
        String url = getBaseHost() + "/JpegImage.aspx";
        return this.get(url, Bitmap.class);
    }

    public boolean register(String userName, String password, String email, String nickname, String yzm)
            throws Exception
    {
        // All five fields go out as plain form values; nickname and email are posted exactly as
        // given, with no validation in this method.
        Map<String, String> values = new HashMap<String, String>();
        values.put("username", userName);
        values.put("password", password);
        values.put("nickname", nickname);
        values.put("email", email);
        values.put("yzm", yzm);
        // The body is read as a raw text reply, not a JSON envelope, so the checks below compare
        // trimmed text.
        String result = this.post(getBaseHost() + "/CN/RegisterForAjax.aspx", values, String.class);
        // The order of the checks matters. First, "success" in any letter case returns true. Next,
        // any reply whose lowercase form starts with "error" is rethrown with its full text.
        if (result != null && result.trim().equalsIgnoreCase("success"))
            return true;
        if (result != null && StringUtil.toLowerCase(result.trim()).startsWith("error"))
            throw new Exception(result);
        // "yzm error" does not start with "error", so the prefix check above lets it through to
        // this typed YZMErrorException. Callers can catch that type separately from the generic
        // Exception.
        if (result != null && result.trim().equalsIgnoreCase("yzm error"))
            throw new YZMErrorException("验证码输入错误，请重新输入!");
        // Any other non-blank text becomes the exception message verbatim. Only a null or
        // all-blank body falls through to the generic busy-server message on the last line.
        if (result != null && result.trim().length() > 0)
            throw new Exception(result.trim());
        throw new Exception("服务器繁忙，请稍后再试!");
    }

    public User login(String userId, String password) throws Exception
    {
        // BookStore_uID and BookStore_pWD carry the credentials. clientVersion is fixed at "5.2",
        // and idfa, perfID and UTDID identify the device for the server.
        Map<String, String> values = new HashMap<String, String>();
        values.put("BookStore_uID", userId);
        values.put("BookStore_pWD", password);
        values.put("clientVersion", "5.2");
        values.put("idfa", SettingService.getIdfa());
        values.put("perfID", String.valueOf(AppPreferences.getPerfId()));
        values.put("UTDID", SettingService.getUtdid());
        String url = this.buildUrl("ValidateUser");
        // Only the user id is logged; the password never reaches the log line.
        LogUtil.i(this.logTag, "登录[书香],uid=" + userId);
        // Every ServerException thrown below carries this definition, so all login failures share
        // one error identity while the last argument records which step failed.
        ErrorDefinition errDef = ErrorDefinition.ERR_BY_ValidateUser_IReader;
        String respStr = null;
        try
        {
            respStr = this.post(url, values, String.class);
        }
        catch (Exception e)
        {
            // The original exception is reduced to its message text here. The user sees the same
            // generic login-failed message whether the network, the server or the password was at
            // fault.
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("登录失败,请检查网络是否畅通及用户名密码是否正确", errDef, null, fetchUrlErrMsg);
        }
        // An empty body is reported separately from a parse failure, which lets the fourth
        // ServerException argument say which stage failed.
        if (StringUtil.isEmpty(respStr))
            throw new ServerException("登录失败,请检查网络是否畅通及用户名密码是否正确", errDef, null, "respStr is empty,respStr=["
                    + respStr + "]");
        // A bare "3" reply means the stored password is no longer valid. It is checked before JSON
        // parsing so the caller gets the typed PasswordInvalidException rather than a parse
        // failure.
        if ("3".equals(respStr.trim()))
            throw new PasswordInvalidException("密码失效,请重新登录");
        Result<User> result = null;
        try
        {
            // Any Gson exception is swallowed, leaving result null. The null check below then
            // handles malformed JSON and a literal JSON null the same way.
            result = GsonUtil.getGson().fromJson(respStr, this.userResultType);
        }
        catch (Exception e)
        {
        }
        if (result == null)
        {
            String jsonConvertErrMsg = "convert to Result<User> failed,respStr=[" + respStr + "]";
            throw new ServerException("登录失败,请检查网络是否畅通及用户名密码是否正确", errDef, null, jsonConvertErrMsg);
        }
        // A well-formed envelope whose returnJSON is missing is still treated as a failed login,
        // because callers need a User object.
        User user = result.getReturnJSON();
        if (user == null)
        {
            throw new ServerException("登录失败,请检查网络是否畅通及用户名密码是否正确", errDef, null,
                    "result.getReturnJSON() is null,respStr=[" + respStr + "]");
        }
        // The isLogin and isSuccess flags live on the envelope, not inside the returned user JSON.
        // They are copied onto the User so callers can read them from the one object they get
        // back.
        user.setIsLogin(result.getIsLogin());
        user.setIsSuccess(result.getIsSuccess());
        // The statistics hook runs only after a successful parse, keyed by the login id.
        StatisticsAgent.onPageEnd(SupperApplication.getInstance(), userId);
        return user;
    }

    /**
     * Posts the open id as the username, together with device identifiers. The raw response text
     * is returned unparsed, so callers must interpret the reply themselves; transport exceptions
     * propagate unwrapped.
     */
    public String registerByOpenId(String openId, String nickname, String openIdIcon) throws Exception
    {
        Map<String, String> values = new HashMap<String, String>();
        values.put("username", openId);
        values.put("nickname", nickname);
        values.put("iconurl", openIdIcon);
        values.put("idfa", SettingService.getIdfa());
        values.put("perfID", String.valueOf(AppPreferences.getPerfId()));
        String url = this.buildUrl("RegisterForOpenID");
        return this.post(url, values, String.class);
    }

    /**
     * Hits the same ValidateUser endpoint as login, but without clientVersion. It also has no bare
     * "3" password check, so such a reply fails in the JSON step instead.
     */
    public User loginThirdParty(String userId, String password) throws Exception
    {
        Map<String, String> values = new HashMap<String, String>();
        values.put("BookStore_uID", userId);
        values.put("BookStore_pWD", password);
        values.put("idfa", SettingService.getIdfa());
        values.put("perfID", String.valueOf(AppPreferences.getPerfId()));
        values.put("UTDID", SettingService.getUtdid());
        String url = this.buildUrl("ValidateUser");
        LogUtil.i(this.logTag, "登录[第三方],uid=" + userId);
        // The error definition is chosen from the id suffix, checked on its lowercase form. For
        // example, "12345QQ" lowercases to "12345qq", which ends with "qq" and selects the QQ
        // definition. An id ending in "weixin" selects the WEIXIN definition, and any other suffix
        // keeps the SINA default.
        ErrorDefinition errDef = ErrorDefinition.ERR_BY_ValidateUser_SINA;
        if (StringUtil.toLowerCase(userId).endsWith("qq"))
        {
            errDef = ErrorDefinition.ERR_BY_ValidateUser_QQ;
        }
        else if (StringUtil.toLowerCase(userId).endsWith("weixin"))
        {
            errDef = ErrorDefinition.ERR_BY_ValidateUser_WEIXIN;
        }
        String respStr = null;
        try
        {
            respStr = this.post(url, values, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("登录失败,请检查网络是否畅通及用户名密码是否正确", errDef, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
            throw new ServerException("登录失败,请检查网络是否畅通及用户名密码是否正确", errDef, null, "respStr is empty,respStr=["
                    + respStr + "]");
        Result<User> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, this.userResultType);
        }
        catch (Exception e)
        {
        }
        if (result == null)
        {
            throw new ServerException("登录失败,请检查网络是否畅通及用户名密码是否正确", errDef, null,
                    "convert to Result<User> failed,respStr=[" + respStr + "]");
        }
        User user = result.getReturnJSON();
        if (user == null)
        {
            throw new ServerException("登录失败,请检查网络是否畅通及用户名密码是否正确", errDef, null,
                    "result.getReturnJSON() is null,respStr=[" + respStr + "]");
        }
        // The envelope flags are copied onto the user, as in login, and the statistics hook only
        // fires once a User has been produced.
        user.setIsLogin(result.getIsLogin());
        user.setIsSuccess(result.getIsSuccess());
        StatisticsAgent.onPageEnd(SupperApplication.getInstance(), userId);
        return user;
    }

    public List<UpdateProgressParam> updateProgress(List<UpdateProgressParam> param, String userId,
                                                       String lastUTime, String password) throws Exception
    {
        // The caller's local progress list is serialized to JSON and sent as one jsonData field,
        // alongside the last update time. returnBookInfo "1" asks the server to include book
        // details in its reply.
        Map<String, String> values = new HashMap<String, String>();
        values.put("userid", userId);
        values.put("lastUpdateDate", lastUTime);
        values.put("password", password);
        values.put("returnBookInfo", "1");
        values.put("jsonData", GsonUtil.getGson().toJson(param));
        // buildUrl turns the bare endpoint name into the full request URL; the same call shape is
        // used by most methods below.
        String url = this.buildUrl("UpdateProgress");
        ErrorDefinition errDef = ErrorDefinition.ERR_BY_UpdateProgress;
        String respStr = null;
        try
        {
            respStr = this.post(url, values, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("同步列表获取失败", errDef, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
            throw new ServerException("同步列表获取失败", errDef, null, "respStr is empty,respStr=[" + respStr + "]");
        List<UpdateProgressParam> localResultList = null;
        // Two failure modes are split here. A body that is not valid JSON makes the method return
        // null rather than throw, while valid JSON that cannot be mapped into the envelope throws.
        // Callers must therefore treat a null return as a normal outcome.
        if (!StringUtil.isValidJsonStr(respStr))
            localResultList = null;
        else
        {
            Result<List<UpdateProgressParam>> result = null;

            try
            {
                result = GsonUtil.getGson().fromJson(respStr, this.progressResultType);
            }
            catch (Exception e)
            {
            }
            if (result == null)
            {
                throw new ServerException("同步列表获取失败", errDef, null,
                        "convert to Result<List<UpdateProgressParam>> failed,respStr=[" + respStr + "]");
            }
            // The payload may itself be null even when the envelope parsed; it is returned as-is.
            localResultList = result.getReturnJSON();
        }
        return localResultList;
    }

    public boolean sendValidCode(String userId, String tel) throws Exception
    {
        // The phone number and user id are appended as-is to the query string and sent with GET;
        // no form body is posted for this endpoint.
        String url = this.buildUrl("SendValidCode") + "?tel=" + tel + "&deviceID=" + userId;
        HashMap<String, String> values = new HashMap<String, String>();
        // This map is never sent. It holds the masked phone number that PhoneNumberUtil produces,
        // and is attached to each ServerException below so error reports do not carry the full
        // number.
        values.put("phone_num", PhoneNumberUtil.getAnonymousPhoneNum(tel));
        ErrorDefinition errDef = ErrorDefinition.ERR_BY_SendValidCode;
        String respStr = null;
        try
        {
            respStr = this.get(url, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("手机验证码获取失败", errDef, values, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
            throw new ServerException("手机验证码获取失败", errDef, values, "respStr is empty,respStr=[" + respStr + "]");
        // The TypeToken is built per call here because the field cache only covers the User and
        // progress envelopes.
        Type valueType = new TypeToken<Result<HashMap<String, String>>>()
        {
        }.getType();
        Result<HashMap<String, String>> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, valueType);
        }
        catch (Exception e)
        {
        }
        if (result == null)
        {
            throw new ServerException("手机验证码获取失败", errDef, values,
                    "convert to Result<HashMap<String, String>> failed,respStr=[" + respStr + "]");
        }
        HashMap<String, String> map = result.getReturnJSON();
        // The data map must be non-null and non-empty. An envelope that parsed but carries no data
        // is reported as a distinct failure, before the msg key is read.
        if (map == null || map.size() == 0)
        {
            throw new ServerException("手机验证码获取失败", errDef, values,
                    "result.data is empty,respStr=[" + respStr + "]");
        }
        // Success is signalled only by a "msg" entry equal to "success", ignoring case and
        // surrounding space. Any other value, or a missing key, ends in the last ServerException,
        // which records the whole body.
        String errMsg = map.get("msg");
        if (errMsg != null && errMsg.trim().equalsIgnoreCase("success"))
        {
            return true;
        }
        else
            throw new ServerException("手机验证码获取失败", errDef, values, "other exception,respStr=[" + respStr + "]");
    }

    public boolean registerByTel(String tel, String password, String yzm) throws Exception
    {
        String url = this.buildUrl("RegisterByTel");
        String respStr = null;
        // params goes to the server, while values only carries the masked phone number for error
        // reports, the same split as in sendValidCode.
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", tel);
        params.put("password", password);
        params.put("yzm", yzm);

        HashMap<String, String> values = new HashMap<String, String>();
        values.put("phone_num", PhoneNumberUtil.getAnonymousPhoneNum(tel));
        ErrorDefinition errDef = ErrorDefinition.ERR_BY_RegisterByTel;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("手机注册失败", errDef, values, fetchUrlErrMsg);
        }
        // The reply is plain text. There is no empty-body check, so a null or blank reply skips
        // every branch below and ends in the final ServerException.
        if (respStr != null && respStr.trim().equalsIgnoreCase("success"))
            return true;
        // All spaces are removed before lowercasing, so "Tel Exists", "TELEXISTS" and
        // "telexists:..." all map to the already-registered message.
        if (respStr != null
                && StringUtil.toLowerCase(respStr.trim().replace(" ", "")).startsWith("telexists"))
            throw new Exception("该手机已注册");
        // The else ties the final throw to this last check: any reply other than "yzm error" that
        // got this far becomes a ServerException that records the raw result.
        if (respStr != null && respStr.trim().equalsIgnoreCase("yzm error"))
            throw new YZMErrorException("验证码输入错误，请重新获取!");
        else
            throw new ServerException("手机注册失败", errDef, values, "other exception,result=[" + respStr + "]");
    }

    public boolean claimGold(String userId, String source, String secondsSince1970, String goldNum, String phone)
            throws Exception
    {
        // Claims gold for one source, such as sign-in, share, phone binding or a ca_-prefixed
        // channel. The source string is posted as productID, and the timestamp and amount are
        // forwarded exactly as the caller formatted them.
        String url = this.buildUrl("UserRechargeHistory");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("secondsSince1970", secondsSince1970);
        params.put("goldNum", goldNum);
        params.put("productID", source);
        params.put("phone", phone);
        String respStr = this.post(url, params, String.class);
        // Normalisation happens after the post, so it only protects the message selection below;
        // the request itself was sent with the caller's original value.
        source = source == null ? "" : source;
        String lowercaseTypeName = StringUtil.toLowerCase(source.trim());
        // Protocol: a null, blank or "0" reply means failure; "1" means success; any other
        // non-empty text is either a known duplicate-claim message or an error to surface
        // verbatim.
        if (respStr != null && respStr.trim().length() != 0 && !respStr.trim().equalsIgnoreCase("0"))
        {
            // Duplicate-claim replies are matched only together with their own source. For
            // example, source "ca_abc" with reply "user is received" raises
            // UserRepeatGetBindTelGoldException. The same reply for source "sign" is not matched
            // and falls to the verbatim throw.
            if (lowercaseTypeName.equalsIgnoreCase("sign") && respStr.trim().equalsIgnoreCase("today signed"))
                throw new UserRepeatSignException("今日已签到");
            if (lowercaseTypeName.equalsIgnoreCase("bind") && respStr.trim().equalsIgnoreCase("tel is received"))
                throw new UserRepeatGetBindTelGoldException("该用户已领取金币");
            if (lowercaseTypeName.startsWith("ca_") && respStr.trim().equalsIgnoreCase("user is received"))
                throw new UserRepeatGetBindTelGoldException("该用户已领取金币");
            // Checked last, so a recognised duplicate message takes priority; any unrecognised
            // text becomes the exception message.
            if (!respStr.trim().equalsIgnoreCase("1"))
                throw new Exception(respStr.trim());
            return true;
        }
        else
        {
            // The failure branch only picks a user message from the source kind, for example
            // "share" maps to the share-failed text. Nothing from the server reply is included.
            if (lowercaseTypeName.equalsIgnoreCase("sign"))
                throw new Exception("签到失败");
            else if (lowercaseTypeName.equalsIgnoreCase("share"))
                throw new Exception("分享失败");
            else if (lowercaseTypeName.equalsIgnoreCase("bind"))
                throw new Exception("绑定失败");
            else if (lowercaseTypeName.startsWith("ca_"))
                throw new Exception("渠道金币领取失败");
            else
                throw new Exception("操作失败");
        }
    }

    public Result<String> validCodeByDaHan(String bookid, String phone, String channel) throws Exception
    {
        // The parameter names differ from the wire names: bookid is sent as "code" and channel as
        // "isValid". The envelope comes back straight from the typed post helper, and no status
        // check is made here.
        String baseUrl = this.buildUrl("ValidCodeByDaHan");
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", bookid);
        params.put("phone", phone);
        params.put("isValid", channel);
        Type valueType = new TypeToken<Result<String>>()
        {
        }.getType();
        return this.post(baseUrl, params, valueType);
    }

    public boolean changePassword(String userId, String newPassword, BindTelVerificationCodeToBindTask.Operate_Type pwdType,
                                  String tel) throws Exception
    {
        // The operation type is sent as the enum constant's name, and oldPwd is always posted
        // empty.
        String baseUrl = this.buildUrl("ChangePwd");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("newPwd", newPassword);
        params.put("type", pwdType.name());
        params.put("oldPwd", "");
        params.put("phone", tel);
        String respStr = this.post(baseUrl, params, String.class);
        // Same text protocol as claimGold: null, blank or "0" is failure, "1" is success, and
        // other text is either a known conflict or surfaced verbatim.
        if (respStr != null && respStr.trim().length() != 0 && !respStr.trim().equalsIgnoreCase("0"))
        {
            // The phone-conflict replies are interpreted only for Bind. For Set or Register the
            // same text falls through to the verbatim throw below.
            if (pwdType == BindTelVerificationCodeToBindTask.Operate_Type.Bind)
            {

                // A phone already used by another account raises the typed UserTelRepeatException,
                // while a user who already has a phone gets a plain Exception. This lets callers
                // tell the two apart.
                if (respStr.trim().equalsIgnoreCase("phone exists"))
                    throw new UserTelRepeatException("该手机号已经被使用");
                if (respStr.trim().equalsIgnoreCase("user exists"))
                    throw new Exception("该用户已经绑定手机");
            }
            if (!respStr.trim().equalsIgnoreCase("1"))
                throw new Exception(respStr.trim());
            return true;
        }
        else
        {
            // The failure message depends on the operation type; any other enum constant is named
            // in the message through its toString.
            if (pwdType == BindTelVerificationCodeToBindTask.Operate_Type.Set)
                throw new Exception("找回密码失败");
            else if (pwdType == BindTelVerificationCodeToBindTask.Operate_Type.Bind)
                throw new Exception("绑定手机失败");
            else if (pwdType == BindTelVerificationCodeToBindTask.Operate_Type.Register)
                throw new Exception("注册失败");
            else
                throw new Exception("操作失败,type=" + pwdType);
        }
    }

    public List<Map<String, String>> getRechargeStatus(String orderId) throws Exception
    {
        String url = this.buildUrl("GetRechargeStatusByOrderID");
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderIDStr", orderId);
        // Built per call; the envelope is parsed by the typed post helper rather than through a
        // separate Gson step.
        Type valueType = new TypeToken<Result<List<Map<String, String>>>>()
        {
        }.getType();
        Result<List<Map<String, String>>> result = this.post(url, params, valueType);
        // Only a missing envelope is an error. Its status is not inspected, and a null payload is
        // returned to the caller as-is.
        if (result == null)
            throw new Exception("获取订单状态失败");
        return result.getReturnJSON();
    }

    public boolean modifyUserName(String userId, String userName) throws Exception
    {
        String url = this.buildUrl("ModifyUser");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("nickName", userName);
        String respStr = this.post(url, params, String.class);
        // Same "0" / "1" text protocol as claimGold and changePassword, so any reply text other
        // than "1" is shown to the user as the failure reason.
        if (respStr != null && respStr.trim().length() != 0 && !respStr.trim().equalsIgnoreCase("0"))
        {
            if (!respStr.trim().equalsIgnoreCase("1"))
                throw new Exception(respStr.trim());
            return true;
        }
        else
            throw new Exception("修改用户名失败");
    }

    /**
     * Prefix for the three SmsForBaiDu endpoints below. It replaces buildUrl for them, so those
     * requests do not go through the base-host logic.
     */
    private static final String baiduHost = "http://service.example";

    public Map<String, String> requestSmsPay(String userId, int payMoney, int goldNum, String apayType, String phone,
                                             String packageName) throws Exception
    {
        // Only the path is held here; it is joined to baiduHost at the post call.
        String url = "/SmsForBaiDu/payRequest.aspx";
        Map<String, String> values = new HashMap<String, String>();
        values.put("userID", userId);
        values.put("payMoney", String.valueOf(payMoney));
        values.put("goldNum", String.valueOf(goldNum));
        values.put("type", apayType);
        values.put("mobile", phone);
        // Besides the order fields, the request reports device data (IMSI, version code, analytics
        // channel) taken from SettingService and the application at call time.
        values.put("imsi", SettingService.getImsi());
        values.put("packageName", packageName);
        values.put("versionCode", SettingService.getVersionCode() + "");
        values.put("channelName", SupperApplication.getAnalyticsChannel());
        ErrorDefinition errDef = ErrorDefinition.ERR_BY_payRequest;
        String respStr = null;
        try
        {
            respStr = this.post(baiduHost + url, values, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("短信充值失败", errDef, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
            throw new ServerException("短信充值失败", errDef, null, "respStr is empty,respStr=[" + respStr + "]");
        Type valueType = new TypeToken<Result<String>>()
        {
        }.getType();
        Result<String> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, valueType);
        }
        catch (Exception e)
        {
        }
        if (result == null)
        {
            // The bracketed codes [001] to [006] mark which check failed, since every branch
            // shares the same error definition and user message.
            throw new ServerException("短信充值失败[001]", errDef, null, "respStr=[" + respStr + "]");
        }
        // StringUtil.isEmpty guards the status before trim(), so a missing status yields code
        // [002] rather than an exception from trim.
        if (StringUtil.isEmpty(result.getStatus()))
        {
            throw new ServerException("短信充值失败[002]", errDef, null, "respStr=[" + respStr + "]");
        }
        String status = result.getStatus().trim();
        // Status codes: "-99" is code [003]; "-1" is code [004] and appends the server's own
        // message; "0" is the only success; anything else is code [005] with the status shown.
        if ("-99".equals(status))
        {
            throw new ServerException("短信充值失败[003]", errDef, null, "respStr=[" + respStr + "]");
        }
        else if ("-1".equals(status))
        {
            throw new ServerException("短信充值失败[004],详情:" + result.getMessage(), errDef, null, "respStr=["
                    + respStr + "]");
        }
        else if ("0".equals(status))
        {
            // On success the result is the extendInfo map, not the payload, and it must hold at
            // least one entry. For example, status "0" with an empty extendInfo gives code [006].
            Map<String, String> extendInfo = result.getExtendInfo();
            if (extendInfo == null || extendInfo.size() == 0)
            {
                throw new ServerException("短信充值失败[006]", errDef, null, "respStr=[" + respStr + "]");
            }
            return extendInfo;
        }
        else
        {
            throw new ServerException("短信充值失败[005],status=" + status, errDef, null, "respStr=[" + respStr + "]");
        }
    }

    public boolean validateBaiDuCode(String orderId, String code) throws Exception
    {
        String url = "/SmsForBaiDu/ValidateCodeByBaiDu.aspx";
        Map<String, String> values = new HashMap<String, String>();
        values.put("orderID", orderId);
        values.put("code", code);

        Type valueType = new TypeToken<Result<String>>()
        {
        }.getType();

        // The typed post helper parses the envelope itself. Transport and parse failures from the
        // helper propagate unwrapped, unlike requestSmsPay's ServerException path.
        Result<String> result = this.post(baiduHost + url, values, valueType);
        if (result == null)
        {
            throw new Exception("验证码提交失败[001]");
        }
        if (result.getStatus() == null || result.getStatus().trim().length() == 0)
        {
            throw new Exception("验证码提交失败[002]");
        }
        String status = result.getStatus().trim();
        // Same status codes as requestSmsPay, but the result is just true on "0". The [00n] tags
        // again identify the failing check.
        if ("-99".equals(status))
        {
            throw new Exception("验证码提交失败[003]");
        }
        else if ("-1".equals(status))
        {
            throw new Exception("验证码提交失败[004],原因:" + result.getMessage());
        }
        else if ("0".equals(status))
        {
            return true;
        }
        else
        {
            throw new Exception("验证码提交失败[005],status=" + status);
        }
    }

    public List<Map<String, String>> getOrderStatus(String orderId) throws Exception
    {
        String url = "/SmsForBaiDu/getOrderStatusForID.aspx";
        Map<String, String> values = new HashMap<String, String>();
        values.put("orderIDStr", orderId);
        // Parsed with Gson directly and without a try, so a malformed body surfaces as Gson's own
        // parse exception. Only a parse that yields null hits the [001] check.
        String str = this.post(baiduHost + url, values, String.class);
        // The raw reply is logged before parsing, so even unparseable bodies appear in the log.
        LogUtil.i(this.logTag, "str=" + str);
        Type valueType = new TypeToken<Result<List<Map<String, String>>>>()
        {
        }.getType();
        Result<List<Map<String, String>>> result = GsonUtil.getGson().fromJson(str, valueType);
        if (result == null)
        {
            throw new Exception("订单状态查询失败[001]");
        }
        if (result.getStatus() == null || result.getStatus().trim().length() == 0)
        {
            throw new Exception("订单状态查询失败[002]");
        }
        String status = result.getStatus().trim();
        // Unlike the other SMS calls, "-1" has no branch of its own here; only "-99" and "0" are
        // named, and every other status ends in [004].
        if ("-99".equals(status))
        {
            throw new Exception("订单状态查询失败[003]");
        }
        else if ("0".equals(status))
        {
            return result.getReturnJSON();
        }
        else
        {
            throw new Exception("订单状态查询失败[004],status=" + status);
        }
    }

    public VipInfo payVip(String userId, int vipType, UserType userType) throws Exception
    {
        // vipType is sent under the "gold" key; userType is sent as its enum name.
        String url = this.buildUrl("/Api/User/PayVip");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("gold", String.valueOf(vipType));
        params.put("idfa", SettingService.getIdfa());
        params.put("userType", userType.name());
        ErrorDefinition errDef = ErrorDefinition.ERR_BY_UserGoldConvertFreeRead;
        String respStr = null;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("VIP开通失败", errDef, null, fetchUrlErrMsg);
        }
        // There is no empty-body check here, so an empty reply reaches Gson and ends as the
        // null-envelope failure.
        Type valueType = new TypeToken<Result<VipInfo>>()
        {
        }.getType();
        Result<VipInfo> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, valueType);
        }
        catch (Exception e)
        {
        }
        if (result == null)
        {
            throw new ServerException("VIP开通失败", errDef, null, "convert to Result<VipInfo> failed,respStr=["
                    + respStr + "]");
        }
        // A non-"1" status throws a plain Exception carrying the server message. Appending ""
        // turns a null message into the text "null" instead of a null message.
        if (!"1".equalsIgnoreCase(result.getStatus()))
        {
            throw new Exception(result.getMessage() + "");
        }
        VipInfo vipInfo = result.getReturnJSON();
        if (vipInfo == null)
        {
            throw new ServerException("VIP开通失败", errDef, null, "result.getReturnJSON() is null,respStr=["
                    + respStr + "]");
        }
        // The caller's id is written onto the returned VipInfo, so downstream code has a user id
        // on it whatever the JSON contained.
        vipInfo.setUserID(userId);
        return vipInfo;
    }

    public UserExtraInfo getUserVip(String userId, UserType userType) throws Exception
    {
        String url = this.buildUrl("/Api/User/GetUserVip");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("idfa", SettingService.getIdfa());
        params.put("userType", userType.name());
        // IMEI, MAC address and idfa all come from SettingService at call time and are sent with
        // every VIP lookup.
        params.put("imei", SettingService.getImei());
        params.put("macAddress", SettingService.getMacAddress());
        // 上传渠道号
        params.put("channelId", SupperApplication.getAnalyticsChannel());
        ErrorDefinition errDef = ErrorDefinition.ERR_BY_GetUserVip;
        String respStr = null;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("获取用户信息失败", errDef, null, fetchUrlErrMsg);
        }
        Type valueType = new TypeToken<Result<UserExtraInfo>>()
        {
        }.getType();
        Result<UserExtraInfo> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, valueType);
        }
        catch (Exception e)
        {
        }
        if (result == null)
        {
            throw new ServerException("获取用户信息失败", errDef, null, "convert to Result<UserExtraInfo> failed,respStr="
                    + "[" + respStr + "]");
        }
        // A bad status includes the status value in the message, e.g. "expired,status=0", to tell
        // server states apart.
        if (!"1".equalsIgnoreCase(result.getStatus()))
        {
            throw new Exception(result.getMessage() + ",status=" + result.getStatus());
        }
        UserExtraInfo userExtraInfo = result.getReturnJSON();
        // Unlike payVip, a missing payload returns null rather than throwing, so callers must
        // handle null.
        if (userExtraInfo == null)
            return null;
        VipInfo vipInfo = userExtraInfo.getVipInfo();
        // The VipInfo is nested and optional. When present it gets the caller's user id, as payVip
        // does.
        if (vipInfo != null)
        {
            vipInfo.setUserID(userId);
        }
        return userExtraInfo;
    }

    public String payPal(String orderId, String userId, float payMoney, int goldNum) throws Exception
    {
        // The full endpoint URL is fixed here rather than built with buildUrl.
        String host = "http://www.service.example/PayPal/PaypalHandler.aspx";
        Map<String, String> params = new HashMap<String, String>();
        params.put("paymentID", orderId);
        params.put("userID", userId);
        // Float-to-string concatenation uses Java's shortest decimal form, e.g. 9.9f becomes "9.9"
        // and 10f becomes "10.0".
        params.put("paymoney", payMoney + "");
        params.put("goldnum", goldNum + "");
        return this.requestPayPalOrder(host, params);
    }

    /**
     * Posts a payment order and returns the "orderstatus" entry from the envelope's extendInfo.
     * Each failure point throws a ServerException carrying the request parameters.
     */
    private String requestPayPalOrder(String host, Map<String, String> params) throws Exception
    {
        ErrorDefinition errDef = ErrorDefinition.ERR_BY_PaypalHandler;
        // The snapshot, not the live map, is what every ServerException below carries.
        HashMap<String, String> paramsCopy = new HashMap<String, String>(params);
        String respStr;
        try
        {
            respStr = this.post(host, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("PayPal订单处理失败", errDef, paramsCopy, fetchUrlErrMsg);
        }
        Type valueType = new TypeToken<Result<String>>()
        {
        }.getType();
        Result<String> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, valueType);
        }
        catch (Exception e)
        {
        }
        if (result == null)
        {
            throw new ServerException("PayPal订单处理失败", errDef, paramsCopy,
                    "convert to Result<String> failed,respStr=[" + respStr + "]");
        }
        // The status field is not consulted; success is defined only by extendInfo holding a
        // non-blank "orderstatus" entry.
        Map<String, String> extendInfo = result.getExtendInfo();
        if (extendInfo == null || extendInfo.size() == 0)
        {
            throw new ServerException("PayPal订单处理失败", errDef, paramsCopy,
                    "result.getExtendInfo is null,respStr=[" + respStr + "]");
        }
        // extendInfo is read again through result rather than through the checked local, and
        // returns the same map.
        String orderStatus = result.getExtendInfo().get("orderstatus");
        if (orderStatus == null || orderStatus.trim().length() == 0)
        {
            throw new ServerException("PayPal订单处理失败", errDef, paramsCopy,
                    "orderStatus invalid,respStr=[" + respStr + "]");
        }
        return orderStatus;
    }

    /**
     * 从服务器同步用户金币数
     */
    public int syncUserGold(String userId) throws Exception
    {
        // The returned gold count comes from the "AndroidGoldNum" entry of the payload map, not
        // from the envelope status.
        String url = this.buildUrl("SyncUserGoldForUserID");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        ErrorDefinition errDef = ErrorDefinition.ERR_BY_SyncUserGoldForUserID;
        String respStr;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("金币刷新失败", errDef, null, fetchUrlErrMsg);
        }
        Type valueType = new TypeToken<Result<Map<String, String>>>()
        {
        }.getType();
        Result<Map<String, String>> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, valueType);
        }
        catch (Exception e)
        {
            // Unlike the other methods, a parse failure here is also printed as a stack trace
            // before the null check reports it.
            e.printStackTrace();
        }
        if (result == null)
        {
            throw new ServerException("金币刷新失败", errDef, null,
                    "convert to Result<Map<String,String>> failed,respStr=[" + respStr + "]");
        }
        // Three distinct checks (no envelope, no payload, empty payload) give three distinct
        // diagnostic strings under the same user message.
        if (result.getReturnJSON() == null)
        {
            throw new ServerException("金币刷新失败", errDef, null, "result.getReturnJSON() is null,respStr=[" + respStr
                    + "]");
        }
        Map<String, String> map = result.getReturnJSON();
        if (map.size() == 0)
        {
            throw new ServerException("金币刷新失败", errDef, null, "result.getReturnJSON().size()==0,respStr=["
                    + respStr + "]");
        }
        // A missing key yields null, which fails the conversion below and is reported like
        // non-numeric text.
        String goldNum = map.get("AndroidGoldNum");
        LogUtil.i(this.logTag, "syncUserGoldNum(),goldNum=" + goldNum);
        try
        {
            // Integer.valueOf is auto-unboxed to int. "120" gives 120, while "12.5", "" or null
            // throw NumberFormatException, which is rewrapped as a ServerException.
            return Integer.valueOf(goldNum);
        }
        catch (Exception e)
        {
            throw new ServerException("金币刷新失败", errDef, null, "attr AndroidGoldNum convert to Integer failed ,respStr=["
                    + respStr + "]");
        }
    }

    /**
     * ShareSDK 短信验证码校验
     * 
     * @param address
     *            区号,如 86
     * @param phone
     *            手机号
     */
    public Result<String> validateCodeByShareSdk(String address,String phone, String code,String isValid) throws Exception
    {
        // Forwards a zone code, phone and code to the server-side check, with the app key sent as
        // a constant field.
        String url = this.buildUrl("ValidateCodeByShareSDK");
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", "YOUR_SHARESDK_APP_KEY");
        params.put("zone", address);
        params.put("phone", phone);
        params.put("code", code);
        params.put("isValid", isValid);
        ErrorDefinition errDef = ErrorDefinition.ERR_BY_ValidateCodeByShareSDK;
        String respStr;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("验证码认证出错", errDef, null, fetchUrlErrMsg);
        }
        Type valueType = new TypeToken<Result<String>>()
        {
        }.getType();
        Result<String> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, valueType);
        }
        catch (Exception e)
        {
        }
        // Only the envelope's presence is enforced. Its status is left for the caller to judge,
        // which is why the whole Result is returned.
        if (result == null)
        {
            throw new ServerException("验证码认证出错", errDef, null, "convert to Result<String> failed,respStr=[" + respStr
                    + "]");
        }
        return result;
    }

    public Boolean addTagPageView(String userId, String tagId) throws Exception
    {
        // Statistics call: counts a tag view for the user.
        String url = this.buildUrl("/Api/Statistics/AddTagPageView");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("tagId", tagId);
        ErrorDefinition errDef = ErrorDefinition.ERR_BY_AddTagPageView;
        String respStr;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("标签点击数统计出错", errDef, null, fetchUrlErrMsg);
        }
        Type valueType = new TypeToken<Result<String>>()
        {
        }.getType();
        Result<String> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, valueType);
        }
        catch (Exception e)
        {
        }
        if (result == null)
        {
            throw new ServerException("标签点击数统计出错", errDef, null, "convert to Result<String> failed,respStr=[" + respStr
                    + "]");
        }
        // "1".equalsIgnoreCase returns false for a null status, so a missing status reads as "not
        // counted" rather than throwing.
        return "1".equalsIgnoreCase(result.getStatus());
    }

    public Boolean addBookPageView(String userId, String bookId) throws Exception
    {
        // Same shape as addTagPageView, counting a book detail view instead.
        String url = this.buildUrl("/Api/Statistics/AddBookPageView");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("bookId", bookId);
        ErrorDefinition errDef = ErrorDefinition.ERR_BY_AddBookPageView;
        String respStr;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("书籍详情页展示数统计出错", errDef, null, fetchUrlErrMsg);
        }
        Type valueType = new TypeToken<Result<String>>()
        {
        }.getType();
        Result<String> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, valueType);
        }
        catch (Exception e)
        {
        }
        if (result == null)
        {
            throw new ServerException("书籍详情页展示数统计出错", errDef, null, "convert to Result<String> failed,respStr=[" + respStr
                    + "]");
        }
        // True only for status "1"; any other or absent status gives false after the envelope
        // parsed.
        return "1".equalsIgnoreCase(result.getStatus());
    }

    /**
     * Looks up accounts tied to this device's idfa. It declares no checked exception and reports
     * every failure as a null return.
     */
    public List<User> getUsersByIdfa()
    {
        String url = this.buildUrl("getUsersByIdfa");
        Map<String, String> params = new HashMap<String, String>();
        params.put("idfa", SettingService.getIdfa());
        String respStr = "";
        try
        {
            // A transport failure is swallowed and leaves respStr as "". The JSON validity check
            // below then decides the outcome, so no exception escapes.
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {

        }
        List<User> resultList = null;
        if (!StringUtil.isValidJsonStr(respStr))
            resultList = null;
        else
        {
            Type valueType = new TypeToken<Result<List<User>>>()
            {
            }.getType();
            Result<List<User>> result = null;
            try
            {
                result = GsonUtil.getGson().fromJson(respStr, valueType);
            }
            catch (Exception e)
            {
            }
            if (result == null)
            {
                // A null here, a non-JSON body and a null payload all look the same to the caller.
                resultList = null;
            }
            else
            {
                resultList = result.getReturnJSON();
            }
        }
        return resultList;
    }

    public PopupConfig getPickGoldConfig() throws Exception
    {
        String url = this.buildUrl("GetPickGoldNumConfig");
        String respStr;
        // No form fields are sent; null is passed as the parameter map.
        respStr = this.post(url, null, String.class);

        // A null, blank or "0" reply is the only case that throws; it is checked before parsing.
        if (respStr == null || respStr.trim().length() == 0 || respStr.trim().equalsIgnoreCase("0"))
            throw new Exception("获取捡金币参数失败");
        Type valueType = new TypeToken<Result<PopupConfig>>()
        {
        }.getType();
        Result<PopupConfig> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, valueType);
        }
        catch (Exception e)
        {

        }
        // After the "0" check, a parse failure is not an error: it returns null, just as a missing
        // payload does.
        return result == null ? null : result.getReturnJSON();
    }

    public List<InstallAppItem> getInstallApps() throws Exception
    {
        // A fixed external ad URL, read with GET and no parameters.
        String url = "http://ad.example/android/YOUR_AD_APP_ID/YOUR_AD_APP_KEY";
        String respStr = "";
        try
        {
            // A transport failure is swallowed, leaving respStr as "". The format check below then
            // reports it as a data-format error rather than a network error.
            respStr = this.get(url, null, String.class);
        }
        catch (Exception e)
        {

        }
        if (!StringUtil.isValidJsonStr(respStr))
            throw new Exception("数据格式异常!");

        // This response is not wrapped in Result; the whole body maps onto InstallAppResult, and
        // getItems() supplies the list.
        Type valueType = new TypeToken<InstallAppResult>()
        {
        }.getType();

        InstallAppResult result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, valueType);
        }
        catch (Exception e)
        {

        }
        if (result == null)
            throw new Exception("获取应用信息失败");
        return result.getItems();
    }

    public String clickAd(int appid, String idfa, String userId) throws Exception
    {
        String url = "http://ad.example/click/YOUR_AD_APP_ID/YOUR_AD_APP_KEY";
        // Starts from the shared common parameters and adds the click fields on top. uuid and
        // idfa2 both carry this device's idfa, while idfa carries the value the caller passed.
        Map<String, String> params = ApiClient.getCommonParams();
        params.put("userId", userId);
        params.put("appid", String.valueOf(appid));
        params.put("uuid", SettingService.getIdfa());
        params.put("idfa", idfa);
        params.put("idfa2", SettingService.getIdfa());
        params.put("osversion", SettingService.getOsVersion());
        try
        {
            // The only successful exit. Any exception from get is discarded and replaced by the
            // generic server-error message below.
            return this.get(url, params, String.class);
        }
        catch (Exception e)
        {

        }
        throw new Exception("服务器错误,请稍候再试!");

    }

    public List<String> searchBookName(String bookName) throws Exception
    {
        String url = this.buildUrl("/Api/Search/SearchBookName");
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", bookName);
        // The error definition reused here is the one for UpdateProgress; reports from this method
        // carry that identity.
        ErrorDefinition errDef = ErrorDefinition.ERR_BY_UpdateProgress;
        String respStr;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("获取关键词联想失败", errDef, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
            throw new ServerException("获取关键词联想失败", errDef, null, "respStr is empty,respStr=[" + respStr + "]");
        Type valueType = new TypeToken<Result<List<String>>>()
        {
        }.getType();
        Result<List<String>> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, valueType);
        }
        catch (Exception e)
        {

        }

        // The status must parse to the integer 1, so "1" and "01" both pass. A status that does
        // not parse throws NumberFormatException straight out of this check.
        if (result == null || (Integer.parseInt(result.getStatus())) != 1)
        {
            throw new ServerException("获取关键词联想失败", errDef, null,
                    "convert to Result<List<String>> failed,respStr=[" + respStr + "]");
        }
        return result.getReturnJSON();
    }

    public boolean updateUserDetail(String userId, String userName, String gender, String intro, File userIconFile)
            throws Exception
    {
        // The full URL is fixed rather than built, and its last path segment, "UpdateUserDetail",
        // becomes the api name in error reports.
        String url = "http://service.example/Api/User/UpdateUserDetail";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("NickName", userName);
        params.put("Gender", gender);
        params.put("Intro", intro);
        Map<String, File> files = null;
        // The icon is attached only when the file exists with a non-zero length. Otherwise files
        // stays null and only the text fields are sent.
        if (userIconFile != null && userIconFile.length() > 0)
        {
            files = new HashMap<String, File>();
            files.put("userIconFile", userIconFile);
        }
        // From here on, ServerException is tagged with the endpoint name string instead of an
        // ErrorDefinition, as in all the methods below.
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try
        {
            // A multipart upload, unlike the form posts elsewhere, so that the icon file can be
            // sent with the text fields.
            respStr = postMultipart(files, url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("更新用户资料失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
            throw new ServerException("更新用户资料失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        Result<String> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<String>>()
            {
            }.getType());
        }
        catch (Exception e)
        {

        }

        if (result == null)
        {
            throw new ServerException("更新用户资料失败", apiName, null, "convert to Result<String> failed,respStr=["
                    + respStr + "]");
        }
        // The status is normalised by StringUtil.replaceTrim_R_N before the exact "1" comparison,
        // so surrounding line breaks in the JSON string do not break the match.
        if (!"1".equals(StringUtil.replaceTrim_R_N(result.getStatus())))
        {
            throw new ServerException("更新用户资料失败," + result.getMessage(), apiName, null, "respStr=[" + respStr + "]");
        }
        return true;
    }

    public ExperienceInfo getUserExperience(String userId) throws Exception
    {
        String url = this.buildUrl("/Api/User/UserExperience");
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserId", userId);
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try
        {
            // Read with GET plus parameters rather than a form post.
            respStr = get(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("获取用户阅历信息失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
            throw new ServerException("获取用户阅历信息失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        Result<ExperienceInfo> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<ExperienceInfo>>()
            {
            }.getType());
        }
        catch (Exception e)
        {

        }
        if (result == null)
        {
            throw new ServerException("获取用户阅历信息失败", apiName, null, "convert to Result<String> failed,respStr=["
                    + respStr + "]");
        }
        // The status is normalised as in updateUserDetail; a non-"1" status throws with the
        // server's message appended to the user text.
        if (!"1".equals(StringUtil.replaceTrim_R_N(result.getStatus())))
        {
            throw new ServerException("获取用户阅历信息失败," + result.getMessage(), apiName, null, "respStr=[" + respStr + "]");
        }
        return result.getReturnJSON();
    }

    public PayItemResult getRechargeWayConfig(String userId) throws Exception
    {
        String url = "AndroidRechargeWayConfig";
        url = this.buildUrl(url);
        Map<String, String> values = new HashMap<String, String>();
        values.put("userID", userId);

        Type valueType = new TypeToken<Result<PayItemResult>>()
        {
        }.getType();

        // The typed get helper parses the envelope; a missing envelope returns null instead of
        // throwing, and the status is not checked.
        Result<PayItemResult> result = this.get(url, values, valueType);

        if (result != null)
            return result.getReturnJSON();
        else
            return null;
    }

    /**
     * A full endpoint URL, not a host prefix; requestSmsPayByZw derives its error-report name from
     * its last segment.
     */
    private static final String zwHost = "http://service.example/SmsForBaiDu/payRequestByZW.aspx";

    /**
     * 通过 payRequestByZW 接口发起短信充值
     */
    public Map<String, String> requestSmsPayByZw(String userId, int payMoney, int goldNum, String type, String phone,
                                                 String packageName) throws Exception
    {
        Map<String, String> values = new HashMap<String, String>();
        values.put("userID", userId);
        values.put("payMoney", String.valueOf(payMoney));
        values.put("goldNum", String.valueOf(goldNum));
        values.put("type", type);
        values.put("mobile", phone);
        values.put("imsi", SettingService.getImsi());
        values.put("packageName", packageName);
        values.put("versionCode", SettingService.getVersionCode() + "");
        values.put("channelName", SupperApplication.getAnalyticsChannel());
        // url holds only "payRequestByZW.aspx", used as the api name in errors; the request itself
        // goes to the full zwHost.
        String url = zwHost.substring(zwHost.lastIndexOf("/") + 1);
        String respStr = null;
        try
        {
            respStr = this.post(zwHost, values, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("短信充值失败", url, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
            throw new ServerException("短信充值失败", url, null, "respStr is empty,respStr=[" + respStr + "]");
        Type valueType = new TypeToken<Result<String>>()
        {
        }.getType();
        Result<String> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, valueType);
        }
        catch (Exception e)
        {

        }

        if (result == null)
        {
            throw new ServerException("短信充值失败", url, null, "respStr=[" + respStr + "]");
        }
        if (StringUtil.isEmpty(result.getStatus()))
        {
            throw new ServerException("短信充值失败", url, null, "respStr=[" + respStr + "]");
        }
        String status = result.getStatus().trim();

        // Only "0" is success, and it returns the non-empty extendInfo map. Every other status,
        // including the "-99" and "-1" that requestSmsPay names, ends in the final ServerException
        // with the status value.
        if ("0".equals(status))
        {
            Map<String, String> extendInfo = result.getExtendInfo();
            if (extendInfo == null || extendInfo.size() == 0)
            {
                throw new ServerException("短信充值失败", url, null, "respStr=[" + respStr + "]");
            }
            return extendInfo;
        }
        else
        {
            throw new ServerException("短信充值失败,status=" + status, url, null, "respStr=[" + respStr + "]");
        }
    }

    public boolean validateZwCode(String orderId, String code) throws Exception
    {
        String url = "http://service.example/SmsForBaiDu/ValidateCodeByZW.aspx";
        Map<String, String> values = new HashMap<String, String>();
        values.put("orderID", orderId);
        values.put("code", code);

        Type valueType = new TypeToken<Result<String>>()
        {
        }.getType();

        // The typed post parses the envelope; helper exceptions propagate unwrapped.
        Result<String> result = this.post(url, values, valueType);
        if (result == null)
        {
            throw new Exception("验证码提交失败,result is null");
        }
        if (result.getStatus() == null || result.getStatus().trim().length() == 0)
        {
            throw new Exception("验证码提交失败,status is empty");
        }

        // The status is trimmed before comparing, so " 0 " also counts as success; any other
        // status throws with the server message.
        if ("0".equals(result.getStatus().trim()))
        {
            return true;
        }
        else
        {
            throw new Exception("验证码提交失败,msg=" + result.getMessage());
        }
    }

    public List<AppInfo> getAppsForChannel(boolean isWifi) throws Exception
    {
        String url = this.buildUrl("GetAppsForChannelID");
        Map<String, String> params = new HashMap<String, String>();
        params.put("appVersion", "" + SettingService.getVersionCode());
        params.put("channelID", SupperApplication.getAnalyticsChannel());
        // Wi-Fi state is encoded as "1" or "0"; version code and analytics channel let the server
        // choose the apps for this build.
        params.put("IsWifi", isWifi ? "1" : "0");
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("获取apk捆绑配置失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
            throw new ServerException("获取apk捆绑配置失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        Result<List<AppInfo>> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<List<AppInfo>>>()
            {
            }.getType());
        }
        catch (Exception e)
        {

        }
        if (result == null)
        {
            throw new ServerException("获取apk捆绑配置失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }
        // The status must be exactly "1" after normalisation, or the server message is appended to
        // the thrown text.
        if (!"1".equals(StringUtil.replaceTrim_R_N(result.getStatus())))
        {
            throw new ServerException("获取apk捆绑配置失败," + result.getMessage(), apiName, null, "respStr=[" + respStr + "]");
        }
        return result.getReturnJSON();
    }

    public boolean loginByScan(String signInfo, String cn) throws Exception
    {
        // A fixed scan-login URL on its own host, used instead of buildUrl.
        String url = "http://scan.service.example/WebApi/Scan/Login";
        Map<String, String> params = new HashMap<String, String>();
        params.put("param", signInfo);
        Map<String, String> headers = new HashMap<String, String>();
        // The cn argument is sent as the ASP.NET session cookie, so the server can link this call
        // to the session named by cn.
        headers.put("Cookie", "ASP.NET_SessionId=" + cn);
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try
        {
            // This post overload takes an extra headers map and carries the cookie.
            respStr = this.post(url, params, String.class, headers);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("用户扫码登录接口失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
            throw new ServerException("用户扫码登录接口失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        Result<String> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<String>>()
            {
            }.getType());
        }
        catch (Exception e)
        {
        }

        if (result == null)
        {
            throw new ServerException("用户扫码登录接口失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }

        // Only "0" means failure, and throws the server message. Any other status value counts as
        // success, including values this method does not otherwise know.
        if (result.getStatus().equals("0"))
        {
            throw new Exception(result.getMessage());
        }
        return true;

    }

    public String getSearchHotkeys() throws Exception
    {
        String url = this.buildUrl("Searchhotkeys");
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try
        {
            // A GET with no parameters; the non-empty body is returned raw for the caller to
            // parse.
            respStr = this.get(url, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("搜索关键字获取失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("搜索关键字获取失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        return respStr;
    }

    public boolean changeTel(String oldPhone, String newPhone, String yzm) throws Exception
    {
        String url = this.buildUrl("ChangeTel");
        String respStr;
        Map<String, String> params = new HashMap<String, String>();
        // The old number, new number and verification code are sent together, so the server
        // validates the code against the change in a single request.
        params.put("oldphone", oldPhone);
        params.put("newphone", newPhone);
        params.put("code", yzm);
        String apiName = url.substring(url.lastIndexOf("/") + 1);

        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("修改用户绑定手机号码失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("修改用户绑定手机号码失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<String[]> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<String[]>>()
            {
            }.getType());
        }
        catch (Exception e)
        {
        }

        if (result == null)
        {
            throw new ServerException("修改用户绑定手机号码失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }

        // Status meanings: "0" is a server error, "2" means the user already exists, "3" is a
        // wrong code, and "99" is a parameter problem. Each throws its own plain Exception before
        // the generic check below.
        if (result.getStatus().equals("0"))
        {
            throw new Exception("服务器异常!");
        }
        if (result.getStatus().equals("2"))
        {
            throw new Exception("用户已经存在!");
        }
        if (result.getStatus().equals("3"))
        {
            throw new Exception("验证码错误!");
        }
        if (result.getStatus().equals("99"))
        {
            throw new Exception("params is Exception!");
        }

        // After the known codes, anything other than "1" still fails, but as a ServerException
        // that records the full body.
        if (!result.getStatus().equals("1"))
        {
            throw new ServerException("修改用户绑定手机号码失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }
        return true;
    }

    public String getAllCategoryByUserId(String userId) throws Exception
    {
        String url = this.buildUrl("GetAllCategoryByUserID");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try
        {
            // Returns the category data as raw text after only an emptiness check; parsing is left
            // to the caller.
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("拉取用户云书架分类失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("拉取用户云书架分类失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        return respStr;
    }

    public List<UpdateProgressParam> getProgressBooks(String userId, String password) throws Exception
    {
        // The user id and password are sent together, so the server authenticates the read request
        // itself.
        String url = this.buildUrl("GetProgressBookByUserID");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("password", password);
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("获取用户云书架书籍失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("获取用户云书架书籍失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<UpdateProgressParam>> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<List<UpdateProgressParam>>>()
            {
            }.getType());
        }
        catch (Exception e)
        {
        }

        if (result == null)
        {
            throw new ServerException("获取用户云书架书籍失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }

        // A parsed envelope with no list payload is an error here, so a non-null return is
        // guaranteed; an empty list passes.
        if (result.getReturnJSON() == null)
        {
            throw new ServerException("获取用户云书架书籍失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }

        return result.getReturnJSON();
    }

    public List<UpdateProgressParam> getProgressBooksByCategory(String userId, String password, String categoryId,
                                                                String pageNumber) throws Exception
    {
        String url = this.buildUrl("getProgrossBookByCategoryID");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("password", password);
        // pageNumber is passed as a string exactly as the caller formatted it, alongside the
        // category id.
        params.put("pageNumber", pageNumber);
        params.put("categoryID", categoryId);
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("获取用户云书架分类书籍失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("获取用户云书架分类书籍失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<UpdateProgressParam>> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<List<UpdateProgressParam>>>()
            {
            }.getType());
        }
        catch (Exception e)
        {
        }

        if (result == null)
        {
            throw new ServerException("获取用户云书架分类书籍失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }

        // As in getProgressBooks, a missing list throws, while an empty list is returned normally.
        if (result.getReturnJSON() == null)
        {
            throw new ServerException("获取用户云书架分类书籍失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }
        return result.getReturnJSON();
    }

    public boolean deleteBookProgress(String userId, String bookId) throws Exception
    {
        String url = this.buildUrl("DeleteBookProgressByID");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("bookID", bookId);
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("删除用户云书架书籍失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("删除用户云书架书籍失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }

        Result<String[]> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<String[]>>()
            {
            }.getType());
        }
        catch (Exception e)
        {
        }

        if (result == null)
        {
            throw new ServerException("删除用户云书架书籍失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }
        // Success requires status "1"; the String[] payload is parsed but never read.
        if (!result.getStatus().equals("1"))
        {
            throw new ServerException("删除用户云书架书籍失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }
        return true;

    }

    public List<UpdateProgressParam> searchProgressBooks(String id, String keyWords) throws Exception
    {
        String url = this.buildUrl("GetProgrossBooksByKeyWords");
        Map<String, String> params = new HashMap<String, String>();
        // The id argument is sent as userID, next to the free-text keywords.
        params.put("userID", id);
        params.put("keywords", keyWords);
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("云书架关键词搜索失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("云书架关键词搜索失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<UpdateProgressParam>> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<List<UpdateProgressParam>>>()
            {
            }.getType());
        }
        catch (Exception e)
        {

        }

        if (result == null)
        {
            throw new ServerException("云书架关键词搜索失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }

        // A missing result list throws; a search that matches nothing should come back as an empty
        // list to be returned normally.
        if (result.getReturnJSON() == null)
        {
            throw new ServerException("云书架关键词搜索失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }
        return result.getReturnJSON();
    }

    /**
     * 上传用户云笔记信息
     */
    public boolean syncUserNoteProgress(String userID, String jsonData) throws Exception
    {
        // The caller supplies the notes already serialized as JSON; this method only sends them as
        // jsonData with the platform fixed to "android".
        String url = this.buildUrl("UpdateUserNoteProgress");

        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userID);
        params.put("platFormType", "android");
        params.put("jsonData", jsonData);
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("用户笔记同步失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("用户笔记同步失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<String[]> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<String[]>>()
            {
            }.getType());
        }
        catch (Exception e)
        {
        }
        if (result == null)
        {
            throw new ServerException("用户笔记同步失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }
        // Unlike most methods, a non-"1" status does not throw; it returns false, so callers must
        // check the boolean.
        return result.getStatus().equals("1");
    }

    /**
     * 获取用户云笔记
     */
    public List<UserNotesALLBookInfo> getUserNoteBookIds(String userId) throws Exception
    {
        // Fetches the list of books that have cloud notes for this user on the android platform.
        String url = this.buildUrl("getUserNoteBookIDForUserID");

        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("platFormType", "android");
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr = null;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("获取用户云笔记失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("获取用户云笔记失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<UserNotesALLBookInfo>> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<List<UserNotesALLBookInfo>>>()
            {
            }.getType());
        }
        catch (Exception e)
        {
        }
        if (result == null)
        {
            throw new ServerException("获取用户云笔记失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }

        // A missing list throws, so the method returns either a list or an exception, never null.
        if (result.getReturnJSON() == null)
        {
            throw new ServerException("获取用户云笔记失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }
        return result.getReturnJSON();
    }

    /**
     * 根据图书ID获取用户云笔记
     * 
     * @param userId 用户ID
     * @param bookId 图书ID
     */
    public List<UpdateUserNotesInfo> getUserNoteProgress(String userId, String bookId) throws Exception
    {
        String url = this.buildUrl("getUserNoteProgressByBookID");

        // The book id narrows the lookup to one book's notes; platform is fixed to "android".
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("bookID", bookId);
        params.put("platFormType", "android");
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr = null;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("获取用户对应书籍云笔记失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("获取用户对应书籍云笔记失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<UpdateUserNotesInfo>> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<List<UpdateUserNotesInfo>>>()
            {
            }.getType());
        }
        catch (Exception e)
        {

        }

        if (result == null)
        {
            throw new ServerException("获取用户对应书籍云笔记失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }

        // As in getUserNoteBookIds, a missing payload is turned into an exception.
        if (result.getReturnJSON() == null)
        {
            throw new ServerException("获取用户对应书籍云笔记失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }
        return result.getReturnJSON();
    }

    /**
     * 获取用户一周的签到信息
     * 
     * @param userId 用户ID
     */
    public HashMap<String, Object> getSignDetail(String userId, String requestTime) throws Exception
    {
        String url = this.buildUrl("getSignDetailForUser");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        // requestTime is forwarded as given, and picks which week of sign-in records the server
        // returns.
        params.put("requestTime", requestTime);
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr = null;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("获取用户一周的签到信息", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("获取用户一周的签到信息", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<Punch>> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<List<Punch>>>()
            {
            }.getType());
        }
        catch (Exception e)
        {

        }

        if (result == null)
        {
            throw new ServerException("获取用户一周的签到信息", apiName, null,
                    "convert to Result<List<Punch>> failed,respStr=[" + respStr + "]");
        }

        // The status must equal "1" after normalisation; otherwise a plain Exception carries the
        // server message.
        if (!"1".equalsIgnoreCase(StringUtil.replaceTrim_R_N(result.getStatus())))
        {
            throw new Exception("msg:" + result.getMessage());
        }

        // Merges envelope metadata with the payload into one map. "today", "isLuckyDraw" and
        // "prizeName" come from extendInfo and "punch" holds the Punch list, so a missing
        // extendInfo key leaves a null value under its name.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("today", result.getExtendInfo().get("currentDate"));
        map.put("isLuckyDraw", result.getExtendInfo().get("isLuckyDraw"));
        map.put("prizeName", result.getExtendInfo().get("prizeName"));
        map.put("punch", result.getReturnJSON());

        return map;
    }

    /**
     * 用户签到/补签
     * 
     * @param userId 用户ID
     * @param channelID 当前设备渠道ID
     * @param punchTime 用户签到日期
     * @param isSignToday 为 false 时按补签提交
     */
    public int userSign(String userId, String channelID, String punchTime, int subGoldNum, boolean isSignToday)
            throws Exception
    {
        String url = this.buildUrl("UserSignAction");
        // Starts from the shared common parameters. punchTime travels in the jsonData field, and
        // subGoldNum is the gold amount sent with this request.
        Map<String, String> params = ApiClient.getCommonParams();
        params.put("userID", userId);
        params.put("channelID", channelID);
        params.put("jsonData", punchTime);
        params.put("subGoldNum", String.valueOf(subGoldNum));
        // isSupplement is "1" for a make-up sign-in (isSignToday false) and "0" for today's
        // sign-in.
        if (!isSignToday)
        {
            params.put("isSupplement", String.valueOf(1));
        }
        else
        {
            params.put("isSupplement", String.valueOf(0));
        }

        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr = null;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("签到/补签请求", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("签到/补签请求", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<Object>> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<List<Object>>>()
            {
            }.getType());
        }
        catch (Exception e)
        {
        }
        if (result == null)
        {
            throw new ServerException("签到/补签请求", apiName, null,
                    "convert to Result<List<Object>> failed,respStr=[" + respStr + "]");
        }
        // The status field doubles as the awarded gold amount. For example, status "5" returns 5,
        // while "abc" or a null status leave the default 0, so 0 covers both "no gold" and
        // "unreadable status".
        int goldNum = 0;
        try
        {
            goldNum = Integer.parseInt(result.getStatus());
        }
        catch (Exception e)
        {
        }
        return goldNum;
    }

    /**
     * 免签特权检测
     */
    public boolean isSupplementForVip(String userId, String punchDate) throws Exception
    {
        String url = this.buildUrl("IsSupplementForVIP");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        // The punch date is sent as requestTime, naming the day whose make-up privilege is being
        // checked.
        params.put("requestTime", punchDate);
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("免签特权检测", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("免签特权检测", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<Object>> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<List<Object>>>()
            {
            }.getType());
        }
        catch (Exception e)
        {

        }

        if (result == null)
        {
            throw new ServerException("免签特权检测", apiName, null,
                    "convert to Result<List<Object>> failed,respStr=[" + respStr + "]");
        }

        try
        {
            // The answer is the "UserRemainNum" entry in extendInfo: "0" gives true and "2" gives
            // false. A missing extendInfo, a missing key or non-numeric text lands in the catch
            // and is reported as a ServerException naming the exception.
            int status = Integer.parseInt(((String) result.getExtendInfo().get("UserRemainNum")).toString());
            return status == 0 ? true : false;
        }
        catch (Exception e)
        {
            throw new ServerException("免签特权检测", apiName, null, "补签特权检测异常[" + e + "]");
        }
    }

    /**
     * 签到获奖名单
     */
    public List<Prize> getSignPrizes() throws Exception
    {
        String url = this.buildUrl("getSignLuckyDetails");
        // No user field is added; the request carries only the common parameters.
        Map<String, String> params = ApiClient.getCommonParams();
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr = null;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("签到获奖名单", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("签到获奖名单", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<List<Prize>> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<List<Prize>>>()
            {
            }.getType());
        }
        catch (Exception e)
        {
        }
        if (result == null)
        {
            throw new ServerException("签到获奖名单", apiName, null,
                    "convert to Result<List<Prize>> failed,respStr=[" + respStr + "]");
        }
        // Only the envelope's presence is checked; the status is ignored and the payload may be
        // null.
        return result.getReturnJSON();
    }

    /**
     * 获取用户首冲奖励状态
     */
    public String checkFirstRecharge(String userId) throws Exception
    {
        String url = this.buildUrl("CheckUserFirstRecharge");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        String apiName = url.substring(url.lastIndexOf("/") + 1);
        String respStr;
        try
        {
            respStr = this.post(url, params, String.class);
        }
        catch (Exception e)
        {
            String fetchUrlErrMsg = "Request Exception,errMsg=[" + ExceptionUtil.getErrorMessage(e) + "]";
            throw new ServerException("获取用户首冲奖励状态失败", apiName, null, fetchUrlErrMsg);
        }
        if (StringUtil.isEmpty(respStr))
        {
            throw new ServerException("获取用户首冲奖励状态失败", apiName, null, "respStr is empty,respStr=[" + respStr + "]");
        }
        Result<String[]> result = null;
        try
        {
            result = GsonUtil.getGson().fromJson(respStr, new TypeToken<Result<String[]>>()
            {
            }.getType());
        }
        catch (Exception e)
        {
        }

        if (result == null)
        {
            throw new ServerException("获取用户首冲奖励状态失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }
        // Status "0" is the only explicit failure code; any other status continues to the
        // extendInfo check.
        if (result.getStatus().equals("0"))
        {
            throw new ServerException("获取用户首冲奖励状态失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }
        if (result.getExtendInfo() == null || result.getExtendInfo().size() == 0)
        {
            throw new ServerException("获取用户首冲奖励状态失败", apiName, null,
                    "convert to Result<List<GuidePageConfig>> failed,respStr=[" + respStr + "]");
        }
        // The reward state is the "rechargestatus" entry of extendInfo; if the map is non-empty
        // but lacks that key, null is returned.
        return result.getExtendInfo().get("rechargestatus");
    }

}
