// Stand-in for Alibaba's HTTPDNS entry point (closed, not served): a service with nothing to resolve against.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

	private static final HttpDnsService service = new HttpDnsService() {
		@Override
		public void setApplicationContext(Context context) {
		}
	};

	public static HttpDnsService getService() {
		return service;
	}
}
