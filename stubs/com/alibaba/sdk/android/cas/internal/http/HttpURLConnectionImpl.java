// Stand-in for Alibaba's CAS connection type (closed, not served).
package com.alibaba.sdk.android.cas.internal.http;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpURLConnectionImpl extends HttpURLConnection {

	public static boolean isCasAutoDegrade = true;

	protected HttpURLConnectionImpl(URL url) {
		super(url);
	}

	public void turnOnCasMode(String originHost, String securityToken) {
	}
}
