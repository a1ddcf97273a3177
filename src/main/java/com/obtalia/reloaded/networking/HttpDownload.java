package com.obtalia.reloaded.networking;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * A GET request over HttpURLConnection (http or https). startSync blocks until the answer is read,
 * so it must run off the UI thread.
 */
public class HttpDownload {

	/** Result code when no connection could be made. */
	private static final int NO_CONNECTION = -2;

	private HttpDownloadRequest request;

	public HttpDownload(HttpDownloadRequest request) {
		this.request = request;
	}

	/**
	 * Tries up to the request's number of attempts while the server cannot be reached; any HTTP
	 * answer, error codes included, ends the tries.
	 */
	public HttpDownloadResult startSync() {
		HttpDownloadResult result;
		int attempt = 0;
		do {
			result = download();
			attempt++;
		} while (result.getResultCode() == NO_CONNECTION && attempt < request.attempts);
		return result;
	}

	private HttpDownloadResult download() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.url).openConnection();
			int code = connection.getResponseCode();
			// Error answers carry their body in the error stream, which may be null.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			HttpDownloadBuffer buffer = new HttpDownloadBuffer();
			if (in != null) {
				buffer.readFrom(in);
				in.close();
			}
			return new HttpDownloadResult(code, buffer);
		} catch (IOException e) {
			return new HttpDownloadResult(NO_CONNECTION, new HttpDownloadBuffer());
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	public static class HttpDownloadRequest {

		private String url;
		private short attempts;

		public HttpDownloadRequest(String url, short attempts) {
			this.url = url;
			this.attempts = attempts;
		}

		/**
		 * Appends name=value, both URL-encoded, after ? or & as the URL needs.
		 */
		public void addGetParam(String name, String value) {
			try {
				url += (url.indexOf('?') == -1 ? "?" : "&") + URLEncoder.encode(name, "UTF-8")
						+ "=" + URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Every JVM supports UTF-8.
				throw new IllegalStateException(e);
			}
		}

	}

	public static class HttpDownloadResult {

		private int resultCode;
		private HttpDownloadBuffer buffer;

		HttpDownloadResult(int resultCode, HttpDownloadBuffer buffer) {
			this.resultCode = resultCode;
			this.buffer = buffer;
		}

		/** True for a 2xx answer. */
		public boolean getSuccess() {
			return resultCode >= 200 && resultCode < 300;
		}

		/** The HTTP status, or -2 when no connection could be made. */
		public int getResultCode() {
			return resultCode;
		}

		/** The body (or error body) as UTF-8; "" when there was none. */
		public String getStringData() {
			return new String(buffer.toByteArray(), Charset.forName("UTF-8"));
		}

	}

}
