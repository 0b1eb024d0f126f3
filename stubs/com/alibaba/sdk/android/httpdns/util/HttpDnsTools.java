// Stand-in for Alibaba's HTTPDNS helpers (closed, not served).
package com.alibaba.sdk.android.httpdns.util;

public class HttpDnsTools {

	public static boolean isEmptyOrNull(String text) {
		return text == null || text.length() == 0;
	}

	public static void threadWait(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
