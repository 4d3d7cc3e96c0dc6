/*
 * Runs an embedded NanoHTTPD server that serves a web page from the wifi_send asset folder and
 * lets a browser upload, list, download and delete files. serve() routes each request by method
 * and URI: '/' returns index.html, POST /files stores a multipart upload under
 * PathUtil.getAppRootDir(), POST /files/<name> with _method=delete deletes, GET /files lists, GET
 * /files/<name> streams a file, and anything else is read as an asset. Everything except the
 * upload move goes through an optional FileHandler set with setFileHandler; without one, listing
 * returns an empty body and downloads are looked up in java.io.tmpdir.
 */
package com.pelverix.nanohttpd;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import fi.iki.elonen.NanoHTTPD;

/**
 * Description : 文件上传服务
 */
public class UploadHttpServer extends NanoHTTPD {
    /**
     * Request URIs are appended directly to this prefix, so '/app.js' opens 'wifi_send/app.js'.
     */
    private String assetFolder = "wifi_send";
    /**
     * Every use checks for null, so assets and uploads still work without a handler.
     */
    private FileHandler fileHandler = null;
    /**
     * Used only to reach the AssetManager.
     */
    Context context;

    public UploadHttpServer(int port, Context context) {
        super(port);
        this.context = context;
    }

    public UploadHttpServer(String host, int port, Context context) {
        super(host, port);
        this.context = context;
    }

