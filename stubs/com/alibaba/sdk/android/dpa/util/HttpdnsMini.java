// Stand-in for Alibaba's small HTTPDNS resolver (closed, not served): resolves through the system DNS.
package com.alibaba.sdk.android.dpa.util;

import java.net.InetAddress;

public class HttpdnsMini {

	private static final HttpdnsMini instance = new HttpdnsMini();

	public static HttpdnsMini getInstance() {
		return instance;
	}

	public void getIpByHostAsync(final String host) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InetAddress.getByName(host);
				} catch (Exception e) {
					// unresolved: the caller keeps its plain connection
				}
			}
		}).start();
	}
}
