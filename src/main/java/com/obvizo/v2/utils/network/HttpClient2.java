/*
 * Performs GET and POST requests with HttpURLConnection behind a lazily created shared instance.
 * Both open a connection with 15-second connect and read timeouts, set headers or write the body,
 * then hand over to read, which waits for the status, collects the whole body into memory and
 * disconnects.
 */
package com.obvizo.v2.utils.network;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP client: call it off the main thread.
 */
public class HttpClient2 {

	private static final int TIMEOUT_MS = 15000;

	private static HttpClient2 sInstance;

	public static synchronized HttpClient2 instance() {
		if (sInstance == null)
			sInstance = new HttpClient2();
		return sInstance;
	}

	/** GET with the given request headers (may be null) */
	public HttpResult get(String url, Map<String, String> headers) throws IOException {
		HttpURLConnection connection = open(url);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet())
				connection.setRequestProperty(header.getKey(), header.getValue());
		}
		return read(connection);
	}

	/** POST of the entity, with its content type */
	public HttpResult post(String url, HttpEntity entity) throws IOException {
		HttpURLConnection connection = open(url);
		connection.setRequestMethod("POST");
		// setDoOutput makes getOutputStream available; the entity writes its own body, and the
		// stream is closed even when writeTo fails.
		connection.setDoOutput(true);
		Header contentType = entity.getContentType();
		if (contentType != null)
			connection.setRequestProperty("Content-Type", contentType.getValue());
		OutputStream out = connection.getOutputStream();
		try {
			entity.writeTo(out);
		} finally {
			out.close();
		}
		return read(connection);
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		return connection;
	}

	private HttpResult read(HttpURLConnection connection) throws IOException {
		try {
			int status = connection.getResponseCode();
			// HttpURLConnection throws from getInputStream on 4xx and 5xx statuses, so error
			// bodies come from the error stream, which may be null.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			// A missing body gives an empty array, so the HttpResult built here always holds
			// non-null bytes.
			byte[] body = in == null ? new byte[0] : IOUtils.toByteArray(in);
			if (in != null)
				in.close();
			return new HttpResult(status, body);
		} finally {
			// Runs whether reading succeeded or threw.
			connection.disconnect();
		}
	}
}
