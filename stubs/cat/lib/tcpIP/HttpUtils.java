// Stand-in for the author's cat.lib library (not in this repository, served nowhere): only the
// members the app calls, written from its callers.
package cat.lib.tcpIP;

import cat.lib.errors.ErrorEx;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * Opens a GET of url, connecting within timeoutMs; readTimeoutMs 0 reads within timeoutMs too,
	 * and each header that is not null is sent. On failure the reason goes into error and the
	 * result is null.
	 */
	public static HttpURLConnection requestUrlConnection(String url, int readTimeoutMs, String userAgent,
			String cookie, String referer, int timeoutMs, ErrorEx error) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(readTimeoutMs == 0 ? timeoutMs : readTimeoutMs);
			if (userAgent != null)
				conn.setRequestProperty("User-Agent", userAgent);
			if (cookie != null)
				conn.setRequestProperty("Cookie", cookie);
			if (referer != null)
				conn.setRequestProperty("Referer", referer);
			conn.connect();
			return conn;
		} catch (Exception e) {
			error.setError("CONNECTION_ERROR", "URL: " + url, "EXCEPTION: " + e);
			return null;
		}
	}

	/**
	 * The response body, or null with error set when the request fails or its status is not 2xx.
	 */
	public static InputStream getInputStream(HttpURLConnection conn, String url, ErrorEx error) {
		try {
			int status = conn.getResponseCode();
			if (status / 100 == 2)
				return conn.getInputStream();
			error.setError("HTTP_" + status, "URL: " + url);
		} catch (Exception e) {
			error.setError("CONNECTION_ERROR", "URL: " + url, "EXCEPTION: " + e);
		}
		return null;
	}
}
