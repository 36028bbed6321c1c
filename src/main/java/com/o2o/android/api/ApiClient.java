/*
 * Sends GET, form POST and multipart POST requests through one pooled HttpClient, rewriting the
 * host when api.base is set and attaching session values as a Cookie header. Every request goes
 * through resolve and then execute, which buffers the body and wraps it in ApiResponse. I/O
 * failures come out as ResponseException. Session values last for the client's life and are shared
 * by all threads that use it.
 */
package com.o2o.android.api;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * HTTP transport of XingkeApi. Requests to http://api.server.example go to the prefix in the system
 * property api.base when it is set. Session values travel as cookies key=value.
 */
public class ApiClient {
	private static final String HOST = "http://api.server.example";
	private final HttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
	/**
	 * Insertion order is kept, so the Cookie header lists keys in the order they were first set;
	 * setting a key again replaces its value in place.
	 */
	private final Map<String, String> session = new LinkedHashMap<String, String>();

	public ApiClient() {
		// Connect and read timeouts are both 30 seconds, given in milliseconds.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
	}

	public static String encodeParams(ArrayList params) {
		// Joins the pairs as name=value with & and percent-encodes them as UTF-8.
		return URLEncodedUtils.format(params, "UTF-8");
	}

	public void setSessionValue(String key, String value) {
		synchronized (session) {
			session.put(key, value);
		}
	}

	/** withSession: send the session values. */
	public ApiResponse get(String url, boolean withSession) {
		return execute(new HttpGet(resolve(url)), withSession);
	}

	public ApiResponse post(String url, ArrayList params) {
		HttpPost post = new HttpPost(resolve(url));
		post.setEntity(new UrlEncodedFormEntity(params, Consts.UTF_8));
		// Form posts always carry the session cookie.
		return execute(post, true);
	}

	/** Multipart POST of params and, when not null, file. */
	public ApiResponse upload(String url, ArrayList params, File file, boolean withSession, String method) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		// Each element must be a BasicNameValuePair or the cast throws; values go as UTF-8 text
		// parts.
		for (Object pair : params) {
			entity.addTextBody(((BasicNameValuePair) pair).getName(), ((BasicNameValuePair) pair).getValue(),
					ContentType.create("text/plain", Consts.UTF_8));
		}
		if (file != null) entity.addBinaryBody("pic", file);
		HttpPost post = new HttpPost(resolve(url));
		post.setEntity(entity.build());
		return execute(post, withSession);
	}

	private static String resolve(String url) {
		String base = System.getProperty("api.base");
		// Only URLs beginning with HOST are rewritten: with api.base "B", HOST + "/x" becomes
		// "B/x"; other URLs pass unchanged.
		return base != null && url.startsWith(HOST) ? base + url.substring(HOST.length()) : url;
	}

	private ApiResponse execute(HttpRequestBase request, boolean withSession) {
		if (withSession) {
			StringBuilder cookie = new StringBuilder();
			synchronized (session) {
				// Entries {k1=a, k2=b} give "k1=a; k2=b"; an empty session adds no header.
				for (Map.Entry<String, String> value : session.entrySet())
					cookie.append(cookie.length() == 0 ? "" : "; ").append(value.getKey()).append('=').append(value.getValue());
			}
			if (cookie.length() > 0) request.addHeader("Cookie", cookie.toString());
		}
		try {
			HttpResponse response = httpClient.execute(request);
			// Read the body at once, so the connection goes back to the pool.
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
			return new ApiResponse(response);
		} catch (IOException e) {
			// execute declares no checked exception, so the IOException is rethrown wrapped, kept
			// as the cause.
			throw new ResponseException(e.getMessage(), e);
		}
	}
}