    @Override
    public Response serve(NanoHTTPD.IHTTPSession session) {
        NanoHTTPD.Method method = session.getMethod();
        String uri = session.getUri();

        System.out.println(method + " '" + uri + "' ");


        if (uri.equals("/")) {
            //读取wifi_send 下的WEB资源
            AssetManager assetManager = context.getAssets();
            try {
                InputStream is = null;
                is = assetManager.open(assetFolder + "/index.html");
                return newChunkedResponse(Response.Status.OK, "text/html", is);
            } catch (IOException e) {
                Log.e("tag",e.getMessage());
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", "ERROR404");
            }
        }else if (Method.POST.equals(method) && uri.equals("/files" )) {
            Map<String, String> files = new HashMap<String, String>();
            // a browser's form names no charset and sends the file name in UTF-8, which NanoHTTPD would read as US-ASCII
            session.getHeaders().put("content-type", session.getHeaders().get("content-type") + "; charset=UTF-8");
            try {
                // NanoHTTPD writes each uploaded part to a temporary file and puts that file's
                // path in files under the form field name, while the client-side file name lands
                // in the parameters under the same key; both "newfile" lookups below rely on this.
                session.parseBody(files);
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain",
                        "SERVER INTERNAL ERROR: IOException: " + e.getMessage());
            } catch (ResponseException re) {
                return newFixedLengthResponse(re.getStatus(), "text/plain", re.getMessage());
            }

            Map<String, String> parms = session.getParms();
            String fileName = parms.get("newfile");
            String filePath = files.get("newfile");
            // The client name is joined directly to the root, e.g. root '/data/app/' and name
            // 'book.txt' give '/data/app/book.txt'; no separator is added here.
            String path = PathUtil.getAppRootDir() + parms.get("newfile");
            String msg = "上传完成";

            try {
                File dest = new File(path);
                // Canonical paths resolve '..' and links, so a name such as '../x' that lands
                // outside the root is refused before anything is moved.
                if (!isInsideFolder(new File(PathUtil.getAppRootDir()), dest)) {
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "文件复制失败");
                }
                // Only an existing file longer than 10 bytes is removed first; Commons IO moveFile
                // throws when the destination exists, which then yields the copy-failure reply.
                if (dest.exists() && dest.length() > 10) {
                    //目标文件已存在时先删除
                    IOUtil.deleteFileByRename(dest.getAbsolutePath());
                    IOUtil.deleteFile(dest);
                }
                // Moves the NanoHTTPD temp file into place, so no temp copy remains afterwards.
                FileUtils.moveFile(new File(filePath), dest);
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "文件复制失败");
            }

            // The handler hears of the upload only after the move succeeded, and gets the raw
            // client name plus the full destination path.
            if (fileHandler != null) {
                fileHandler.onFileSaved(fileName, path);
            }

            System.out.println("上传完成:" + fileName);
            return newFixedLengthResponse(Response.Status.OK, "text/html", msg);

        } else {
            // Reached for POSTs to sub-paths such as '/files/book.txt'; the body is parsed only to
            // read the _method form field.
            if (Method.POST.equals(method) && uri.startsWith("/files")) {

                Map<String, String> files = new HashMap<String, String>();
                try {
                    session.parseBody(files);
                } catch (IOException e) {
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain",
                            "SERVER INTERNAL ERROR: IOException: " + e.getMessage());
                } catch (ResponseException re) {
                    return newFixedLengthResponse(re.getStatus(), "text/plain", re.getMessage());
                }

                Map<String, String> parms = session.getParms();
                String method1 = parms.get("_method");
                String msg;
                // Any value other than "delete" falls through; the GET checks below never match a
                // POST, so such a request ends at the asset lookup.
                if (method1.equals("delete")) {

                    // The name comes from the URI, not from the form.
                    String fileName = StringUtil.getFileName(uri);
                    if (fileHandler != null) {
                        // Without a handler nothing is deleted, yet the reply still reports
                        // completion.
                        fileHandler.deleteFile(fileName);
                    }
                    msg = "删除完成";
                    return newFixedLengthResponse(Response.Status.OK, "text/html", msg);
                }

            }
            //非删除的POST请求继续按下面的规则处理
            if (Method.GET.equals(method) && uri.equals("/files")) {
                Response res;
                if (fileHandler != null) {
                    // The handler's string is sent unchanged as text/json; the server neither
                    // builds nor checks it.
                    String json = fileHandler.listFiles();
                    res = newFixedLengthResponse(Response.Status.OK, "text/json", json);
                } else {
                    res = newFixedLengthResponse(Response.Status.OK, "text/json", "");
                }

                return res;
            }
            else if (Method.GET.equals(method) && uri.startsWith("/files")) {
                // The handler maps the name to a path; a path that cannot be opened gives a 404.
                String fileName = StringUtil.getFileName(uri);
                if (fileHandler != null) {
                    String path = fileHandler.getFilePath(fileName);
                    FileInputStream is;
                    try {
                        is = new FileInputStream(path);
                        Response res = newChunkedResponse(Response.Status.OK, "application/octet-stream", is);

                        return res;
                    } catch (FileNotFoundException e) {
                        return newFixedLengthResponse(Response.Status.NOT_FOUND, "MIME_HTML", "ERROR404");
                    }
                } else {
                    // With no handler, the name is resolved against the JVM temp directory.
                    String path = System.getProperty("java.io.tmpdir") + "/" + fileName;
                    System.out.println("下载文件路径:" + path);
                    try {
                        FileInputStream is = new FileInputStream(path);
                        Response res = newChunkedResponse(Response.Status.OK, "application/octet-stream", is);

                        return res;
                    } catch (Exception e) {
                        return newFixedLengthResponse(Response.Status.NOT_FOUND, "MIME_HTML", "ERROR404");
                    }
                }
            } else {
                //读取wifi_send 下的WEB资源
                AssetManager assetManager = context.getAssets();
                // Any other URI is an asset path; a missing asset makes open throw and the reply
                // is 404. The suffix tests below have no dot and the first match wins, so 'x.js'
                // is sent as text/plain and unknown types also fall back to text/plain.
                try {
                    InputStream is = null;
                    is = assetManager.open(assetFolder + uri);
                    //判断文件类型，设置不同的MIME类型
                    if (uri.endsWith("js")) {
                        return newChunkedResponse(Response.Status.OK, "text/plain", is);
                    }
                    if (uri.endsWith("css")) {
                        return newChunkedResponse(Response.Status.OK, "text/css", is);
                    }
                    if (uri.endsWith("jpg")) {
                        return newChunkedResponse(Response.Status.OK, "image/jpeg", is);
                    }
                    if (uri.endsWith("png")) {
                        return newChunkedResponse(Response.Status.OK, "image/png", is);
                    }
                    if (uri.endsWith("gif")) {
                        return newChunkedResponse(Response.Status.OK, "image/gif", is);
                    }
                    if (uri.endsWith("html") || uri.endsWith("htm")) {
                        return newChunkedResponse(Response.Status.OK, "text/html", is);
                    }
                    return newChunkedResponse(Response.Status.OK, "text/plain", is);
                } catch (IOException e) {
                    Log.e("tag",e.getMessage());
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", "ERROR404");
                }
            }
        }
    }

    /**
     * serve reads this field on every request, so a replaced or cleared handler affects later
     * requests.
     */
    public void setFileHandler(FileHandler fileHandler) {
        this.fileHandler = fileHandler;
    }

    /**
     * Adding a separator to the base before the prefix test stops a sibling such as '/root2/a'
     * from passing for base '/root', and the base itself fails too. getCanonicalPath may throw
     * IOException, which the caller turns into the copy-failure reply.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

}
