/*
 * Sends HTTP traffic through one shared OkHttpClient. buildRequest turns a url, a method and
 * string maps into a Request. execute rewrites that url with serverUrl before running the call
 * synchronously or queuing it. The timeouts set once in the static block apply to every call.
 */
package com.core.sdk.utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One shared okhttp client and the request builders used by the api classes.
 */
public class OKHttpUtil {

	/**
	 * One instance means connections and dispatcher threads are pooled across all requests, and
	 * its settings apply globally.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	static {
		client.setConnectTimeout(30, TimeUnit.SECONDS);
		client.setReadTimeout(60, TimeUnit.SECONDS);
		client.setWriteTimeout(60, TimeUnit.SECONDS);
	}

	/**
	 * GET puts the params in the query string, POST sends them form-urlencoded; every header is
	 * added as given. Null maps are skipped.
	 */
	public static Request buildRequest(String url, HttpUtil.Method method, Map<String, String> params,
			Map<String, String> headers) {
		Request.Builder builder = new Request.Builder();
		if (method == HttpUtil.Method.POST) {
			FormEncodingBuilder form = new FormEncodingBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// A null value is sent as an empty field; the map's iteration order decides
					// the field order.
					form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
			}
			builder.url(url).post(form.build());
		} else {
			builder.url(appendParams(url, params)).get();
		}
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				// header replaces an earlier value under the same name rather than adding a second
				// one.
				builder.header(e.getKey(), e.getValue());
			}
		}
		return builder.build();
	}

	/**
	 * Adds the params, UTF-8 url-encoded, to the url's query string: "a?x=1" with {y=2} gives
	 * "a?x=1&y=2".
	 */
	public static String appendParams(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// A url that already has a query is continued with '&'.
		char sep = url.indexOf('?') >= 0 ? '&' : '?';
		if (url.endsWith("?") || url.endsWith("&")) {
			// 0 marks "no separator": "a?" with {y=2} gives "a?y=2", not "a??y=2".
			sep = 0;
		}
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sep != 0) {
					sb.append(sep);
				}
				sep = '&';
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				if (e.getValue() != null) {
					// A null value leaves "key="; URLEncoder turns spaces into '+'.
					sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
		} catch (Exception e) {
			// UTF-8 is always supported by Java, so this wraps only the checked exception.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/**
	 * With the system property pelverix.server set (e.g. "http://127.0.0.1:8080"), the url's
	 * scheme, host and port are replaced by it; path and query stay. Unset: the url as it is.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("pelverix.server");
		int i = url.indexOf("://");
		if (server == null || server.length() == 0 || i < 0) {
			return url;
		}
		while (url.startsWith("/", i + 3)) {
			i++; // "http:////host/path" (an ad's target joined to its scheme) is "http://host/path", as browsers read it
		}
		// Only the first slash after the host starts the kept part; when there is none, the server
		// alone is returned.
		int j = url.indexOf('/', i + 3);
		return server + (j < 0 ? "" : url.substring(j));
	}

	/**
	 * Without a callback the request runs on the calling thread and its response is returned;
	 * with one it is queued, the callback gets the result and null is returned.
	 */
	public static Response execute(Request request, Callback callback) throws IOException {
		// Request is immutable, so the rewritten url needs a new builder. Because every call
		// passes through here, callers need not apply serverUrl themselves.
		request = request.newBuilder().url(serverUrl(request.urlString())).build();
		if (callback != null) {
			client.newCall(request).enqueue(callback);
			return null;
		}
		// Blocks the calling thread, and the caller must close the response body.
		return client.newCall(request).execute();
	}
}
