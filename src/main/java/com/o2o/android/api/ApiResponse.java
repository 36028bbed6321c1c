/*
 * Wraps an HTTP client response: the constructor captures status, headers and the body stream,
 * unwrapping gzip, and getText reads that body once as UTF-8, caches it and decodes numeric
 * character entities. getJson and getJsonArray parse the cached text. getStream refuses once
 * getText has consumed the body, so raw stream access must come before any text or JSON call.
 * Checked failures are rethrown through sneakyThrow without being declared.
 */
package com.o2o.android.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class ApiResponse {
	private static ThreadLocal factory = new ThreadLocalHolder();
	private HttpURLConnection con;
	private int statusCode;
	private Document document = null;
	private String content = null;
	private InputStream stream;
	private boolean consumed = false;
	private HttpResponse response;
	
	private static Pattern numericEntityPattern = Pattern.compile("&#([0-9]{3,5});");

	private StatusLine statusLine;
	private Header headers[];
	
	public ApiResponse() {
	}
	
	/**
	 * Content-Encoding must equal exactly "gzip" to be unwrapped; GZIPInputStream reads the gzip
	 * header at once, so a bad header, like a null entity, fails in this constructor rather than
	 * at read time.
	 */
	public ApiResponse(HttpResponse res) {
		try {
			response = res;
			statusLine = res.getStatusLine();
			statusCode = statusLine.getStatusCode();
			headers = res.getAllHeaders();
			HttpEntity entity = res.getEntity();
			stream = entity.getContent();
			Header contentEncoding = entity.getContentEncoding();
			if (stream != null && contentEncoding != null && "gzip".equals(contentEncoding.getValue())) {
				stream = new GZIPInputStream(stream);
			}

		} catch (Throwable maybe) {
			throw sneakyThrow(maybe);
		}

	}

	public static String decodeEntities(String s) {
		StringBuffer buf = new StringBuffer();
		Matcher m = numericEntityPattern.matcher(s);
		// Only 3 to 5 decimal digits match, so "&#233;" becomes 'é' while "&#65;" is left as is;
		// quoteReplacement keeps a decoded '$' or '\' from being read as a group reference.
		while (m.find()) {
			int charCode = Integer.parseInt(m.group(1), 10);
			m.appendReplacement(buf, Matcher.quoteReplacement(Character.toString((char) charCode)));
		}
		m.appendTail(buf);
		return buf.toString();
	}

	public InputStream getStream() {
		if (consumed) {
			throw new IllegalStateException("Stream has already been consumed.");
		}
		return stream;
	}
	
	/**
	 * Only the first value of a repeated header is returned; null comes back when there is no
	 * wrapped response or no such header.
	 */
	public String getHeader(String name) {
		if(response != null) {
			Header headers[] = response.getHeaders(name);
			if(headers.length > 0) {
				return headers[0].getValue();
			}
		}
		
		return null;
	}

	public String getText() throws ResponseException {
		try {
			if(content == null) {
				InputStream stream = getStream();
				if (stream == null) {
					return null;
				}
				BufferedReader br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
				String line;
				StringBuffer buff = new StringBuffer();
				try {
					while ((line = br.readLine()) != null) {
						// Each line gets "\n" appended, so line endings become "\n" and any
						// non-empty body ends with one; only a zero-byte body yields an empty
						// string.
						buff.append(line).append("\n");
					}
				} finally {
					stream.close();
				}

				content = buff.toString();
				
				content = decodeEntities(content);
				consumed = true;
			}
			
			return content;	
		} catch (NullPointerException e) {
			throw new ResponseException(e.getMessage(), e);
		} catch(IOException e) {
			throw new ResponseException(e.getMessage(), e);
		} 
	}
	
	public JSONObject getJson() {
		try {
			try {
				return new JSONObject(getText());
			} catch(JSONException e) {
				throw new ResponseException(e.getMessage() + ":" + content, e);
			}
		} catch (Throwable maybe) {
			throw sneakyThrow(maybe);
		}
	}

	public JSONArray getJsonArray() throws ResponseException {
		try {
			String jsonText = getText();
			// A null text fails on this call and is wrapped by the catch below.
			if(!jsonText.equals("")) {
				return new JSONArray(jsonText);
			} else {
				return new JSONArray();
			}
		} catch (Exception e) {
			throw new ResponseException(e.getMessage() + ":" + content, e);
		}
	}

	@Override
	public String toString() {
		return "Response [statusCode=" + statusCode + ", responseAsDocument=" + document + ", responseAsString="
				+ content + "" + stream + "" + con + ", streamConsumed=" + consumed + ", response=" + response
				+ ", statusLine=" + statusLine + ", responseHeader=" + Arrays.toString(headers) + "]";
	}

	/**
	 * T is inferred as RuntimeException at the call sites, so checked exceptions escape
	 * undeclared; it never returns, and the return type only lets callers write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

}
