/*
 * Holds an HTTP status and the full response body in memory, read back through a stream.
 */
package com.obvizo.v2.utils.network;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** Status and body of one HTTP exchange */
public class HttpResult {

	private final int mStatusCode;
	private final byte[] mBody;

	public HttpResult(int statusCode, byte[] body) {
		mStatusCode = statusCode;
		mBody = body;
	}

	public boolean is2XX() {
		return mStatusCode >= 200 && mStatusCode < 300;
	}

	public InputStream getDownloadStream() {
		// Each call wraps the same bytes in a new stream, so the body can be read more than once.
		return new ByteArrayInputStream(mBody);
	}
}
