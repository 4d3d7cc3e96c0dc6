/*
 * Builds request URLs for the test or production hosts and sends synchronous GET, form POST,
 * multipart and progress-tracked upload calls through the OkHttp helpers. Every request method
 * starts from a fresh getCommonParams map and lays the caller's params over it, so a caller value
 * replaces a shared key of the same name. It then adds headers from buildHeaders, executes the
 * request, and hands the Response to a ResponseConverter that produces an object of the requested
 * Type. The host is picked from AppContast.isIsTestUrl on each call, so flipping that flag changes
 * later URLs without any state held in the client.
 */
package api2;

import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.HttpUtil;
import com.core.sdk.utils.OKHttpUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.AppContast;
import com.pelverix.service.SettingService;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import converter.DefaultResponseConverter;
import converter.ResponseConverter;
import upload.ProgressRequestBody;
import upload.UploadProgressListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ApiClient {
	private static final String authHeaderName = "Authorization";
    public static final String userAgentHeader = "User-Agent";
    public static final String clientVersion = "5.2";

    public static final String userAgentValue = "books by ShelfApp";
    private static final String productionUrl = "https://www.shelfapp.example/GoodBooks/iOSServices";
    private static final String testUrl = "http://test.shelfapp.example/GoodBooks/iOSServices";
    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name rather than
     * ApiClient.
     */
    protected final String logTag = getClass().getSimpleName();

    public final String responseErrorMessage = "Response Exception";
    public final String requestErrorMessage = "Request Exception";
    public final String otherErrorMessage = "Other Exception";
    public final String emptyResultMessage = "No error occurred, but the result is empty";

    public ApiClient() {
    }

    public static String buildUrl(String path) {
        if (StringUtil.isEmpty(path)) {
            return "";
        }

        String p = path.trim();

        String lower = StringUtil.toLowerCase(p);

        if (!(lower.startsWith("http:") || lower.startsWith("https:"))) {

            if (p.startsWith("/")) {
                return getBaseHost() + p;
            } else {
                String bu = AppContast.isIsTestUrl() ? testUrl : productionUrl;
                return bu + "/" + p + ".aspx";
            }
        }
        return p;
    }

    public static String getBaseHost() {
        return AppContast.isIsTestUrl() ? "http://test.shelfapp.example" : "https://www.shelfapp.example";
    }

    public static String buildSubdomainUrl(String url) {
        String result = "";
        if (url == null || url.trim().length() == 0)
            return result;
        result = url.trim();
        String lower = StringUtil.toLowerCase(result);
        if (lower.startsWith("http:") || lower.startsWith("https:"))
            return result;
        String p = String.format("http://%s.shelfapp.example/GoodBooks", "d");
        if (AppContast.isIsTestUrl()) {
            p = String.format("http://%s.shelfapp.example/GoodBooks", "test");
        }
        if (result.startsWith("/"))
            result = p + result.trim();
        else
            result = p + "/" + result.trim();
        return result;
    }

    public static String buildCustomUrl(String path, String subdomain, String domain) {
        String lower = StringUtil.toLowerCase(path);

        if (!(lower.startsWith("http:") || lower.startsWith("https:"))) {
            StringBuffer stringBuffer = new StringBuffer("http://" + subdomain + "." + domain + "");
            stringBuffer.append("/GoodBooks");
            if (path.startsWith("/")) {
                path = stringBuffer.toString() + path.trim();
            } else {
                path = stringBuffer.toString() + "/" + path.trim();
            }
        }

        return path;
    }

    protected <T> T get(String url, Type type) throws Exception {
        return getInternal(url, null, type, null, null);
    }

    protected <T> T get(String url, Map<String, String> params, Type type) throws Exception {
        return getInternal(url, params, type, null, null);
    }

    protected <T> T get(String url, Map<String, String> params, Type type, Map<String, String> headers) throws Exception {
        return getInternal(url, params, type, headers, null);
    }

    /**
     * The three get overloads reach this method with a null converter, so they fall back to the
     * shared DefaultResponseConverter. Subclasses can call it directly to supply their own
     * converter.
     */
    protected <T> T getInternal(String url, Map<String, String> params, Type type, Map<String, String> headers,
                                ResponseConverter converter) throws Exception {
        Map<String, String> result = getCommonParams();
        if (params != null && params.size() > 0) {
            result.putAll(params);
        }

        Request request = OKHttpUtil.buildRequest(url, HttpUtil.Method.GET, result, buildHeaders(headers));

        // Logs the URL of the built request rather than the input url, so whatever OKHttpUtil
        // added to it appears in the log.
        LogUtil.d(logTag, "get,url=" + request.urlString());
        Response response = (Response) OKHttpUtil.execute(request, null);
        if (converter == null) {
            converter = DefaultResponseConverter.getInstance();
        }
        return converter.convert(response, type);
    }


    /**
     * User-Agent is put first and caller headers are added after it, so a caller entry named
     * "User-Agent" replaces the default. A new map is returned on every call.
     */
    public static Map<String, String> buildHeaders(Map<String, String> headers) {
        Map<String, String> result = new HashMap<String, String>();
        result.put(userAgentHeader, userAgentValue);
        if (headers != null && headers.size() > 0) {
            result.putAll(headers);
        }
        return result;
    }

    protected <T> T post(String url, Map<String, String> params, Type type) throws Exception {
        return postInternal(url, params, type, null, null);
    }

    protected <T> T post(String url, Map<String, String> params, Type type, Map<String, String> headers) throws Exception {
        return postInternal(url, params, type, headers, null);
    }

    /**
     * Uses the same parameter merge and converter fallback as getInternal. The merged params,
     * including the common device and app fields, are logged as JSON before the request is sent.
     */
    protected <T> T postInternal(String url, Map<String, String> params, Type type, Map<String, String> headers, ResponseConverter converter) throws Exception {
        Map<String, String> result = getCommonParams();

        if (params != null && params.size() > 0) {
            result.putAll(params);
        }
        LogUtil.d(logTag, "post,url=" + url + " param=" + GsonUtil.getGson().toJson(result));
        Request request = OKHttpUtil.buildRequest(url, HttpUtil.Method.POST, result, buildHeaders(headers));
        Response response = (Response) OKHttpUtil.execute(request, null);
        if (converter == null) {
            converter = DefaultResponseConverter.getInstance();
        }
        return converter.convert(response, type);
    }


    /**
     * Each usable file becomes a binary part named by its map key, and then every merged param
     * becomes a text part. Only the default headers are sent, and the response always goes through
     * the default converter.
     */
    protected <T> T postMultipart(Map<String, File> fileList, String url, Map<String, String> params,
                                  Type type) throws Exception {

        Map<String, String> result = getCommonParams();
        if (params != null && params.size() > 0) {
            result.putAll(params);
        }
        LogUtil.d(logTag, "post,url=" + url + " param=" + GsonUtil.getGson().toJson(result));
        MultipartBuilder mb = new MultipartBuilder().type(MultipartBuilder.FORM);

        if (fileList != null && fileList.size() > 0) {

            for (String e1 : fileList.keySet()) {
                File f1 = fileList.get(e1);
                // missing or empty files are skipped
                if (f1 == null || !f1.exists() || f1.length() <= 0) {
                    continue;
                }
                // The file's own name is sent as the part's filename, and the content type is
                // fixed to application/octet-stream whatever the file holds.
                mb.addFormDataPart(e1, f1.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), f1));
            }

        }

        for (String e1 : result.keySet()) {
            mb.addFormDataPart(e1, result.get(e1));
        }

        Request.Builder sb = new Request.Builder().url(url).post(mb.build());
        Map<String, String> headers = buildHeaders(null);
        for (String e1 : headers.keySet()) {
            sb.addHeader(e1, headers.get(e1));
        }
        Request request = sb.build();
        ResponseConverter converter = DefaultResponseConverter.getInstance();
        Response response = (Response) OKHttpUtil.execute(request, null);
        return converter.convert(response, type);
    }

    /**
     * Returns a new mutable map on every call, so a putAll by one request never leaks into the
     * next. Device id, channel and version name are read at call time.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> result = new HashMap<String, String>();
        result.put("appID", "YOUR_APP_ID");
        result.put("passID", "YOUR_PASS_ID");
        result.put("deviceID", SettingService.getDeviceUuid());
        result.put("deviceType", "Android");
        result.put("channelID", SupperApplication.getAnalyticsChannel());
        result.put("ver", SettingService.getVersionName());
        result.put("appPackageName", "com.shelfapp");
        result.put("clientVersion", clientVersion);
        return result;
    }

    /**
     * Works like postMultipart but for a single file under the field "fileData". The finished
     * multipart body is wrapped in ProgressRequestBody together with the listener and the file, so
     * the listener receives progress while the body is sent.
     */
    public <T> T uploadFile(File fileObj, String url, Map<String, String> params, Type type, UploadProgressListener progressListener) throws Exception {

        Map<String, String> param = getCommonParams();
        if (params != null && params.size() > 0) {
            param.putAll(params);
        }

        RequestBody m = RequestBody.create(MediaType.parse("application/octet-stream"), fileObj);
        MultipartBuilder mb = new MultipartBuilder().type(MultipartBuilder.FORM);
        mb.addFormDataPart("fileData", fileObj.getName(), m);
        for (String param1 : param.keySet()) {
            mb.addFormDataPart(param1, param.get(param1));
        }
        Request.Builder sb = new Request.Builder().url(url);
        // The wrap happens after all parts are added, because mb.build() fixes the part list.
        ProgressRequestBody body = new ProgressRequestBody(mb.build(), progressListener, fileObj);
        sb.post(body);

        Map<String, String> headers = buildHeaders(null);
        for (String e1 : headers.keySet()) {
            sb.addHeader(e1, headers.get(e1));
        }

        Request request = sb.build();
        ResponseConverter converter = DefaultResponseConverter.getInstance();
        Response response = (Response) OKHttpUtil.execute(request, null);
        return converter.convert(response, type);
    }
}
