/*
 * Sends one XML body by HTTP POST and returns the reply decoded as UTF-8. Any failure or non-200
 * status throws.
 */
package com.tool.app.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求
 */
public class NetWorkUtil {
	/**
	 * Used for both the connect and each read.
	 */
	private static final int TIMEOUT = 10 * 1000;
	
	/** POST body 到 url，返回应答正文（UTF-8）；非 200 应答抛出异常 */
	public static String sendPostRequest(String url, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Reading the status completes the exchange; a 500 reply throws "HTTP 500".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				reply.write(buf, 0, n);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the server declares.
			return reply.toString("UTF-8");
		} finally {
			// Runs on success and on every exception, releasing the connection.
			conn.disconnect();
		}
	}
}
